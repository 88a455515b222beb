/*
 * Provides this build's update-info identifier: the overridden getter reads UPDATE_INFO, a public
 * field that is not declared final.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType_UpdateInfo;

//TODO 下面这个包为米蜂定制包的配置文件
public class MiFeng_Market extends AbsBuilderType_UpdateInfo {

    public String UPDATE_INFO = "Android_TV4.0_Esports_MiFeng_Market";


    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }
}
