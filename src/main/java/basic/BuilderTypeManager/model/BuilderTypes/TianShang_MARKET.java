/*
 * Builds on AbsBuilderType rather than AbsBuilderType_UpdateInfo and overrides two getters, which
 * return this build's home page address and update-info identifier from public, non-final fields.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType;

//TODO 下面这个包为TianShang市场定制包的配置文件
public class TianShang_MARKET extends AbsBuilderType {

    public String HOME_URL = "https://tang-ds-cs.example?s=2041&p=sntHome&k=1&v=1";

    public String UPDATE_INFO = "Android_TV4.0_Esports_TianShang_Market";

    @Override
    public String getHome_url() {
        return HOME_URL;
    }

    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }

}
