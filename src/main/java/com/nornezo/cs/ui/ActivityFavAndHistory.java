/*
 * Hosts a D-pad driven user center screen: a column of tabs in tabGroup and one content area
 * (fl_content) where the fragment of the focused tab is shown. Giving a tab focus goes through
 * handleTabFocus and selectPage to showFragment, which hides every fragment and adds or shows the
 * chosen one. Right presses move focus into the fragment, and Back or onItemRequestFocus hands it
 * back to the tab of currentPage. tabGroup's direction value, set here for right presses, decides
 * whether a tab that loses focus stays selected. currentPage also picks the names sent to
 * WasuStatistics in onResume, onPause and the tab focus handlers.
 */
package com.nornezo.cs.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.ui.Fragment.FragmentGuess;
import com.nornezo.cs.ui.Fragment.FragmentHistory;
import com.nornezo.cs.ui.Fragment.FragmentSetting;
import com.nornezo.cs.ui.Fragment.FragmentSpecial;
import com.nornezo.cs.ui.Fragment.FragmentUserCenter;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.viewinterface.OnItemFocusChangeUIListener;
import com.nornezo.cs.widget.FavHisLinearLayout;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.ConfigUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFavAndHistory extends ActivityBase implements View.OnFocusChangeListener, OnItemFocusChangeUIListener {
    private final String tag = "ActivityFavAndHistory";


    private TextView favoriteTab;
    private TextView historyTab;
    private TextView specialTab;
    private TextView tipsText;
    private TextView guessTab;
    private ImageView userIcon;

    /**
     * Page ids are 1-based: currentPage - 1 indexes pageNames and pageTitles, and initViews uses
     * the id itself as a child index of tabGroup.
     */
    public static final int TO_MY = 1;
    public static final int TO_HISTORY = 2;
    public static final int TO_SPECIAL = 3;
    public static final int TO_GUESS = 4;
    public static final int TO_SETTING = 5;


    /**
     * Statistics keys, ordered to match the page ids, so TO_SPECIAL (3) reads index 2, "Special".
     */
    private final String[] pageNames = new String[]{"My", "History", "Special", "guess", "Setting1"};
    /**
     * Display titles in the same order; they go to pageViewEnd and to AppUtil.playEnter.
     */
    private final String[] pageTitles = new String[]{"我的", "历史", "专题收藏", "竞猜", "设置"};
    private final String userCenterTitle = "个人中心";

    /**
     * Starts at TO_HISTORY so onResume and onPause index the arrays with a valid page even before
     * initViews picks one.
     */
    private int currentPage = TO_HISTORY;

    private FavHisLinearLayout tabGroup;
    private View settingLayout;
    private TextView settingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.i(tag, "onCreate()");
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because initViews looks up every tab with
        // findViewById.
        setContentView(R.layout.activity_favorite_history);
        initViews();
    }

    Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // The user's login state may have changed while this screen was away, so the icon is
        // re-read on each resume.
        bindUserData();
        if (currentPage == TO_HISTORY && historyTab != null) { // before the sign-in the page is not built yet
            historyTab.requestFocus();
        } else if (currentPage == TO_SPECIAL) {
            specialTab.requestFocus();
        }
        // Each resume opens a page view for the current page, and onPause closes the same page.
        WasuStatistics.getInstance().pageViewStart(pageNames[currentPage - 1]);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WasuStatistics.getInstance().pageViewEnd(pageNames[currentPage - 1], userCenterTitle, pageTitles[currentPage - 1]);
    }

    /**
     * Runs on the main thread because bindUserData changes an ImageView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingSucceedEvent event) {
        bindUserData();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the press of the right key is handled here; every other key, and the key release,
        // goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (historyTab.hasFocus() && historyFragment != null) {
                        // The direction is set before focus moves, so that handleTabFocus, called
                        // when the tab loses focus, keeps the tab selected and does not end the
                        // page view.
                        tabGroup.setDirection(View.FOCUS_RIGHT);
                        // The tab stays marked as selected only if the fragment accepted focus.
                        historyTab.setSelected(historyFragment.requestFocus());
                        return true;
                    } else if (guessTab.hasFocus() && guessFragment != null) {
                        tabGroup.setDirection(View.FOCUS_RIGHT);
                        guessTab.setSelected(guessFragment.requestFocus());
                        return true;
                    } else if (specialTab.hasFocus() && specialFragment != null) {
                        tabGroup.setDirection(View.FOCUS_RIGHT);
                        specialTab.setSelected(specialFragment.requestFocus());
                        return true;
                    } else if (tipsText.hasFocus() && userCenterFragment != null) {
                        tabGroup.setDirection(View.FOCUS_RIGHT);
                        // The boolean returned for the user center is not used, and the event is
                        // consumed either way.
                        userCenterFragment.loginRequestFocus();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void reTry(int errortype) {

    }

    FragmentHistory historyFragment;
    FragmentSpecial specialFragment;
    FragmentUserCenter userCenterFragment;
    FragmentSetting settingFragment;
    FragmentGuess guessFragment;

    public void bindUserData() {
        // The null check lets this run from onResume or the event before initViews has found the
        // views.
        if (userIcon == null) {
            return;
        }
        // The avatar address comes from the "usercenter" config group and is used only when a user
        // is logged in; otherwise a fixed placeholder icon is shown.
        String headUrl = ConfigUtils.getString(this, "usercenter", "headUrl");
        if (!UserUtils.isUserLogin()) {
            userIcon.setImageResource(R.drawable.ic_user_center_unlogin_s);
        } else {

            FrescoImageFetcherModule.setRouteDisplayImager(userIcon, headUrl);
        }
    }

    private void initViews() {
        tabGroup = (FavHisLinearLayout) findViewById(R.id.favhisgroup);
        userIcon = (ImageView) findViewById(R.id.userIcon);
        tipsText = (TextView) findViewById(R.id.tvTips);
        historyTab = (TextView) findViewById(R.id.tvHistory);
        favoriteTab = (TextView) findViewById(R.id.tvFavorite);
        specialTab = (TextView) findViewById(R.id.tvSpecial);
        guessTab = (TextView) findViewById(R.id.tv_guess);
        settingLayout = findViewById(R.id.layout_setting);
        settingText = (TextView) findViewById(R.id.tv_setting);

        historyTab.setOnFocusChangeListener(this);
        favoriteTab.setOnFocusChangeListener(this);
        specialTab.setOnFocusChangeListener(this);
        guessTab.setOnFocusChangeListener(this);
        settingLayout.setOnFocusChangeListener(this);
        tipsText.setOnFocusChangeListener(this);

        // Opens on the user center unless the intent's layout code is "Wasu_History"; any other or
        // missing value keeps TO_MY.
        int selectPage = TO_MY;
        String stringExtra = getIntent().getStringExtra(IntentConstant.LAYOUT_CODE.value());
        if (!TextUtils.isEmpty(stringExtra)) {
            switch (stringExtra) {

                case "Wasu_History":
                    selectPage = TO_HISTORY;
                    break;

            }
        }
        selectPage(selectPage);
        // The page id doubles as the child index, so TO_MY (1) focuses child 1, and the children
        // of tabGroup must stay in page order. That focus change runs handleTabFocus and calls
        // selectPage again for the same page.
        tabGroup.getChildAt(selectPage).requestFocus();

    }

    private void selectPage(int index) {
        // showFragment, through hideAllFragments, clears the selected state of every tab, so the
        // new page starts with no tab marked.
        currentPage = index;
        tabGroup.setIndex(index);
        showFragment(index);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The favorite tab has this listener too, but its id has no case here, so focusing it
        // changes no page.
        switch (v.getId()) {
            case R.id.tvHistory:
                handleTabFocus(v, hasFocus, TO_HISTORY);
                break;
            case R.id.tv_guess:
                handleTabFocus(v, hasFocus, TO_GUESS);
                break;
            case R.id.tvSpecial:
                handleTabFocus(v, hasFocus, TO_SPECIAL);
                break;
            case R.id.tvTips:
                handleTabFocus(v, hasFocus, TO_MY);
                break;
            case R.id.layout_setting:
                // The animation runs before handleTabFocus so it reads the selected state of the
                // setting entry before handleTabFocus can change it.
                animateSettingLabel(hasFocus);
                handleTabFocus(v, hasFocus, TO_SETTING);
                break;
        }
    }

    private void handleTabFocus(View v, boolean hasFocus, int position) {
        if (hasFocus) {
            // A tab that gains focus becomes the current page at once, with no extra key press
            // needed.
            AppUtil.playEnter = pageTitles[position - 1];
            selectPage(position);
            // A page view starts only when focus arrives by moving up or down the tabs, and not
            // when it returns to the tab in another direction.
            if (tabGroup.getDirection() == View.FOCUS_UP || tabGroup.getDirection() == View.FOCUS_DOWN) {
                WasuStatistics.getInstance().pageViewStart(this.pageNames[currentPage - 1]);
            }
        } else {
            Log.i(tag, "chagePage: " + tabGroup.getDirection());
            // When focus leaves to the right it has gone into this page's fragment, so the tab
            // stays selected and the page view stays open. Any other exit ends the page view and
            // clears the mark.
            if (tabGroup.getDirection() == View.FOCUS_RIGHT)
                v.setSelected(true);
            else {
                WasuStatistics.getInstance().pageViewEnd(this.pageNames[currentPage - 1], userCenterTitle, pageTitles[currentPage - 1]);
                v.setSelected(false);
            }

        }
    }

    private void animateSettingLabel(boolean hasFocus) {
        // Nothing animates while the entry is selected or while focus is moving right into the
        // content, so the label keeps its width.
        if (!settingLayout.isSelected() && tabGroup.getDirection() != View.FOCUS_RIGHT) {
            if (hasFocus) {
                // Grows the label from 40dp to 88dp over 300 ms and shows its text only once the
                // width is reached.
                ObjectAnimator expandAnimator = ObjectAnimator.ofInt(settingText, "width",
                        getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_40dp), getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_88dp));
                expandAnimator.setDuration(300);
                expandAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        settingText.setText("设置");
                    }
                });
                expandAnimator.start();
            } else {
                // The text is cleared before shrinking so it is not squeezed into a narrowing
                // view.
                settingText.setText("");
                ObjectAnimator shrinkAnimator = ObjectAnimator.ofInt(settingText, "width",
                        getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_88dp), getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_40dp));
                shrinkAnimator.setDuration(500);
                shrinkAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        // Clearing again at the end covers a grow animation still running from a
                        // quick focus change. For example, if focus leaves 100 ms into the 300 ms
                        // grow, that grow writes the text at 300 ms, and this 500 ms shrink,
                        // ending near 600 ms, clears it.
                        settingText.setText("");
                    }
                });
                shrinkAnimator.start();
            }
        }
    }

    /**
     * A new transaction is stored here on every showFragment call.
     */
    FragmentTransaction fragmentTransaction;

    private void showFragment(int i) {
        // Every page change hides all fragments and then shows or adds one, so the content area
        // only ever displays one fragment.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(fragmentTransaction);
        switch (i) {
            case TO_MY:
                // Each fragment is created on the first visit only, given this activity as its
                // focus callback, and kept in its field for later visits, so a page keeps its
                // state between visits.
                if (userCenterFragment == null) {
                    userCenterFragment = new FragmentUserCenter();
                    userCenterFragment.setOnItemFocusChangeUIListener(this);
                    fragmentTransaction.add(R.id.fl_content, userCenterFragment);
                } else {
                    fragmentTransaction.show(userCenterFragment);
                }
                break;
            case TO_HISTORY:
                if (historyFragment == null) {
                    historyFragment = new FragmentHistory();
                    historyFragment.setOnItemFocusChangeUIListener(this);
                    fragmentTransaction.add(R.id.fl_content, historyFragment);
                } else {
                    fragmentTransaction.show(historyFragment);
                }
                break;
            case TO_SPECIAL:
                if (specialFragment == null) {
                    specialFragment = new FragmentSpecial();
                    specialFragment.setOnItemFocusChangeUIListener(this);
                    fragmentTransaction.add(R.id.fl_content, specialFragment);
                } else {
                    fragmentTransaction.show(specialFragment);
                }
                break;
            case TO_GUESS:
                if (guessFragment == null) {
                    guessFragment = new FragmentGuess();
                    guessFragment.setOnItemFocusChangeUIListener(this);
                    fragmentTransaction.add(R.id.fl_content, guessFragment);
                } else {
                    fragmentTransaction.show(guessFragment);
                    // Only a guess fragment that already exists is refreshed; a new one is shown
                    // without this call.
                    guessFragment.refresh();
                }
                break;
            case TO_SETTING:
                if (settingFragment == null) {
                    settingFragment = new FragmentSetting();
                    settingFragment.setOnItemFocusChangeUIListener(this);
                    fragmentTransaction.add(R.id.fl_content, settingFragment);
                } else {
                    fragmentTransaction.show(settingFragment);
                }
                break;

        }
        // commitAllowingStateLoss lets a focus change after the activity state has been saved
        // still switch pages without throwing, but the change may not be kept if the state is
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Besides hiding fragments, this clears the selected state of all six focusable entries, which
     * is the state that dispatchKeyEvent and handleTabFocus set again.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        historyTab.setSelected(false);
        favoriteTab.setSelected(false);
        specialTab.setSelected(false);
        guessTab.setSelected(false);
        tipsText.setSelected(false);
        settingLayout.setSelected(false);


        if (historyFragment != null) {
            transaction.hide(historyFragment);
        }
        if (specialFragment != null) {
            transaction.hide(specialFragment);
        }
        if (userCenterFragment != null) {
            transaction.hide(userCenterFragment);
        }
        if (guessFragment != null) {
            transaction.hide(guessFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
    }


    @Override
    public void onBackPressed() {

        // If no tab or setting entry holds focus, focus is inside the content, and Back returns it
        // to the current page's tab. If any tab view is null, or a tab already has focus, Back
        // keeps its default behavior.
        if (historyTab != null && !historyTab.hasFocus()
                && favoriteTab != null && !favoriteTab.hasFocus()
                && specialTab != null && !specialTab.hasFocus()
                && tipsText != null && !tipsText.hasFocus()
                && guessTab != null && !guessTab.hasFocus()
                && settingLayout != null && !settingLayout.hasFocus()

        ) {
            if (currentPage == TO_MY) {
                tipsText.requestFocus();
            } else if (currentPage == TO_HISTORY) {
                historyTab.requestFocus();
                // The history and special pages also reset their own view group when focus is
                // pulled back.
                historyFragment.viewGroupReset(historyFragment.viewGroup);
            } else if (currentPage == TO_SPECIAL) {
                specialTab.requestFocus();
                specialFragment.viewGroupReset(specialFragment.viewGroup);
            } else if (currentPage == TO_GUESS) {
                guessTab.requestFocus();
            } else if (currentPage == TO_SETTING) {
                settingLayout.requestFocus();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onItemRequestFocus(int index) {
        if (index != currentPage) {
            return;
        }
        // The same check as in onBackPressed, except that focus on the setting entry is not
        // tested, so a TO_SETTING request still asks it for focus.
        if (historyTab != null && !historyTab.hasFocus()
                && favoriteTab != null && !favoriteTab.hasFocus()
                && specialTab != null && !specialTab.hasFocus()
                && tipsText != null && !tipsText.hasFocus()
                && guessTab != null && !guessTab.hasFocus()
        ) {
            switch (index) {
                case TO_SETTING:
                    settingLayout.requestFocus();
                    break;
                case TO_MY:
                    tipsText.requestFocus();
                    break;
                case TO_HISTORY:
                    historyTab.requestFocus();
                    historyFragment.viewGroupReset(historyFragment.viewGroup);
                    break;
                case TO_SPECIAL:
                    specialTab.requestFocus();
                    specialFragment.viewGroupReset(specialFragment.viewGroup);
                    break;
                case TO_GUESS:
                    guessTab.requestFocus();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Declares loginRequestFocus, which returns a boolean; dispatchKeyEvent calls a method of that
     * name on the user center fragment and ignores the result.
     */
    public interface FocusListener {
        boolean loginRequestFocus();
    }
}
