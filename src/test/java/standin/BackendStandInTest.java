package standin;

import static org.junit.Assert.assertEquals;

import com.nornezo.cs.model.HomeModel;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.WasuTvHomeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The backend stand-in as the app reaches it: through its own clients and the code's host names. */
@RunWith(RobolectricTestRunner.class)
public class BackendStandInTest {

    @Test
    public void homeRequestOverHttpsReachesTheStandInByTheCodesHostName() {
        HomeModel home = RetrofitManager.getInstance().getRetrofit().create(WasuTvHomeInterface.class)
                .getRemoteHomeData("https://api.example/", "2041", "wHome", 1, 1).blockingFirst();
        List<String> tabs = new ArrayList<>();
        for (HomeModel.DataBean.TabsBean tab : home.getData().getTabs()) {
            tabs.add(tab.getName() + "/" + tab.getLayout());
        }
        List<String> channels = new ArrayList<>();
        for (com.google.gson.JsonElement c : BackendStandIn.get().data().getAsJsonArray("channels")) {
            channels.add(c.getAsJsonObject().get("name").getAsString() + "/" + c.getAsJsonObject().get("layout").getAsString());
        }
        assertEquals(channels, tabs);
    }
}
