/*
 * Provides this build's update-info identifier by overriding getUpdate_info, which returns the
 * public UPDATE_INFO field as it stands when called.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType_UpdateInfo;

//TODO 下面这个包为A20定制包的配置文件
public class BaiShengTong_A20 extends AbsBuilderType_UpdateInfo {

    public String UPDATE_INFO = "Android_TV4.0_Esports_BaiShengTong_A20";


    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }
}
