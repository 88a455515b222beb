/*
 * Builds a new list of labelled lines from android.os.Build fields, one line per field in a fixed
 * order, and these lines become the rows of the dialog's system list. Values are joined by string
 * concatenation, so numbers appear as digits.
 */
package cn.com.nornezo.main.systeminfo;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台系统信息
 */
public class SystemInfo {

	public static List<String> getSystemInfo() {
		List<String> list = new ArrayList<String>();

		list.add("系统Borad：" + Build.BOARD);
		list.add("产品名称：" + Build.MODEL);
		list.add("开发代号：" + Build.VERSION.CODENAME);
		list.add("SDK版本号：" + Build.VERSION.SDK_INT);
		list.add("引导程序版本号：" + Build.BOOTLOADER);
		list.add("指令集名称：" + Build.CPU_ABI);
		list.add("第二指令集：" + Build.CPU_ABI2);
		list.add("品牌名称：" + Build.BRAND);
		list.add("设备名称：" + Build.DEVICE);
		list.add("显示给用户的固件版本信息：" + Build.DISPLAY);
		list.add("指纹信息：" + Build.FINGERPRINT);
		list.add("硬件名称：" + Build.HARDWARE);
		list.add("主机名称：" + Build.HOST);
		list.add("ID：" + Build.ID);
		list.add("硬件生产商：" + Build.MANUFACTURER);
		list.add("SERIAL整个产品的名称：" + Build.PRODUCT);
		list.add("TAGS整个产品的名称：" + Build.SERIAL);
		list.add("Build描述标签：" + Build.TAGS);
		// Build.TIME is milliseconds since the Unix epoch and is shown as a raw number.
		list.add("系统时间：" + Build.TIME);
		list.add("用户：" + Build.USER);
		list.add("Build类型：" + Build.TYPE);

		return list;
	}
}
