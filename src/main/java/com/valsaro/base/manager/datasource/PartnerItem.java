/*
 * Carries partner-supplied account, fee, advert and DRM values for one video and resolves its play
 * URLs before playback. runnableGetCurrent first copies these values into the SettingConstants
 * singleton. It then either keeps URLs the partner already set, or blocks on a play-info request,
 * files each returned URL into the inherited definition fields and picks one matching
 * PlayerSetting.DEFINITION with a step-down fallback. For fee videos watched by VIP users,
 * checkPermission fetches an mKey and appends it to every URL field. createPlayInfo then packs
 * those fields into a PlayInfo; the neighbour, index and advert hooks return false or null.
 */
package com.valsaro.base.manager.datasource;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.base.api.SohuPlayerClient;
import com.valsaro.base.flows.VideoPlayFlow;
import com.valsaro.base.log.LogManager;
import com.valsaro.base.manager.PlayInfo;
import com.valsaro.partner.MKeyData;
import com.valsaro.partner.PermissionKeyUtil;
import com.valsaro.partner.PlayInfoData;
import com.valsaro.partner.PlayUrl;
import com.valsaro.partner.PlayerSetting;
import com.valsaro.partner.SettingConstants;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.util.List;
import java.util.Locale;

public class PartnerItem extends PlayItem.URIPlayItem {
    /**
     * The ad* values are only held here until runnableGetCurrent pushes them into
     * SettingConstants; isDRM is passed on to the PlayInfo in createPlayInfo.
     */
    private String adSite;
    private int adal;
    private int addu;
    private int advc;
    private int adar;
    private int adqt;
    private int isDRM;

    public String getAdSite() {
        return adSite;
    }
    public void setAdSite(String adSite) {
        this.adSite = adSite;
    }
    public int getAdal() {
        return adal;
    }
    public void setAdal(int adal) {
        this.adal = adal;
    }
    public int getAddu() {
        return addu;
    }
    public void setAddu(int addu) {
        this.addu = addu;
    }
    public int getAdvc() {
        return advc;
    }
    public void setAdvc(int advc) {
        this.advc = advc;
    }
    public int getAdar() {
        return adar;
    }
    public void setAdar(int adar) {
        this.adar = adar;
    }
    public int getAdqt() {
        return adqt;
    }
    public void setAdqt(int adqt) {
        this.adqt = adqt;
    }
    public int getIsDRM() {
        return isDRM;
    }
    public void setIsDRM(int isDRM) {
        this.isDRM = isDRM;
    }
    
    /**
     * Sent to SettingConstants as a decimal string and used as an argument of both the play-info
     * and the mKey requests.
     */
    private long aid;
    private String appKey;
    private String passport;
    private String uid;
    private String mobile;
    private String authorityKey;
    /**
     * Together with isSohuVip this decides whether checkPermission asks for an mKey; each flag is
     * also written to SettingConstants as "1" or "0".
     */
    private boolean isFeeVideo; 
    private boolean isSohuVip;
    private String mKey;
    private static final String TAG = "PlayItem";
    
    public String getAppKey() {
        return appKey;
    }
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public long getAid() {
        return aid;
    }
    public void setAid(long aid) {
        this.aid = aid;
    }
    public String getAuthorityKey() {
        return authorityKey;
    }
    public void setAuthorityKey(String authorityKey) {
        this.authorityKey = authorityKey;
    }
    public String getPassport() {
        return passport;
    }
    public void setPassport(String passport) {
        this.passport = passport;
    }
    public boolean isFeeVideo() {
        return isFeeVideo;
    }
    public void setFeeVideo(boolean isFeeVideo) {
        this.isFeeVideo = isFeeVideo;
    }
    public boolean isSohuVip() {
        return isSohuVip;
    }
    public void setSohuVip(boolean isSohuVip) {
        this.isSohuVip = isSohuVip;
    }
    public String getmKey() {
        return mKey;
    }
    public void setmKey(String mKey) {
        this.mKey = mKey;
    }

    /**
     * The PlayInfo is built from all thirteen URL fields plus the title, so it only sees URLs that
     * runnableGetCurrent and checkPermission have already written. When valueOf yields null,
     * neither the start time nor SettingConstants is touched.
     */
    @Override
    public PlayInfo createPlayInfo() {
        PlayInfo playInfo = PlayInfo.valueOf(uri, originalUrl, superUrl,
                fluencyUrl, highUrl, 
                bluerayUrl, fourkUrl,
                originalUrl265, superUrl265,
                fluencyUrl265, highUrl265, 
                bluerayUrl265, fourkUrl265,
                title);    
        if (playInfo != null) {
            playInfo.mStartPlayTime = startPosition;
            
            playInfo.setIsDRM(isDRM);
            SettingConstants.getInstance().setUid(uid);
            SettingConstants.getInstance().setPassport(passport);
        }
        return playInfo;
    }

