/*
 * Inflates the carousel_video_lin layout into this row and looks the name view up once. setDate
 * only writes the given string into that text view.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

public class CarouselVideoLinearLayout extends LinearLayout {

    TextView nameView;

    public CarouselVideoLinearLayout(Context context) {
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.carousel_video_lin,this);
        nameView = (TextView) v.findViewById(R.id.tv_carousel_lin_name);
    }

    public void setDate(String s){
        nameView.setText(s);
    }


}
