/*
 * Provides this build's update-info identifier: getUpdate_info returns whatever the public,
 * non-final UPDATE_INFO field holds at the moment it is called.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType_UpdateInfo;

//TODO 下面这个包为高清渠道包的配置文件
public class BaiShengTong_GaoQingYuan extends AbsBuilderType_UpdateInfo {

    public String UPDATE_INFO = "Android_TV4.0_Esports_BaiShengTong_GaoQingYuan";


    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }
}
