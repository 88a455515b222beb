/*
 * Holds the fields of a ticket reply from the server, and builds them from a stream of XML in
 * parseData. The parser walks the document once, copying the attributes of each error element into
 * the error fields and those of each data element into the ticket, playback and validation fields.
 * It also takes the text just after a tickettoken element as the token. A DivxServer is attached
 * only when the data element names a check server. The class is Serializable, so its field set and
 * serialVersionUID decide whether stored instances can be read back.
 */
package com.sellania.pojo;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Ticket of user
 * 
 */
public class Ticket implements Serializable {

    /**
     * Fixed so that serialized tickets stay readable; changing it makes older serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4762831827279761442L;

    /**
     * TAG for log printer
     */
    private static final String TAG = Ticket.class.getSimpleName();

    /**
     * TICKET_LICENSE_ONLINE
     */
    public static final String TICKET_LICENSE_ONLINE = "1";

    /**
     * TICKET_LICENSE_DOWNLOAD
     */
    public static final String TICKET_LICENSE_DOWNLOAD = "2";

    /**
     * TICKET_LICENSE_ONLINE_AND_DOWNLOAD
     */
    public static final String TICKET_LICENSE_ONLINE_AND_DOWNLOAD = "3";

    /**
     * TICKET_LICENSE_PREVUE
     */
    public static final String TICKET_LICENSE_PREVUE = "4";

    /**
     * TICKET_LICENSE_LOCALPLAY
     */
    public static final String TICKET_LICENSE_LOCALPLAY = TICKET_LICENSE_DOWNLOAD
            + "_";

    /**
     * eType, the type of error
     */
    private String eType;

    /**
     * eNote, the description of error
     */
    private String eNote;

    /**
     * eTime, the time to get the error information
     */
    private String eTime;

    /**
     * success 授权信息是否成功
     */
    private String success;

    /**
     * timestamp 发送时间戳
     */
    private String timestamp;

    /**
     * ticketstring
     */
    private String ticketstring;

    /**
     * tickettoken 
     */
    private String tickettoken;

    /**
     * endtime
     */
    private String endTime;

    /**
     * DivX服务器状态返回
     */
    private String ticketvalidation;
    /**
     * 最新的DivX服务器接口状态返回
     */
    private String status;

    /**
     * Copied from the playbegintime attribute of the data element; null when that attribute is
     * absent.
     */
    private String playbegintime;

    /**
     * Copied from the playvalidation attribute of the data element; null when that attribute is
     * absent.
     */
    private String playvalidation;
    /**
     * 加密类型
     */
    private String encryptiontype;

    /**
     * DivX服务器信息
     */
    private DivxServer divxServer;

    /**
     * 描述: 设备使用状态
     */

    private String validate;
    /**
     * Returns the type of error
     * 
     * @return
     */
    public String geteType() {
        return eType;
    }

    /**
     * Sets the type of error
     * 
     */
    public void seteType(String eType) {
        this.eType = eType;
    }

    /**
     * Returns the description of error
     * 
     * @return
     */
    public String geteNote() {
        return eNote;
    }

    /**
     * Sets description of error
     * 
     */
    public void seteNote(String eNote) {
        this.eNote = eNote;
    }

    /**
     * Returns the time to get the error information
     * 
     * @return
     */
    public String geteTime() {
        return eTime;
    }

    /**
     * Sets the time to get the error information
     * 
     */
    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    /**
     * Returns the result of a request for ticket
     * 
     * @return
     */
    public String getSuccess() {
        return success;
    }

    /**
     * Gives the result of a request for ticket
     * 
     */
    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * Returns the time stamp of ticket
     * 
     * @return
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Gives the time stamp of ticket
     * 
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns ticket string
     * 
     * @return ticket string
     */
    public String getTicketstring() {
        return ticketstring;
    }

    /**
     * Gives the ticket string
     * 
     * @param ticketstring
     *            ticket string
     */
    public void setTicketstring(String ticketstring) {
        this.ticketstring = ticketstring;
    }

    /**
     * Returns Ticket Token
     * 
     * @return Ticket Token
     */
    public String getTickettoken() {
        // The token can come from the tickettoken attribute of a data element or from the text of
        // a tickettoken element, and whichever of the two the parser reaches later overwrites the
        // other.
        return tickettoken;
    }

    /**
     * Gives the Ticket Token
     * 
     * @param tickettoken
     *            Ticket Token
     */
    public void setTickettoken(String tickettoken) {
        this.tickettoken = tickettoken;
    }

    /**
     * Log接口
     * 
     * @return the log_tag
     */
    public static String getTag() {
        // Returns the simple class name, "Ticket", which is also the tag used in this class's log
        // lines.
        return TAG;
    }

