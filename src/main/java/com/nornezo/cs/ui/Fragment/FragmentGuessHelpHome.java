/*
 * Shows a help title and a vertical list of four help topics, built from string resources, with
 * each topic's HTML text parsed for display. When the list gains focus it hands focus to row 0,
 * and the adapter reports each focused row into selectedIndex. A click, or D-pad right from a row,
 * opens one reused detail dialog at that index. D-pad left goes to a view set by the host.
 */
package com.nornezo.cs.ui.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.GuessHelpModel;
import com.nornezo.cs.widget.DialogGuessHelpDetail;
import com.nornezo.cs.widget.adapter.GuessHelpListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentGuessHelpHome extends Fragment implements View.OnKeyListener, GuessHelpListAdapter.OnItemListener {
    private TextView titleView;
    private RecyclerView helpList;
    private View leftFocusView;
    private GuessHelpModel helpModel;
    private DialogGuessHelpDetail detailDialog;
    /**
     * Row index of the topic the detail dialog opens; starts at 0 and changes only through
     * onItemFocusChange.
     */
    int selectedIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess_help_home, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        helpList = (RecyclerView) view.findViewById(R.id.rc_help_list);
        // The list takes focus before its rows, and the listener below passes it straight to row
        // 0. If row 0 is not laid out yet (the page opens with the focus on the list), row 0 takes
        // it once the layout has run.
        helpList.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        helpList.setLayoutManager(linearLayoutManager);
        helpList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Row 0 takes the focus even when focus came back from the right side of the page,
                // so the list always starts at the first topic.
                if (hasFocus && helpList != null) {
                    if (helpList.getLayoutManager().findViewByPosition(0) != null) {
                        helpList.getLayoutManager().findViewByPosition(0).requestFocus();
                    } else {
                        helpList.post(() -> {
                            // Checked again after the post because focus may have left the list
                            // before the layout ran, and then it must not be pulled back.
                            if (helpList.isFocused() && helpList.getLayoutManager().findViewByPosition(0) != null) {
                                helpList.getLayoutManager().findViewByPosition(0).requestFocus();
                            }
                        });
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so titleView and helpList already exist for bindHelpData;
        // building the model needs getResources and so an attached fragment.
        helpModel = buildHelpModel();
        bindHelpData();
    }

    private void bindHelpData() {
        titleView.setText(helpModel.getTitle());
        GuessHelpListAdapter listAdapter = new GuessHelpListAdapter(getContext());
        listAdapter.setData(helpModel.getGuessHelpList());
        listAdapter.setOnItemClickListener(this);
        listAdapter.setOnKeyListener(this);
        helpList.setAdapter(listAdapter);
    }

    /**
     * The order of adding sets the row positions 0 to 3 (play, odds, gold exchange, awards), which
     * are the indexes passed to the detail dialog.
     */
    private GuessHelpModel buildHelpModel() {
        GuessHelpModel model = new GuessHelpModel();
        model.setTitle(getResources().getString(R.string.guess_help_title));
        List<GuessHelpModel.GuessHelpBean> helpBeans = new ArrayList<>();
        GuessHelpModel.GuessHelpBean gameType = new GuessHelpModel.GuessHelpBean();
        gameType.setItemTitle(getResources().getString(R.string.guess_how_to_play_introduction));
        String introduction = getResources().getString(R.string.guess_how_to_play_introduction_content);
        // Html.fromHtml turns the markup in each content string into styled text before it reaches
        // the dialog.
        gameType.setContent(Html.fromHtml(introduction));
        helpBeans.add(gameType);

        GuessHelpModel.GuessHelpBean guessOdds = new GuessHelpModel.GuessHelpBean();
        guessOdds.setItemTitle(getResources().getString(R.string.how_to_calculate_the_odds));
        String odds = getResources().getString(R.string.how_to_calculate_the_odds_content);
        guessOdds.setContent(Html.fromHtml(odds));
        helpBeans.add(guessOdds);

        GuessHelpModel.GuessHelpBean wareHouse = new GuessHelpModel.GuessHelpBean();
        wareHouse.setItemTitle(getResources().getString(R.string.gold_exchange_introduction));
        String exchangeIntroduction = getResources().getString(R.string.gold_exchange_introduction_content);
        wareHouse.setContent(Html.fromHtml(exchangeIntroduction));
        helpBeans.add(wareHouse);

        GuessHelpModel.GuessHelpBean prize = new GuessHelpModel.GuessHelpBean();
        prize.setItemTitle(getResources().getString(R.string.award_introduction));
        String awardIntroduction = getResources().getString(R.string.award_introduction_content);
        prize.setContent(Html.fromHtml(awardIntroduction));
        helpBeans.add(prize);
        model.setGuessHelpList(helpBeans);
        return model;
    }

    public void setLeftFocusView(View view) {
        this.leftFocusView = view;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        int action = event.getAction();
        // Only key-down events are acted on, so the matching key-up does not trigger a second jump
        // or dialog.
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (leftFocusView != null) {
                        leftFocusView.requestFocus();
                        return true;
                    }
                    // With no leftFocusView, the key is not consumed and the system moves focus on
                    // its own.
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right always opens the detail of the focused topic and is consumed even if
                    // the dialog is already open.
                    showHelpDetail();
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(int position) {
        showHelpDetail();
    }

    @Override
    public void onItemFocusChange(int position) {
        selectedIndex = position;
    }

    private void showHelpDetail() {
        // The dialog is created once with the whole model and later only re-pointed at a new index
        // through setData.
        if (detailDialog == null) {
            detailDialog = new DialogGuessHelpDetail(getContext(), helpModel, selectedIndex);
        } else {
            // Returns early while the dialog is open, so repeated right presses or clicks do not
            // reset or reopen it.
            if (detailDialog.isShowing()) {
                return;
            }
            detailDialog.setData(selectedIndex);
        }
        detailDialog.show();
    }
}
