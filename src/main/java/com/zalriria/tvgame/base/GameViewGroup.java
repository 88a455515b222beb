/*
 * Host FrameLayout for a game page. It stacks a background ImageView under a content FrameLayout,
 * sizing and aligning both, and setting its own padding, from InnerTaoBaoGameAction settings. It
 * lets that action see key events before normal dispatch. BaseContentView finds this group as its
 * root view's grandparent and empties getContentGroup on destroy.
 */
package com.zalriria.tvgame.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.tvgame.InnerTaoBaoGameAction;
import com.zalriria.tvgame.utils.TvGameLog;

public class GameViewGroup extends FrameLayout {

    private static final String TAG = "GameViewGroup";

    private FrameLayout contentView;
    private ImageView backGround;
    private InnerTaoBaoGameAction action;

    private LayoutParams layoutParams;

    public static GameViewGroup newInstance(Context context, InnerTaoBaoGameAction gameAction) {
        return new GameViewGroup(context, gameAction);
    }

    public GameViewGroup(Context context, InnerTaoBaoGameAction gameAction) {
        super(context, null);
        action = gameAction;
        // Gives the group a view id derived from its hash code.
        setId(hashCode());
        backGround = new ImageView(context);
        // Both children get the same width from getDisplayPixel, full height and the same side
        // gravity, so the background sits exactly behind the content.
        layoutParams = new LayoutParams(gameAction.getDisplayPixel(), ViewGroup.LayoutParams.MATCH_PARENT);
        if (gameAction.isVerticalGravityRight()) {
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.gravity = Gravity.LEFT;
        }
        addView(backGround, layoutParams);
        contentView = new FrameLayout(context);
        // A fresh params object is needed because the first one now belongs to the background
        // view.
        layoutParams = new LayoutParams(gameAction.getDisplayPixel(), ViewGroup.LayoutParams.MATCH_PARENT);
        if (gameAction.isVerticalGravityRight()) {
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.gravity = Gravity.LEFT;
        }
        addView(contentView, layoutParams);
        // Horizontal layout pads only the bottom. Vertical layout takes all four paddings from the
        // action.
        if (gameAction.isHorizontalLayout()) {
            setPadding(0, 0, 0, gameAction.getHoriBottomMargin());
        } else {
            setPadding(gameAction.getVerticalLeftPadding(), gameAction.getVerticalTopPadding()
                    , gameAction.getVerticalRightPadding(), gameAction.getVerticalBottomPadding());
        }
    }

    public FrameLayout getContentGroup() {
        return contentView;
    }

    public void clearBackGround() {
        backGround.setImageBitmap(null);
    }

    public void setBackGround(Bitmap bitmap) {
        // In vertical layout the bitmap argument is ignored and the action's background resource
        // is shown instead.
        if (action.isHorizontalLayout()) {
            backGround.setImageBitmap(bitmap);
        } else {
            backGround.setImageResource(action.getVerticalBackground());
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The action gets the first chance at every key; if it consumes the key, nothing else sees
        // it.
        if (action != null && action.dispatchKeyEvent(event)) {
            TvGameLog.d(TAG, " action dispatchKeyEvent");
            return true;
        }
        // Only the BACK press-down is turned into dispatchBackPress and consumed. The release
        // falls through to normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && action != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            action.dispatchBackPress();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
