/*
 * Receives JSON commands from a connected phone over the multi-screen channel and turns them into
 * voice-popup states, content searches, page launches, injected key presses and player-control
 * events, replying to the phone as JSON under the sender's token. Each incoming body goes through
 * dispatchCommand. Recognized speech either starts a search (searchAndReply, falling back to
 * fetchRecommendConfig) or, when VoiceCode maps it to a code, waits in pendingVoiceCode until the
 * popup's text animation ends and executePendingCommand runs. One Handler sequences the delayed
 * steps, and the singleton's popup, result lists and voice flags are shared by the binder
 * callbacks, network callbacks and UI runnables.
 */
package com.nornezo.cs.module;

import android.app.Instrumentation;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentMap;

import com.google.gson.Gson;
import com.valsaro.base.utils.AppContext;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.evenbus.FinishScreenSaverEvent;
import com.nornezo.cs.evenbus.PhoneConnectedEvent;
import com.nornezo.cs.evenbus.WasuCurrencyControlEvent;
import com.nornezo.cs.evenbus.WasuPlayerControlEvent;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.MultiScreenReceivedModel;
import com.nornezo.cs.model.MultiScreenSendModel;
import com.nornezo.cs.model.RecommendModel;
import com.nornezo.cs.model.SearchConfigModel;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.protocol.RecommendProtocol;
import com.nornezo.cs.protocol.SearchConfigProtocol;
import com.nornezo.cs.protocol.SearchProtocol;
import com.nornezo.cs.ui.AcitivityLeboPlayer;
import com.nornezo.cs.ui.ActivityManager;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.ui.ActivityShortVideo;
import com.nornezo.cs.utils.CurrencyUtils;
import com.nornezo.cs.utils.IntentUtils;
import com.nornezo.cs.utils.ThreadPoolUtils;
import com.nornezo.cs.viewinterface.OnTextAnimFinishListener;
import com.nornezo.cs.widget.VoiceRecognitionPopWindow;
import com.nornezo.library.R;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import main.java.com.example.multiscreen.WasuMultiScreenManager;
import main.java.com.example.multiscreen.aidl.ConnectStateCallBack;
import main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack;

import org.greenrobot.eventbus.EventBus;

public class WasuMultiScreenModule {

