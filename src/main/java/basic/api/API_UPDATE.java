package basic.api;

/**
 * 升级接口地址
 */
public class API_UPDATE {
    public static final String API_URL_UPDATE = "http://update.example/allinone/action.do";
}
