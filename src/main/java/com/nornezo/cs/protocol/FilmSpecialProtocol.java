/*
 * Parses a film-special section reply: the data object supplies display fields and paging numbers,
 * an optional more object becomes a MoreModel, and the assets array becomes a list of
 * FilmSpecialModel entries. The static fetch builds a fresh instance for each reply and hands it
 * to the callback, so each result has its own list. Calling from twice on one instance appends to
 * the same list.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.FilmSpecialModel;
import com.nornezo.cs.model.Model;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilmSpecialProtocol extends BaseProtocol {
    private int scene;
    private int catId;
    private int winType;
    private String catName;
    private String catUrl;
    private String bgColor;
    private String bgImage;
    private String coverPicUrl;//栏目封面
    private String nameColor;//名称字体颜色
    private int page;
    private int total;
    private MoreModel moreModel;

    /**
     * Describes an extra entry with a picture, a layout name and a JSON URL; missing keys read as
     * empty strings, and they are only read when Model.from accepts the object.
     */
    public static class MoreModel extends Model {
        private String picUrl;
        private String layout;
        private String jsonUrl;

        @Override
        public boolean from(JSONObject json) {
            boolean ret = super.from(json);
            if (ret) {
                picUrl = json.optString("picUrl", "");
                layout = json.optString("layout", "");
                jsonUrl = json.optString("jsonUrl", "");
            }
            return ret;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getLayout() {
            return layout;
        }
        
        public String getJsonUrl(){
        	return jsonUrl;
        }
    }

    /**
     * Created once in the constructor and only appended to; this class never clears it.
     */
    private List<FilmSpecialModel> filmSpecialList;

    public FilmSpecialProtocol() {
        super();
        filmSpecialList = new ArrayList<FilmSpecialModel>();
    }

    @Override
    public boolean from(JSONObject json) {
        boolean ret = super.from(json);
        if (ret) {
            JSONArray assets = null;

            // Without a data object the code and message are still parsed, but every section field
            // keeps its earlier value, which for a new instance is 0 or null.
            JSONObject data = json.optJSONObject("data");
            JSONObject more = null;
            if (data != null) {
                scene = data.optInt("scene", 0);
                catId = data.optInt("catId", 0);
                catName = data.optString("catName", "");
                catUrl = data.optString("catUrl","");
                page = data.optInt("page", 0);
                total = data.optInt("total", 0);
                bgColor = data.optString("bgColor", "");
                bgImage = data.optString("bgImage", "");
                nameColor = data.optString("nameColor", "");
                coverPicUrl = data.optString("coverPicUrl","");
                winType = data.optInt("winType",0);
                more = data.optJSONObject("more");
                assets = data.optJSONArray("assets");
            }

            // moreModel is only replaced when more is present, so it stays null on a new instance
            // whose reply lacks it.
            if (more != null) {
                moreModel = new MoreModel();
                moreModel.from(more);
            }

            if (assets != null && assets.length() > 0) {
                int length = assets.length();
                for (int i = 0; i < length; i++) {
                    FilmSpecialModel specialModel = new FilmSpecialModel();

                    // optJSONObject gives null for an element that is not an object; an entry is
                    // kept only when its from returns true, so list indexes can differ from array
                    // indexes.
                    if (specialModel.from(assets.optJSONObject(i))) {
                        filmSpecialList.add(specialModel);
                    }
                }
            }


        }

        return ret;
    }

    public int getScene() {
        return scene;
    }

    public int getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getNameColor() {
        return nameColor;
    }

    public MoreModel getMoreModel() {
        return moreModel;
    }

    public List<FilmSpecialModel> getFilmSpecialList() {
        return filmSpecialList;
    }

    public static void fetch(String url, final FilmSpecialFetchCallback callback) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int state, String url, JSONObject json) {
                // With a null callback nothing is reported; the caught exception only prints the
                // current stack trace.
                if(callback != null) {
                    // State 0 parses the reply and reports code 200 as success; any other state
                    // reports false with a null protocol.
                    if (state == 0) {
                        FilmSpecialProtocol protocol = new FilmSpecialProtocol();
                        protocol.from(json);
                        callback.onResult(protocol.successed(), protocol);
                    } else {
                        callback.onResult(false, null);
                    }
                }else{
                	try {
						throw new Exception();
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
            }
        });
    }

    /**
     * Receives the parsed protocol, which is null whenever the request state was not 0.
     */
    public interface FilmSpecialFetchCallback {
        void onResult(boolean successed, FilmSpecialProtocol data);
    }
	public String getCoverPicUrl() {
		return coverPicUrl;
	}
	public int getWinType() {
		return winType;
	}

    public String getCatUrl() {
        return catUrl;
    }

    public void setCatUrl(String catUrl) {
        this.catUrl = catUrl;
    }
}
