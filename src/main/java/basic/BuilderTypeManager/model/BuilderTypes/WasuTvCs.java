/*
 * Overrides the update-info getter, returning the string from UPDATE_INFO, a public, non-final
 * field that callers may reassign at run time.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType_UpdateInfo;

//TODO 电视CS渠道 使用
public class WasuTvCs extends AbsBuilderType_UpdateInfo {


    public String UPDATE_INFO = "AndroidTVCS_WASU_Market";

    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }

}
