/*
 * Supplies this build's update-info identifier through one override that returns the public
 * UPDATE_INFO field as it stands when called.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType_UpdateInfo;

public class XIAOMI_MARKET extends AbsBuilderType_UpdateInfo {

    public String UPDATE_INFO = "Android_TV4.0_Esports_Xiaomi_Market";


    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }
}
