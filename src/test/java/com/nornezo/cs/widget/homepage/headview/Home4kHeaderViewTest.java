package com.nornezo.cs.widget.homepage.headview;

import static org.junit.Assert.assertNotNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nornezo.cs.model.TemplateBannerBean;

import cn.com.nornezo.esports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 4K page's head: its wheel starts on the second left item, or on the only one (that one crashed the tab). */
@RunWith(RobolectricTestRunner.class)
public class Home4kHeaderViewTest {

    @Test
    public void aWheelOfOneItemShowsThatItemsPicture() {
        TemplateBannerBean banner = new Gson().fromJson(
                "{\"left\":{\"list\":[{\"title\":\"4K\",\"picUrl\":\"http://img.example/4k-poster.png\",\"desPicUrl\":\"http://img.example/4k.png\"}]}}", TemplateBannerBean.class);
        Home4kHeaderView head = new Home4kHeaderView(RuntimeEnvironment.getApplication(), banner, 7, "4K");

        head.changeAssets();

        assertNotNull(((SimpleDraweeView) head.findViewById(R.id.sdv_4k_header)).getController());
    }
}
