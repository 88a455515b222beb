/*
 * Shows one of three help pages, chosen by the integer type passed to newInstance and kept in the
 * fragment arguments so it survives recreation. onCreateView inflates the matching ViewStub inside
 * the shared scroll layout. After the first layout pass it hands the scroll view to the
 * HelpCenterCursor.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.widget.HelpCenterCursor;

public class FragmentHelpCenter extends Fragment implements View.OnFocusChangeListener {
    private ViewStub stubView;
    private int type;
    HelpCenterCursor cursor;
    ScrollView scrollView;

    /**
     * @param type 0:登录帮助；1：播放帮助；2：播放出错
     */
    public static FragmentHelpCenter newInstance(Integer type) {
        // The Integer is unboxed for putInt, so a null type throws NullPointerException here.
        FragmentHelpCenter fragmentHelpCenter = new FragmentHelpCenter();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragmentHelpCenter.setArguments(bundle);
        return fragmentHelpCenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0, which is the login help page.
        if (getArguments() != null)
            type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_center, container, false);
        scrollView = view.findViewById(com.ixnoria.sdk.R.id.scrollView);
        cursor = view.findViewById(R.id.cursor);
        // The scroll view is made non-focusable so it never takes remote focus itself.
        scrollView.setFocusable(false);
        // type must be 0, 1 or 2. Any other value reaches stubView.inflate with no stub chosen.
        switch (type) {
            case 0:
                stubView = view.findViewById(R.id.login_stub);
                break;
            case 1:
                stubView = view.findViewById(R.id.player_stub);
                break;
            case 2:
                stubView = view.findViewById(R.id.error_stub);
                break;
            default:
                break;
        }

        stubView.inflate();

        // Runs after the first layout so the cursor gets a scroll view that has been laid out.
        // Removing itself keeps later layouts from calling setScrollView again.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cursor.setScrollView(scrollView);
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });


        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
