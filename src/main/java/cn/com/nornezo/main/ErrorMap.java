/*
 * Turns numeric error codes into user-facing text drawn from string resources. A static table
 * built once at class load maps known codes to resource ids. getErrorMessage first normalises the
 * code through WError.getError, then looks it up, and for codes not in the table picks a fallback
 * resource by numeric range. mapError is the public entry point and prefers a caller-supplied
 * message over the table.
 */
package cn.com.nornezo.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import cn.com.nornezo.esports.R;

import com.nornezo.common.WError;

public class ErrorMap {
	
	/**
	 * Codes are appended in ascending order, which lets SparseIntArray.append add each one at the
	 * end without searching. New entries should keep that order.
	 */
	private static SparseIntArray errorCodeMap = new SparseIntArray();
	static {
		errorCodeMap.append(1, R.string.error_system_12_module_common_detail_unknow);
		errorCodeMap.append(2, R.string.error_system_12_module_common_detail_2);
		errorCodeMap.append(3, R.string.error_system_12_module_common_detail_3);
		errorCodeMap.append(4, R.string.error_system_12_module_common_detail_4);
		errorCodeMap.append(5, R.string.error_system_12_module_common_detail_5);
		errorCodeMap.append(6, R.string.error_system_12_module_common_detail_6);
		errorCodeMap.append(7, R.string.error_system_12_module_common_detail_7);
		errorCodeMap.append(8, R.string.error_system_12_module_common_detail_8);
		errorCodeMap.append(9, R.string.error_system_12_module_common_detail_9);
		errorCodeMap.append(10, R.string.error_system_12_module_common_detail_10);
		errorCodeMap.append(11, R.string.error_system_12_module_common_detail_11);
		errorCodeMap.append(12, R.string.error_system_12_module_common_detail_12);
		errorCodeMap.append(13, R.string.error_system_12_module_common_detail_13);
		errorCodeMap.append(14, R.string.error_system_12_module_common_detail_14);
		
		errorCodeMap.append(101, R.string.error_system_12_module_common_detail_101);
		errorCodeMap.append(102, R.string.error_system_12_module_common_detail_102);
		errorCodeMap.append(103, R.string.error_system_12_module_common_detail_103);
		errorCodeMap.append(104, R.string.error_system_12_module_common_detail_104);
		errorCodeMap.append(105, R.string.error_system_12_module_common_detail_105);
		errorCodeMap.append(106, R.string.error_system_12_module_common_detail_106);
		errorCodeMap.append(107, R.string.error_system_12_module_common_detail_107);
		errorCodeMap.append(400, R.string.error_system_12_module_common_detail_400);
		errorCodeMap.append(401, R.string.error_system_12_module_common_detail_401);
		errorCodeMap.append(403, R.string.error_system_12_module_common_detail_403);
		errorCodeMap.append(404, R.string.error_system_12_module_common_detail_404);
		errorCodeMap.append(408, R.string.error_system_12_module_common_detail_408);
		errorCodeMap.append(450, R.string.error_system_12_module_common_detail_450);
		errorCodeMap.append(451, R.string.error_system_12_module_common_detail_451);
		errorCodeMap.append(452, R.string.error_system_12_module_common_detail_452);
		errorCodeMap.append(453, R.string.error_system_12_module_common_detail_453);
		errorCodeMap.append(470, R.string.error_system_12_module_common_detail_470);
		errorCodeMap.append(471, R.string.error_system_12_module_common_detail_471);
		errorCodeMap.append(500, R.string.error_system_12_module_common_detail_500);
		errorCodeMap.append(503, R.string.error_system_12_module_common_detail_503);
		
		errorCodeMap.append(601, R.string.error_system_12_module_common_detail_601);
		errorCodeMap.append(602, R.string.error_system_12_module_common_detail_602);
		errorCodeMap.append(603, R.string.error_system_12_module_common_detail_603);
		errorCodeMap.append(604, R.string.error_system_12_module_common_detail_604);
		errorCodeMap.append(605, R.string.error_system_12_module_common_detail_605);
	}
	private static String getErrorMessage(Context context, int error) {
		String message = "";
		error = WError.getError(error);
		// SparseIntArray.get returns 0 for a missing key. Resource ids are never 0, so 0 marks a
		// code that is not in the table.
		Integer stringId = errorCodeMap.get(error);
		// Without a context no resource can be loaded, so a fixed message is returned.
		if(context == null){
			message = "错误无法识别，请稍后重试";
		}else{
			if(stringId == 0){
				// The range bounds are exclusive: 150 maps to detail_100, 402 to detail_105 and
				// 700 to detail_604. Exactly 100, codes from 200 to 400 that are not in the table,
				// exactly 600, zero and negatives all fall through to the unknown message.
				if(error > 0 && error < 100){
					stringId = R.string.error_system_12_module_common_detail_unknow;
				}else if(error > 100 && error < 200){
					stringId =  R.string.error_system_12_module_common_detail_100;
				}else if(error > 400 && error < 600){
					stringId = R.string.error_system_12_module_common_detail_105;
				}else if(error > 600){
					stringId = R.string.error_system_12_module_common_detail_604;
				}else{
					stringId = R.string.error_system_12_module_common_detail_unknow;
				}
			}
			message = context.getString(stringId);
		}
		return message;		
	}

	/**
	 * 错误信息转换。
	 * 先判断msg信息。如果msg信息为空，则根据code识别错误
	 * @param c
	 * @param error
	 * @param msg
	 * @return
	 */
	public static String mapError(Context c, int error, String msg){
		 // A non-empty msg wins outright. Only null or empty text falls back to the code table,
		 // and with a null context that fallback gives the fixed message.
		 String message = null;
		 if(!TextUtils.isEmpty(msg)){
			 message = msg;
		 }else{
			 message = ErrorMap.getErrorMessage(c, error);
		 }
		 return message;
	}

}