    /**
     * Set by init and used for toasts, dimension lookups, intent launches and top-activity checks.
     */
    private Context context;
    /**
     * Parses every incoming body and serializes every reply, so it must exist before the first
     * message; init creates it before registering the callbacks.
     */
    private Gson gson;
    /**
     * Created lazily by getInstance under a class lock.
     */
    private static WasuMultiScreenModule instance;
    /**
     * Last recognized text, with the request prefix removed when it is used as a search word; it
     * is sent as the search key in result replies and passed to the popup with results.
     */
    private String searchKeyword;
    /**
     * Asset list from the latest search. Selection by position and result display check it before
     * recommends, so a non-empty search list always wins over recommendations.
     */
    private List<SearchModel.AssetsItem> searchItems;
    /**
     * Recommendation list from the last successful recommend fetch, used when searchItems is null
     * or empty.
     */
    private List<RecommendModel.Recommend> recommends;
    /**
     * Popup tied to the activity it was built on; the show/prepare methods rebuild it whenever the
     * current activity's class differs from the popup's owner.
     */
    private VoiceRecognitionPopWindow voicePopWindow;
    /**
     * Set true when the popup's text animation ends with no pending code; cleared on 21002 and
     * 21004. Results appear only once both this and recognitionStopped are true, whichever arrives
     * second.
     */
    private boolean voiceFinished;
    /**
     * Set by command 31013 and cleared with voiceFinished.
     */
    private boolean recognitionStopped;
    /**
     * Numeric voice code from 31010 awaiting the end of the text animation; the animation listener
     * runs it once and sets it back to null.
     */
    private String pendingVoiceCode;
    /**
     * Runs key injection off the calling thread, because Instrumentation's synchronous key methods
     * throw when called on the main thread.
     */
    private ThreadPoolUtils threadPool;
    /**
     * Built without an explicit Looper, so it posts to the looper of the thread that first
     * constructs the singleton. Message 0 reports a network error, 1 starts dismissal, 2 shows
     * results, 3 finishes closing the popup.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Scheduled 9000 ms after a listening or recognizing state; dispatchCommand
                    // removes it on every new command, so it fires only if the phone sends nothing
                    // further in that time.
                    showNetworkError();
                    return false;
                case 1:
                    // 隐藏popwindow，400ms后关闭
                    if (voicePopWindow != null) {
                        // Dismissal runs in two steps: dismissView first, then message 3 after 400
                        // ms closes the window itself.
                        voicePopWindow.dismissView();
                        handler.sendEmptyMessageDelayed(3, 400);
                    }
                    return false;
                case 2:
                    // 显示查询到的内容
                    showSearchResult();
                    return false;
                case 3:
                    // 关闭VoicePopWindow，所属页面已不存在时置空
                    if (voicePopWindow != null && voicePopWindow.isShowing()) {
                        try {
                            // Looks up the popup's owning activity class in ActivityManager. If it
                            // is still registered the window is dismissed; if not, the reference
                            // is dropped so the next show builds a fresh popup. Any exception
                            // along the way also drops it.
                            boolean isContain = ActivityManager.getInstance().get(voicePopWindow.getContentView().getContext().getClass().getName()) != null;
                            if (isContain) {
                                voicePopWindow.dismiss();
                            }
                            if (!isContain) {
                                voicePopWindow = null;
                            }
                        } catch (Exception e) {
                            voicePopWindow = null;
                        }
                    }
                    return false;
            }
            return false;
        }
    });

    /**
     * Double-checked creation; the outer check skips the lock once the instance exists.
     */
    public static WasuMultiScreenModule getInstance() {
        if (instance == null) {
            synchronized (WasuMultiScreenModule.class) {
                if (instance == null) {
                    instance = new WasuMultiScreenModule();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any other method here. It stores the context, creates the thread pool and
     * Gson, and only then registers callbacks so early messages find them ready.
     */
    public void init(Context context) {
        this.context = context;
        threadPool = new ThreadPoolUtils(0, 3);
        gson = new Gson();
        //注册TV端收取消息回调类
        registerCallbacks();
    }

    private void registerCallbacks() {
        // The AIDL stub's callback runs on a binder thread, which is why every UI step dispatched
        // from it is wrapped in runOnUiThread.
        WasuMultiScreenManager.getInstance().acceptMessage(new ReceivedMessageCallBack.Stub() {

            @Override
            public void onReceivedDate(String body) throws RemoteException {
                // Commands arriving while the app is in the background are dropped silently, with
                // no reply to the phone.
                if (!ScreenSaverModule.getInstance().isAppOnForeground()) {
                    return;
                }
                //更新用户操作时间并关闭屏保
                ScreenSaverModule.getInstance().updateUserActionTime();
                EventBus.getDefault().post(new FinishScreenSaverEvent());
                dispatchCommand(body);
            }
        });
        // Every connection change is broadcast, with an empty string as the event's second
        // argument; only a disconnect also changes the popup.
        WasuMultiScreenManager.getInstance().ConnectState(new ConnectStateCallBack.Stub() {

            @Override
            public void onConnectState(boolean isOn) throws RemoteException {
                EventBus.getDefault().post(new PhoneConnectedEvent(isOn, ""));
                // 客户端断开连接后，提示断开并隐藏文字框
                if (!isOn) {
                    showDisconnect();
                }
            }
        });
    }

    /**
     * Reads the connection state straight from the manager; nothing is cached here.
     */
    public boolean getConnectState() {
        return WasuMultiScreenManager.getInstance().getConnectState();
    }

    /**
     * Each key press is a separate pool task, so presses sent in quick succession may run in
     * parallel. Failures are only printed.
     */
    private void sendKeyEvent(final int keyCode) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses the body and branches on the command code string. Only some branches send an
     * acknowledgement before acting; unknown codes are ignored.
     */
    private void dispatchCommand(String body) {
        final MultiScreenReceivedModel model = gson.fromJson(body, MultiScreenReceivedModel.class);
        // Any command at all cancels a pending network-error toast from an earlier listening or
        // recognizing state.
        handler.removeMessages(0);
        switch (model.getCmdCode()) {
            // Starts a voice session: acknowledges, clears both flags so no earlier result is
            // shown, then reuses or builds the popup and shows it.
            case "21002":
                sendCommandReply(model.getToken(), model.getCmdCode(), model.getCmdDes());
                voiceFinished = false;
                recognitionStopped = false;
                showVoicePopWindow();
                break;
            // Makes sure a popup exists for the current activity before switching it to the
            // listening wave, because showListening does nothing while the popup is null.
            case "21010":
                prepareVoicePopWindow();
                showListening();
                // 长时间没有结果 提示网络异常
                handler.sendEmptyMessageDelayed(0, 9000);
                break;
            // Resets the session like 21002 but re-shows the popup only if one is already visible;
            // it never creates one.
            case "21004":
                sendCommandReply(model.getToken(), model.getCmdCode(), model.getCmdDes());
                voiceFinished = false;
                recognitionStopped = false;
                // 判断popWnd是否存在
                if (voicePopWindow != null && voicePopWindow.isShowing()) {
                    showVoicePopWindow();
                }
                break;
            case "21003":
                hidePopWindow();
                break;
            case "21011":
                prepareVoicePopWindow();
                showRecognizeError();
                break;
            // Same pattern as 21010 with the recognizing wave, and it also re-arms the 9-second
            // error timeout.
            case "21014":
                prepareVoicePopWindow();
                showRecognizing();
                // 长时间没有结果 提示网络异常
                handler.sendEmptyMessageDelayed(0, 9000);
                break;
            // Acknowledges, then hands the whole received model to IntentUtils to launch.
            case "31020":
                sendCommandReply(model.getToken(), model.getCmdCode(), model.getCmdDes());
                IntentUtils.startIntent(context, model);
                break;
            // Marks recognition as stopped. If the text animation already ended, results show
            // after 1 s; otherwise the popup listener shows them when the animation ends.
            case "31013":
                recognitionStopped = true;
                if (voiceFinished) {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
                break;
            // The key code arrives as a decimal string in the param content.
            case "31040":
                handleRemoteKey(model);
                break;
            case "31010":
                // 显示识别出的文字
                prepareVoicePopWindow();
                // The recognized text comes from the param content and is kept in the shared field
                // for search and display.
                searchKeyword = model.getParam().getContent();
                // 将识别出的文字转换为语音指令码
                String voiceCode = VoiceCode.getVoiceCode(searchKeyword);
                // VoiceCode returns the text unchanged for plain speech, which is treated as a
                // search; any other return value is a command code that is stored and run later.
                if (searchKeyword.equals(voiceCode)) {
                    if (searchItems != null && searchItems.size() > 0) {
                        searchItems.clear();
                    }
                    // Both prefixes are three characters long, so substring(3) keeps only the
                    // title; for example, 我想看西游记 becomes 西游记.
                    if (searchKeyword.startsWith("我想看") || searchKeyword.startsWith("我要看")) {
                        searchKeyword = searchKeyword.substring(3);
                    }
                    // 回复客户端 搜索中
                    sendCommandReply(model.getToken(), model.getCmdCode(), model.getCmdDes());
                    // 执行搜索 回传结果
                    searchAndReply(model.getToken());
                } else {
                    // 有特殊语意
                    pendingVoiceCode = voiceCode;
                }
                // Shows the text in every case; the popup's animation of this text is what later
                // fires hasFinish and either runs the pending code or marks voiceFinished.
                showReceivedText(searchKeyword);
                break;
            // Opening a chosen item: closes any detail or player page, acknowledges, records a
            // click statistic, then launches the layout code and web URL.
            case "31012":
                finishPlayPages();
                sendCommandReply(model.getToken(), model.getCmdCode(), model.getCmdDes());
                WasuStatistics.getInstance().spec_Click("搜索页", "语音搜索", model.getParam().getName(), model.getParam().getAssertId());
                // The launch is posted 100 ms later on the handler, so the finish events from
                // finishPlayPages are posted before the new page starts.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentMap.startIntent(context, null, model.getParam().getLayoutCode(), model.getParam().getWebURL(), null);
                    }
                }, 100);
                hidePopWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the stored voice code. A value that does not parse as an integer leaves code at 0 and
     * shows the error toast, and the popup is hidden whatever the code. Only one of the two event
     * objects is ever posted, in the case that fills it.
     */
    private void executePendingCommand() {
        int code = 0;
        try {
            code = Integer.parseInt(pendingVoiceCode);
        } catch (Exception ignored) {
        }
        hidePopWindow();
        WasuPlayerControlEvent wasuPlayerControlEvent = new WasuPlayerControlEvent();
        WasuCurrencyControlEvent wasuCurrencyControlEvent = new WasuCurrencyControlEvent();
        switch (code) {
            case 0:
                ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "输入错误请重新输入", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 1:
                // The position to play comes from VoiceCode's lookup for "1" and is 1-based; for
                // example "3" gives index 2 and needs at least three items, otherwise a toast
                // reports the requested and actual counts.
                final int parseInt = Integer.parseInt(VoiceCode.getVoiceCode("1"));
                // Search results take priority; recommends are used only when there are no search
                // items, and nothing happens if both are empty.
                if (searchItems != null && searchItems.size() > 0) {
                    if (searchItems.size() >= parseInt) {
                        final int index = parseInt - 1;
                        finishPlayPages();
                        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "为您播放" + searchItems.get(index).getTitle(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        IntentMap.startIntent(context, null, searchItems.get(index).getLayout(), searchItems.get(index).getJsonUrl(), null);
                    } else {
                        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "抱歉没有第" + parseInt + "个，只有" + searchItems.size() + "个", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else if (recommends != null && recommends.size() > 0) {
                    if (recommends.size() >= parseInt) {
                        final int index = parseInt - 1;
                        finishPlayPages();
                        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AppContext.getContext(), "为您播放" + recommends.get(index).getTitle(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        IntentMap.startIntent(context, null, recommends.get(index).getLayout(), recommends.get(index).getJsonUrl(), null);
                    } else {
                        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "抱歉没有第" + parseInt + "个，只有" + recommends.size() + "个", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
            case 103:
                CurrencyUtils.silentSwitchOn();
                break;
            case 104:
                // 音量加
                dispatchKeyCode(505);
                break;
            case 105:
                // 音量减
                dispatchKeyCode(504);
                break;
            case 110:
                // Delegates to ActivityManager.finish.
                ActivityManager.getInstance().finish();
                break;
            case 111:
                // Reaches the back handling through the currency event bus rather than by
                // injecting a key.
                wasuCurrencyControlEvent.setIsClickBack(1);
                EventBus.getDefault().post(wasuCurrencyControlEvent);
                break;
            case 130:
                // The channel name is whatever VoiceCode returns for "130".
                wasuPlayerControlEvent.setChannelName(VoiceCode.getVoiceCode("130"));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 140:
                // 140 and 141 share one field and are told apart by the values 1 and 2.
                wasuPlayerControlEvent.setFavAndHis(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 141:
                wasuPlayerControlEvent.setFavAndHis(2);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 150:
                wasuPlayerControlEvent.setVip(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1000:
                wasuPlayerControlEvent.setStart(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1001:
                wasuPlayerControlEvent.setPause(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1002:
                // Unlike the other player commands, this one hides the popup a second time; the
                // extra message 1 is harmless because each step checks for a null or closed popup.
                hidePopWindow();
                wasuPlayerControlEvent.setForward(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1003:
                wasuPlayerControlEvent.setBack(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1004:
                // Amount-bearing commands fetch their number through VoiceCode using the code
                // itself as the key and parse it as an int.
                wasuPlayerControlEvent.setForward(Integer.parseInt(VoiceCode.getVoiceCode("1004")));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1005:
                wasuPlayerControlEvent.setBack(Integer.parseInt(VoiceCode.getVoiceCode("1005")));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1006:
                wasuPlayerControlEvent.setMin(Integer.parseInt(VoiceCode.getVoiceCode("1006")));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1007:
                wasuPlayerControlEvent.setSecondForward(Integer.parseInt(VoiceCode.getVoiceCode("1007")));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1008:
                wasuPlayerControlEvent.setSecondBack(Integer.parseInt(VoiceCode.getVoiceCode("1008")));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1010:
                wasuPlayerControlEvent.setLastEpisode(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1011:
                wasuPlayerControlEvent.setNextEpisode(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1012:
                wasuPlayerControlEvent.setEpisode(Integer.parseInt(VoiceCode.getVoiceCode("1012")));
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1015:
                wasuPlayerControlEvent.setNewEpisode(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1020:
                wasuPlayerControlEvent.setRepeat(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            case 1030:
                wasuPlayerControlEvent.setFillScreen(1);
                EventBus.getDefault().post(wasuPlayerControlEvent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts a FinishActivityEvent for each of the detail, short-video and long-video player
     * classes that IntentUtils reports as on top; the popup is hidden first.
     */
    private void finishPlayPages() {
        // 如果当前是详情页或播放页则关闭
        hidePopWindow();
        boolean isDetailActivity = IntentUtils.getTopActivity(context, ActivityNewDetail.class.getName());
        if (isDetailActivity) {
            EventBus.getDefault().post(new FinishActivityEvent());
        }
        boolean isShortVideo = IntentUtils.getTopActivity(context, ActivityShortVideo.class.getName());
        if (isShortVideo) {
            EventBus.getDefault().post(new FinishActivityEvent());
        }
        boolean isLongPlayer = IntentUtils.getTopActivity(context, ActivityPlayer.class.getName());
        if (isLongPlayer) {
            EventBus.getDefault().post(new FinishActivityEvent());
        }
    }

    /**
     * Like the other show methods, runs on the current activity's UI thread and does nothing when
     * no popup exists yet.
     */
    private void showListening() {
        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voicePopWindow != null) {
                    voicePopWindow.showWaveView("我在听，请说话");
                }
            }
        });
    }

    private void showRecognizing() {
        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voicePopWindow != null) {
                    voicePopWindow.showWaveView("正在识别...");
                }
            }
        });
    }

    /**
     * Only a visible popup shows the disconnect view; it then starts dismissal 5 s later through
     * message 1.
     */
    private void showDisconnect() {
        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voicePopWindow != null && voicePopWindow.isShowing()) {
                    voicePopWindow.showDisconnectView();
                    handler.sendEmptyMessageDelayed(1, 5000);
                }
            }
        });
    }

    /**
     * Uses the stored context, so the toast can appear even when no popup is showing.
     */
    private void showNetworkError() {
        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showRecognizeError() {
        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voicePopWindow != null) {
                    voicePopWindow.setErrorText();
                }
            }
        });
    }

    /**
     * Only queues message 1 on the handler; the actual dismissal happens there in two delayed
     * steps.
     */
    private void hidePopWindow() {
        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voicePopWindow != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Grows the popup to the 400dp height before filling it. Recommendations are capped with
     * subList, so 25 entries show the first 18 and 10 show all 10.
     */
    private void showSearchResult() {
        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voicePopWindow != null) {
                    voicePopWindow.setLayout(context.getResources().getDimensionPixelOffset(R.dimen.d_400dp));
                    if (searchItems != null && searchItems.size() > 0) {
                        voicePopWindow.addResultData(searchItems, searchKeyword);
                    } else if (recommends != null && recommends.size() > 0) {
                        if (recommends.size() > 18) {
                            voicePopWindow.addRecData(recommends.subList(0, 18), searchKeyword);
                        } else {
                            voicePopWindow.addRecData(recommends, searchKeyword);
                        }
                    }
                }
            }
        });
    }

    /**
     * 远程遥控转为键码
     */
    private void handleRemoteKey(MultiScreenReceivedModel model) {
        int code = Integer.parseInt(model.getParam().getContent());
        dispatchKeyCode(code);
    }

    /**
     * Maps remote codes 500 to 511 onto platform key codes and injects them; 512 instead closes
     * AcitivityLeboPlayer when it is on top, and other codes are ignored.
     */
    private void dispatchKeyCode(int code) {
        switch (code) {
            case 500:
                sendKeyEvent(KeyEvent.KEYCODE_POWER);
                break;
            case 502:
                sendKeyEvent(KeyEvent.KEYCODE_BACK);
                break;
            case 503:
                sendKeyEvent(KeyEvent.KEYCODE_MENU);
                break;
            case 504:
                sendKeyEvent(KeyEvent.KEYCODE_VOLUME_DOWN);
                break;
            case 505:
                sendKeyEvent(KeyEvent.KEYCODE_VOLUME_UP);
                break;
            case 506:
                sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case 507:
                sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            case 508:
                sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
                break;
            case 509:
                sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
            case 510:
                sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER);
                break;
            case 511:
                sendKeyEvent(KeyEvent.KEYCODE_ENTER);
                break;
            case 512:
                boolean isLeboPlayer = IntentUtils.getTopActivity(context, AcitivityLeboPlayer.class.getName());
                if (isLeboPlayer) {
                    EventBus.getDefault().post(new FinishActivityEvent());
                }
                break;
        }
    }

    /**
     * Empty text is not added, so an empty recognition result leaves the popup's text unchanged.
     */
    private void showReceivedText(final String msg) {
        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voicePopWindow != null && !StringUtils.isEmpty(msg)) {
                    voicePopWindow.addReceivedText(msg);
                }
            }
        });
    }

