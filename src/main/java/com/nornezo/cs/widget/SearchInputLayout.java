package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

/**
 * Search input for the remote control: the keyword line, a grid of letter/digit keys
 * (search_input_gv) and clear/delete keys. Letters typed on a keyboard are taken as well. Each
 * change of the keyword is handed to the callback.
 */
public class SearchInputLayout extends LinearLayout {
    private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    private TextView keywordView;
    private final StringBuilder keyword = new StringBuilder();
    private ISearchInputCallback callback;

    public interface ISearchInputCallback {
        void onSearch(String keyword);
    }

    public SearchInputLayout(Context context) {
        this(context, null);
    }

    public SearchInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        keywordView = new TextView(context);
        keywordView.setHint("输入片名首字母搜索");
        keywordView.setSingleLine(true);
        addView(keywordView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(context);
        grid.setId(R.id.search_input_gv);
        grid.setNumColumns(6);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, KEYS.split("")));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                append(KEYS.charAt(position));
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout actions = new LinearLayout(context);
        actions.addView(newKey(context, "清空", v -> setKeyword("")), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        actions.addView(newKey(context, "删除", v -> {
            if (keyword.length() > 0) {
                setKeyword(keyword.substring(0, keyword.length() - 1));
            }
        }), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(actions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static Button newKey(Context context, String text, OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    public void setCallback(ISearchInputCallback callback) {
        this.callback = callback;
    }

    private void append(char c) {
        setKeyword(keyword.toString() + c);
    }

    private void setKeyword(String text) {
        keyword.setLength(0);
        keyword.append(text);
        keywordView.setText(text);
        if (callback != null) {
            callback.onSearch(text);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        char c = Character.toUpperCase((char) event.getUnicodeChar());
        if (c != 0 && KEYS.indexOf(c) >= 0) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                append(c);
            }
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && keyword.length() > 0) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                setKeyword(keyword.substring(0, keyword.length() - 1));
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
