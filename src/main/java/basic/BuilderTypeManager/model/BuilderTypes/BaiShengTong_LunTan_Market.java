/*
 * Overrides only the update-info getter, so it returns this build's identifier, which is stored in
 * the public UPDATE_INFO field and can be reassigned.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType_UpdateInfo;

//TODO 下面这个包为论坛版包的配置文件
public class BaiShengTong_LunTan_Market extends AbsBuilderType_UpdateInfo {

    public String UPDATE_INFO = "Android_TV4.0_Esports_BaiShengTong_LunTan_Market";


    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }
}
