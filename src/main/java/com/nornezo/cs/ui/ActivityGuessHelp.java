/*
 * Shows the guess help home fragment as the only content of this screen: doCreate sets the layout,
 * reads the data URI extra, binds the root container, then puts the fragment into it.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.ui.Fragment.FragmentGuessHelpHome;

public class ActivityGuessHelp extends ActivityBase {

    private FragmentGuessHelpHome homeFragment;

    private View rootView;

    private String dataUri;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guess_help);
        loadIntentData();
        bindViews();
        setupContent();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        dataUri = intent.getStringExtra(IntentConstant.DATAURI.value());
    }

    private void bindViews() {
        rootView = findViewById(R.id.fl_root_view);
    }

    private void setupContent() {
        showHomeFragment();
    }

    private void showHomeFragment() {
        if (homeFragment == null) {
            homeFragment = new FragmentGuessHelpHome();
        }
        // Replace swaps whatever the container holds for this fragment, and
        // commitAllowingStateLoss lets the commit run even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_root_view, homeFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void reTry(int errorCode) {

    }
}
