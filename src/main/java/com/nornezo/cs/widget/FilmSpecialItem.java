/*
 * Renders one film topic tile: a poster, a title, and a score split into integer and decimal
 * parts, all filled from a FilmSpecialModel by initData. On focus the tile grows to 1.15 times its
 * size, shows the two-line summary in place of the title, and reports itself and its index to the
 * owning HorizontalListView. On losing focus it shrinks back and reports null. A click opens the
 * model's layout and JSON URL through IntentMap. Call initData and setHorizontalListView before
 * the tile can take focus or be clicked, because both handlers read model and horizontalListView.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.FilmSpecialModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.util.StringUtils;

/**
 * Description: 电影专题item
 */

public class FilmSpecialItem extends RelativeLayout {

    private Context context;
    private ImageView posterImage;
    private TextView titleView;
    private TextView gradeIntegerView;
    private TextView gradeDecimalView;

    private FilmSpecialModel model;
    private HorizontalListView horizontalListView;
    /**
     * The position sent to the list on each focus change; it stays -1 until setIndex is called.
     */
    private int index = -1;

    public FilmSpecialItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.film_special_item, this);
        setFocusable(true);
        setClickable(true);
        posterImage = (ImageView) findViewById(R.id.cont_first_img);
        titleView = (TextView) findViewById(com.ixnoria.sdk.R.id.title);
        gradeIntegerView = (TextView) findViewById(R.id.grade_integer);
        gradeDecimalView = (TextView) findViewById(R.id.grade_decimal);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                applyFocusStyle(hasFocus);

                if (hasFocus) {
                    scaleUp();
                    horizontalListView.setFocusedItemIndex((FilmSpecialItem) v, index);
                } else {
                    scaleDown();
                    horizontalListView.setFocusedItemIndex(null, index);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentMap.startIntent(FilmSpecialItem.this.context, null, model.getLayout(), model.getJsonUrl(), null);
            }
        });
    }

    private void applyFocusStyle(boolean hasFocus){
        if (titleView == null) return;
        if (hasFocus) {
            titleView.setMaxLines(2);
            titleView.setText(model.getSummary());
            // Text sizes are set in pixels from dimension resources: 15dp for the two-line summary
            // when focused, 20dp for the one-line title otherwise.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_15dp));
            titleView.setTextColor(context.getResources().getColorStateList(R.color.white));
        } else {
            titleView.setMaxLines(1);
            titleView.setText(model.getTitle());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_20dp));
            titleView.setTextColor(context.getResources().getColorStateList(com.nornezo.library.R.color.white_alpha_08));
        }
    }

    //放大
    private void scaleUp() {
        setScaleX(1.15f);
        setScaleY(1.15f);
    }

    //缩小
    private void scaleDown() {
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    public void initData(FilmSpecialModel model){
        // A null model leaves the tile showing whatever it showed before.
        if (model == null) return;
        this.model = model;

        if (posterImage != null) {
            FrescoImageFetcherModule.getInstance().attachImage(model.getPicUrl(), posterImage,
                    getResources().getDimensionPixelSize(com.nornezo.update.R.dimen.d_8dp));
        }

        // The title stays hidden when it is blank.
        titleView.setVisibility(GONE);
        if (titleView != null && !StringUtils.isBlank(model.getTitle())) {
            titleView.setText(model.getTitle());
            titleView.setVisibility(VISIBLE);
        }

        String points = model.getPoints();
        String[] contentArr = null;
        if (!StringUtils.isBlank(points)) {
            // Splits on a literal dot. "8.5" gives "8" and ".5". "9" gives only "9", so the
            // decimal view stays hidden. "8." gives just "8", because trailing empty parts are
            // dropped. ".5" gives "" and "5", and the blank integer part hides both views.
            contentArr = points.split("\\.");
        }

        String grade_integer = null;
        String grade_decimal = null;
        if (contentArr != null && contentArr.length > 0) {
            grade_integer = contentArr[0];
        }
        if (contentArr != null && contentArr.length > 1) {
            grade_decimal = "." + contentArr[1];
        }

        // INVISIBLE rather than GONE keeps the space of the score views in the layout when there
        // is no score.
        gradeIntegerView.setVisibility(INVISIBLE);
        gradeDecimalView.setVisibility(INVISIBLE);
        if (gradeIntegerView != null && !StringUtils.isBlank(grade_integer)) {
            gradeIntegerView.setText(grade_integer);
            gradeIntegerView.setVisibility(VISIBLE);

            // The decimal part can be shown only inside this branch, so it never appears without
            // the integer part.
            if (gradeDecimalView != null && !StringUtils.isBlank(grade_decimal)) {
                gradeDecimalView.setText(grade_decimal);
                gradeDecimalView.setVisibility(VISIBLE);
            }
        }
    }

    public void setHorizontalListView(HorizontalListView horizontalListView) {
        this.horizontalListView = horizontalListView;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