    /**
     * Only descriptive fields travel into the builder; URLs, account values, fee flags and advert
     * values are not carried over.
     */
    @Override
    public SohuPlayitemBuilder toBuilder() {
        return new SohuPlayitemBuilder().setTitle(title).setPoster(poster)
                .setSummary(summary).setStartPosition(startPosition)
                .setReserved(reserved);
    }
    
    
    

    @Override
    public void runnableGetCurrent(BizzListener listener) throws Exception {
        // These writes happen before any branch, so SettingConstants holds this item's values even
        // when the later request fails.
        SettingConstants.getInstance().setUid(uid);
        SettingConstants.getInstance().setPassport(passport);
        SettingConstants.getInstance().setFeeType(isSohuVip? "1":"0");
        SettingConstants.getInstance().setIsFee(isFeeVideo? "1":"0");
        SettingConstants.getInstance().setAid(String.valueOf(aid));
        SettingConstants.getInstance().setAdal(adal);
        SettingConstants.getInstance().setAdar(adar);
        SettingConstants.getInstance().setAddu(addu);
        SettingConstants.getInstance().setAdqt(adqt);
        SettingConstants.getInstance().setAdvc(advc);
        SettingConstants.getInstance().setAdSite(adSite);
        SettingConstants.getInstance().setVid(vid);
        // Records a charged or free analytics action for every call, before the URL is resolved.
        if(isFeeVideo){
            VideoPlayFlow.getInstance().onLogAction("sdk_film_buy", "sdk_film_buy_charge");
        }else{
            VideoPlayFlow.getInstance().onLogAction("sdk_film_buy", "sdk_film_buy_free");
        }
        // Only uri, originalUrl, superUrl and fluencyUrl count as partner-supplied; an item
        // carrying just highUrl or an H.265 URL still triggers the play-info request below.
        if (!TextUtils.isEmpty(uri) || !TextUtils.isEmpty(originalUrl) || !TextUtils.isEmpty(superUrl) || !TextUtils.isEmpty(fluencyUrl)) {
            //Partner传了，则直接使用
            checkPermission(); //权限校验
            if (listener != null) {
                listener.onPlayflowStart(this, 0);
            }
        } else {
            //partner没传，自己请求一次playinfo
            PlayInfoData playInfoWrap = syncRequest(SohuPlayerClient.getPlayInfoRequest(appKey, vid, aid, catecode, null));

            String url = "";
            String finalUrl = "";
            // A missing response reports ERROR_PLAYINFO_EMPTY, and the else branch is skipped, so
            // no playflow start follows.
            if (playInfoWrap == null) {
                if (listener != null) {
                    listener.onFailed(DataSource.LoadingStateListener.BizzType.PLAYINFO, DataSource.LoadingStateListener.ERROR_PLAYINFO_EMPTY, "uri is empty");
                }
            } else {
                PlayInfoData.PlayInfo playInfo = playInfoWrap.getData();
                // Returning on an empty list is what later lets get(0) be called without an index
                // check.
                if(playInfo == null || playInfo.getPlayInfo() == null || playInfo.getPlayInfo().isEmpty()){
                    if (listener != null) {
                        listener.onFailed(DataSource.LoadingStateListener.BizzType.PLAYINFO, DataSource.LoadingStateListener.ERROR_PLAYINFO_EMPTY, "uri is empty");
                    }
                    return;
                }
                List<PlayUrl> urls = playInfo.getPlayInfo();
                // Maps version ids to fields: 32 and above go to blueray (51 included), 31 to
                // original, 21 to super, 2 to fluency and 1 to high; any other id is dropped. If
                // one id appears twice, the later URL wins.
                for (PlayUrl playUrl : urls) {
                    int versionId = playUrl.getVersionId();
                    if (versionId >= 32) {
                        bluerayUrl = playUrl.getUrl();
                    } else if (versionId == 31) {
                        originalUrl = playUrl.getUrl();
                    } else if (versionId == 21) { //超清
                        superUrl = playUrl.getUrl();
                    } else if (versionId == 2) {//流畅
                        fluencyUrl = playUrl.getUrl();
                    } else if (versionId == 1) {
                        highUrl = playUrl.getUrl();
                    }
                }
                    
                // On a match the global PlayerSetting.DEFINITION is rewritten to the version
                // actually found. Example: DEFINITION 31 with only 21 and 2 in the list steps 31
                // to 21, finds it and sets DEFINITION to 21.
                PlayUrl playUrl = getUrlByDefinition(PlayerSetting.DEFINITION, playInfo.getPlayInfo());
                if (playUrl != null){
                    url = playUrl.getUrl();
                    PlayerSetting.DEFINITION = playUrl.getVersionId();
                    setUrl(playUrl);
                    Log.i(TAG, "当前清晰度 = "+PlayerSetting.DEFINITION+", url = "+url);
                }
                // When the step-down finds nothing, the first list entry is used and its version
                // becomes the new DEFINITION.
                if (TextUtils.isEmpty(url)) {
                    Log.i(TAG, "没找到清晰度 = "+PlayerSetting.DEFINITION);
                    PlayUrl innerPlayUrl = playInfo.getPlayInfo().get(0);
                    url = innerPlayUrl.getUrl();
                    PlayerSetting.DEFINITION = playInfo.getPlayInfo().get(0).getVersionId();
                    setUrl(playInfo.getPlayInfo().get(0));
                    if (TextUtils.isEmpty(url)) {
                        if (listener != null) {
                            listener.onFailed(DataSource.LoadingStateListener.BizzType.PLAYINFO, DataSource.LoadingStateListener.ERROR_PLAYINFO_EMPTY, "uri is empty");
                            return;
                        }
                    }else if(playInfo.getPlayInfo().get(0).getVersionId() == 51){
                        finalUrl = playInfo.getPlayInfo().get(0).getUrl();
                        if(!TextUtils.isEmpty(finalUrl) && isSupportH265()){
                            Log.i(TAG, "4K清晰度,返回265地址");
                        }else{
                            Log.i(TAG, "4K清晰度,但不返回265地址");
                            finalUrl = url;
                        }
                    }else{
                        finalUrl = url;
                    }
                }else if(PlayerSetting.DEFINITION == 51){
                    finalUrl = url;
                    if(!TextUtils.isEmpty(finalUrl) && isSupportH265()){
                        Log.i(TAG, "4K清晰度,返回265地址");
                    }else{
                        Log.i(TAG, "4K清晰度,但不返回265地址");
                        finalUrl = url;
                    }
                }else{
                    finalUrl = url;
                }
                // onPlayflowStart is only reached with a non-empty finalUrl, and only after
                // checkPermission has had a chance to append the mKey.
                if (!TextUtils.isEmpty(finalUrl)) {
                    checkPermission();
                    if (listener != null) {
                        listener.onPlayflowStart(this, 0);
                    }
                } 
            }
        }
    }


