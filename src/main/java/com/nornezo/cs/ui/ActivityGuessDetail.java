/*
 * Shows one match's guessing options and runs the bet flow for a picked option. The presenter
 * loads the match into guessModel, which fills the header and adds up to three GuessItemView rows.
 * A row click records the row and column, then login and balance lead to the amount dialog.
 * Choosing an amount re-fetches the match through updateData, and onDataUpdated either submits the
 * bet, when the match hasn't begun and the chosen odds are unchanged, or shows a dialog instead.
 * currentDialog holds the one dialog on screen, and betInProgress blocks a second submission until
 * a result or a stop arrives.
 */
package com.nornezo.cs.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.GuessModel;
import com.nornezo.cs.model.GuessingPeopleAndCoins;
import com.nornezo.cs.mvp.IView.IGuessDetailView;
import com.nornezo.cs.mvp.presenter.GuessDetailPresenter;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.DialogGuessDetail;
import com.nornezo.cs.widget.GuessItemView;
import com.nornezo.cs.widget.viplogin.VipDialogLogin;
import com.nornezo.cs.widget.viplogin.WasuVipWebView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityGuessDetail extends ActivityBase implements IGuessDetailView {

    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView timeView;

    private SimpleDraweeView team1Icon;
    private SimpleDraweeView team2Icon;

    private GuessItemView spfItemView;
    private GuessItemView rqsfItemView;
    private GuessItemView dxqItemView;

    private GuessDetailPresenter presenter;

    /**
     * The dialog now on screen; each show method dismisses it first so only one dialog is visible
     * at a time, then points it at the dialog it opens.
     */
    private DialogGuessDetail currentDialog;
    /**
     * Dialogs are built on first use and reused afterwards, except the odds-changed dialog, which
     * is rebuilt on each call to carry the new odds.
     */
    private DialogGuessDetail betDialog;
    private DialogGuessDetail loginDialog;
    private DialogGuessDetail insufficientDialog;
    private DialogGuessDetail finishDialog;
    private DialogGuessDetail oddsChangedDialog;
    private DialogGuessDetail betSuccessDialog;

    /**
     * Identifies the match; passed to both loadData and updateData.
     */
    private String dataUri;

    /**
     * Model shown on screen and used as the base for the odds comparison; replaced by
     * refreshedModel only when the odds changed.
     */
    private GuessModel guessModel;
    /**
     * Latest model from updateData; submitBet sends its odds together with guessModel's other
     * fields.
     */
    private GuessModel refreshedModel;

    /**
     * Page view keys: the detail page pairs a start in onResume with an end in onPause, and the
     * bet dialog pairs a start in showBetDialog with an end in its dismiss listener.
     */
    private final String pageTag = "GuessDetail";
    private final String pageName = "竞猜详情页";
    private final String betPageTag = "BetDetail";
    private final String betPageName = "下注页";
    private final String pageCategory = "竞猜详情页";

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guess_detail);
        // Order matters: dataUri must be read before initPresenter passes it to loadData, and
        // views must be bound before onDataLoaded fills them.
        loadIntentData();
        bindViews();
        initPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart(pageTag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WasuStatistics.getInstance().pageViewEnd(pageTag, pageName, pageCategory);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        dataUri = intent.getStringExtra(IntentConstant.DATAURI.value());
    }

    private void bindViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        team1Icon = (SimpleDraweeView) findViewById(R.id.sdv_team1);
        team2Icon = (SimpleDraweeView) findViewById(R.id.sdv_team2);
    }

    private void initPresenter() {
        presenter = new GuessDetailPresenter();
        presenter.attachView(this);
        presenter.loadData(dataUri);
    }

    /**
     * Row and column of the last clicked option, -1 until a click. Every odds, name, option and
     * kind lookup uses this pair, passed to GuessModel as (column, row).
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;

    GuessItemView.OnItemClickListener itemClickListener = new GuessItemView.OnItemClickListener() {
        @Override
        public void onItemClick(int row, int column) {
            // Stored before the login or balance round trip so the bet dialog, opened later from
            // onBalanceLoaded, knows which option was picked.
            selectedRow = row;
            selectedColumn = column;
            // 判断是否登录，如果未登录则加载登录Dialog，如果已登录则直接加载余额数据
            if (UserUtils.isUserLogin())
                presenter.loadBanlanceData();
            else showLoginDialog();
        }
    };

    private void showBetDialog() {
        // 关闭掉已经存在的Dialog
        if (currentDialog != null)
            currentDialog.dismiss();

        if (betDialog == null) {
            // The first build takes balance, odds and option name; on reuse setBetData pushes the
            // current values instead, so a reopened dialog shows a new balance or refreshed odds.
            betDialog = new DialogGuessDetail(this, 5, balance, guessModel.getOdds(selectedColumn, selectedRow), guessModel.getName(selectedColumn, selectedRow));
            betDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    WasuStatistics.getInstance().pageViewEnd(betPageTag, pageName, betPageName);
                }
            });
            betDialog.setOnItemClickListener(new DialogGuessDetail.OnItemClickListener() {

                @Override
                public void onItemClick(int value) {
                    // Balance is checked locally before any request; an equal amount passes, e.g.
                    // balance 100 and value 100 goes on to the update.
                    if (balance < value) {
                        showInsufficientDialog(); // 余额不足加载余额不足提示Dialog
                    } else {
                        // Ignores taps while an update or bet request is pending, so one confirmed
                        // amount yields at most one submission.
                        if (betInProgress)
                            return;
                        betAmount = value;
                        betInProgress = true;
                        // Fetches the match again; the answer in onDataUpdated decides whether the
                        // bet goes ahead.
                        presenter.updateData(dataUri);
                    }
                }

                @Override
                public void onCancel() {
                    betDialog.dismiss();
                }
            });
        } else
            betDialog.setBetData(balance, guessModel.getOdds(selectedColumn, selectedRow), guessModel.getName(selectedColumn, selectedRow));
        currentDialog = betDialog;
        betDialog.show();
        WasuStatistics.getInstance().pageViewStart(betPageTag);
    }

    private void showLoginDialog() {
        if (currentDialog != null)
            currentDialog.dismiss();
        if (loginDialog == null) {
            loginDialog = new DialogGuessDetail(this, 1);
            loginDialog.setOnItemClickListener(new DialogGuessDetail.OnItemClickListener() {

                @Override
                public void onItemClick(int value) {
                    // Opens the web login; its result, handled in showVipLogin, continues the
                    // flow.
                    showVipLogin();
                }

                @Override
                public void onCancel() {
                    loginDialog.dismiss();
                }

            });
        }
        currentDialog = loginDialog;
        loginDialog.show();
    }

    private void showInsufficientDialog() {
        if (currentDialog != null)
            currentDialog.dismiss();
        if (insufficientDialog == null) {
            insufficientDialog = new DialogGuessDetail(this, 2);
            insufficientDialog.setOnItemClickListener(new DialogGuessDetail.OnItemClickListener() {

                @Override
                public void onItemClick(int i) {
                    // Returns to the amount dialog with the same balance so a smaller amount can
                    // be chosen; cancel does nothing here.
                    showBetDialog();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        currentDialog = insufficientDialog;
        insufficientDialog.show();
    }

    @Override
    public void onDataLoaded(GuessModel model) {
        guessModel = model;
        // Example: league A, home B, guest C gives "A  B vs C", with two spaces after the league.
        titleView.setText(guessModel.getLeagueName() + "  " + guessModel.getHometeamName() + " vs " + guessModel.getGuestteamName());
        timeView.setText(model.getMatchTime());
        FrescoImageFetcherModule.getInstance().attachImage(guessModel.getHometeamPicUrl(), team1Icon);
        FrescoImageFetcherModule.getInstance().attachImage(guessModel.getGuestteamPicUrl(), team2Icon);
        // Each market present in the model adds one row and a null market adds none, so a match
        // shows zero to three rows; the numbers 1, 2, 3 match the column values submitBet maps to
        // SPF, RQSF and DXQ.
        if (guessModel.getSPF() != null) {
            spfItemView = new GuessItemView(this, 1);
            spfItemView.setData(guessModel);
            rootLayout.addView(spfItemView);
            spfItemView.setOnItemClickListener(itemClickListener);
        }
        if (guessModel.getRQSF() != null) {
            rqsfItemView = new GuessItemView(this, 2);
            rqsfItemView.setData(guessModel);
            rootLayout.addView(rqsfItemView);
            rqsfItemView.setOnItemClickListener(itemClickListener);
        }
        if (guessModel.getDXQ() != null) {
            dxqItemView = new GuessItemView(this, 3);
            dxqItemView.setData(guessModel);
            rootLayout.addView(dxqItemView);
            dxqItemView.setOnItemClickListener(itemClickListener);
        }
        // 设置显示第一行获取焦点
        if (guessModel.getSPF() != null) {
            spfItemView.requestChildFocus();
        } else if (guessModel.getRQSF() != null) {
            rqsfItemView.requestChildFocus();
        } else if (guessModel.getDXQ() != null) {
            dxqItemView.requestChildFocus();
        }
    }

    @Override
    public void onDataUpdated(GuessModel model) {
        refreshedModel = model;
        // A match that has begun ends the flow: the end dialog replaces the bet dialog and the
        // flag clears so a later pick can try again.
        if (model.isBegin()) {
            showEndDialog();
            betInProgress = false;
            return;
        }
        // 判断赔率是否变化，变化则显示提示Dialog并刷新本地数据
        String odds = guessModel.getOdds(selectedColumn, selectedRow);
        String update_odds = refreshedModel.getOdds(selectedColumn, selectedRow);
        if (odds.equals(update_odds)) {
            submitBet();
        } else {
            // The new model becomes the shown one before the dialog opens, so betting again builds
            // the amount dialog with the new odds.
            guessModel = refreshedModel;
            refreshItemViews();
            showOddsChangedDialog(update_odds);
            betInProgress = false;
        }
    }

    private void refreshItemViews() {
        // Posting runs the refresh from the UI thread's queue after the current call returns,
        // redrawing every existing row from the replaced model.
        rootLayout.post(new Runnable() {
            public void run() {
                if (spfItemView != null)
                    spfItemView.setData(guessModel);
                if (rqsfItemView != null)
                    rqsfItemView.setData(guessModel);
                if (dxqItemView != null)
                    dxqItemView.setData(guessModel);
            }
        });
    }

    /**
     * Amount chosen in the bet dialog, set just before updateData and sent as fee.
     */
    int betAmount;

    private void submitBet() {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            // Text fields are URL-encoded as UTF-8; numeric and id fields go in as they are, and
            // LinkedHashMap keeps the insertion order for the presenter.
            params.put("leaguename", URLEncoder.encode(guessModel.getLeagueName(), "UTF-8"));
            params.put("hometeam_name", URLEncoder.encode(guessModel.getHometeamName(), "UTF-8"));
            params.put("awayteam_name", URLEncoder.encode(guessModel.getGuestteamName(), "UTF-8"));
            params.put("bet", String.valueOf(computeBetOption()));
            params.put("fee", String.valueOf(betAmount));
            params.put("betmatch_id", guessModel.getMatchId());
            // Odds come from the refreshed model, which onDataUpdated only lets through when they
            // equal the shown odds.
            params.put("betodds", refreshedModel.getOdds(selectedColumn, selectedRow));
            // Column 1 is SPF, 2 is RQSF, and any other value, including 3, is DXQ.
            params.put("kind", selectedColumn == 1 ? "SPF" : selectedColumn == 2 ? "RQSF" : "DXQ");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Match time must be in yyyy-MM-dd HH:mm:ss form and is sent as epoch milliseconds in
            // the device's default time zone; a parse or encoding failure is printed and no bet
            // request is sent.
            params.put("match_time_long", String.valueOf(sdf.parse(guessModel.getMatchTime()).getTime()));
            presenter.bet(params);
        } catch (ParseException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the selection to the bet code: in column 1, rows 0, 1, 2 give 0, 1, 3; columns 2 and 3
     * add one to the row, so row 1 gives 2; any other column gives 0.
     */
    private int computeBetOption() {
        int selectedOption = 0;
        switch (selectedColumn) {
            case 1:
                selectedOption = selectedRow == 2 ? 3 : selectedRow;
                break;
            case 2:
            case 3:
                selectedOption = selectedRow + 1;
                break;
            default:
                break;
        }
        return selectedOption;
    }

    private void showBetSuccessDialog() {
        if (currentDialog != null)
            currentDialog.dismiss();
        if (betSuccessDialog == null) {
            // This dialog gets no click listener.
            betSuccessDialog = new DialogGuessDetail(this, 6);
        }
        currentDialog = betSuccessDialog;
        betSuccessDialog.show();
    }

    private void showEndDialog() {
        if (currentDialog != null)
            currentDialog.dismiss();
        if (finishDialog == null) {
            finishDialog = new DialogGuessDetail(this, 3);
            finishDialog.setOnItemClickListener(new DialogGuessDetail.OnItemClickListener() {

                @Override
                public void onItemClick(int value) {
                    // Confirming closes the activity; cancel only closes the dialog.
                    finish();
                }

                @Override
                public void onCancel() {
                    finishDialog.dismiss();
                }
            });
        }
        currentDialog = finishDialog;
        finishDialog.show();
    }

    private void showOddsChangedDialog(String odds) {
        if (currentDialog != null)
            currentDialog.dismiss();
        // Clearing the field makes the null check always true, so a new dialog is built on every
        // call with the latest odds.
        oddsChangedDialog = null;
        if (oddsChangedDialog == null) {
            oddsChangedDialog = new DialogGuessDetail(this, 4, odds);
            oddsChangedDialog.setOnItemClickListener(new DialogGuessDetail.OnItemClickListener() {

                @Override
                public void onItemClick(int value) {
                    // Confirming reopens the amount dialog, now built from the replaced
                    // guessModel's odds.
                    showBetDialog();
                }

                @Override
                public void onCancel() {
                    oddsChangedDialog.dismiss();
                }
            });
        }
        currentDialog = oddsChangedDialog;
        oddsChangedDialog.show();
    }

    @Override
    public void onBalanceLoaded(int value) {
        // The balance is stored for the local check in the amount dialog before the dialog opens;
        // this is the step that turns a row click into the amount dialog.
        balance = value;
        showBetDialog();
    }

    private int balance;

    @Override
    public void onMatchBetNumInfoLoaded(GuessingPeopleAndCoins data) {
        // Only rows created in onDataLoaded get the counts; missing markets are skipped.
        if (spfItemView != null)
            spfItemView.setBetNumInfo(data);
        if (rqsfItemView != null)
            rqsfItemView.setBetNumInfo(data);
        if (dxqItemView != null)
            dxqItemView.setBetNumInfo(data);
    }

    @Override
    public void toastMsg(String msg) {
        postMessage(msg);
    }

    private void showVipLogin() {
        WasuVipWebView webView = new WasuVipWebView(this);
        // The login URL comes from BuilderTypeManager. On success the balance load resumes the bet
        // flow from the stored selection, on failure a toast shows, and the login prompt closes
        // either way.
        VipDialogLogin vipLogin = new VipDialogLogin(ActivityGuessDetail.this, webView, BuilderTypeManager.getInstance().getLoginUrl());
        vipLogin.setLoginStatusListener(new VipDialogLogin.LoginStatusListener() {
            @Override
            public void onLogStatus(boolean b) {
                if (b) {
                    presenter.loadBanlanceData();
                } else {
                    Toast.makeText(ActivityGuessDetail.this, "登录失败", Toast.LENGTH_LONG).show();
                }
                loginDialog.dismiss();

            }
        });
        vipLogin.show();

    }

    @Override
    public boolean uiIsFinishing() {
        return isFinishing();
    }

    @Override
    public void reTry(int errorCode) {

    }


    /**
     * Set when an amount is confirmed; cleared when the match has begun, when the odds changed,
     * and in both bet result callbacks.
     */
    private boolean betInProgress = false;

    @Override
    public void onBeted(int result, String message) {
        // Cleared first so any outcome allows a new bet. Result 0 shows success, 9008 shows the
        // same end dialog as a begun match, and any other value closes the open dialog and shows a
        // retry message.
        betInProgress = false;
        if (result == 0)
            showBetSuccessDialog();
        else if (result == 9008) {
            showEndDialog();
        } else {
            if (currentDialog != null)
                currentDialog.dismiss();
            postMessage("投注异常，请重试");
        }
    }

    @Override
    public void onBetError(int code, String errorMsg) {
        // A failed request is handled like an unknown result: the flag clears, the dialog closes
        // and the retry message shows.
        betInProgress = false;
        if (currentDialog != null)
            currentDialog.dismiss();
        postMessage("投注异常，请重试");
    }

}
