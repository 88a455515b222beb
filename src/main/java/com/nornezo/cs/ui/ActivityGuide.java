/*
 * Shows the intro screen: a pager of intro images, with the main screen's home data loaded in the
 * background while the user looks at it. Tapping the pager moves to the next image and, on the
 * last one, opens the main activity, and the entrance view opens it right away. If the home data
 * has arrived by then, startMain hands it to the main activity as a preload extra, and the
 * activity finishes itself. The subscription is kept so onDestroy can dispose of it if the screen
 * closes before the request completes.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.HomeModel;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.WasuTvHomeInterface;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ActivityGuide extends ActivityBase {


    @ViewInject(R.id.guide_vp_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.guide_tv_entrance)
    private TextView entranceView;

    private PagerAdapter pagerAdapter;
    private List<ImageView> imageViews = new ArrayList<>();
    private HomeModel homeData;
    private Disposable homeDisposable;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        initPager();
        loadHomeData();
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page the tap opens the main screen instead; with the single image
                // added in initPager, page 0 gives 0 + 1 >= 1, so the first tap already starts it.
                if (viewPager.getCurrentItem() + 1 >= imageViews.size()) {
                    startMain();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        entranceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMain();
            }
        });
    }

    /**
     * Passes the preloaded home model only when it holds data; otherwise the main activity is
     * started without the extra. finish removes the guide from the back stack.
     */
    private void startMain() {
        Intent it = new Intent();
        if (homeData != null && homeData.getData() != null)
            it.putExtra(getResources().getString(R.string.key_preload), homeData);
        IntentMap.startIntent(this, it, null, null, ActivityMain.class);
        finish();
    }

    @Override
    public void reTry(int msgWhat) {

    }

    @Override
    protected void onDestroy() {
        if (homeDisposable != null) {
            homeDisposable.dispose();
        }
        super.onDestroy();
    }

    private void loadHomeData() {
        // The request runs on the IO scheduler and is delivered on the main thread, so homeData is
        // written only from the UI thread that also reads it in startMain.
        RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(WasuTvHomeInterface.class)
                .getRemoteHomeData(
                        BuilderTypeManager.getInstance().getHTTP_DOMAIN() + '/',
                        BuilderTypeManager.getInstance().getSiteId(),
                        "wHome",
                        BuilderTypeManager.getInstance().getUrlKey(),
                        BuilderTypeManager.getInstance().getVersionNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        homeDisposable = d;
                    }

                    @Override
                    public void onNext(HomeModel homeModel) {
                        handleHome(homeModel);
                    }

                    public void handleHome(HomeModel homeModel) {
                        hideLoading();
                        if (homeModel == null) {
                            return;
                        }
                        homeData = homeModel;
                    }

                    // Errors are not handled, so homeData stays null and startMain simply opens
                    // the main screen without preloaded data.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    private void initPager() {
        ImageView imageView1 = new ImageView(this);
        imageView1.setImageResource(R.drawable.descrip_1);
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageViews.add(imageView1);

        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page view is created once in initPager and reused; the adapter only
                // attaches and detaches it, and isViewFromObject matches by identity.
                container.addView(imageViews.get(position), 0);
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(imageViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }
}
