package com.nornezo.library.skin;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The skin in use: the resources of a skin package that replace the app's own by name. The app
 * ships no skin package, so getInstance is null and views use their own resources.
 */
public class SkinManager {

    private static SkinManager instance;

    private final Resources appResources;
    private final Resources skinResources;
    private final String skinPackageName;

    private SkinManager(Resources appResources, Resources skinResources, String skinPackageName) {
        this.appResources = appResources;
        this.skinResources = skinResources;
        this.skinPackageName = skinPackageName;
    }

    public static SkinManager getInstance() {
        return instance;
    }

    /** The skin's resource of the same type and name, or 0 when the skin has none. */
    private int skinId(int resId) {
        return skinResources.getIdentifier(appResources.getResourceEntryName(resId),
                appResources.getResourceTypeName(resId), skinPackageName);
    }

    public int getColor(int resId) {
        int skinId = skinId(resId);
        return skinId == 0 ? appResources.getColor(resId) : skinResources.getColor(skinId);
    }

    /** A drawable or mipmap gives a Drawable, a colour an Integer colour, anything else the id. */
    public Object getBackgroundOrSrc(int resId) {
        switch (appResources.getResourceTypeName(resId)) {
            case "drawable":
            case "mipmap": {
                int skinId = skinId(resId);
                Drawable drawable = skinId == 0 ? appResources.getDrawable(resId) : skinResources.getDrawable(skinId);
                return drawable;
            }
            case "color":
                return getColor(resId);
            default:
                return resId;
        }
    }
}
