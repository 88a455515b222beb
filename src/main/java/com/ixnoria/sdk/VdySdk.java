/*
 * Shows timed overlay image ads above a host view and reports their display, removal and clicks.
 * sethttp posts the media and platform ids, then the returned entries are expanded with repeating
 * copies and each entry gets its image URL from a separate material lookup. The host then sends
 * MovieHandler messages whose what value is a time in milliseconds: entries whose window contains
 * that time are added as ImageViews to a RelativeLayout created in initLayout, and entries whose
 * duration has passed are removed. Positions and sizes are scaled from a 960x540 design space and
 * recomputed by switchScreen. The expected call order is initLayout, then setParams and
 * setAdUrlListener, then sethttp, then handler messages.
 */
package com.ixnoria.sdk;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VdySdk {
    /**
     * Ad entries from the last sethttp response plus their generated repeats; both network
     * callbacks and MovieHandler read and write this list and the per-entry isshow, view,
     * corner_img and isvia fields.
     */
    private ArrayList<Databeans> list;
    private static VdySdk instance;
    private Activity context;
    /**
     * x and y are scratch values shared by switchAd and MovieHandler and overwritten on each
     * placement; width and height are the current screen size.
     */
    private int x, y, width, height;
    public static AdListener adlistener;
    /**
     * Static, so it survives release(); addjiaobiao compares it with start_time values, so it must
     * use the same unit (seconds).
     */
    public static int duration;
    private RelativeLayout mRe;
    private ViewGroup mVg;
    private int starttime;
    /**
     * Sent unchanged in the ad request and in every PostBean report.
     */
    private String r_from = "4";
    private String mid,cpid;
    /**
     * Scale factors from the 960x540 design space to the screen, applied to each entry's img_width
     * and img_height.
     */
    private float w_ratio, h_ratio;
    private boolean isshowAd = true;
    private AdUrlListener adUrlListener;

    //Wasu上报相关参数
    private String tvid;
    private String columnId;
    private String brand;

    private VdySdk() {
    }

    /**
     * Lazy singleton with no locking; after release() clears instance, the next call builds a
     * fresh object, but the static adlistener and duration keep their values.
     */
    public static VdySdk getInstance() {
        if (instance == null) {
            instance = new VdySdk();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     * @param vg      广告添加的view
     * @param width   屏幕宽
     * @param height  屏幕高
     */
    public void initLayout(Activity context, ViewGroup vg, int width, int height) {
        // The overlay layout fills vg and is created once per call, so calling this again adds
        // another overlay layer to the given ViewGroup.
        this.context = context;
        mVg = vg;
        mRe = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVg.addView(mRe, params);
        this.width = width;
        this.height = height;
        // Example: a 1920x1080 screen gives w_ratio 2.0 and h_ratio 2.0, so an image declared
        // 200x100 is drawn at 400x200.
        w_ratio = (float) this.width / 960;
        h_ratio = (float) this.height /540;

        L.e("vdy", "初始化成功");

    }

    /**
     * 切换横竖屏
     *
     * @param width
     * @param height
     */
    public void switchScreen(int width, int height) {
        this.width = width;
        this.height = height;
        w_ratio = (float) this.width / 960;
        h_ratio = (float) this.height / 540;
        // Only ads currently on screen are repositioned; ads shown later read the new ratios when
        // they are placed.
        switchAd();
        L.e("vdy", "屏幕切换");

    }

    /**
     * 设置媒资id和平台id并请求广告数据
     */
    public void sethttp(String mid,String cpid) {
        // Old entries and views are dropped first, even when the ids below are empty and no new
        // request is sent; in that case mid and cpid keep their previous values.
        if (list!=null){
            list.clear();
        }
        if (mRe!=null){
            mRe.removeAllViews();
        }
        if (!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(cpid)) {
            this.mid = mid;
            this.cpid = cpid;
            getJson(mid, cpid);
            L.e("vdy", "开始请求数据");
        }
    }

    /**
     * 关闭当前展示的广告
     */
    public void closeCurrentAd(){
        // Removes every overlay view, then sends a "2" report for each entry still marked as shown
        // and resets it, so MovieHandler can show it again when the time next falls inside its
        // window.
        if (mRe != null && list != null){
            mRe.removeAllViews();
            for (int i=0;i<list.size();i++){
                Databeans db = list.get(i);
                if (db.isshow) {
                    PostBean bean = getPostBean(db);
                    doGetUpdate(bean, "2");
                    db.isshow = false;
                    db.view = null;
                }
            }
        }
    }
    /**
     * Builds one report from an entry's ids plus SDK-wide state (cpid, mid, device id, brand, os);
     * r_time and action_type are filled in later by doGetUpdate.
     */
    private PostBean getPostBean(Databeans dbs) {
        PostBean bean = new PostBean();
        bean.work_video_id = dbs.work_video_id;
        bean.member_id = dbs.member_id;
        bean.cp_id = cpid;
        bean.r_from = r_from;
        bean.user_id = AppUtil.getIMEI(context);
        bean.point_type = "1";
        bean.sdkver = "12.09.18041301";
        bean.product_type = dbs.product_ad_type;
        bean.log_id = dbs.log_id;
        bean.drama_id = dbs.drama_id;
        bean.material_id = dbs.material_id;
        bean.adid = dbs.point_id;
        bean.product_id = dbs.product_id;
        bean.out_id = mid;
        bean.brand = AppUtil.getBrand();
        bean.os = AppUtil.getOs();
        return bean;

    }

    /**
     * Mutates the bean it is given, so a bean reused for several reports carries the timestamp and
     * action of the most recent send.
     */
    private void doGetUpdate(PostBean bean, String action_type) {
        bean.r_time = AppUtil.getCurrentTimeMillions();
        bean.action_type = action_type;
        UpdatePostUtil.sendJsonUpdate(bean);
    }

    public void setAdvisible(boolean isvisible) {
        if (isvisible) {
            isshowAd = true;
            L.e("vdy", "广告开启了");
        } else {
            // While false, MovieHandler returns immediately, so no ad is shown or removed until
            // this is set back to true.
            isshowAd = false;
            closeCurrentAd();
            L.e("vdy", "广告关闭了");
        }
    }

    /**
     * 切换横竖屏更改广告宽高
     */
    public void switchAd() {
        if (mRe == null){
            return;
        }
        if (list == null){
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            final Databeans dbs = list.get(i);
            if (dbs.isshow) {
                if (dbs.view != null) {
                    // x and y are percentages of the screen. Example: width 1920 and dbs.x "90"
                    // give x=1728; img_width 200 with w_ratio 2.0 gives image_w 400, and since
                    // 1728 >= 1520, x is clamped to 1520 so the image stays on screen.
                    x = (int) (width * Float.parseFloat(dbs.x) / 100);
                    y = (int) (height * Float.parseFloat(dbs.y) / 100);
                    final int image_w = (int) (dbs.img_width * w_ratio);
                    final int iamge_h = (int) (dbs.img_height * h_ratio);
                    if (x >= width - image_w) {
                        x = width - image_w;
                    }
                    if (y >= height - iamge_h) {
                        y = height - iamge_h;
                    }
                    final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(image_w, iamge_h);
                    L.e("vdy", "image_w:" + image_w + "     iamge_h:" + iamge_h);
                    lp.setMargins(x, y, 0, 0);
                    // The new layout params are posted to the view's message queue rather than
                    // applied directly.
                    dbs.view.post(new Runnable() {
                        @Override
                        public void run() {
                            dbs.view.setLayoutParams(lp);
                        }
                    });
                }
            }
        }
    }

    public Handler MovieHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Show window in milliseconds after start_time. Example: start_time "12.5" becomes
            // 12500, so the ad is added only for what values from 12500 to 13000.
            int validTime = 500;//广告有效期
            if (isshowAd==false){
                return;
            }
            if (list == null){
                return;
            }
            // Any exception, such as an unparsable number in an entry, is caught below and ends
            // processing for this message without a report.
            try {
                for (int i = 0; i < list.size(); i++) {
                    if (i>list.size()-1){
                        return;
                    }

                    int start_time_int = (int) (Float.parseFloat(list.get(i).start_time) * 1000);//投放广告的时间点
                    int time_int = (int) (Float.parseFloat(list.get(i).time)*1000);
                    if (msg.what >= start_time_int && msg.what <= start_time_int + validTime) {
                        if (!list.get(i).isshow) {
                            final Databeans dbs = list.get(i);
                            // Entries whose material lookup did not return a URL keep an empty
                            // corner_img and are never shown.
                            if (dbs == null||TextUtils.isEmpty(dbs.corner_img)) {
                                continue;
                            }
                            // This returns from the whole handler, so entries after one with isvia
                            // false are not checked for this message.
                            if (!dbs.isvia){
                                return;
                            }
                            final int product_ad_type = Integer.parseInt(dbs.product_ad_type);
                            //控制广告弹出位置不能超过屏幕外
                             x = (int) (width * Float.parseFloat(dbs.x) / 100);
                             y = (int) (height * Float.parseFloat(dbs.y) / 100);
                            // Only type 12 entries are clamped to the screen and displayed; other
                            // types get x and y computed but no view.
                            if (product_ad_type == 12) {
                                int image_w = (int) (dbs.img_width * w_ratio);
                                int iamge_h = (int) (dbs.img_height * h_ratio);
                                if (x >= width - image_w) {
                                    x = width - image_w;
                                }
                                if (y >= height - iamge_h) {
                                    y = height - iamge_h;
                                }
                            }
                            if (product_ad_type == 12) {
                                //广告开始
                                if (adlistener != null) {
                                    adlistener.Adstart();
                                }
                                // Set before the view is added, so a second message inside the
                                // same 500 ms window does not add the ad twice.
                                dbs.isshow = true;
                                ImageView adView = new ImageView(context);
                                // Glide loads the image asynchronously and caches it on disk, so
                                // repeated copies of the same material load from the cache.
                                Glide.with(context).load(dbs.corner_img).apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(adView);
                                dbs.view = adView;

                                int image_w2 = (int) (dbs.img_width * w_ratio);
                                int iamge_h2 = (int) (dbs.img_height * h_ratio);
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(image_w2, iamge_h2);
                                lp.setMargins(x, y, 0, 0);
                                if (adlistener != null) {
                                    // Focus is requested only when a listener exists and the link
                                    // is neither empty nor the literal string "null", the same
                                    // test the click handler uses.
                                    if (!TextUtils.isEmpty(dbs.product_link) && !"null".equals(dbs.product_link)) {
                                        dbs.view.setFocusable(true);
                                        dbs.view.setFocusableInTouchMode(true);
                                        dbs.view.requestFocus();
                                    }
                                }
                                mRe.addView(dbs.view, lp);
                                L.e("vdy", "广告展示");

                                //上报数据
                                PostBean bean = getPostBean(dbs);
                                // Action "1" is sent on display, "2" on removal and "3" on click,
                                // all built from this entry through getPostBean.
                                doGetUpdate(bean, "1");
                                //监测码
                                List<Databeans.Mon_code> mon = list.get(i).mon_code;
                                if (mon != null && mon.size() > 0) {
                                    for (int j = 0; j < mon.size(); j++) {
                                        Utils.getHttp(mon.get(j).monitor_code);
                                    }
                                }
                                //wasu监测曝光
                                postWasu("view", dbs);
                                    // An empty or unknown effect leaves the image static; see
                                    // startAnimation.
                                    startAnimation(dbs.effect, adView);
                                adView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (adlistener != null) {
                                            if (!TextUtils.isEmpty(dbs.product_link) && !"null".equals(dbs.product_link)) {
                                                adlistener.Adclick(dbs.product_link);
                                                // Reuses the bean built at display time; doGetUpdate
                                                // overwrites its timestamp and action before
                                                // sending.
                                                doGetUpdate(bean, "3");
                                                postWasu("click", dbs);
                                                if (mon != null && mon.size() > 0) {
                                                    for (int j = 0; j < mon.size(); j++) {
                                                        Utils.getHttp(mon.get(j).monitor_click_code);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });

                            }

                        }


                    }

                    // && binds tighter than ||, so this holds once what reaches start+duration, or
                    // when what is at least one second before the start while the ad is shown.
                    // Example: start 12500 and time "5" remove the ad at 17500 or later, or at
                    // 11499 or earlier.
                    if (msg.what >= start_time_int + time_int || msg.what <= start_time_int - 1000 && list.get(i).isshow) {
                        if (list.get(i).isshow) {
                            final Databeans dbs = list.get(i);
                            if (dbs.view != null) {
                                if (mRe!=null){

                                    PostBean bean = getPostBean(dbs);
                                    doGetUpdate(bean, "2");
                                    //广告上报
                                    postWasu("complete", dbs);
                                    // The view is removed only when mRe exists; isshow is cleared
                                    // and Adstop fires either way.
                                    mRe.removeView(dbs.view);
                                    dbs.view = null;
                                    L.e("vdy", "移除广告");
                                }
                            }
                            dbs.isshow = false;
                            //广告结束
                            if (adlistener != null) {
                                adlistener.Adstop();
                            }
                        }
                    }

                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Adds a timed copy of each non-repeat type 12 entry for every interval of minute*60+second
     * seconds that fits before duration. Example: duration 300, start_time "30", minute "1",
     * second "0" give stime 60 and num (300-30)/60=4, with copies at 90, 150, 210 and 270. A zero
     * interval throws ArithmeticException.
     */
    public void addjiaobiao() {
        // The size is read once before the loop, so appended copies are not visited by this loop.
        for (int i = 0, n = list.size(); i < n; i++) {
            if (Integer.parseInt(list.get(i).product_ad_type) == 12) {
                if (!list.get(i).repeat) {
                    // start_time is truncated to whole seconds here, so "30.7" schedules copies
                    // from 30.
                    starttime = (int) Float.parseFloat(list.get(i).start_time);
                    int stime = Integer.parseInt(list.get(i).minute)*60 + Integer.parseInt(list.get(i).second);
                    int num = (duration - starttime) / stime;
                    for (int j = 0; j < num; j++) {
                        // Copies take the placement, image and id fields but not mon_code,
                        // member_id, work_video_id or isvia, so their reports and monitor calls
                        // differ from the source entry.
                        Databeans dbs = new Databeans();
                        starttime = starttime + stime;
                        dbs.start_time = starttime + "";
                        dbs.time = list.get(i).time;
                        dbs.x = list.get(i).x;
                        dbs.y = list.get(i).y;
                        dbs.corner_img = list.get(i).corner_img;
                        dbs.product_ad_type = "12";
                        dbs.product_link = list.get(i).product_link;
                        dbs.img_width = list.get(i).img_width;
                        dbs.img_height = list.get(i).img_height;
                        dbs.effect = list.get(i).effect;
                        dbs.log_id = list.get(i).log_id;
                        dbs.drama_id = list.get(i).drama_id;
                        dbs.material_id = list.get(i).material_id;
                        dbs.mater_id = list.get(i).mater_id;
                        dbs.point_id = list.get(i).point_id;
                        dbs.product_id = list.get(i).product_id;
                        list.add(dbs);
                    }
                }
            }

        }
    }

    /**
     * 特效
     * @param effect
     * @param view
     */
    public void startAnimation(String effect, View view) {
        if (effect == null) {
            return;
        }
        // A non-numeric effect throws NumberFormatException. The animators repeat forever on the
        // given view.
        int efct = Integer.parseInt(effect);
        switch (efct) {
            case 2: {
                // Rocks the image between -3 and +3 degrees, reversing every 300 ms.
                ObjectAnimator transY = ObjectAnimator.ofFloat(view, "rotation", -3, 3);
                transY.setDuration(300);
                transY.setRepeatCount(ValueAnimator.INFINITE);
                transY.setRepeatMode(ValueAnimator.REVERSE);
                transY.start();
            }
            break;
            case 3: {
                // Spins the image a full turn around the vertical axis every 3 seconds, restarting
                // each turn.
                ObjectAnimator transY = ObjectAnimator.ofFloat(view, "rotationY", 0, 60, 120, 180, 240, 300, 360);
                transY.setRepeatCount(ValueAnimator.INFINITE);
                transY.setRepeatMode(ValueAnimator.RESTART);
                transY.setDuration(3000);
                transY.start();
            }
            break;
            case 4: {
                // Pulses both axes together between half and full size over 1.5 seconds, reversing
                // each time.
                ObjectAnimator transX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.0f);
                transX.setRepeatCount(ValueAnimator.INFINITE);
                transX.setRepeatMode(ValueAnimator.REVERSE);
                transX.setDuration(1500);
                transX.start();
                ObjectAnimator transY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.0f);
                transY.setRepeatCount(ValueAnimator.INFINITE);
                transY.setRepeatMode(ValueAnimator.REVERSE);
                transY.setDuration(1500);
                transY.start();
            }
            break;

        }
    }

    /**
     * Only the context and singleton reference are cleared; the overlay layout stays in the host
     * ViewGroup and the static fields keep their values.
     */
    public void release() {
        context = null;
        instance = null;
    }


    //获取json信息
    private void getJson(String out_id, String cp_id) {
        String url = NetUrl.getUrl_main();
        FormBody.Builder builder = new FormBody.Builder()
                .add("video_id", out_id)
                .add("platform", cp_id)
                .add("r_from", r_from)
                .add("user_id", AppUtil.getIMEI(context))
                .add("brand", AppUtil.getBrand())
                .add("os", AppUtil.getOs())
                .add("rsl", AppUtil.getHeightAndWidth(context))//视频分辨率
                .add("pp", AppUtil.getratio(context));//播放器比例

        FormBody body = builder.build();
        // The callback replaces list with the response data. Responses shorter than 20 characters
        // after trimming are ignored, which leaves the list cleared by sethttp in place.
        OkManager.getInstance().asyncPost(url, body, new OkManager.Fun1() {
            @Override
            public void onResponseSuccess(String json) {
                if (json == null || json.trim().length() < 20) {
                    return;
                }
                Databean databean = JSON.parseObject(json, Databean.class);
                if (databean != null) {
                    list = databean.data;
                    L.e("vdy", "请求的广告量" + list.size());
                    // Repeats are added before handleImageUrl, so the generated copies also get
                    // their own material lookup and requestId.
                    addjiaobiao();

                    handleImageUrl();
                }
            }

            @Override
            public void onResponseFailed() {
                L.e("yzt", "setHttp failed");
            }
        });
    }
    /**
     * 获取广告点位开关
     * @param adUrlListener
     */
    public void setAdUrlListener(AdUrlListener adUrlListener) {
        // The listener decides each entry's isvia from its image URL once the material lookup
        // returns; MovieHandler stops at entries with isvia false.
        this.adUrlListener = adUrlListener;
    }

    /**
     * 设置Wasu的一些参数
     * @param tvid
     * @param columnId
     * @param brand
     */
    public void setParams(String tvid,String columnId,String brand){
        // These values are inserted into the material and report URLs, so they should be set
        // before sethttp; a null value appears as the text "null".
        this.tvid = tvid;
        this.columnId = columnId;
        this.brand = brand;

    }
    /**
     * Fetches the image URL for one entry and stores it by list position. The index is checked
     * against the current size because the response may arrive after the list has changed.
     */
    private void getImgUrl(final int index,Databeans databeans){
        final String mater_id = databeans.mater_id;
        final String contentId = mid;
        String str ="WASU#256#"+mater_id+"#Adsystem";
        // The sign depends only on mater_id, so every request for the same material carries the
        // same sign.
        final String sign = AppUtil.md5(str);
        final String prol = "20".equals(cpid)?"2029":"2002";
        StringBuilder builder = new StringBuilder();
        builder.append(NetUrl.get_WASU_URL()).append("groupId=").append("256").append("&materialId=").append(mater_id)
                .append("&tvid=").append(tvid).append("&contentId=").append(contentId).append("&columnId=").append(columnId)
                .append("&prol=").append(prol).append("&brand=").append(brand).append("&vd=").append(databeans.time).append("&requestId=");
        // Current milliseconds plus four random digits; stored on the entry only after a
        // successful lookup, and then reused by postWasu so that later reports carry the same id.
        final String requestId = System.currentTimeMillis()+ AppUtil.getRandomNumString(4);
        builder.append(requestId).append("&sign=").append(sign);
        L.e("vdy","material url="+builder.toString());

        OkManager.getInstance().asyncGet(builder.toString(), new OkManager.Fun1() {
            @Override
            public void onResponseSuccess(String json) {
                if (TextUtils.isEmpty(json)||json.length()<10){
                    return;
                }
                if (list != null && list.size()>0){
                    try {
                        if (index>list.size()-1){
                            return;
                        }
                        // parseUrl returns an empty string on any failure, which keeps the entry
                        // from being displayed.
                        list.get(index).corner_img = parseUrl(json.trim());
                        String corner_img = list.get(index).corner_img;
                        L.e("vdy","corner_img： "+corner_img);
                        if (adUrlListener!=null){
                            list.get(index).isvia = adUrlListener.adurl(list.get(index).corner_img);
                            L.e("vdy",list.get(index).start_time+"秒  广告点位开关"+list.get(index).isvia);
                        }
                        list.get(index).requestId = requestId;
                    }catch (Exception e){

                    }
                }

            }

            @Override
            public void onResponseFailed() {
                L.e("vdy","素材接口返回failed");
            }
        });
    }
    /**
     * Sends the report for one entry using the same query fields and sign as getImgUrl plus a type
     * ("view", "click" or "complete"); the result is only logged.
     */
    private void postWasu(String type,Databeans databeans){
        final String mater_id = databeans.mater_id;
        final String contentId = mid;
        String str ="WASU#256#"+mater_id+"#Adsystem";
        final String sign = AppUtil.md5(str);
        final String prol = "20".equals(cpid)?"2029":"2002";
        StringBuilder builder = new StringBuilder();
        builder.append(NetUrl.get_WASU_UP()).append("type=").append(type).append("&groupId=").append("256").append("&materialId=").append(mater_id)
                .append("&tvid=").append(tvid).append("&contentId=").append(contentId).append("&columnId=").append(columnId)
                .append("&prol=").append(prol).append("&brand=").append(brand).append("&vd=").append(databeans.time).append("&requestId=");
        builder.append(databeans.requestId).append("&sign=").append(sign);
        L.e("vdy","Wasu postData url="+builder.toString());
        OkManager.getInstance().asyncGet(builder.toString(), new OkManager.Fun1() {
            @Override
            public void onResponseSuccess(String json) {
                L.e("vdy","Wasu postData success");
            }

            @Override
            public void onResponseFailed() {
                L.e("vdy","Wasu postData failed");

            }
        });

    }

    /**
     * Returns file_url only when code is "1"; a missing key makes getString throw JSONException,
     * which is caught and yields an empty string, as does malformed JSON.
     */
    private String parseUrl(String json){
        if (TextUtils.isEmpty(json))return "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            String file_url = jsonObject.getString("file_url");
            if ("1".equals(code)) {
                return file_url;
            } else {
                return "";
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取素材图片地址
     */
    private void handleImageUrl(){
        // A null context means initLayout was never called or release() has run, so no lookups are
        // sent.
        if (context ==null)return;

        if (list !=null && list.size()>0){
            // One asynchronous lookup per entry, repeats included; responses may arrive in any
            // order because each one writes to its own index.
            for (int i=0;i<list.size();i++){
                getImgUrl(i,list.get(i));
            }
        }

    }

}
