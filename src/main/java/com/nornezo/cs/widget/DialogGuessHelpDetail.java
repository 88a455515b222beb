/*
 * Full-screen dialog that shows one help entry of a GuessHelpModel and lets D-pad keys scroll its
 * text, with a down arrow showing that more content lies below. setData fills the title and
 * content and, after the next layout pass, records the line count and sets the arrow's initial
 * state. The scrolling movement method then shows the arrow again when scrolling up over
 * overflowing text, and hides it once the last line is in view.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.GuessHelpModel;

/**
 * 竞猜帮助页
 */

public class DialogGuessHelpDetail extends Dialog {

    private View contentView;

    private TextView titleText, contentText;
    private View arrowDownView;

    private GuessHelpModel model;

    /**
     * Lets the layout listener act only once per setData call, although the listener also removes
     * itself.
     */
    boolean firstLayout = true;

    /**
     * Total line count of the current content, taken after layout and compared with the last
     * visible line.
     */
    int lineCount;

    public DialogGuessHelpDetail(Context context, GuessHelpModel model, int curIndex) {
        super(context, R.style.dialog_guess_help_detail);
        initView(model, curIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // The content gets focus so D-pad up and down keys reach its movement method.
        contentText.requestFocus();
    }

    private void initView(GuessHelpModel guessHelpModel, int curIndex) {
        model = guessHelpModel;

        contentView = getLayoutInflater().inflate(R.layout.dialog_guess_help_detail, null);
        titleText = contentView.findViewById(R.id.tv_title);
        contentText = contentView.findViewById(R.id.tv_content);
        contentText.setMovementMethod(new ScrollingMovementMethod(){
            @Override
            protected boolean up(TextView widget, Spannable buffer) {
                if(isOverFlowed(contentText)) {
                    arrowDownView.setVisibility(View.VISIBLE);
                }

                return super.up(widget, buffer);
            }

            @Override
            protected boolean down(TextView widget, Spannable buffer) {
                int lastLine = lastVisibleLine(contentText);
                // Checked before super.down scrolls, so the arrow hides on the press made while
                // the last line is already visible.
                if (lastLine == lineCount - 1) {
                    arrowDownView.setVisibility(View.GONE);
                }

                return super.down(widget, buffer);
            }
        });
        // The movement method reads arrowDownView only when keys arrive, which is after this
        // assignment.
        arrowDownView = contentView.findViewById(R.id.v_arrow_down);
        setData(curIndex);
    }

    public void setData(int curIndex) {
        firstLayout = true;

        GuessHelpModel.GuessHelpBean model = this.model.getGuessHelpList().get(curIndex);
        titleText.setText(model.getItemTitle());
        contentText.setText(model.getContent());
        // The text's Layout exists only after a layout pass, so the line count and overflow are
        // measured in a one-shot global layout listener.
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(firstLayout){
                    Layout layout = contentText.getLayout();
                    lineCount = layout.getLineCount();

                    if(isOverFlowed(contentText)) {
                        arrowDownView.setVisibility(View.VISIBLE);
                    } else {
                        arrowDownView.setVisibility(View.GONE);
                    }
                    firstLayout = false;
                }
            }
        });
    }

    public boolean isOverFlowed(TextView textView){
        int lineHeight = textView.getLineHeight();
        int visibleHeight = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();

        // Integer division rounds down: a 300 px view with 20 px padding on each side and 40 px
        // lines fits 6 whole lines, so 7 lines overflow.
        int visibleLineCount = visibleHeight / lineHeight;

        int lineCount = textView.getLineCount();

        if(lineCount > visibleLineCount){
            return true;
        }

        return false;
    }

    private int lastVisibleLine(TextView textView) {
        // Returns the line at the bottom edge of the visible text area, found from the scroll
        // offset plus the visible text height.
        return textView.getLayout().getLineForVertical(textView.getScrollY() + visibleTextHeight(textView));
    }

    private int visibleTextHeight(TextView textView) { return textView.getHeight() - textView.getTotalPaddingTop() - textView.getTotalPaddingBottom(); }

}
