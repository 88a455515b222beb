/*
 * Provides this build's update-info identifier through the overridden getter, which reads
 * UPDATE_INFO, a public field that is not final.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType_UpdateInfo;

//TODO 下面这个包为沙发渠道包的配置文件
public class BaiShengTong_ShaFa extends AbsBuilderType_UpdateInfo {

    public String UPDATE_INFO = "Android_TV4.0_Esports_BaiShengTong_ShaFa";


    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }
}