    /**
     * Runs only when isFeeVideo and isSohuVip are both true. A tvid that does not parse stays 0,
     * and a failed mKey request is caught here; in both cases the method returns normally and
     * leaves the URLs without a key.
     */
    private void checkPermission() throws Exception{
        if(isFeeVideo && isSohuVip){ //vip收费则需要鉴权
                long parsedTvid = 0;
                if (!TextUtils.isEmpty(tvid)) {
                    try {
                        parsedTvid = Long.parseLong(tvid);
                    } catch (Exception parseException) {
                        parseException.printStackTrace();
                    }
                }
            
                MKeyData mKeyData = null;
                try {
                    mKeyData = syncRequest(SohuPlayerClient.getMKeyRequset(appKey, uid, mobile, aid, vid, parsedTvid));
                } catch (Exception e) {
                    LogManager.d(TAG, "checkpermisstion fail");
                    e.printStackTrace();
                }
                String tmpMKey = null;
            
                if (mKeyData == null) {
                    LogManager.d(TAG, "checkPermission wrap=null");
                } else {
                    // The pass action is logged as soon as the data object exists, even if its
                    // mkey later proves empty.
                    MKeyData.MKey data = mKeyData.getData();
                    if (data != null) {
                    tmpMKey = data.getMkey();
                        VideoPlayFlow.getInstance().onLogAction("sdk_auth", "sdk_auth_pass");
                    }
                }
                
                if (!TextUtils.isEmpty(tmpMKey)) {
                    LogManager.d(TAG, "checkPermission response mkey=" + tmpMKey);
                
                    // Every URL field gets the same key, including definitions not chosen now, so
                    // later definition switches on the built PlayInfo also carry it.
                    uri = PermissionKeyUtil.appendMkey(uri, tmpMKey);
                    originalUrl = PermissionKeyUtil.appendMkey(originalUrl, tmpMKey);
                    superUrl = PermissionKeyUtil.appendMkey(superUrl, tmpMKey);
                    fluencyUrl = PermissionKeyUtil.appendMkey(fluencyUrl, tmpMKey);
                    highUrl = PermissionKeyUtil.appendMkey(highUrl, tmpMKey);  
                    bluerayUrl = PermissionKeyUtil.appendMkey(bluerayUrl, tmpMKey);  
                    fourkUrl = PermissionKeyUtil.appendMkey(fourkUrl, tmpMKey);
                    originalUrl265 = PermissionKeyUtil.appendMkey(originalUrl265, tmpMKey);
                    superUrl265 = PermissionKeyUtil.appendMkey(superUrl265, tmpMKey);
                    fluencyUrl265 = PermissionKeyUtil.appendMkey(fluencyUrl265, tmpMKey);
                    highUrl265 = PermissionKeyUtil.appendMkey(highUrl265, tmpMKey);  
                    bluerayUrl265 = PermissionKeyUtil.appendMkey(bluerayUrl265, tmpMKey);  
                    fourkUrl265 = PermissionKeyUtil.appendMkey(fourkUrl265, tmpMKey);
                }else{
                    LogManager.d(TAG, "checkPermission response mkey=null");
                    VideoPlayFlow.getInstance().onLogAction("sdk_auth", "sdk_auth_nopass");
                }
        }
    }

