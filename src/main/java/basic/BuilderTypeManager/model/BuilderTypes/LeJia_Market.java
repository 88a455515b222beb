/*
 * Overrides only getUpdate_info, which returns this build's identifier from the public UPDATE_INFO
 * field as it stands when the getter is called.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType_UpdateInfo;

//TODO 下面这个包为乐家定制包的配置文件
public class LeJia_Market extends AbsBuilderType_UpdateInfo {

    public String UPDATE_INFO = "Android_TV4.0_Esports__LeJia_Market";


    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }
}
