/*
 * Lets the user pick a device name from four preset rows or type a custom one in a fifth row, and
 * keeps the choice in shared preferences under SP_KEY. Row views are looked up by building
 * resource names such as ll_item_0, tv_item_0 and iv_item_0 from an index. restoreSavedName
 * matches the stored name against the preset texts to mark a row or to show the name as custom.
 * selectItem marks one of rows 0 to 3 and writes that row's text back as the stored name. Clicking
 * row 4 swaps the list for an input panel; confirming saves the trimmed text and BACK closes it.
 */
package com.nornezo.cs.ui.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.utils.SharedPreferencesUtils;
import com.nornezo.module.log.WLog;

public class FragmentDeviceNameSetting extends Fragment
        implements View.OnClickListener, View.OnKeyListener {

    private static final String TAG = "FragmentDeviceNameSetting";
    /**
     * Public so other code can read the chosen name from the same preferences key.
     */
    public static final String SP_KEY = "device_name";

    /**
     * Taken in onCreate; every getIdentifier lookup below depends on it, so onViewCreated must not
     * run before onCreate.
     */
    private Context context;
    private SharedPreferencesUtils preferences;

    private View rootView;
    private LinearLayout listLayout;
    private LinearLayout customItemLayout;
    private TextView customNameText;
    private LinearLayout inputDialogLayout;
    private EditText inputEditText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        preferences = SharedPreferencesUtils.newInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_name, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // rootView must be set before initInputDialog and the index lookups, which all search
        // inside it.
        rootView = view;
        listLayout = (LinearLayout)view.findViewById(R.id.ll_device_list);
        customItemLayout = (LinearLayout)view.findViewById(R.id.ll_item_4);
        customNameText = (TextView)view.findViewById(R.id.tv_item_4);
        initInputDialog();
        //每一个条目都设置点击和事件监听
        for (int i = 0; i <= 4; i++) {
            LinearLayout linearLayout =
                    (LinearLayout)view.findViewById(context.getResources().getIdentifier("ll_item_" + i, "id", context.getPackageName()));
            // The tag carries the row index, which onClick hands to selectItem for rows 0 to 3.
            linearLayout.setTag(i);
            linearLayout.setOnKeyListener(this);
            linearLayout.setOnClickListener(this);
        }
        // Runs last because it needs customNameText and the preset row texts already bound.
        restoreSavedName();
    }

    private void restoreSavedName() {
        String savedName = preferences.getString(SP_KEY);
        if (!TextUtils.isEmpty(savedName)) {
            // A stored name that matches no preset gives -1, for example a typed name equal to no
            // row text.
            int index = indexOfName(savedName);
            if (index == -1) {
                customNameText.setText(savedName);
            }
            // With -1, selectItem marks no row and leaves the custom text just set, so the custom
            // name stays visible.
            selectItem(index);
        } else {
            //默认选中第一项
            selectItem(0);
        }
    }

    private void initInputDialog() {
        inputDialogLayout = (LinearLayout)rootView.findViewById(R.id.ll_dialog);
        inputEditText = (EditText)inputDialogLayout.findViewById(R.id.et_input);
        inputEditText.addTextChangedListener(textWatcher);
        inputEditText.setOnEditorActionListener(editorActionListener);
        inputEditText.setOnKeyListener(this);
        // The panel starts hidden; only a click on row 4 shows it.
        inputDialogLayout.setVisibility(View.GONE);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Searches rows 0 to 3 only, comparing the trimmed row text with an exact equals; row 4 is
     * never matched, so custom names always give -1.
     */
    private int indexOfName(String name) {
        for (int i = 0; i <= 3; i++) {
            TextView tv =
                    (TextView)rootView.findViewById(context.getResources().getIdentifier("tv_item_" + i, "id", context.getPackageName()));
            String tvtext = tv.getText().toString().trim();
            if (name.equals(tvtext)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        WLog.e(TAG, "v=" + v + "---keyCode=" + keyCode);
        // Registered on all five rows and the edit field; BACK while the panel is visible closes
        // it and is consumed, and all other keys return false.
        if (inputDialogLayout.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            setInputVisible(false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item_0:
                selectItem((Integer)v.getTag());
                break;
            case R.id.ll_item_1:
                selectItem((Integer)v.getTag());
                break;
            case R.id.ll_item_2:
                selectItem((Integer)v.getTag());
                break;
            case R.id.ll_item_3:
                selectItem((Integer)v.getTag());
                break;
            // Row 4 does not select itself; it opens the input panel, and the row is only updated
            // after the text is confirmed.
            case R.id.ll_item_4:
                setInputVisible(true);
                break;
        }
    }

    private void setInputVisible(boolean show) {
        if (show) {
            inputEditText.requestFocus();
            String savedName = preferences.getString(SP_KEY);
            if (!TextUtils.isEmpty(savedName)) {
                // The field is prefilled with the stored name after one leading space, with the
                // cursor at the end; the trim on confirm removes that space again.
                savedName = " " + savedName;
                inputEditText.setText(savedName);
                inputEditText.setSelection(savedName.length());
            }
            // The list and the panel are never visible together; one is hidden as the other is
            // shown.
            listLayout.setVisibility(View.GONE);
            inputDialogLayout.setVisibility(View.VISIBLE);
            animateInputDialog(true);
        } else {
            inputDialogLayout.setVisibility(View.GONE);
            animateInputDialog(false);
            listLayout.setVisibility(View.VISIBLE);
            // Focus returns to row 4, the row that opened the panel, so D-pad navigation resumes
            // there.
            customItemLayout.requestFocus();
        }
    }

    private TextView.OnEditorActionListener editorActionListener
            = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Done, Next and Send actions or an Enter key event all count as confirming; keyEvent
            // can be null for IME actions, hence the null check.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND // 发送
                    || (keyEvent != null
                    && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (getActivity() != null) {
                    /*隐藏软键盘*/
                    InputMethodManager imm =
                            (InputMethodManager)getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(
                                inputEditText.getWindowToken(), 0);
                    }
                }
                // Trimming means input made only of spaces counts as empty and shows the "please
                // enter content" toast instead of saving.
                String newName = inputEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(newName)) {
                    preferences.put(SP_KEY, newName);
                    // If the typed name equals a preset's text, that preset row is marked as well;
                    // otherwise indexOfName gives -1 and no row is marked.
                    selectItem(indexOfName(newName));
                    customNameText.setText(newName);
                    setInputVisible(false);
                } else {
                    Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT)
                            .show();
                }
                // Every confirming action is consumed, even when the input was empty, so the panel
                // stays open for another try.
                return true;
            }
            return false;
        }
    };

    /**
     * Attaches the enter or exit animation resource to the panel according to the show flag.
     */
    private void animateInputDialog(boolean show) {
        if (show) {
            inputDialogLayout.setAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.dialog_input_start_anim));
        } else {
            inputDialogLayout.setAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.dialog_input_exit_anim));
        }
    }

    /**
     * 设置选中条目的点击状态
     */
    private void selectItem(int itemIndex) {
        // Picking a preset clears any shown custom name; with -1 the custom text is kept.
        if (!TextUtils.isEmpty(customNameText.getText().toString()) && itemIndex != -1) {
            customNameText.setText("");
        }
        for (int i = 0; i <= 3; i++) {
            ImageView iv = (ImageView)rootView.findViewById(
                    context.getResources().getIdentifier("iv_item_" + i, "id", context.getPackageName()));
            if (itemIndex == i) {
                iv.setBackgroundResource(R.drawable.select_status);
                TextView tv =
                        (TextView)rootView.findViewById(context.getResources().getIdentifier("tv_item_" + i, "id", context.getPackageName()));
                String tvtext = tv.getText().toString().trim();
                // Each preset selection overwrites the stored name with that row's trimmed text,
                // replacing any earlier custom name.
                preferences.put(SP_KEY, tvtext);
            } else {
                iv.setBackgroundResource(R.drawable.defult_status);
            }
        }
    }
}
