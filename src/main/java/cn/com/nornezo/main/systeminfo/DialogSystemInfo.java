/*
 * Shows a dialog with no title and two lists, one of device build properties from SystemInfo and
 * one of application details from AppInfo, both filled once at construction. As focus moves, the
 * selected row is scaled to 110 percent and shrinks back when the selection moves or the list
 * loses focus. Each list's view tag holds the row that is currently enlarged, and two shared
 * listeners read and update that tag.
 */
package cn.com.nornezo.main.systeminfo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import java.util.List;

/**
 * 系统信息提示框类
 */
public class DialogSystemInfo extends Dialog {
	/** 存储当前系统信息焦点位置 **/
	private long systemSelectedPosition = 0;

	/** 存储当前应用程序信息位置 **/
	private long appSelectedPosition = 0;

	/** 存储最后的系统信息焦点位置 **/
	private long lastSystemPosition = -1;

	/** 存储最后的应用程序焦点信息位置 **/
	private long lastAppPosition = -1;

	public DialogSystemInfo(Context context) {
		super(context);
		initLists(context);
	}

	/**
	 * @Description 初始化控件
	 * */
	private void initLists(final Context context) {
		// The title feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_systeminfo);

		List<String> appInfo = new AppInfo(context).getAppInfo();
		List<String> systemInfo = SystemInfo.getSystemInfo();

		final ListView systemInfoList = (ListView) this.findViewById(R.id.list_systeminfo);
		// An ArrayAdapter built with only a layout resource needs that layout's root to be a
		// TextView. The casts of the tag to TextView below also assume this.
		systemInfoList.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_systeminfo_item, systemInfo));

		final ListView appInfoList = (ListView) this.findViewById(R.id.list_appinfo);
		appInfoList.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_systeminfo_item, appInfo));

		if (appInfoList.getChildCount() > 0) {
			appInfoList.setTag(appInfoList.getChildAt(0));
		}

		if (systemInfoList.getChildCount() > 0) {
			systemInfoList.setTag(systemInfoList.getChildAt(0));
		}

		OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only a focused list animates, so a selection made while the list is unfocused
				// leaves its rows at normal size.
				if (parent.hasFocus()) {
					if (parent.getTag() != null) {
						// Scaling from 1.1 to 1.0 about the left edge and vertical middle shrinks
						// the previous row in place. Fill-after keeps each row at its final scale.
						ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
								Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
						scaleAnimation.setDuration(200);
						scaleAnimation.setFillAfter(true);
						((TextView) parent.getTag()).startAnimation(scaleAnimation);
					}
					ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(200);
					scaleAnimation.setFillAfter(true);
					view.startAnimation(scaleAnimation);
					parent.setTag(view);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		};

		OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(200);
					scaleAnimation.setFillAfter(true);
					if (v.getTag() != null) {
						((TextView) v.getTag()).startAnimation(scaleAnimation);
					}
					// Clearing the tag stops the next selection from shrinking a row that is
					// already back at normal size.
					v.setTag(null);
				} else {
					if (v.getId() == R.id.list_appinfo) {
						appSelectedPosition = appInfoList.getSelectedItemPosition();
					} else {
						systemSelectedPosition = systemInfoList.getSelectedItemPosition();
					}
					ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(200);
					scaleAnimation.setFillAfter(true);
					if (v.getId() == R.id.list_appinfo) {
						// The selected row grows only if the other list still holds the selection
						// recorded when it last gained focus. For example, with
						// systemSelectedPosition at 3 and the system list still on row 3, the app
						// list's selected row is enlarged.
						if (systemInfoList.getSelectedItemPosition() == systemSelectedPosition) {
							View view = ((ListView) v).getSelectedView();
							if (view != null) {
								view.startAnimation(scaleAnimation);
								v.setTag(view);
							}
						}
					} else {
						if (appInfoList.getSelectedItemPosition() == appSelectedPosition) {
							if (v != null) {
								View view = ((ListView) v).getSelectedView();
								if (view != null) {
									view.startAnimation(scaleAnimation);
									v.setTag(view);
								}
							}
						}
					}
				}

			}

		};

		// Both lists share the same listeners. The focus handler tells them apart by view id and
		// treats any id other than list_appinfo as the system list.
		systemInfoList.setOnItemSelectedListener(itemSelectedListener);
		appInfoList.setOnItemSelectedListener(itemSelectedListener);

		systemInfoList.setOnFocusChangeListener(focusChangeListener);
		appInfoList.setOnFocusChangeListener(focusChangeListener);
	}
}
