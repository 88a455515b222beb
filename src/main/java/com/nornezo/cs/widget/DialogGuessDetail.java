/*
 * Bottom-anchored dialog for a betting flow whose layout and buttons depend on one of six type
 * constants chosen in the constructor. setupByType inflates a one- or two-button message view, a
 * bet picker or a success view into contentView, which onCreate later installs. In the bet picker,
 * a horizontal RecyclerView lists six fixed stakes. Focusing an item marks it, records
 * selectedIndex, swaps the confirm button image and shows the stake multiplied by the odds. Button
 * clicks are forwarded to an OnItemClickListener, and setBetData refreshes the balance, odds and
 * title on an already built bet dialog.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞猜详情弹框
 */

public class DialogGuessDetail extends Dialog {

    /**
     * Marks "no value": selectedIndex before any item has focus, the balance in constructors
     * without one, and the value passed to onItemClick for non-bet types.
     */
    public static final int NONE = -1;
    /**
     * “登录”
     */
    public static final int TYPE_LOGIN = 1;
    /**
     * “充值”
     */
    public static final int TYPE_RECHARGE = 2;
    /**
     * “进入个人中心”
     */
    public static final int TYPE_GO_USERCENTER = 3;
    /**
     * “继续投注”
     */
    public static final int TYPE_CONTINUE_BET = 4;
    /**
     * “投注”
     */
    public static final int TYPE_BET_ON_GOLD = 5;
    /**
     * “投注成功，猜对预计获得金币”
     */
    public static final int TYPE_SUCCESS = 6;

    /**
     * Confirm-button images in the same order as createBetValues, so betImages[i] pictures the
     * stake betValues.get(i); both lists must keep six entries in step.
     */
    private final int[] betImages = new int[]{
            R.drawable.guess_detail_bet_100,
            R.drawable.guess_detail_bet_200,
            R.drawable.guess_detail_bet_500,
            R.drawable.guess_detail_bet_1000,
            R.drawable.guess_detail_bet_2000,
            R.drawable.guess_detail_bet_3000,};

    private View contentView;

    private TextView msgText;
    private TextView guessTitleText;
    private TextView balanceText;
    private TextView goldText;
    private TextView oddsText;
    private RecyclerView betList;

    private ImageView btn1;
    private ImageView btn2;

    private String odds;
    private int balance;//用户余额

    /**
     * Index into betValues of the focused stake; it stays NONE until an item first gains focus.
     */
    private int selectedIndex = -1;

    private OnItemClickListener clickListener;

    /**
     * 弹框类型
     */
    private int type;

    /**
     * Every constructor builds the whole view tree at once through setupByType, before onCreate
     * runs.
     */
    public DialogGuessDetail(Context context, int dialogType) {
        super(context, R.style.Dialog);
        setupByType(dialogType, NONE, null, null);

    }

    public DialogGuessDetail(Context context, int dialogType, int balance, String odds, String title) {
        super(context, R.style.Dialog);
        setupByType(dialogType, balance, odds, title);
    }