    /**
     * Returns the endTime
     * 
     * @return
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * Gives the EndTime
     * 
     * @param endTime
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTicketvalidation() {
        return ticketvalidation;
    }

    public void setTicketvalidation(String ticketvalidation) {
        this.ticketvalidation = ticketvalidation;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlaybegintime() {
        return playbegintime;
    }

    public void setPlaybegintime(String playbegintime) {
        this.playbegintime = playbegintime;
    }

    public String getPlayvalidation() {
        return playvalidation;
    }

    public void setPlayvalidation(String playvalidation) {
        this.playvalidation = playvalidation;
    }

    public String getEncryptiontype() {
        return encryptiontype;
    }

    public void setEncryptiontype(String encryptiontype) {
        this.encryptiontype = encryptiontype;
    }

    public DivxServer getDivxServer() {
        return divxServer;
    }

    public void setDivxServer(DivxServer divxServer) {
        this.divxServer = divxServer;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    /**
     * Exposes the same constant the serialization runtime checks when reading a stored Ticket.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    // static method
    /**
     * Parse the data of ticket
     * 
     * @param stream
     * @return ticket
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static Ticket parseData(InputStream stream)
            throws XmlPullParserException, IOException {
        // A null stream yields null, not an empty Ticket, so callers must check for null before
        // reading fields.
        if (null == stream) {
            Log.e(TAG, "Null input stream!");
            return null;
        }

        // These hold the server addresses from the data element being handled; with several data
        // elements, each one replaces the values of the one before.
        String divxcheckserver = "";
        String divxupdateserver = "";

        Ticket ticket = new Ticket();
        XmlPullParserFactory pullFactory = null;
        // Creating the factory or the parser can throw XmlPullParserException, which propagates to
        // the caller without closing the stream.
        pullFactory = XmlPullParserFactory.newInstance();

        XmlPullParser parser = pullFactory.newPullParser();
        // A null encoding lets the parser find the encoding from the XML declaration or the stream
        // itself.
        parser.setInput(stream, null);

        // The first event is START_DOCUMENT, which the switch ignores, so parsing starts on the
        // first real tag.
        int event = parser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {

            switch (event) {

            case XmlPullParser.START_TAG:
                // Tag names are compared case-insensitively, so "Data" and "DATA" are handled the
                // same as "data".
                String tag = parser.getName();

                if (tag.equalsIgnoreCase("error")) {

                    // getAttributeValue with a null namespace returns null for an absent
                    // attribute, so a second error element without a note sets eNote back to null.
                    ticket.seteType(parser.getAttributeValue(null, "type"));
                    ticket.seteNote(parser.getAttributeValue(null, "note"));
                    ticket.seteTime(parser.getAttributeValue(null, "servertime"));

                } else if (tag.equalsIgnoreCase("data")) {

                    // Every setter runs whether or not its attribute is present, so absent
                    // attributes store null; with two data elements, the later one wins field by
                    // field.
                    ticket.setSuccess(parser.getAttributeValue(null, "success"));
                    ticket.setTimestamp(parser.getAttributeValue(null,
                            "timestamp"));
                    ticket.setTicketstring(parser.getAttributeValue(null,
                            "ticketstring"));
                    ticket.setTickettoken(parser.getAttributeValue(null,
                            "tickettoken"));

                    // divx
                    ticket.setTicketvalidation(parser.getAttributeValue(null,
                            "ticketvalidation"));
                    ticket.setStatus(parser.getAttributeValue(null, "status"));
                    ticket.setPlaybegintime(parser.getAttributeValue(null,
                            "playbegintime"));
                    ticket.setPlayvalidation(parser.getAttributeValue(null,
                            "playvalidation"));
                    ticket.setEncryptiontype(parser.getAttributeValue(null,
                            "encryptiontype"));

                    // divx 增加服务器信息
                    divxcheckserver = parser.getAttributeValue(null,
                            "divxcheckserver");
                    divxupdateserver = parser.getAttributeValue(null,
                            "divxupdateserver");

                    // 用于获取该设备是否可用
                    ticket.setValidate(parser.getAttributeValue(null,
                            "validate"));

                    // A DivxServer is built only when the check server is non-empty; the update
                    // server may still be null here. Otherwise divxServer keeps its earlier value,
                    // which is null on a fresh ticket.
                    if (!TextUtils.isEmpty(divxcheckserver)) {
                        ticket.setDivxServer(new DivxServer(divxcheckserver,
                                divxupdateserver));
                    }
                } else if (tag.equalsIgnoreCase("tickettoken")) {
                    // Advances one event to reach the element's text; an empty element gives
                    // END_TAG instead, which leaves the token unchanged. The event read here is
                    // then passed over by the next() call at the loop's end.
                    event = parser.next();
                    if (event == XmlPullParser.TEXT) {
                        // getText returns the raw text, untrimmed, so any surrounding whitespace
                        // in the element becomes part of the token.
                        ticket.setTickettoken(parser.getText());
                    }
                }
                break;

            default:
                break;
            }

            // next() throws XmlPullParserException on malformed input, which ends parsing and
            // leaves the partly filled ticket unreturned.
            event = parser.next();
        }

        // The stream is closed here only after the document end is reached; if an exception is
        // thrown earlier, closing it is left to the caller.
        stream.close();

        // The ticket may carry error fields, data fields, both or neither, and callers tell the
        // outcome by checking which of them are set.
        return ticket;
    }
}
