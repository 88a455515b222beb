/*
 * Shows a full-screen guide whose content depends on the dialog type extra. "投屏" shows a
 * connection guide that the up and down keys swap between two images. "语音助手" records a click
 * statistic, shows the voice guide animation, and fills in the current Wi-Fi name and IP address.
 * Left and right then switch between the two voice pages. doCreate binds the views, and
 * releaseImageResources sets the first page for the type.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.opensource.svgaplayer.SVGAImageView;
import com.nornezo.statistics.WasuStatistics;

public class ActivityExtendDialog extends ActivityBase {

    private RelativeLayout rootLayout;
    private LinearLayout voiceLayout, wifiLayout;
    private TextView wifiNameText, ipText;
    private SVGAImageView voiceHelperGif;
    /**
     * The dialog type is read once in doCreate. The Wi-Fi name and address are filled by
     * initFloatAdView.
     */
    private String dialogType, wifiName, ipAddress;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_extend_dialog);
        rootLayout = (RelativeLayout) findViewById(R.id.extend_layout);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_extend_dialog_voice);
        wifiLayout = (LinearLayout) findViewById(R.id.ll_extend_dialog_wifi);
        wifiNameText = (TextView) findViewById(R.id.tv_extend_dialog_wifi);
        ipText = (TextView) findViewById(R.id.tv_extend_dialog_ip);
        voiceHelperGif = (SVGAImageView) findViewById(R.id.voice_helper_gif);
        dialogType =  getIntent().getStringExtra(IntentConstant.DIALOG_TYPE.value());
        // Must run after the views are bound, because it sets their backgrounds and visibility.
        releaseImageResources();

    }

    @Override
    public void reTry(int from) {

    }

    private void releaseImageResources() {
        // Any other type leaves the layout exactly as inflated.
        switch (dialogType){
            case "投屏":
                rootLayout.setBackgroundResource(R.drawable.wasutv_connect_guide);
                voiceHelperGif.setVisibility(View.GONE);
                voiceHelperGif.stopAnimation();
                break;

            case "语音助手":
                WasuStatistics.getInstance().spec_Click("搜索页", "语音搜索推广",
                        "推广按钮", "推广按钮");
                rootLayout.setBackgroundResource(R.drawable.voice_handler_1);
                voiceLayout.setVisibility(View.VISIBLE);
                voiceHelperGif.setVisibility(View.VISIBLE);
                initFloatAdView();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the Wi-Fi texts on the voice page. If the Wi-Fi manager is unavailable, both strings
     * stay null and the text views show nothing.
     */
    private void initFloatAdView(){
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // An address of 0 means no Wi-Fi connection, and a fixed placeholder is shown instead.
            int WifiIp = info.getIpAddress();
            if (WifiIp == 0) {
                // 未连接wifi
                wifiName = "未连接wifi";
                ipAddress = "0.0.0.0";
            }else {
                // 已连接wifi
                wifiName = info.getSSID().substring(1, (info.getSSID().length() - 1));
                // The int holds the address low byte first. For example, 0x0101A8C0 reads as C0,
                // A8, 01, 01, giving 192.168.1.1.
                ipAddress = ((WifiIp & 0xFF) + "." + ((WifiIp >> 8) & 0xFF) + "." + ((WifiIp >> 16) & 0xFF) + "." + ((WifiIp >> 24) & 0xFF));
            }
        }
        wifiNameText.setText(wifiName);
        ipText.setText(ipAddress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press of a key acts, and each key checks the type so it affects just its own
        // dialog.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                //上
                case KeyEvent.KEYCODE_DPAD_UP:
                    if ("投屏".equals(dialogType)) {
                        rootLayout.setBackgroundResource(R.drawable.wasutv_connect_guide);
                    }
                    break;

                //下
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if ("投屏".equals(dialogType)) {
                        rootLayout.setBackgroundResource(R.drawable.baby_connect_guide);
                    }
                    break;
                //左
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if ("语音助手".equals(dialogType)) {
                        voiceHelperGif.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.voice_handler_1);
                        wifiLayout.setVisibility(View.GONE);
                    }
                    break;
                //右
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    if ("语音助手".equals(dialogType)) {
                        voiceHelperGif.setVisibility(View.GONE);
                        rootLayout.setBackgroundResource(R.drawable.voice_handler_2);
                        wifiLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
        // The event always goes to the superclass as well, so keys such as back keep their normal
        // handling.
        return super.onKeyDown(keyCode, event);
    }





}