    /**
     * Used for types that need only odds, such as TYPE_CONTINUE_BET, whose message embeds the odds
     * string.
     */
    public DialogGuessDetail(Context context, int dialogType, String odds) {
        super(context, R.style.Dialog);
        setupByType(dialogType, NONE, odds, null);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Focuses the item view at position once the layout manager has created it; if it is not laid
     * out yet, retries every 100 ms on the view's message queue until it exists.
     */
    private void focusBetItem(final RecyclerView recyclerView, final int position) {
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            view.requestFocus();
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusBetItem(recyclerView, position);
            }
        }, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fixed height from the d_288dp dimension with bottom gravity, so the dialog spans the
        // full width and sits at the bottom of the screen.
        lp.height = (int) getContext().getResources().getDimension(R.dimen.d_288dp);
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        // Focusing the RecyclerView itself triggers its focus listener, which forwards focus to
        // the first stake because selectedIndex is still NONE.
        if (type == TYPE_BET_ON_GOLD) {
            betList.requestFocus();
        }
    }

    /**
     * The confirm button shows the caller-supplied image and the second button always shows the
     * cancel image; neither click listener dismisses the dialog, so the callback must do it.
     */
    private void setupTwoButtonView(LayoutInflater layoutInflater, CharSequence msg, int ok) {
        this.contentView = layoutInflater.inflate(R.layout.dialog_guess_detail_two_btn_layout, null);
        this.msgText = contentView.findViewById(R.id.msg);
        msgText.setText(msg);
        btn1 = contentView.findViewById(R.id.btn1);
        btn1.setImageResource(ok);
        btn1.setOnClickListener(confirmListener);
        btn2 = contentView.findViewById(R.id.btn2);
        btn2.setImageResource(R.drawable.guess_detail_cancel);
        btn2.setOnClickListener(cancelListener);
    }

    /**
     * Same as the two-button layout without a cancel button; btn2 stays null for these types.
     */
    private void setupOneButtonView(LayoutInflater layoutInflater, CharSequence msg, int ok) {
        this.contentView = layoutInflater.inflate(R.layout.dialog_guess_detail_one_btn_layout, null);
        msgText = contentView.findViewById(R.id.msg);
        msgText.setText(msg);
        btn1 = contentView.findViewById(R.id.btn1);
        btn1.setImageResource(ok);
        btn1.setOnClickListener(confirmListener);
    }

    private void setupBetView(LayoutInflater layoutInflater, int balance, String odds, String title) {
        this.balance = balance;
        this.odds = odds;
        this.contentView = layoutInflater.inflate(R.layout.dialog_guess_detail_bet_layout, null);

        this.guessTitleText = contentView.findViewById(R.id.guess_title);
        guessTitleText.setText(title);

        this.oddsText = contentView.findViewById(R.id.odds);
        // The odds string is shown as given; it is parsed to a number only when a stake gains
        // focus.
        setColoredText(oddsText, "实时赔率：", odds);

        this.goldText = contentView.findViewById(R.id.gold);

        balanceText = contentView.findViewById(R.id.balance);
        balanceText.setText("金币余额:" + this.balance + "金币");

        // betValues is assigned only here, so it stays null for every type except
        // TYPE_BET_ON_GOLD.
        betValues = createBetValues();

        betList = contentView.findViewById(R.id.rv_bet);
        betList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets an 8dp gap on its left and top, taken from the update module's
                // resources.
                outRect.left = getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_8dp);
                outRect.top = getContext().getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_8dp);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        betList.setLayoutManager(layoutManager);
        BetAdapter adapter = new BetAdapter();
        adapter.setData(betValues);
        // Runs when an item's focus changes, keeping selectedIndex, the confirm image and the
        // payout line in step with the marked stake.
        adapter.setOnItemFocusChangeListener(new OnItemFocusChangeListener() {
            @Override
            public void onItemFocusChange(int position) {
                selectedIndex = position;
                btn1.setImageResource(betImages[position]);
                int gold = betValues.get(selectedIndex);
                // The odds string is parsed on every focus change, and a non-numeric string throws
                // NumberFormatException. The product is truncated toward zero; for example, stake
                // 1000 at odds "1.5" shows 1500.
                double oddsValue = Double.valueOf(DialogGuessDetail.this.odds);
                setColoredText(goldText, "猜对获得：", (int) (gold * oddsValue) + "");
            }
        });
        // The RecyclerView takes focus before its children, so D-pad focus entering the list lands
        // on the list first. Its listener then moves focus to the remembered stake, or to the
        // first one when none is selected.
        betList.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        betList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (selectedIndex == NONE) {
                        focusBetItem(betList, 0);
                    } else {
                        focusBetItem(betList, selectedIndex);
                    }
                }
            }
        });
        betList.setAdapter(adapter);
        btn1 = contentView.findViewById(R.id.btn1);
        // Starts with the 100-coin image, matching the first stake that gets focus.
        btn1.setImageResource(R.drawable.guess_detail_bet_100);
        btn1.setOnClickListener(confirmListener);
        btn2 = contentView.findViewById(R.id.btn2);
        btn2.setImageResource(R.drawable.guess_detail_cancel);
        btn2.setOnClickListener(cancelListener);
    }

    private void setupSuccessView(LayoutInflater layoutInflater) {
        this.contentView = layoutInflater.inflate(R.layout.dialog_guess_detail_success_layout, null);
    }

    private void setupByType(int dialogType, int balance, String odds, String title) {
        type = dialogType;
        LayoutInflater layoutInflater = getLayoutInflater();
        switch (type) {
            case TYPE_LOGIN:
                setupTwoButtonView(layoutInflater, "您还未登录，登录后可参与竞猜", R.drawable.guess_detail_login);
                break;
            case TYPE_RECHARGE:
                setupOneButtonView(layoutInflater, "对不起，您金币余额不足", R.drawable.guess_detail_confirm);
                break;
            case TYPE_GO_USERCENTER:
                setupOneButtonView(layoutInflater, "该竞猜已结束", R.drawable.guess_detail_go_usercenter);
                break;
            case TYPE_CONTINUE_BET:
                // The fixed prefix before %s is six characters long, so the highlight span runs
                // from 6 to 6 plus the odds length and covers exactly the inserted odds; odds
                // "2.5" colors characters 6 to 9.
                String msg = String.format("赔率已更新为%s,是否继续投注", odds);
                SpannableString spannableString = new SpannableString(msg);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffcc00")), 6, 6 + odds.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                setupTwoButtonView(layoutInflater, spannableString, R.drawable.guess_detail_continue_bet);
                break;
            case TYPE_BET_ON_GOLD:
                setupBetView(layoutInflater, balance, odds, title);
                break;
            case TYPE_SUCCESS:
                setupSuccessView(layoutInflater);
                break;
            // An unknown type inflates nothing, and contentView stays null.
            default:
                break;
        }
    }

    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel only notifies; with no listener set, the click does nothing.
            if (clickListener != null) {
                clickListener.onCancel();
            }
        }
    };

    View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Bet dialogs report the selected stake value, such as 500 for index 2, and ignore
                // the click until a stake has been selected; every other type reports NONE.
                if (type == TYPE_BET_ON_GOLD) {
                    if (betValues != null && selectedIndex != NONE) {
                        clickListener.onItemClick(betValues.get(selectedIndex));
                    }
                } else {
                    clickListener.onItemClick(NONE);
                }
            }
        }
    };

    private List<Integer> createBetValues() {
        List<Integer> values = new ArrayList<>();
        values.add(100);
        values.add(200);
        values.add(500);
        values.add(1000);
        values.add(2000);
        values.add(3000);
        return values;
    }

    /**
     * Valid only on a TYPE_BET_ON_GOLD dialog, since balanceText, oddsText and guessTitleText are
     * assigned only in setupBetView.
     */
    public void setBetData(int balance, String odds, String title) {
        this.balance = balance;
        this.odds = odds;
        balanceText.setText("金币余额:" + this.balance + "金币");
        setColoredText(this.oddsText, "实时赔率：", this.odds);
        this.guessTitleText.setText(title);
        // Resets the selection to the first stake. Moving focus to the button and then back to the
        // list makes the list gain focus again, so its listener refocuses item 0.
        selectedIndex = 0;
        btn1.requestFocus();
        betList.requestFocus();
    }

    private void setColoredText(TextView textView, String title, String content) {
        SpannableString spannableString = new SpannableString(title + content);
        // Only the content after the title is colored: with the five-character title "实时赔率：" and
        // odds "2.5", the span covers indices 5 to 8.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffcc00")), title.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    private List<Integer> betValues;

    public class BetAdapter extends RecyclerView.Adapter<BetAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View vSelect;
            public TextView tvGold;

            public ViewHolder(View itemView) {
                super(itemView);
                vSelect = itemView.findViewById(R.id.v_select);
                tvGold = itemView.findViewById(R.id.tv_gold);
            }
        }

        private List<Integer> values;

        private OnItemFocusChangeListener focusListener;

        /**
         * Marker view of the most recently focused item; it is hidden when another item takes
         * focus.
         */
        private View selectedView = null;

        public void setOnItemFocusChangeListener(OnItemFocusChangeListener focusListener) {
            this.focusListener = focusListener;
        }

        public void setData(List<Integer> values) {
            this.values = values;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guess_detail_bet, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tvGold.setText(String.valueOf(values.get(position)) + "金币");
            // The listener ignores hasFocus, so it also fires when an item loses focus. The item
            // losing focus marks itself and reports its position just before the next item does
            // the same, which leaves the last-focused item selected.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (selectedView != null) {
                        selectedView.setVisibility(View.GONE);
                    }
                    holder.vSelect.setVisibility(View.VISIBLE);
                    selectedView = holder.vSelect;
                    if (focusListener != null) {
                        focusListener.onItemFocusChange(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // setData must be called before the adapter is attached; otherwise values is null
            // here.
            return values.size();
        }


    }

    /**
     * onItemClick receives a stake in coins for bet dialogs and NONE for the other types.
     */
    public interface OnItemClickListener {
        //点击确定后回调
        void onItemClick(int metalNum);

        //点击左边按钮后回调
        void onCancel();
    }

    public interface OnItemFocusChangeListener {
        void onItemFocusChange(int position);
    }
}
