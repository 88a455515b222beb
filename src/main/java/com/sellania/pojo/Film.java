/*
 * Models a film record built from server XML, plus client-side download and order state that the
 * parser never fills. The static parseData walks the document once with an XmlPullParser. Error
 * and content elements write their attributes onto one Film. Covers, medias and videos elements
 * decide whether the cover, media and video elements after them are collected, and the closing
 * content tag attaches the collected lists to the Film. Cover and Trailer are inner classes bound
 * to a Film instance, while the nested AllFilmType has its own parser that turns type elements
 * into FilmType code/name pairs with a total and any error type and note.
 */
package com.sellania.pojo;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Film implements Serializable {
    /**
     * Log tag for parseData's null-stream message; getTag exposes the same string.
     */
    private static final String TAG = Film.class.getSimpleName();

    /**
     * Fields from filmName down to ratePicUrl are filled by parseData from attributes of the
     * content element. Every attribute is copied as a raw string, so numbers, prices and times
     * stay unparsed and are null when the attribute is absent.
     */
    private String filmName;
    private String onlineVipPrice;
    private String onlinePrice;
    private String downloadVipPrice;
    private String downloadPrice;
    private String packageVipPrice;
    private String packagePrice;
    private String startTime;
    private String endTime;
    private String licenseProvider;
    private String areaCode;
    private String movieLangName;
    /**
     * Not written by parseData; only reachable through setExpired.
     */
    private String expired;
    private String note;
    /**
     * Defaults to "1", but parseData calls setActive with the active attribute, so a content
     * element without that attribute leaves it null.
     */
    private String active = "1";
    /**
     * Filled from the type attribute of an error element; note below comes from the same element.
     */
    private String etype;
    private String playtype;
    private String isP2P;
    private String httpUrl;
    private String filmtype;
    private String filmformat;
    private String filmtypename;
    private String server;
    private String property;
    private String filmid;
    private String programId;
    private String director;
    private String actors;
    private String cnName;
    private String enName;
    private String commentScore;
    private String description;

    /**
     * Untyped slot with only a getter and setter; nothing in this class reads or writes it
     * otherwise.
     */
    private Object orderReserve;
    private String cover;
    private String bigCover;
    private String smallCover;
    private String tags;
    private String screenType;
    private String hasDetail;
    private String orderstatus;
    private String orderSerial;
    private String orderid;
    private String paySource;
    private String flag;
    private String area;
    private String movieAreaName;
    private String producer;
    private String downstatus;
    private String downloadTime;
    private String duration;
    private String ratePicUrl;
    /**
     * Filled only when the closing content tag is reached. Each list is null when its container
     * element's records count was missing or not positive.
     */
    private List<Cover> coverList;
    private List<Trailer> trailerList;
    private ArrayList<Media> mediaList;
    /**
     * Client flag with plain accessors; the parser does not touch it.
     */
    private boolean orderWarnStatus = false;

    // 以下字段不由后台数据解析得到
    private String payType = "21";
    /**
     * From payType down to orderMediaId, every field is client state with preset defaults that
     * parseData never overwrites. The defaults are what callers see until something sets these
     * fields.
     */
    private int dloadProccess = 0;
    private String dloadProccessString = "0.00";
    private String dloadSpeed = "0kb/s";
    private int dloadState = 0;
    private String valiTime = "48h";// 有效期小时
    private String dloadRemainHour = "--:--:--";

    /**
     * Only changed through setKdmTypeMode; starts at "0".
     */
    private String kdmTypeMode = "0";

    /**
     * Set only through setExpirationTime; null until then.
     */
    private String expirationTime;// 有效期结束

    private String buyTime;

    private String orderMediaId = "";// 订阅的mediaId

    public Film() {

    }

    /**
     * Parses one XML document into a Film and returns null when the stream is null or when neither
     * an error nor a content element occurs. Only START_TAG and END_TAG events are handled, and
     * tag names match case-insensitively. Parser and I/O exceptions propagate to the caller, and
     * the stream is closed once END_DOCUMENT is reached.
     */
    public static Film parseData(InputStream stream) throws XmlPullParserException, IOException {
        // Stays null until the first error or content element. Both create the Film only if it is
        // still null, so an error and a content element in one document write into the same
        // instance.
        Film film = null;

        if (stream == null) {
            Log.e(TAG, "Null input stream!");
            return null;
        }

        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = pullParserFactory.newPullParser();
        // A null encoding lets the parser work out the encoding from the document itself.
        parser.setInput(stream, null);

        // Locals that collect child items until the closing content tag. Each is created only when
        // its container element reports a positive records count.
        List<Cover> coverList = null;
        List<Trailer> trailerList = null;
        ArrayList<Media> mediaList = null;
        int event = parser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("error")) {
                        if (film == null) {
                            film = new Film();
                        }
                        // When the error element has no type or note attribute, the field is set
                        // to null.
                        film.setEtype(parser.getAttributeValue(null, "type"));
                        film.setNote(parser.getAttributeValue(null, "note"));
                    } else if (name.equalsIgnoreCase("data")) {
                        // data 节点无需处理
                    } else if (name.equalsIgnoreCase("content")) {
                        if (film == null) {
                            film = new Film();
                        }
                        // filmtype is set again below from the filmtype attribute, so the category
                        // value written here is replaced by that one, which is null when filmtype
                        // is absent.
                        film.setFilmtype(parser.getAttributeValue(null, "category"));
                        film.setFilmformat(parser.getAttributeValue(null, "filmformat"));
                        film.setFilmid(parser.getAttributeValue(null, "releaseid"));
                        film.setServer(parser.getAttributeValue(null, "server"));
                        film.setIsP2P(parser.getAttributeValue(null, "isP2P"));
                        // The parser already decodes entities once, so this undoes a second level
                        // of escaping. For example, the XML text "a?x=1&amp;amp;y=2" comes back
                        // from the parser as "a?x=1&amp;y=2" and is stored as "a?x=1&y=2". The
                        // null check keeps replace from being called on a missing attribute.
                        String httpUrl = parser.getAttributeValue(null, "httpURL");
                        if (httpUrl != null)
                            film.setHttpURL(httpUrl.replace("&amp;", "&"));
                        film.setSequence(parser.getAttributeValue(null, "sequence"));
                        film.setProperty(parser.getAttributeValue(null, "property"));
                        // The same name attribute feeds filmName here and cnName and enName below,
                        // so all three hold one value.
                        film.setName(parser.getAttributeValue(null, "name"));
                        film.setOrderstatus(parser.getAttributeValue(null, "orderstatus"));
                        film.setOrderid(parser.getAttributeValue(null, "orderid"));
                        film.setStart_time(parser.getAttributeValue(null, "starttime"));
                        film.setEnd_time(parser.getAttributeValue(null, "endtime"));
                        film.setAreacode(parser.getAttributeValue(null, "areacode"));
                        film.setProgramid(parser.getAttributeValue(null, "programid"));
                        film.setBigcover(parser.getAttributeValue(null, "bigposter"));
                        film.setSmallCover(parser.getAttributeValue(null, "smallposter"));
                        film.setDirector(parser.getAttributeValue(null, "director"));
                        film.setActors(parser.getAttributeValue(null, "actors"));
                        film.setCnname(parser.getAttributeValue(null, "name"));
                        film.setEnname(parser.getAttributeValue(null, "name"));
                        film.setFilmtype(parser.getAttributeValue(null, "filmtype"));
                        film.setFilmtypename(parser.getAttributeValue(null, "categoryname"));
                        film.setCommentscore(parser.getAttributeValue(null, "score"));
                        film.setOnlinePrice(parser.getAttributeValue(null, "onlineprice"));
                        film.setOnlineVipPrice(parser.getAttributeValue(null, "viponlineprice"));
                        film.setDownloadprice(parser.getAttributeValue(null, "downloadprice"));
                        film.setDownloadVipPrice(parser.getAttributeValue(null, "vipdownloadprice"));
                        // The plain price and vipprice attributes map to the package price pair.
                        film.setPackageprice(parser.getAttributeValue(null, "price"));
                        film.setPackageVipPrice(parser.getAttributeValue(null, "vipprice"));
                        film.setPaysource(parser.getAttributeValue(null, "paysource"));
                        // The introduction attribute becomes description.
                        film.setDescription(parser.getAttributeValue(null, "introduction"));
                        film.setCover(parser.getAttributeValue(null, "cover"));
                        film.setTags(parser.getAttributeValue(null, "tags"));
                        film.setHasdetail(parser.getAttributeValue(null, "hasdetail"));
                        film.setScreentype(parser.getAttributeValue(null, "screentype"));
                        film.setArea(parser.getAttributeValue(null, "area"));
                        film.setMovieareaname(parser.getAttributeValue(null, "areaname"));
                        film.setProducer(parser.getAttributeValue(null, "producer"));
                        film.setDownloadtime(parser.getAttributeValue(null, "downloadtime"));
                        film.setDuration(parser.getAttributeValue(null, "duration"));
                        film.setRatepicurl(parser.getAttributeValue(null, "ratepicurl"));
                        film.setMovielangname(parser.getAttributeValue(null, "movielangname"));
                        film.setActive(parser.getAttributeValue(null, "active"));
                        film.setLicenseprovider(parser.getAttributeValue(null, "licenseprovider"));
                    } else if (name.equalsIgnoreCase("covers")) {
                        // records is read first and covercount is the fallback. With records="3" a
                        // new list is created. With a count of "0", or with neither attribute,
                        // coverList stays as it was and the cover elements that follow are built
                        // but not kept. A non-numeric count makes parseInt throw
                        // NumberFormatException.
                        String coverCount = parser.getAttributeValue(null, "records");
                        if (coverCount == null) {
                            coverCount = parser.getAttributeValue(null, "covercount");
                        }
                        if (coverCount != null && Integer.parseInt(coverCount) > 0) {
                            coverList = new ArrayList<Cover>();
                        }
                    } else if (name.equalsIgnoreCase("cover")) {
                        // Cover is an inner class, so film must already exist from an earlier
                        // error or content element.
                        Cover cover = film.new Cover();
                        String coverUrl = parser.getAttributeValue(null, "url");
                        // url is preferred and coverurl is the fallback, for the same two
                        // spellings handled on the covers element.
                        if (coverUrl == null) {
                            coverUrl = parser.getAttributeValue(null, "coverurl");
                        }
                        cover.setCoverUrl(coverUrl);
                        cover.setCovername(parser.getAttributeValue(null, "name"));
                        cover.setCovertype(parser.getAttributeValue(null, "category"));
                        cover.setCoversize(parser.getAttributeValue(null, "size"));
                        if (coverList != null) {
                            coverList.add(cover);
                        }
                    } else if (name.equalsIgnoreCase("medias")) {
                        // Only records is consulted here; a missing or zero count means the media
                        // elements that follow are not collected.
                        String mediaCount = parser.getAttributeValue(null, "records");
                        if (mediaCount != null && Integer.parseInt(mediaCount) > 0) {
                            mediaList = new ArrayList<Media>();
                        }
                    } else if (name.equalsIgnoreCase("media")) {
                        Media media = new Media();
                        media.setMediaid(parser.getAttributeValue(null, "id"));
                        media.setMedianame(parser.getAttributeValue(null, "name"));
                        media.setMediarank(parser.getAttributeValue(null, "rank"));
                        media.setMediarankname(parser.getAttributeValue(null, "rankname"));
                        media.setRankpic(parser.getAttributeValue(null, "rankpic"));
                        media.setMediaformat(parser.getAttributeValue(null, "mediaformat"));
                        media.setMediaduration(parser.getAttributeValue(null, "duration"));
                        media.setMediaurl(parser.getAttributeValue(null, "url"));
                        media.setMediasize(parser.getAttributeValue(null, "size"));
                        media.setEncryptiontype(parser.getAttributeValue(null, "encryption"));
                        media.setType(parser.getAttributeValue(null, "type"));

                        // Both attributes are compared as strings, ignoring case. Only when
                        // encryption is "2" and type is "1" is the URL shortened by
                        // stripXmlSuffix.
                        if (media.getEncryptiontype().equalsIgnoreCase("2")
                                && media.getType().equalsIgnoreCase("1")) {
                            media.setMediaurl(stripXmlSuffix(media.getMediaurl()));
                        }

                        // A media element with no list open is dropped after being built.
                        if (mediaList != null) {
                            mediaList.add(media);
                        }
                    } else if (name.equalsIgnoreCase("videos")) {
                        // The videos and video elements hold what this class stores as Trailer
                        // objects.
                        String trailerCount = parser.getAttributeValue(null, "records");
                        if (trailerCount != null && Integer.parseInt(trailerCount) > 0) {
                            trailerList = new ArrayList<Trailer>();
                        }
                    } else if (name.equalsIgnoreCase("video")) {
                        // Same inner-class requirement as Cover: needs an existing film.
                        Trailer trailer = film.new Trailer();
                        trailer.setTrailername(parser.getAttributeValue(null, "name"));
                        trailer.setTrailerformat(parser.getAttributeValue(null, "format"));
                        trailer.setTrailerduration(parser.getAttributeValue(null, "duration"));
                        trailer.setTrailerurl(parser.getAttributeValue(null, "url"));
                        trailer.setTrailerposterurl(parser.getAttributeValue(null, "posterurl"));
                        trailer.setType(parser.getAttributeValue(null, "type"));
                        trailer.setId(parser.getAttributeValue(null, "id"));
                        if (trailerList != null) {
                            trailerList.add(trailer);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The closing content tag is where the collected lists reach the Film. Setting
                    // coverList to null afterwards means a later cover element only lands in a
                    // list if a new covers element creates one.
                    if ("content".equalsIgnoreCase(parser.getName())) {
                        film.setCoverList(coverList);
                        film.setMediaList(mediaList);
                        film.setTrailerList(trailerList);
                        coverList = null;
                    }
                    break;
                default:
                    break;
            }

            // next() advances to the following event; the loop stops on END_DOCUMENT.
            event = parser.next();
        }
        // Reached only after the loop finishes, so the stream is closed on a full read.
        stream.close();
        return film;
    }

    private static String stripXmlSuffix(String url) {
        if (url.endsWith(".xml")) {
            url = url.substring(0, url.lastIndexOf("/"));
        }
        return url;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return this.flag;
    }

    public String getPlaytype() {
        return playtype;
    }

    public void setPlaytype(String playtype) {
        this.playtype = playtype;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getCnname() {
        return cnName;
    }

    public void setCnname(String cnname) {
        this.cnName = cnname;
    }

    public String getEnname() {
        return enName;
    }

    public void setEnname(String enname) {
        this.enName = enname;
    }

    public String getCommentscore() {
        return commentScore;
    }

    public void setCommentscore(String commentscore) {
        this.commentScore = commentscore;
    }

    public String getEtype() {
        return etype;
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

    public String getFilmtype() {
        return filmtype;
    }

    public void setFilmtype(String filmtype) {
        this.filmtype = filmtype;
    }

    public String getFilmtypename() {
        return filmtypename;
    }

    public void setFilmtypename(String filmtypename) {
        this.filmtypename = filmtypename;
    }

    public String getFilmformat() {
        return filmformat;
    }

    public void setFilmformat(String filmformat) {
        this.filmformat = filmformat;
    }

    public String getFilmid() {
        return filmid;
    }

    public void setFilmid(String filmid) {
        this.filmid = filmid;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Returns filmName, which parseData sets from the name attribute.
     */
    public String getName() {
        return filmName;
    }

    public void setName(String name) {
        this.filmName = name;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getOrderMediaId() {
        return orderMediaId;
    }

    public void setOrderMediaId(String orderMediaId) {
        this.orderMediaId = orderMediaId;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOnlinePrice(String onlinePrice) {
        this.onlinePrice = onlinePrice;
    }

    public String getOnlinePrice() {
        return onlinePrice;
    }

    public String getOnlineVipPrice() {
        return onlineVipPrice;
    }

    public void setOnlineVipPrice(String onlineVipPrice) {
        this.onlineVipPrice = onlineVipPrice;
    }

    public String getDownloadPrice() {
        return downloadPrice;
    }

    public void setDownloadprice(String downloadprice) {
        this.downloadPrice = downloadprice;
    }

    public String getDownloadVipPrice() {
        return downloadVipPrice;
    }

    public void setDownloadVipPrice(String downloadVipPrice) {
        this.downloadVipPrice = downloadVipPrice;
    }

    public String getPackageprice() {
        return packagePrice;
    }

    public String getPaysource() {
        return paySource;
    }

    public void setPaysource(String paysource) {
        this.paySource = paysource;
    }

    public void setPackageprice(String packageprice) {
        this.packagePrice = packageprice;
    }

    public String getPackageVipPrice() {
        return packageVipPrice;
    }

    public void setPackageVipPrice(String packageVipPrice) {
        this.packageVipPrice = packageVipPrice;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getStart_time() {
        return startTime;
    }

    public void setStart_time(String start_time) {
        this.startTime = start_time;
    }

    public String getEnd_time() {
        return endTime;
    }

    public void setEnd_time(String end_time) {
        this.endTime = end_time;
    }

    public String getAreacode() {
        return areaCode;
    }

    public void setAreacode(String areacode) {
        this.areaCode = areacode;
    }

    public String getProgramid() {
        return programId;
    }

    public void setProgramid(String programid) {
        this.programId = programid;
    }

    public String getBigcover() {
        return bigCover;
    }

    public void setBigcover(String bigcover) {
        this.bigCover = bigcover;
    }

    public String getSmallCover() {
        return smallCover;
    }

    public void setSmallCover(String smallCover) {
        this.smallCover = smallCover;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getHasdetail() {
        return hasDetail;
    }

    public void setHasdetail(String hasdetail) {
        this.hasDetail = hasdetail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Cover> getCoverList() {
        return coverList;
    }

    public void setCoverList(List<Cover> coverList) {
        this.coverList = coverList;
    }

    public String getIsP2P() {
        return isP2P;
    }

    public void setIsP2P(String isP2P) {
        this.isP2P = isP2P;
    }

    /**
     * Returns the URL with "&amp;" already turned into "&" when it came through parseData.
     */
    public String getHttpURL() {
        return httpUrl;
    }

    public ArrayList<Media> getMediaList() {
        return mediaList;
    }

    public void setMediaList(ArrayList<Media> mediaList) {
        this.mediaList = mediaList;
    }

    public void setHttpURL(String httpURL) {
        this.httpUrl = httpURL;
    }

    public boolean getOrderWarnStatus() {
        return orderWarnStatus;
    }

    public void setOrderWarnStatus(boolean orderWarnStatus) {
        this.orderWarnStatus = orderWarnStatus;
    }

    public List<Trailer> getTrailerList() {
        return trailerList;
    }

    public void setTrailerList(List<Trailer> trailerList) {
        this.trailerList = trailerList;
    }

    public String getActive() {
        return active;
    }

    /**
     * Stores the value and always returns null.
     */
    public String setActive(String active) {
        this.active = active;
        return null;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * The int and string download progress fields are separate and are updated independently by
     * their setters.
     */
    public int getDloadProccess() {
        return dloadProccess;
    }

    public void setDloadProccess(int dloadProccess) {
        this.dloadProccess = dloadProccess;
    }

    public String getDloadProccessString() {
        return dloadProccessString;
    }

    public void setDloadProccessString(String dloadProccessString) {
        this.dloadProccessString = dloadProccessString;
    }

    public String getDloadSpeed() {
        return dloadSpeed;
    }

    public void setDloadSpeed(String dloadSpeed) {
        this.dloadSpeed = dloadSpeed;
    }

    public String getDloadRemainHour() {
        return dloadRemainHour;
    }

    public void setDloadRemainHour(String dloadRemainHour) {
        this.dloadRemainHour = dloadRemainHour;
    }

    public String getScreentype() {
        return screenType;
    }

    public void setScreentype(String screentype) {
        this.screenType = screentype;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getDloadState() {
        return dloadState;
    }

    public void setDloadState(int dloadState) {
        this.dloadState = dloadState;
    }

    public String getValiTime() {
        return valiTime;
    }

    public void setValiTime(String valiTime) {
        this.valiTime = valiTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    /**
     * Static access to the log tag, "Film".
     */
    public static String getTag() {
        return TAG;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getMovieareaname() {
        return movieAreaName;
    }

    public void setMovieareaname(String movieareaname) {
        this.movieAreaName = movieareaname;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getDownstatus() {
        return downstatus;
    }

    public void setDownstatus(String downstatus) {
        this.downstatus = downstatus;
    }

    public Object getOrderReserve() {
        return orderReserve;
    }

    public void setOrderReserve(Object orderReserve) {
        this.orderReserve = orderReserve;
    }

    public String getDownloadtime() {
        return downloadTime;
    }

    public void setDownloadtime(String downtime) {
        this.downloadTime = downtime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRatepicurl() {
        return ratePicUrl;
    }

    public void setRatepicurl(String ratepicurl) {
        this.ratePicUrl = ratepicurl;
    }

    public String getMovielangname() {
        return movieLangName;
    }

    public void setMovielangname(String movielangname) {
        this.movieLangName = movielangname;
    }

    public String getLicenseprovider() {
        return licenseProvider;
    }

    public void setLicenseprovider(String licenseprovider) {
        this.licenseProvider = licenseprovider;
    }

    public String getKdmTypeMode() {
        return kdmTypeMode;
    }

    public void setKdmTypeMode(String kdmTypeMode) {
        this.kdmTypeMode = kdmTypeMode;
    }

    /**
     * 电影封面信息
     */
    public class Cover implements Serializable {
        /**
         * Non-static inner class, so every Cover keeps a reference to its enclosing Film and must
         * be created through one. Serializing a Cover therefore also serializes that Film.
         */
        private String coverUrl;
        private String coverName;
        private String coverType;
        private String coverSize;

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getCovername() {
            return coverName;
        }

        public void setCovername(String covername) {
            this.coverName = covername;
        }

        public String getCovertype() {
            return coverType;
        }

        public void setCovertype(String covertype) {
            this.coverType = covertype;
        }

        public String getCoversize() {
            return coverSize;
        }

        public void setCoversize(String coversize) {
            this.coverSize = coversize;
        }

    }

    /**
     * 预告片对象
     */
    public class Trailer implements Serializable {
        /**
         * Also a non-static inner class bound to its Film, like Cover.
         */
        private String trailerName;
        private String trailerFormat;
        private String trailerDuration;
        private String trailerUrl;
        private String trailerPosterUrl;
        private String type;
        private String id;

        /**
         * Named values for type; parseData stores the raw type attribute and does not compare it
         * with these.
         */
        public static final String TRAILER_TYPE_URL = "0";
        public static final String TRAILER_TYPE_TOKEN = "1";

        public Trailer() {
        }

        public String getTrailername() {
            return trailerName;
        }

        public void setTrailername(String trailername) {
            this.trailerName = trailername;
        }

        public String getTrailerformat() {
            return trailerFormat;
        }

        public void setTrailerformat(String trailerformat) {
            this.trailerFormat = trailerformat;
        }

        public String getTrailerduration() {
            return trailerDuration;
        }

        public void setTrailerduration(String trailerduration) {
            this.trailerDuration = trailerduration;
        }

        public String getTrailerurl() {
            return trailerUrl;
        }

        public void setTrailerurl(String trailerurl) {
            this.trailerUrl = trailerurl;
        }

        public String getTrailerposterurl() {
            return trailerPosterUrl;
        }

        public void setTrailerposterurl(String trailerposterurl) {
            this.trailerPosterUrl = trailerposterurl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }

    /**
     * 所有电影分类
     */
    public static class AllFilmType {
        /**
         * Separate tag string for this class's log message.
         */
        private static final String TAG = "Film$AllFilmType";

        private List<FilmType> filmTypes;
        private String language;
        private int total;
        private String etype;
        private String note;

        /**
         * Parses a document of film categories and returns null only when the stream is null. For
         * any other stream, the result is non-null even if the document has no data, error or type
         * elements. Parser and I/O exceptions propagate.
         */
        public static AllFilmType parseData(InputStream stream) throws XmlPullParserException, IOException {
            AllFilmType allType = null;

            if (stream == null) {
                Log.e(TAG, "Null input stream!");
                return null;
            }

            // Created before parsing so the error, total and type handlers always have an object
            // to write to.
            allType = new AllFilmType();

            // Gathers every type element wherever it appears in the document, in document order.
            List<FilmType> list = new ArrayList<Film.FilmType>();
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(stream, null);
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equalsIgnoreCase("data")) {
                            // A data element without a total attribute, or with a non-numeric one,
                            // makes parseInt throw NumberFormatException and ends the parse.
                            allType.setTotal(Integer.parseInt(parser.getAttributeValue(null, "total")));
                        } else if (name.equalsIgnoreCase("error")) {
                            // Missing type or note attributes leave these fields null.
                            allType.setEtype(parser.getAttributeValue(null, "type"));
                            allType.setNote(parser.getAttributeValue(null, "note"));
                        } else if (name.equalsIgnoreCase("type")) {
                            FilmType filmType = new FilmType();
                            filmType.setCode(parser.getAttributeValue(null, "code"));
                            filmType.setName(parser.getAttributeValue(null, "name"));

                            list.add(filmType);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                // Prints the stack trace and rethrows, so callers still receive the IOException.
                try {
                    event = parser.next();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            stream.close();
            // Assigned after the loop, so filmTypes is an empty list rather than null when no type
            // elements were found. language is never set by this parser.
            allType.setFilmTypes(list);

            return allType;
        }

        public String getEtype() {
            return etype;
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

        public List<FilmType> getFilmTypes() {
            return filmTypes;
        }

        public void setFilmTypes(List<FilmType> filmTypes) {
            this.filmTypes = filmTypes;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * 电影分类
     */
    public static class FilmType {
        /**
         * Code/name pair taken from the attributes of one type element.
         */
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * Returns a fixed literal.
     */
    public static long getSerialversionuid() {
        return -8903601253283943202L;
    }

    /**
     * Filled from the sequence attribute of the content element.
     */
    private String sequence;

}
