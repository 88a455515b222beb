package com.nornezo.ad;

import com.nornezo.ad.vmap.model.VMAPModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the ad engine (WasuAdEngine.init): which ad system serves the ads (UE or VAST), the
 * URLs it reads them from and the request parameters sent with every ad request.
 */
public class AdConfig {

    public enum AdType {
        UE, VAST
    }

    public enum UEAdType {
        IMAGE, VEDIO
    }

    /** Hears the result of the bkbm (shopping) VMAP fetch. */
    public interface BkbmListener {
        void onSuccess(VMAPModel model);

        void onFail();
    }

    private final AdType type;
    private String vmapurl;
    private String imageAdUrl;
    private String bkbmUrl;
    private String adurlDomain;
    private BkbmListener bkbmListener;
    private final Map<String, String> params = new HashMap<String, String>();
    private Map<String, String> default_map = new HashMap<String, String>();
    private Map<String, String> real_map;

    public AdConfig(AdType type) {
        this.type = type;
    }

    public AdType getType() {
        return type;
    }

    /** VMAP document of the video (pre-, mid- and post-roll) ads. */
    public String getVmapurl() {
        return vmapurl;
    }

    public AdConfig setVmapurl(String vmapurl) {
        this.vmapurl = vmapurl;
        return this;
    }

    /** VAST server of the image ads (boot, screensaver, corner); request parameters are appended. */
    public String getImageAdUrl() {
        return imageAdUrl;
    }

    public AdConfig setImageAdUrl(String imageAdUrl) {
        this.imageAdUrl = imageAdUrl;
        return this;
    }

    public String getBkbmUrl() {
        return bkbmUrl;
    }

    public AdConfig setBkbmUrl(String bkbmUrl) {
        this.bkbmUrl = bkbmUrl;
        return this;
    }

    /** UE ad server. */
    public String getAdurlDomain() {
        return adurlDomain;
    }

    public AdConfig setAdurlDomain(String adurlDomain) {
        this.adurlDomain = adurlDomain;
        return this;
    }

    public BkbmListener getBkbmListener() {
        return bkbmListener;
    }

    public AdConfig setBkbmListener(BkbmListener bkbmListener) {
        this.bkbmListener = bkbmListener;
        return this;
    }

    /** The request parameters; the engine updates this map in place. */
    public Map<String, String> getParams() {
        return params;
    }

    /** UE ad position (as text) to ad key, used until the server sends its own (real) map. */
    public Map<String, String> getDefault_map() {
        return default_map;
    }

    public Map<String, String> getReal_map() {
        return real_map;
    }
}
