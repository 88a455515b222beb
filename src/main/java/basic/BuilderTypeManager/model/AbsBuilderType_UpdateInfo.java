package basic.BuilderTypeManager.model;

public abstract class AbsBuilderType_UpdateInfo extends AbsBuilderType {
    /**
     * The literal 2041 equals SITE_ID but won't follow changes to it.
     */
    public String HOME_URL = "https://api.example?s=" + 2041 + "&p=sntHome&k=" + URL_KEY + "&v=2";

    @Override
    public String getHome_url() {
        return HOME_URL;
    }

}
