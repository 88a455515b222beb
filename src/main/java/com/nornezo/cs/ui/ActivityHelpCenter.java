/*
 * Shows three help tabs (login, player, error) in a column of focusable labels, each backed by its
 * own FragmentHelpCenter that is shown when its label gains focus. switchTab hides every existing
 * fragment and then shows or lazily adds the chosen one, tagged with its index so a recreated
 * activity finds the same instances again. An indicator image is animated to sit centered on the
 * focused label, and Back first returns focus from the content to the current tab before leaving
 * the page.
 */
package com.nornezo.cs.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.ui.Fragment.FragmentHelpCenter;
import com.nornezo.cs.widget.FavHisLinearLayout;

public class ActivityHelpCenter extends FragmentActivity implements View.OnFocusChangeListener {
    public static final int TO_LOGIN = 0;
    public static final int TO_PLAYER = 1;
    public static final int TO_ERROR = 2;
    FragmentTransaction transaction;
    private TextView loginTab;
    private TextView playerTab;
    private TextView errorTab;
    private FavHisLinearLayout favHisLayout;
    private int currentTab = TO_LOGIN;
    private FragmentHelpCenter loginFragment;
    private FragmentHelpCenter playerFragment;
    private FragmentHelpCenter errorFragment;
    private ImageView indicator;
    private int headerHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        // After recreation the fragment manager has already restored the fragments, so they are
        // looked up by their index tags; otherwise switchTab would add second copies.
        if (savedInstanceState != null) {
            loginFragment = (FragmentHelpCenter) getSupportFragmentManager().findFragmentByTag(String.valueOf(TO_LOGIN));
            playerFragment = (FragmentHelpCenter) getSupportFragmentManager().findFragmentByTag(String.valueOf(TO_PLAYER));
            errorFragment = (FragmentHelpCenter) getSupportFragmentManager().findFragmentByTag(String.valueOf(TO_ERROR));
        }
        initViews();
    }

    private void initViews() {
        favHisLayout = (FavHisLinearLayout) findViewById(R.id.favHisLayout);
        favHisLayout.setIndex(TO_LOGIN);
        loginTab = (TextView) findViewById(R.id.tvLogin);
        playerTab = (TextView) findViewById(R.id.tvPlayer);
        errorTab = (TextView) findViewById(R.id.tvError);
        indicator = (ImageView) findViewById(R.id.iv);
        loginTab.setOnFocusChangeListener(this);
        playerTab.setOnFocusChangeListener(this);
        errorTab.setOnFocusChangeListener(this);
        // Focusing the login tab triggers onFocusChange, which performs the first switchTab and
        // places the indicator.
        loginTab.requestFocus();
    }

    /**
     * Runs as a single transaction: every existing fragment is hidden, then the target is shown,
     * or added under its index tag on first use, so exactly one tab's content is visible
     * afterwards.
     */
    private void switchTab(int tab) {
        transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        switch (tab) {
            case TO_ERROR:
                if (errorFragment == null) {
                    errorFragment = FragmentHelpCenter.newInstance(TO_ERROR);
                    transaction.add(R.id.fl_content, errorFragment, String.valueOf(TO_ERROR));
                } else {
                    transaction.show(errorFragment);
                }
                break;
            case TO_PLAYER:
                if (playerFragment == null) {
                    playerFragment = FragmentHelpCenter.newInstance(TO_PLAYER);
                    transaction.add(R.id.fl_content, playerFragment, String.valueOf(TO_PLAYER));
                } else {
                    transaction.show(playerFragment);
                }
                break;
            case TO_LOGIN:
                if (loginFragment == null) {
                    loginFragment = FragmentHelpCenter.newInstance(TO_LOGIN);
                    transaction.add(R.id.fl_content, loginFragment, String.valueOf(TO_LOGIN));
                } else {
                    transaction.show(loginFragment);
                }
                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Also clears the selected state of all three labels, so a label stays highlighted only when
     * onFocusChange marks it on focus loss.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        loginTab.setSelected(false);
        playerTab.setSelected(false);
        errorTab.setSelected(false);
        if (loginFragment != null) {
            transaction.hide(loginFragment);
        }
        if (playerFragment != null) {
            transaction.hide(playerFragment);
        }
        if (errorFragment != null) {
            transaction.hide(errorFragment);
        }

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.tvLogin:
                if (b) {
                    switchTab(TO_LOGIN);
                    favHisLayout.setIndex(TO_LOGIN);
                    currentTab = TO_LOGIN;
                    moveIndicator(view);
                } else {
                    // On losing focus the label stays selected when the layout reports
                    // FOCUS_RIGHT, so the current tab stays highlighted while focus is in the
                    // content; moving focus in any other direction clears it.
                    if (favHisLayout.getDirection() == View.FOCUS_RIGHT) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }
                }
                break;
            case R.id.tvPlayer:
                if (b) {
                    switchTab(TO_PLAYER);
                    favHisLayout.setIndex(TO_PLAYER);
                    currentTab = TO_PLAYER;
                    moveIndicator(view);
                } else {
                    if (favHisLayout.getDirection() == View.FOCUS_RIGHT) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }
                }
                break;
            case R.id.tvError:
                if (b) {
                    switchTab(TO_ERROR);
                    favHisLayout.setIndex(TO_ERROR);
                    currentTab = TO_ERROR;
                    moveIndicator(view);

                } else {
                    if (favHisLayout.getDirection() == View.FOCUS_RIGHT) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Centers the indicator vertically on the focused label. For example, a label at y 100 with
     * height 60 and an indicator height of 20 gives 100 + (60 - 20) / 2 = 120; the halving is
     * integer division, so odd differences round down.
     */
    private void moveIndicator(View view) {
        if (headerHeight == 0)
            headerHeight = indicator.getMeasuredHeight();
        int realHeight = view.getMeasuredHeight();
        float yNew = view.getY() + (realHeight - headerHeight) / 2;
        ObjectAnimator translationY = ObjectAnimator.ofFloat(indicator, "Y", indicator.getY(), yNew);
        translationY.setInterpolator(new DecelerateInterpolator());
        // The first move happens while the indicator is still hidden, so it jumps with zero
        // duration and is then made visible; later moves animate over 300 ms.
        if (indicator.getVisibility() == View.VISIBLE) {
            translationY.setDuration(300);
        } else {
            translationY.setDuration(0);
            indicator.setVisibility(View.VISIBLE);
        }
        translationY.start();
    }

    @Override
    public void onBackPressed() {
        // When focus is inside the content rather than on any tab label, Back returns focus to the
        // current tab; only a Back press while a label has focus leaves the activity.
        if (loginTab != null && !loginTab.hasFocus() && playerTab != null && !playerTab.hasFocus() &&
                errorTab != null && !errorTab.hasFocus()) {
            if (currentTab == TO_LOGIN) {
                loginTab.requestFocus();
            } else if (currentTab == TO_PLAYER) {
                playerTab.requestFocus();
            } else if (currentTab == TO_ERROR) {
                errorTab.requestFocus();
            }
        } else {
            super.onBackPressed();
        }
    }
}
