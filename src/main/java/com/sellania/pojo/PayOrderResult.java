/*
 * Parses the server's reply to a payment request into an error part, an attach flag and one Order.
 * parseData creates the Order before reading, so getOrder is not null for a parsed result. The
 * order element's attributes are copied here directly rather than through Order.setOrderAttribute.
 * A later product element can overwrite productId and productName, and the stream is closed once
 * the end of the document is reached.
 */
package com.sellania.pojo;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Order payment result returned by the server
 */
public class PayOrderResult {

    private static final String logTag = PayOrderResult.class.getSimpleName();

    // error element info (type,note,time)
    private String errorType;
    private String errorNote;
    private String errorTime;
    
    // attach element info (needed)
    private String needed;
    
    private Order order;
    
    /**
     * parsing
     */
    public static PayOrderResult parseData(InputStream inputStream) throws XmlPullParserException, IOException {
        if (inputStream == null) {
            Log.e(logTag, "Null input stream!");
            return null;
        }
        
        // The Order is attached before parsing, so a reply holding only an error element still
        // returns an empty Order rather than null.
        PayOrderResult payOrderResult = new PayOrderResult();
        Order order = new Order();
        payOrderResult.setOrder(order);

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        // A null encoding lets the parser detect the charset from the document.
        parser.setInput(inputStream,null);
        int eventType = parser.getEventType();
       
        while(eventType != XmlPullParser.END_DOCUMENT) {
        
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                
                if (name.equalsIgnoreCase("error")) {
                    payOrderResult.seteType(parser.getAttributeValue(null, "type"));
                    payOrderResult.seteNote(parser.getAttributeValue(null, "note"));
                    payOrderResult.seteTime(parser.getAttributeValue(null, "time"));
                } 
                else if (name.equalsIgnoreCase("attach")) {
                    payOrderResult.setNeeded(parser.getAttributeValue(null, "needed"));
                } 
                else if (name.equalsIgnoreCase("order")) {
                    // Attributes are copied one at a time, and an absent one becomes null.
                    // setRemain also fills remainL when remain is a whole number.
                    order.setSerial(parser.getAttributeValue(null, "serial"));
                    order.setProductId(parser.getAttributeValue(null, "productId"));
                    order.setProductType(parser.getAttributeValue(null, "productType"));
                    order.setPrice(parser.getAttributeValue(null, "price"));
                    order.setCurrency(parser.getAttributeValue(null, "currency"));
                    order.setBuyer(parser.getAttributeValue(null, "buyer"));
                    order.setStatus(parser.getAttributeValue(null, "status"));
                    order.setCreateTime(parser.getAttributeValue(null, "createTime"));
                    order.setProductName(parser.getAttributeValue(null, "productName"));
                    order.setProductId(parser.getAttributeValue(null,"productId"));
                    
                    order.setExpirationTime(parser.getAttributeValue(null, "expirationTime"));
                    order.setExpired(parser.getAttributeValue(null, "expired"));
                    order.setRemain(parser.getAttributeValue(null, "remain"));
                    
                    order.setMediaResId(parser.getAttributeValue(null, "mediaResourceId"));
                    
                    
                } else if (name.equalsIgnoreCase("product")) {
                    // Here the product id comes from a productId attribute and the name from name.
                    // Whichever of the order and product elements appears last decides productId
                    // and productName.
                    order.setProductId(parser.getAttributeValue(null, "productId"));
                    order.setProductName(parser.getAttributeValue(null, "name"));
                    order.setImage(parser.getAttributeValue(null, "image"));
                }
                
                break;
            }
            
            eventType = parser.next();
        }
        
        inputStream.close();
        
        return payOrderResult;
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

    public String geteTime() {
        return errorTime;
    }

    public void seteTime(String errorTime) {
        this.errorTime = errorTime;
    }

    public String getNeeded() {
        return needed;
    }

    public void setNeeded(String needed) {
        this.needed = needed;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

}
