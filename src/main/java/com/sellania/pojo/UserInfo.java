/*
 * Holds a user's profile as sent by the server, and fills it from an XML stream in parseData. The
 * parser copies the type and note of each error element, and the account, coin, status, lock
 * password and VIP attributes of each info element, then closes the stream. VIP status is derived
 * only from userlevel equal to "2", and setVIP writes that field. Defaults such as "0" and "50"
 * for the coin strings last until a setter runs. Parsing an info element replaces each of them
 * with the attribute's value, which is null when the attribute is missing.
 */
package com.sellania.pojo;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Class of user information
 * 
 */
public class UserInfo {

    /**
     * TAG for log printer
     */
    private static final String TAG = UserInfo.class.getSimpleName();

    // error
    /**
     * Error type of response
     */
    private String etype;

    /**
     * Error description
     */
    private String note;
    // success
    /**
     * User Id
     */
    private int profileId;

    /**
     * Nick name of user
     */
    private String nickName = null;

    /**
     * Gender of user
     */
    private String gender = null;

    /**
     * Golive ID
     */
    private String acc_name = null;

    /**
     * Phone number
     */
    private String phone = null;

    /**
     * Phone has been set receive number
     */
    private String receivPhone = null;

    /**
     * Email of user
     */
    private String email = null;

    /**
     * Password of account
     */
    private String passwd = null;

    /**
     * Total Gold of user
     */
    private double totalGold = 2000;

    /**
     * Number of avatar headers
     */
    private int headNumber = 0;

    /**
     * QQ of user
     */
    private String qq = null;

    /**
     * Custom ID
     */
    private String customID = null;

    /**
     * State of user
     */
    private String state = null;

    /**
     * Information gold, the gains from user information perfection
     */
    private String infoGold = "0";

    /**
     * Total information gold, the maximum gains value from user information
     * perfection
     */
    private String totalInfoGold = "100";

    /**
     * Phone gold, gains after setting the phone number
     */
    private String phonecoin = "50";

    /**
     * Email gold, gains after setting the email
     */
    private String emailcion = "50";

    /**
     * Sex gold, gains after setting the gender
     */
    private String sexcoin = "0";

    /**
     * Phone status
     */
    private String phonehave = "0";

    /**
     * Email status
     */
    private String emailhave = "0";

    /**
     * Gender status
     */
    private String sexhave = "0";

    /**
     * 锁屏密码
     */
    private String lockpassword = "";

    /**
     * 用户等级 2：vip用户
     */
    private String userlevel = "";
    /**
     * 用户图标
     */
    private String userlevellogo = "";
    /**
     * VIP产品ID
     */
    private String vipproductid = "";
    /**
     * VIP产品名称
     */
    private String vipproductname = "";
    /**
     * VIP到期时间
     */
    private String vipendtime = "";
    /**
     * 有效时间
     */
    private String effectivetime = "";

