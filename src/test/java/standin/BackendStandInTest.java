package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.HomeModel;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.protocol.BaseListProtocol;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.protocol.SearchProtocol;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.WasuTvHomeInterface;
import com.nornezo.module.datafetch.DataFetchModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** The backend stand-in as the app reaches it: through its own clients and models, by the code's host names. */
@RunWith(RobolectricTestRunner.class)
public class BackendStandInTest {

    private static final Object NO_RESULT = new Object();
    private static final String API = "https://api.example?s=2041&k=1&v=1&p=";

    private final JsonObject data = BackendStandIn.get().data();

    @Test
    public void homeRequestOverHttpsReachesTheStandInByTheCodesHostName() {
        HomeModel home = RetrofitManager.getInstance().getRetrofit().create(WasuTvHomeInterface.class)
                .getRemoteHomeData("https://api.example/", "2041", "wHome", 1, 1).blockingFirst();
        List<String> tabs = new ArrayList<>();
        for (HomeModel.DataBean.TabsBean tab : home.getData().getTabs()) {
            tabs.add(tab.getName() + "/" + tab.getLayout());
        }
        List<String> channels = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("channels")) {
            channels.add(c.getAsJsonObject().get("name").getAsString() + "/" + c.getAsJsonObject().get("layout").getAsString());
        }
        assertEquals(channels, tabs);
    }

    @Test
    public void categoryListIsPagedFromTheCatalogue() throws Exception {
        List<String> expected = titles("200001", null);
        CatProtocol list = new CatProtocol();
        list.withPageSize(expected.size() - 1);
        AtomicReference<Object> page = new AtomicReference<>();
        list.fetchData(null, API + "sntCat&catId=200001", (BaseListProtocol.DataFetchCallback) (ok, model) -> page.set(ok));
        await(page);
        assertEquals(expected.size(), list.getTotalSize());
        assertEquals(expected.size() - 1, list.getData().getAssets().size());
        assertTrue(list.hasNextPage());

        page.set(null);
        list.nextPage();
        await(page);
        List<String> shown = new ArrayList<>();
        for (CatData.AssetElement asset : list.getData().getAssets()) {
            shown.add(asset.getTitle());
        }
        assertEquals(expected, shown);
        assertFalse(list.hasNextPage());
    }

    @Test
    public void detailIsTheAssetLookedUpByIdWithItsEpisodes() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        DataFetchModule.getInstance().fetchObjectGet(API + "sntAssetDetail&catId=200003&assetId=300007", DemandProgram.class,
                (error, message, obj) -> result.set(error == 0 ? obj : message));
        DemandProgram detail = (DemandProgram) await(result);
        JsonObject asset = ContentApi.find(data, "assets", "id", "300007");
        assertEquals(asset.get("title").getAsString(), detail.getTitle());
        assertEquals(asset.getAsJsonArray("episodes").size(), detail.getPlayinfoList().values().iterator().next().getSeriesList().size());
    }

    @Test
    public void searchFindsTheAssetsWhoseTitleOrKeywordsHoldTheWord() throws Exception {
        assertEquals(titles(null, "lol"), search("LOL"));
        assertEquals(new ArrayList<String>(), search("nothing-like-this"));
    }

    private List<String> search(String word) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        new SearchProtocol().fetch(API + "sntSearch&word=" + word + "&page=1&psize=100", (ok, reason, model) -> result.set(ok ? model : NO_RESULT));
        List<String> found = new ArrayList<>();
        Object model = await(result);
        if (model == NO_RESULT) {
            return found; // the app shows its no-result page
        }
        for (SearchModel.Assets group : ((SearchModel) model).getAssetes()) {
            for (SearchModel.AssetsItem item : group.getAssetsItems()) {
                found.add(item.getTitle());
            }
        }
        return found;
    }

    /** Titles of the catalogue's assets of a category, or whose title or keywords hold a word. */
    private List<String> titles(String catId, String word) {
        List<String> titles = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("assets")) {
            JsonObject a = e.getAsJsonObject();
            String text = (a.get("title").getAsString() + " " + a.get("keywords").getAsString()).toLowerCase(Locale.ROOT);
            if (catId != null ? a.get("catId").getAsString().equals(catId) : text.contains(word)) {
                titles.add(a.get("title").getAsString());
            }
        }
        return titles;
    }

    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }
}
