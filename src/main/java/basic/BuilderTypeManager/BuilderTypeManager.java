/*
 * Lazily builds one shared channel configuration from the channelid application meta-data, with
 * cid_ removed, using SimpleBuilderTypeFactory.
 */
package basic.BuilderTypeManager;

import android.text.TextUtils;

import basic.BuilderTypeManager.model.BuildTypeUtil;
import basic.BuilderTypeManager.model.IBuilderTypeInterface;
import basic.BuilderTypeManager.model.SimpleBuilderTypeFactory;
import basic.app.TvApp;

public class BuilderTypeManager {
    private static volatile IBuilderTypeInterface instance;

    private static String channelId;

    public static IBuilderTypeInterface getInstance() {

        // Double-checked locking on the volatile field. An empty id stores nothing, so null is
        // returned and later calls try again.
        if (instance == null) {
            synchronized (BuilderTypeManager.class) {
                if (instance == null) {
                    channelId = BuildTypeUtil.readMetaDataFromApplication("channelid", TvApp.getContext());
                    if (channelId.contains("cid_")) {
                        // Removes every occurrence, so cid_0324AC003 becomes 0324AC003.
                        channelId = channelId.replace("cid_", "");
                    }
                    if (!TextUtils.isEmpty(channelId)) {
                        instance = new SimpleBuilderTypeFactory().createBuilderType(channelId);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Null until getInstance has run.
     */
    public static String getChannelId() {
        return channelId;
    }

}