    /**
     * 根据用户等级（“2”表示vip用户，非“2”表示普通用户）
     * @param userlevel
     * @return true：vip false:非vip
     */
    public static boolean isVIP(String userlevel) {
        // True only for the exact string "2"; null, "", " 2" and "02" all give false.
        if (!TextUtils.isEmpty(userlevel) && "2".equals(userlevel)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得用户等级标示（“2”表示vip用户，非“2”表示非vip用户）
     * @return true：vip false:非vip
     */
    public boolean isVIP() {
        // Same test on this object's level, which after parseData is null when the info element
        // has no userlevel attribute, giving false.
        if (!TextUtils.isEmpty(userlevel) && "2".equals(userlevel)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置为vip或vip过期
     */
    public void setVIP(boolean vip) {
        // Clearing sets an empty string rather than null, and overwrites any other level as well;
        // for example, a level of "3" becomes "" after setVIP(false).
        if (vip) {
            this.userlevel = "2";
        } else {
            this.userlevel = "";
        }
    }

    /**
     * Non-null only after parsing an error element that has a type attribute.
     */
    public String getEtype() {
        return etype;
    }

    public String getLockpassword() {
        return lockpassword;
    }

    public void setLockpassword(String lockpassword) {
        this.lockpassword = lockpassword;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * parseData never sets this, so it stays 0 unless setProfileId is called; toString still
     * prints it.
     */
    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAcc_name() {
        return acc_name;
    }

    public void setAcc_name(String acc_name) {
        this.acc_name = acc_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReceivPhone() {
        return receivPhone;
    }

    public void setReceivPhone(String receivPhone) {
        this.receivPhone = receivPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    /**
     * Starts at 2000 and is not read from the XML, so it changes only through setTotalGold.
     */
    public double getTotalGold() {
        return totalGold;
    }

    public void setTotalGold(double totalGold) {
        this.totalGold = totalGold;
    }

    /**
     * Starts at 0 and is not read from the XML.
     */
    public int getHeadNumber() {
        return headNumber;
    }

    public void setHeadNumber(int headNumber) {
        this.headNumber = headNumber;
    }

    public String getcustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getQQ() {
        return qq;
    }

    public void setQQ(String qq) {
        this.qq = qq;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Starts as "0"; parsing an info element replaces it with the datumcoin attribute, or null if
     * that attribute is absent.
     */
    public String getInfoGold() {
        return infoGold;
    }

    public void setInfoGold(String infoGold) {
        this.infoGold = infoGold;
    }

    public String getTotalInfoGold() {
        return totalInfoGold;
    }

    public void setTotalInfoGold(String totalInfoGold) {
        this.totalInfoGold = totalInfoGold;
    }

    public String getPhonecoin() {
        return phonecoin;
    }

    public void setPhonecoin(String phonecoin) {
        this.phonecoin = phonecoin;
    }

    /**
     * Filled from the mailcoin attribute during parsing, replacing the default "50".
     */
    public String getEmailcion() {
        return emailcion;
    }

    public void setEmailcion(String emailcion) {
        this.emailcion = emailcion;
    }

    public String getSexcoin() {
        return sexcoin;
    }

    public void setSexcoin(String sexcoin) {
        this.sexcoin = sexcoin;
    }

    public String getSexhave() {
        return sexhave;
    }

    public void setSexhave(String sexhave) {
        this.sexhave = sexhave;
    }

    public String getPhonehave() {
        return phonehave;
    }

    public void setPhonehave(String phonehave) {
        this.phonehave = phonehave;
    }

    public String getEmailhave() {
        return emailhave;
    }

    public void setEmailhave(String emailhave) {
        this.emailhave = emailhave;
    }

    public String getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }

    public String getUserlevellogo() {
        return userlevellogo;
    }

    public void setUserlevellogo(String userlevellogo) {
        this.userlevellogo = userlevellogo;
    }

    public String getVipproductid() {
        return vipproductid;
    }

    public void setVipproductid(String vipproductid) {
        this.vipproductid = vipproductid;
    }

    public String getVipproductname() {
        return vipproductname;
    }

    public void setVipproductname(String vipproductname) {
        this.vipproductname = vipproductname;
    }

    public String getVipendtime() {
        return vipendtime;
    }

    public void setVipendtime(String vipendtime) {
        this.vipendtime = vipendtime;
    }

    public String getEffectivetime() {
        return effectivetime;
    }

    public void setEffectivetime(String effectivetime) {
        this.effectivetime = effectivetime;
    }

    // static methods
    /**
     * Parse the XML data stream
     * 
     * @param stream
     * @return the result after parsing the XML data
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static UserInfo parseData(InputStream stream)
            throws XmlPullParserException, IOException {
        // A null stream yields null, not an empty UserInfo, so callers must check before use.
        if (null == stream) {
            Log.e(TAG, "Null input stream!");
            return null;
        }

        UserInfo userInfo = new UserInfo();
        XmlPullParserFactory pullFactory = null;
        // Creating the factory or parser can throw XmlPullParserException, which propagates with
        // the stream still open.
        pullFactory = XmlPullParserFactory.newInstance();

        XmlPullParser parser = pullFactory.newPullParser();
        // A null encoding lets the parser detect the encoding from the XML declaration or the
        // stream.
        parser.setInput(stream, null);

        int event = parser.getEventType();

        // Only START_TAG events are acted on; the first event, START_DOCUMENT, and all text and
        // end tags fall to the default branch.
        while (event != XmlPullParser.END_DOCUMENT) {

            switch (event) {

            case XmlPullParser.START_TAG:
                // Names are matched case-insensitively, so "Info" and "INFO" are handled as
                // "info".
                String tag = parser.getName();

                if (tag.equalsIgnoreCase("error")) {

                    // Only type and note are taken from the error element; any other attribute on
                    // it is ignored.
                    userInfo.setEtype(parser.getAttributeValue(null, "type"));
                    userInfo.setNote(parser.getAttributeValue(null, "note"));

                } else if (tag.equalsIgnoreCase("info")) {

                    // The account name comes from the goliveId attribute, not from an attribute
                    // named acc_name.
                    userInfo.setAcc_name(parser.getAttributeValue(null,
                            "goliveId"));
                    userInfo.setNickName(parser.getAttributeValue(null,
                            "nickname"));
                    userInfo.setGender(parser.getAttributeValue(null, "sex"));
                    userInfo.setEmail(parser.getAttributeValue(null, "email"));
                    // The one phone attribute feeds both receivPhone and phone, so after parsing
                    // the two always hold the same value.
                    userInfo.setReceivPhone(parser.getAttributeValue(null,
                            "phone"));
                    userInfo.setPhone(parser.getAttributeValue(null, "phone"));
                    userInfo.setState(parser.getAttributeValue(null, "state"));
                    userInfo.setQQ(parser.getAttributeValue(null, "qq"));
                    userInfo.setCustomID(parser.getAttributeValue(null,
                            "customID"));
                    // Several attribute names differ from the fields: datumcoin goes to infoGold,
                    // totalcoin to totalInfoGold, mailcoin to emailcion, and the status attributes
                    // to the have fields. Each missing attribute turns a default such as "0" into
                    // null.
                    userInfo.setInfoGold(parser.getAttributeValue(null,
                            "datumcoin"));
                    userInfo.setTotalInfoGold(parser.getAttributeValue(null,
                            "totalcoin"));
                    userInfo.setPhonecoin(parser.getAttributeValue(null,
                            "phonecoin"));
                    userInfo.setEmailcion(parser.getAttributeValue(null,
                            "mailcoin"));
                    userInfo.setSexcoin(parser.getAttributeValue(null,
                            "sexcoin"));
                    userInfo.setPhonehave(parser.getAttributeValue(null,
                            "phonestatus"));
                    userInfo.setEmailhave(parser.getAttributeValue(null,
                            "mailstatus"));
                    userInfo.setSexhave(parser.getAttributeValue(null,
                            "sexstatus"));
                    userInfo.setLockpassword(parser.getAttributeValue(null,
                            "lockpassword"));
                    // The raw level string is stored unchanged; isVIP() then reports true only if
                    // it is exactly "2".
                    userInfo.setUserlevel(parser.getAttributeValue(null,
                            "userlevel"));
                    userInfo.setUserlevellogo(parser.getAttributeValue(null,
                            "userlevellogo"));
                    userInfo.setVipproductid(parser.getAttributeValue(null,
                            "vipproductid"));
                    userInfo.setVipproductname(parser.getAttributeValue(null,
                            "vipproductname"));
                    userInfo.setVipendtime(parser.getAttributeValue(null,
                            "vipendtime"));
                    userInfo.setEffectivetime(parser.getAttributeValue(null,
                            "effectivetime"));

                }

                break;

            default:
                break;
            }

            // next() throws on malformed XML, which ends parsing before the stream is closed.
            event = parser.next();
        }

        // Closed only once END_DOCUMENT is reached; after an exception, the caller must close the
        // stream.
        stream.close();

        // If no info element was seen, every profile field still holds its default; an error
        // element alone sets only etype and note.
        return userInfo;

    }

    @Override
    public String toString() {
        // Prints only profileId and the name, gender, phone, email and password fields; the coin,
        // VIP and lock fields are left out.
        StringBuffer buf = new StringBuffer();
        buf.append("UserInfo = [");
        buf.append("profileId=").append(profileId);
        buf.append(", nickName=").append(nickName);
        buf.append(", gender=").append(gender);
        buf.append(", phone=").append(phone);
        buf.append(", receivPhone=").append(receivPhone);
        buf.append(", email=").append(email);
        // The password itself is never printed: "******" shows when it is set, and "null" when it
        // is not.
        buf.append(", passwd=").append(passwd == null ? null : "******");
        buf.append("]");

        return buf.toString();
    }
}
