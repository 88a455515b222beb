/*
 * Dialog that shows a title and synopsis and, in its full form, starring, director and type lines.
 * The two data constructors store the texts and call bindInfo, which sets the layout and fills the
 * views. The other constructors only pass through to Dialog and set no content.
 */
package com.nornezo.cs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

public class DialogMoreIntroduce extends Dialog {
    private String title;
    private String starring;
    private String director;
    private String type;
    private String synopsis;

    /**
     * A linesNum of 0 hides the starring, director and type views, and any other value shows them.
     * Null fields become empty text rather than a bare prefix.
     */
    private void bindInfo(int linesNum ){
        setContentView(R.layout.dialog_more_introduce);
        // The title id comes from com.ixnoria.sdk.R, not the app's R.
        TextView title1 = findViewById(com.ixnoria.sdk.R.id.title);
        TextView starring1 = findViewById(R.id.staring);
        TextView director1 = findViewById(R.id.director);
        TextView type1 = findViewById(R.id.type);
        TextView synopsis1 = findViewById(R.id.synopsis);

        title1.setText(null != title ? title : "");
        synopsis1.setText(null != synopsis ? "简介：" + synopsis : "");
        if (linesNum == 0){
            starring1.setVisibility(View.GONE);
            director1.setVisibility(View.GONE);
            type1.setVisibility(View.GONE);
        }else{
            starring1.setVisibility(View.VISIBLE);
            director1.setVisibility(View.VISIBLE);
            type1.setVisibility(View.VISIBLE);
            starring1.setText(null != starring ? "主演：" + starring : "");
            director1.setText(null != director ? "导演：" + director : "");
            type1.setText(null != type ? type : "");
        }
    }

    public DialogMoreIntroduce(@NonNull Context context, String title, String starring, String director, String type, String synopsis) {
        super(context, R.style.BKBMDialog);
        this.title = title;
        this.starring = starring;
        this.director = director;
        this.type = type;
        this.synopsis = synopsis;
        // Passing 1 shows all five text views.
        bindInfo(1);
    }

    public DialogMoreIntroduce( @NonNull Context context, CharSequence title, String synopsis) {
        super(context, R.style.BKBMDialog);
        // title must be non-null here, and bindInfo gets 0, so only title and synopsis are shown.
        this.title = title.toString();
        this.synopsis = synopsis;
        bindInfo(0);
    }

    /**
     * These constructors never call bindInfo, so the dialog has no content view.
     */
    public DialogMoreIntroduce(@NonNull Context context) {
        super(context);
    }

    public DialogMoreIntroduce(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected DialogMoreIntroduce(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
