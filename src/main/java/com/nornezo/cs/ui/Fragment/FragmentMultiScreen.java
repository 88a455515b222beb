/*
 * Offers two guides, screen casting and voice assistant. Clicking either records a statistics
 * click and opens ActivityExtendDialog with the matching label as its dialog type extra.
 */
package com.nornezo.cs.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.ui.ActivityExtendDialog;
import com.nornezo.statistics.WasuStatistics;

public class FragmentMultiScreen extends Fragment implements View.OnClickListener {
    private Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mulit_screen, container,false);
        view.findViewById(R.id.screen_guide).setOnClickListener(this);
        view.findViewById(R.id.voice_guide).setOnClickListener(this);
        // Kept for onClick, which can only run after this point because the click listeners are
        // attached here.
        context = getContext();
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ActivityExtendDialog.class);
        // The same label is used for the statistics click and the DIALOG_TYPE extra, so the dialog
        // type matches the logged event. Any other clicked id starts nothing.
        switch (v.getId()) {
            case R.id.screen_guide:
                WasuStatistics.getInstance().click("投屏");
                intent.putExtra(IntentConstant.DIALOG_TYPE.value(), "投屏");
                context.startActivity(intent);
                break;
            case R.id.voice_guide:
                WasuStatistics.getInstance().click("语音助手");
                intent.putExtra(IntentConstant.DIALOG_TYPE.value(), "语音助手");
                context.startActivity(intent);
                break;
        }
    }
}