    /**
     * First looks for an exact version match, then recurses down a fixed chain: 32 and above go to
     * 31, 31 to 21, and 21, 2 and any unlisted id go to 1. Version 1 returns null, so every chain
     * ends. Example: def 51 with a list of 21 and 2 tries 51, then 31, then returns 21. Version 2
     * is never reached from a higher definition, so a list holding only 2 yields null and the
     * caller falls back to the first entry.
     */
    private PlayUrl getUrlByDefinition(int def, List<PlayUrl> playUrls) {
        Log.i(TAG, "getUrlByDefinition = "+def);
        if (playUrls == null)
            return null;
        for (PlayUrl playUrl : playUrls) {
            if (playUrl.getVersionId() == def) {
                Log.i(TAG, "getUrlByDefinition playUrl = "+playUrl.getUrl());
                return playUrl;
            }
        }
        if (def >= 32) {
            return getUrlByDefinition(31, playUrls);
        } else if (def == 31) {
            return getUrlByDefinition(21, playUrls);
        } else if (def == 21) { //超清
            return getUrlByDefinition(1, playUrls);
        } else if (def == 2) {//流畅
            return getUrlByDefinition(1, playUrls);
        } else if (def == 1) {
            return null; //直接放回null找值。
        }
        return getUrlByDefinition(1, playUrls);
    }
    
    
    /**
     * Stores the chosen URL in the field for its version, using the same mapping as the loop in
     * runnableGetCurrent; ids with no mapping leave every field unchanged.
     */
    private void setUrl(PlayUrl playUrl) {
        int versionId = playUrl.getVersionId();
        if (versionId >= 32) {
            bluerayUrl = playUrl.getUrl();
        } else if (versionId == 31) {
            originalUrl = playUrl.getUrl();
        } else if (versionId == 21) { //超清
            superUrl = playUrl.getUrl();
        } else if (versionId == 2) {//流畅
            fluencyUrl = playUrl.getUrl();
        } else if (versionId == 1) {
            highUrl = playUrl.getUrl();
        }
    }
    
    
    /**
     * Scans only decoders, skipping encoders, for any supported MIME type that contains "hevc"
     * after lowercasing with the default locale. It returns on the first hit, and returns false
     * below API 16 or when no decoder matches.
     */
    private boolean isSupportH265() {
        boolean isSupport265 = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //4.1 codec高版本
            int numCodecs = MediaCodecList.getCodecCount();
            MediaCodecInfo codecInfo = null;
            for (int i = 0; i < numCodecs; i++) {
                codecInfo = MediaCodecList.getCodecInfoAt(i);
                boolean isEncoder = codecInfo.isEncoder();
                if (isEncoder) {
                    continue;
                }
                String[] types = codecInfo.getSupportedTypes();

                for (String type : types) {
                    if(type != null){
                        String temp = type.toLowerCase(Locale.getDefault());
                        if(temp.contains("hevc")){
                            Log.i(TAG, "检查设备，支持H265");
                            return true;
                        }                        
                    }
                }
            }
        }
        Log.i(TAG, "检查设备，不支持H265");
        return isSupport265;
    }

    /**
     * Has no previous or next video of its own, so it always reports that no neighbour was loaded.
     */
    @Override
    public boolean runnableGetNearBy(boolean isPrev,BizzListener listener)
            throws Exception {
        return false;
    }
    /**
     * Has no list to index into, so it always returns null whatever the direction or index.
     */
    @Override
    public PlayItem runnableGetVideoAt(int direction, int videoIndex,
            BizzListener listener) throws Exception {
        return null;
    }
    /**
     * Has no default-policy advert URL and always returns null.
     */
    @Override
    public String getOadAdvertUrlByDefaultPolicy() throws Exception {
        return null;
    }
    
}
