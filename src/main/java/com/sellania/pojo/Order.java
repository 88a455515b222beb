/*
 * Models a purchase order and reads it from the server's XML. parseData builds a single Order and
 * parseDatas builds a list; both use setOrderAttribute to copy the order element's attributes,
 * while error and product elements fill the error fields and product details. Remaining play time
 * is held twice: remain is the raw string, and remainL is a long that reduceRemainL counts down
 * until makeOverDue ends the order. The accessors for status and remainL are synchronized on the
 * instance, so isValid, reduceRemainL and makeOverDue see a consistent pair across threads.
 */
package com.sellania.pojo;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Order implements Serializable {
    
    private static final String logTag = Order.class.getSimpleName();
    
    // product type
    public final static String PRODUCT_TYPE_LIVE = "1";
    public final static String PRODUCT_TYPE_THEATRE = "2";
    public final static String PRODUCT_TYPE_THEATRE_ALL = "23"; //专区商品
    public final static String PRODUCT_TYPE_THEATRE_ONLINE = "21"; //在线电影
    public final static String PRODUCT_TYPE_THEATRE_DOWNLOAD = "22"; //点播电影
    public static final String PRODUCT_TYPE_THEATRE_LOCAL_PLAY = "22_local"; //本地回放
    public final static String PRODUCT_TYPE_VIP = "3";
    
    // currency type
    public final static String CURRENCY_RMB = "RMB";
    public final static String CURRENCY_DOLLOR = "USD";
    
    // order status
    public static final String STATUS_CANCEL = "-1";
    public final static String STATUS_TIMEOUT = "-2";
    public final static String STATUS_WAIT = "0";
    public final static String STATUS_PAY_NOT_CONFIRM = "1";
    public final static String STATUS_PAY_SUCCESS = "2";
    public final static String STATUS_PAY_FAILED = "3";
    public final static String STATUS_PAY_GETTING_TICKET = "4";
    public final static String STATUS_PAY_FINISH = "5";
    public final static String STATUS_ORDER_DELETE = "6";
    public final static String STATUS_ORDER_FINISH = "9";
    
    // product id of a vip order
    public static final String ORDER_ID_VIP = "vip";
    
    // error element info (type,note,time)
    private String errorType;
    private String errorNote;
    private String errorTime;

    // order information
    private String serial = "";    // order number
    private String productId;
    private String productType;
    private String productName;
    private String price;
    private String currency;
    private String status;
    private String createTime;
    private String expirationTime;
    private String expired;       // Whether the order has passed the deadline
    private String buyer;
    private String remain;//剩余播放时间
    /**
     * Numeric copy of remain, filled by setRemain when the string parses as a long and counted
     * down by reduceRemainL. It defaults to 0.
     */
    private long remainL;//剩余播放时间
    private String image;
    private String quantity;
    
    private String mediaResId; //影片资源id
    
    /**
     * Parsing never sets this field; it holds whatever a caller stores through setReserve.
     */
    private Object reserve;
    
    /**
     * 判断订单是否还处于有效期内.
     */
    public static boolean isOrderValid(Order order) {
    	// A null order counts as not valid, so a lookup result can be passed straight in.
    	if (order == null)
    		return false;
    	return order.isValid();
    }
    
    /**
     * 判断订单是否还处于有效期内.
     */
    public synchronized boolean isValid() {
        // An order can be valid in two ways. With play time left, any non-empty status other than
        // STATUS_ORDER_FINISH passes; otherwise the status alone must be pay success, getting
        // ticket or pay finish. Examples: remainL 100 with status "0" gives true; remainL 0 with
        // "2" gives true; remainL 5 with "9" skips the first branch and fails the second, giving
        // false.
        if (getRemainL() > 0) {
            if (!TextUtils.isEmpty(status)) {
                    if (!STATUS_ORDER_FINISH.equals(status)) {
                        return true;
                    }
            }
        }
        return !TextUtils.isEmpty(status)
                && (STATUS_PAY_SUCCESS.equals(status)
                || STATUS_PAY_GETTING_TICKET.equals(status)
                || STATUS_PAY_FINISH.equals(status));
    }
    
    /**
     * 电子票已经领走。
     */
    public synchronized boolean isTicketGet() {
        // Remaining time plays no part here. An order ended by makeOverDue has status "9" and
        // therefore reads false.
        return !TextUtils.isEmpty(status) && STATUS_PAY_FINISH.equals(status);
    }

    /**
     * Parse a single order.
     */
    public static Order parseData(InputStream inputStream) throws XmlPullParserException, IOException {
        // A null stream returns null instead of throwing. The stream is closed when parsing ends,
        // whether or not it succeeds.
        if (inputStream == null) {
            Log.e(logTag, "Null input stream!");
            return null;
        }
        Order order = new Order();
        try {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream,null);
        int eventType = parser.getEventType();
        
        while(eventType != XmlPullParser.END_DOCUMENT) {
        
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            // Element names match without regard to case. A product element's id and name
            // overwrite the productId and productName set by an earlier order element, and when an
            // element repeats, its last occurrence wins.
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                
                if (name.equalsIgnoreCase("error")) {
                    order.seteType(parser.getAttributeValue(null, "type"));
                    order.seteNote(parser.getAttributeValue(null, "note"));
                    order.seteTime(parser.getAttributeValue(null, "time"));
                } 
                else if (name.equalsIgnoreCase("order")) {
                    setOrderAttribute(order, parser);
                } 
                else if (name.equalsIgnoreCase("product")) {
                    order.setProductId(parser.getAttributeValue(null, "id"));
                    order.setProductName(parser.getAttributeValue(null, "name"));
                    order.setImage(parser.getAttributeValue(null, "image"));
                }
                
                break;
            }
            
            eventType = parser.next();
        }
        
        } finally {
            inputStream.close();
        }
        
        return order;
    }
    
    /**
     * The parser must be positioned on the order START_TAG, because attributes are read from the
     * current event. An absent attribute arrives as null and overwrites any earlier value.
     * setRemain also derives remainL from the remain attribute.
     */
    public static void setOrderAttribute(Order order, XmlPullParser parser) {
        order.setSerial(parser.getAttributeValue(null, "serial"));
        order.setProductId(parser.getAttributeValue(null, "productId"));
        order.setProductType(parser.getAttributeValue(null, "productType"));
        order.setProductName(parser.getAttributeValue(null, "productName"));
        order.setPrice(parser.getAttributeValue(null, "price"));
        order.setCurrency(parser.getAttributeValue(null, "currency"));
        order.setBuyer(parser.getAttributeValue(null, "buyer"));
        order.setStatus(parser.getAttributeValue(null, "status"));
        order.setCreateTime(parser.getAttributeValue(null, "createTime"));
        order.setExpirationTime(parser.getAttributeValue(null, "expirationTime"));
        order.setExpired(parser.getAttributeValue(null, "expired"));
        order.setRemain(parser.getAttributeValue(null, "remain"));
        
        order.setQuantity(parser.getAttributeValue(null, "quantity"));
        
        order.setMediaResId(parser.getAttributeValue(null, "mediaResourceId"));
    }
    
    /**
     * Parse order returned from server.
     */
    public static List<Order> parseDatas(InputStream inputStream)
            throws XmlPullParserException, IOException {
        if (inputStream == null) {
            Log.e(logTag, "Null input stream!");
            return null;
        }
        
        // An order is added to the list only when a product element is read. So an order element
        // with no product after it is not returned, and a reply holding only an error element
        // yields an empty list.
        List<Order> orders = new ArrayList<Order>();
        Order order = null;
        try {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, null);
        int eventType = parser.getEventType();
        
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    
                    if (name.equalsIgnoreCase("error")) {
                        // The current order is reused if one exists, so an error that follows an
                        // order element is recorded on that order.
                        if (order == null) {
                            order = new Order();
                        }
                        order.seteType(parser.getAttributeValue(null, "type"));
                        order.seteNote(parser.getAttributeValue(null, "note"));
                        order.seteTime(parser.getAttributeValue(null, "time"));
                    } 
                    else if (name.equalsIgnoreCase("order")) {
                        // Each order element starts a fresh Order. The previous one is already in
                        // the list only if its product element was seen.
                        order = new Order();
                        
                        setOrderAttribute(order, parser);
                    } 
                    else if (name.equalsIgnoreCase("product")) {
                        // end an order
                        order.setImage(parser.getAttributeValue(null, "image"));
                        orders.add(order);
                    }
                    
                    break;
            }
            
            eventType = parser.next();
        }
        
        } finally {
            inputStream.close();
        }
        return orders;
    }
    
    public String orderSerial() {
        return serial;
    }
    
    public String getSerial() {
        return serial;
    }
    
    public void setSerial(String serial) {
        this.serial = serial;
    }
    
    public String getProductId() {
        return productId;
    }
    
    public void setProductId(String productId) {
        this.productId = productId;
    }
    
    public String getProductName() {
        return productName;
    }
    
    public void setProductName(String productName) {
        this.productName = productName;
    }
    
    public String getPrice() {
        return price;
    }
    
    public void setPrice(String price) {
        this.price = price;
    }
    
    public String getCurrency() {
        return currency;
    }
    
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    
    public synchronized String getStatus() {
        return status;
    }
    
    public synchronized void setStatus(String status) {
        this.status = status;
    }
    
    public String geteType() {
        return errorType;
    }
    
    public void seteType(String errorType) {
        this.errorType = errorType;
    }
    
    public String geteNote() {
        return errorNote;
    }
    
    public void seteNote(String errorNote) {
        this.errorNote = errorNote;
    }
    
    public String getTime() {
        return errorTime;
    }
    
    public void seteTime(String errorTime) {
        this.errorTime = errorTime;
    }
    
    public static String getTag() {
        return logTag;
    }
    
    public String getCreateTime() {
        return createTime;
    }
    
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    
    public String getProductType() {
        return productType;
    }
    
    public void setProductType(String productType) {
        this.productType = productType;
    }
    
    public String getExpirationTime() {
        return expirationTime;
    }
    
    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }
    
    public String getExpired() {
        return expired;
    }
    
    public void setExpired(String expired) {
        this.expired = expired;
    }
    
    public String getBuyer() {
        return buyer;
    }
    
    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }
    
    public String getRemain() {
        return remain;
    }
    
    public void setRemain(String remain) {
        this.remain = remain;
        // A null remain keeps the previous remainL. Long.valueOf accepts only whole numbers:
        // "3600" sets remainL to 3600, while "1.5" or "abc" throw and the exception is swallowed.
        // In that case remainL is unchanged even though remain now holds the new string.
        if(remain!=null){
            try {
                setRemainL(Long.valueOf(remain));
            } catch (Exception e) {
            }
        }
    }
    
    public String getImage() {
        return image;
    }
    
    public void setImage(String image) {
        this.image = image;
    }
    
    public String getQuantity() {
        return quantity;
    }
    
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
    
    public Object getReserve() {
        return reserve;
    }
    
    public void setReserve(Object reserve) {
        this.reserve = reserve;
    }

    public String geteTime() {
        return errorTime;
    }

    public String getMediaResId() {
        return mediaResId;
    }

    public void setMediaResId(String mediaResId) {
        this.mediaResId = mediaResId;
    }
    public synchronized long getRemainL() {
        return remainL;
    }
    public synchronized void setRemainL(long remainL) {
        this.remainL = remainL;
    }
    
    /**
     * @param freedom
     * @return true if this call ended the order
     */
    public synchronized boolean reduceRemainL(long freedom) {
        // end records that no time was left before this call. Examples: remainL 10 with freedom 4
        // leaves 6 and returns false; remainL 3 with freedom 5 reaches -2, so makeOverDue runs and
        // the call returns true; remainL 0 changes nothing and returns false. The end of an order
        // is therefore reported only once.
        boolean end = false;
        if(remainL > 0){
        this.remainL = this.remainL - freedom;
        }else{
            end = true;
        }
        if(!end && this.remainL <= 0){
            makeOverDue();
            return true;
        }
        return false;
    }
    public synchronized void makeOverDue(){
        // Status and remaining time change together under the lock, so isValid then fails both of
        // its branches.
        status = STATUS_ORDER_FINISH;
        remainL = 0;
    }
    
    /**
     * Builds a VIP order locally, without parsing. Its status is STATUS_PAY_FINISH, so isValid
     * returns true even for a duration of 0. That holds until reduceRemainL takes remainL from a
     * positive value to zero or below and makeOverDue ends the order.
     */
    public static Order generateVipOrder(long duration){
        Order vipOrder = new Order();
        vipOrder.setProductId(ORDER_ID_VIP);
        vipOrder.setProductType(Order.PRODUCT_TYPE_VIP);
        vipOrder.setStatus(Order.STATUS_PAY_FINISH);
        vipOrder.setRemainL(duration);
        return vipOrder;
    }
}