    /**
     * Queries the search endpoint for one page of up to 18 items, for example
     * base?word=X&page=1&psize=18. The keyword is read from the shared field, so it must be set
     * before this call.
     */
    private void searchAndReply(final String token) {
        Uri.Builder builder = Uri.parse(BuilderTypeManager.getInstance().getSearchUrl()).buildUpon();
        Uri uri = builder.appendQueryParameter("word", String.valueOf(searchKeyword))
                .appendQueryParameter("page", String.valueOf(1))
                .appendQueryParameter("psize", String.valueOf(18))
                .build();
        new SearchProtocol().fetch(uri.toString(), new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean isSuccess, String errorString, Model model) {
                if (isSuccess) {
                    SearchModel searchModel = (SearchModel) model;
                    // Only the first asset group of the response is used, and it replaces the
                    // previous search list.
                    searchItems = searchModel.getAssetes().get(0).getAssetsItems();
                    // At most one hit falls back to recommendations; a single hit is also played
                    // at once and the popup hidden. With more hits the list goes to the phone, and
                    // a null list reaches sendSearchItems, which sends nothing.
                    if (searchItems != null && searchItems.size() <= 1) {
                        if (searchItems.size() == 1) {
                            // 如果仅有一条直接播放
                            IntentMap.startIntent(context, null, searchItems.get(0).getLayout(), searchItems.get(0).getJsonUrl(), null);
                            hidePopWindow();
                        }
                        fetchRecommendConfig(token, BuilderTypeManager.getInstance().getSearchUrl());
                    } else {
                        sendSearchItems(token, searchItems);
                    }
                } else {
                    fetchRecommendConfig(token, BuilderTypeManager.getInstance().getSearchUrl());
                }
            }
        });
    }

    /**
     * Acknowledges a command by echoing its code and description with result code "0".
     */
    private void sendCommandReply(String token, String cmdCode, String cmdDes) {
        MultiScreenSendModel model = new MultiScreenSendModel();
        model.setCmdCode(cmdCode);
        model.setCmdDes(cmdDes);
        model.setCode("0");
        WasuMultiScreenManager.getInstance().sendMessage(token, gson.toJson(model));
    }

    /**
     * Reuses the popup if its owner has the same class as the current activity and calls showView;
     * otherwise it builds a new one. Its listener shows results through handler message 2 after 1
     * s once recognition has stopped.
     */
    private void showVoicePopWindow() {
        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voicePopWindow != null && ActivityManager.getInstance().get().getClass().getName().equals(voicePopWindow.getContentView().getContext().getClass().getName())) {
                    voicePopWindow.showView();
                } else {
                    voicePopWindow = new VoiceRecognitionPopWindow(ActivityManager.getInstance().get(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new OnTextAnimFinishListener() {
                        @Override
                        public void hasFinish() {
                            if (pendingVoiceCode != null) {
                                executePendingCommand();
                                pendingVoiceCode = null;
                            } else {
                                voiceFinished = true;
                                if (recognitionStopped) {
                                    handler.sendEmptyMessageDelayed(2, 1000);
                                }
                            }
                        }
                    });
                }
                // Resets the height to 300dp and anchors the popup to the bottom of the current
                // decor view; a failure to show is ignored.
                voicePopWindow.setLayout(context.getResources().getDimensionPixelOffset(R.dimen.d_300dp));
                if (ActivityManager.getInstance().get().getWindow().getDecorView().getRootView() != null) {
                    try {
                        voicePopWindow.showAtLocation(ActivityManager.getInstance().get().getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
                    } catch (Exception ignored) {

                    }
                }
            }
        });
    }

    /**
     * Same reuse rule as showVoicePopWindow, but it never calls showView, lets showAtLocation
     * failures propagate, and its listener calls showSearchResult directly with no delay.
     */
    private void prepareVoicePopWindow() {
        ActivityManager.getInstance().get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voicePopWindow == null || !ActivityManager.getInstance().get().getClass().getName().equals(voicePopWindow.getContentView().getContext().getClass().getName())) {
                    voicePopWindow = new VoiceRecognitionPopWindow(ActivityManager.getInstance().get(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new OnTextAnimFinishListener() {
                        @Override
                        public void hasFinish() {
                            if (pendingVoiceCode != null) {
                                executePendingCommand();
                                pendingVoiceCode = null;
                            } else {
                                voiceFinished = true;
                                if (recognitionStopped) {
                                    showSearchResult();
                                }
                            }
                        }
                    });
                }
                voicePopWindow.setLayout(context.getResources().getDimensionPixelOffset(R.dimen.d_300dp));
                if (ActivityManager.getInstance().get().getWindow().getDecorView().getRootView() != null) {
                    voicePopWindow.showAtLocation(ActivityManager.getInstance().get().getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    /**
     * Two chained requests: the search URL with config=1 yields a recommend URL, which is then
     * fetched. A blank URL, failed config fetch or null recommend model ends the chain with no
     * reply sent to the phone.
     */
    private void fetchRecommendConfig(final String token, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Uri uri = builder.appendQueryParameter("config", String.valueOf(1))
                .build();
        new SearchConfigProtocol().fetch(uri.toString(), new SearchProtocol.ProtocolCallbackBase() {
            @Override
            public void onProtocolCallback(boolean isSuccess, String errorString, Model model) {
                if (isSuccess) {
                    SearchConfigModel searchConfigModel = (SearchConfigModel) model;
                    String recUrl = searchConfigModel.getRecommendUrl();
                    if (TextUtils.isEmpty(recUrl)) {
                        return;
                    }
                    new RecommendProtocol().fetch(recUrl, new SearchProtocol.ProtocolCallbackBase() {
                        @Override
                        public void onProtocolCallback(boolean isSuccess, String errorString, Model model) {
                            if (model == null) {
                                return;
                            }
                            recommends = ((RecommendModel) model).getRecommends();
                            // The recommend fetch's own success flag decides whether the reply
                            // carries code "0" with data or code "1".
                            sendSearchResult(token, isSuccess, recommends);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the 32010 result reply. The count is set only when search items exist. On success it
     * attaches every search item plus at most 18 recommendations, so 30 recommendations send 18
     * and 5 send 5; on failure it sends code "1" with no lists.
     */
    private void sendSearchResult(String token, boolean isSuccess, List<RecommendModel.Recommend> recommendList) {
        MultiScreenSendModel model = new MultiScreenSendModel();
        model.setCmdCode("32010");
        model.setCmdDes("获取搜索结果");
        model.setSearchKey(searchKeyword);
        if (searchItems != null && searchItems.size() > 0)
            model.setSearchResult(String.valueOf(searchItems.size()));
        if (isSuccess) {
            model.setCode("0");
            ArrayList<MultiScreenSendModel.DataBean> assetBeans = new ArrayList<>();
            if (searchItems != null && searchItems.size() > 0) {
                MultiScreenSendModel.DataBean bean;
                for (int i = 0; i < searchItems.size(); i++) {
                    bean = new MultiScreenSendModel.DataBean();
                    SearchModel.AssetsItem assetItem = searchItems.get(i);
                    bean.setName(assetItem.getTitle());
                    bean.setPic(assetItem.getPicUrl());
                    bean.setCode(assetItem.getLayout());
                    bean.setURL(assetItem.getJsonUrl());
                    assetBeans.add(bean);
                }
                model.setData(assetBeans);
            }
            ArrayList<MultiScreenSendModel.DataBean> recommendBeans = new ArrayList<>();
            MultiScreenSendModel.DataBean recBean;
            int sizeRec = recommendList.size() < 18 ? recommendList.size() : 18;
            for (int i = 0; i < sizeRec; i++) {
                recBean = new MultiScreenSendModel.DataBean();
                RecommendModel.Recommend recommend = recommendList.get(i);
                recBean.setName(recommend.getTitle());
                recBean.setPic(recommend.getPicUrl());
                recBean.setCode(recommend.getLayout());
                recBean.setURL(recommend.getJsonUrl());
                recommendBeans.add(recBean);
            }
            model.setDataRec(recommendBeans);
        } else {
            model.setCode("1");
        }
        WasuMultiScreenManager.getInstance().sendMessage(token, gson.toJson(model));
    }

    /**
     * Sends every search item under command 32010 with code "0" and the item count as the search
     * result; no recommendations are attached.
     */
    private void sendSearchItems(String token, List<SearchModel.AssetsItem> items) {
        if (items == null) {
            return;
        }
        MultiScreenSendModel model = new MultiScreenSendModel();
        model.setCmdCode("32010");
        model.setCmdDes("获取搜索结果");
        model.setSearchKey(searchKeyword);
        model.setSearchResult(String.valueOf(items.size()));
        model.setCode("0");
        ArrayList<MultiScreenSendModel.DataBean> assetBeans = new ArrayList<>();
        MultiScreenSendModel.DataBean bean;
        for (int i = 0; i < items.size(); i++) {
            bean = new MultiScreenSendModel.DataBean();
            SearchModel.AssetsItem assetItem = items.get(i);
            bean.setName(assetItem.getTitle());
            bean.setPic(assetItem.getPicUrl());
            bean.setCode(assetItem.getLayout());
            bean.setURL(assetItem.getJsonUrl());
            assetBeans.add(bean);
        }
        model.setData(assetBeans);
        WasuMultiScreenManager.getInstance().sendMessage(token, gson.toJson(model));
    }

    /**
     * Shuts the pool down once and clears the field; only a later init creates a new pool.
     */
    public void threadShutDown() {
        if (!threadPool.isShutDown()) {
            threadPool.shutDown();
            threadPool = null;
        }
    }
}
