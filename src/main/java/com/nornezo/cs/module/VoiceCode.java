/*
 * Maps spoken Chinese phrases to numeric command codes held as strings. getVoiceCode first looks
 * the whole phrase up in the shared static table. If it is absent, pattern rules are tried in a
 * fixed order: seek offsets, start position, channel or page names, history, favourites,
 * membership, item number, volume and episode number. Rules that carry a parameter store it in the
 * same table under the returned code. Rules without one add the phrase itself as a key, so the
 * table grows with use. toArabicDigits turns numerals into digit text before each parse.
 */
package com.nornezo.cs.module;

import com.nornezo.module.log.WLog;

import java.util.HashMap;

public class VoiceCode {
	/**
	 * Holds two kinds of entries: phrase to code, and code to the parameter of the latest matching
	 * call (for example "1004" to a millisecond count). The next call yielding the same code
	 * overwrites a parameter entry, so it must be read before then.
	 */
	public static final HashMap<String, String> voiceCode;
	static{
		// Several phrases share one code, e.g. "大点声" and "大声点" both give "104".
		voiceCode=new HashMap<String, String>();
		voiceCode.put("静音","103");
		voiceCode.put("大点声","104");
		voiceCode.put("大声点","104");
		voiceCode.put("小点声","105");
		voiceCode.put("小声点","105");
		voiceCode.put("退出播放", "110");
		voiceCode.put("退出", "110");
		
		voiceCode.put("关了吧","110");
		voiceCode.put("关闭","110");
		voiceCode.put("返回至上一页面","110");
		voiceCode.put("返回", "111");
		voiceCode.put("历史记录", "140");
		voiceCode.put("收藏", "141");
		/**控制类为1000*/
		voiceCode.put("播放", "1000");
		voiceCode.put("继续播放", "1000");
		voiceCode.put("开始", "1000");
		voiceCode.put("接着播放", "1000");
		voiceCode.put("接着放", "1000");
		voiceCode.put("接着播", "1000");
		voiceCode.put("放", "1000");

		voiceCode.put("暂停", "1001");
		voiceCode.put("停止", "1001");
		voiceCode.put("别播了", "1001");
		voiceCode.put("别放了", "1001");
		voiceCode.put("停", "1001");
		voiceCode.put("停下来", "1001");
		voiceCode.put("我不想看了", "1001");
		
		voiceCode.put("快进", "1002");
		voiceCode.put("快一点", "1002");
		
		voiceCode.put("快退", "1003");
		voiceCode.put("后退", "1003");
		voiceCode.put("倒退", "1003");
		
		voiceCode.put("上一集", "1010");
		voiceCode.put("上一级", "1010");
		voiceCode.put("上一期", "1010");
		voiceCode.put("上一个", "1010");
		
		voiceCode.put("下一集", "1011");
		voiceCode.put("下一级", "1011");
		voiceCode.put("下一期", "1011");
		voiceCode.put("下一个", "1011");
		
		voiceCode.put("最新一期", "1015");
		voiceCode.put("最新一集", "1015");
		voiceCode.put("最后一集", "1015");
		voiceCode.put("最后一期", "1015");
		
		voiceCode.put("再看一遍", "1020");
		voiceCode.put("再播一次", "1020");
		voiceCode.put("重放", "1020");
		voiceCode.put("重播", "1020");
		voiceCode.put("从头播放", "1020");
		voiceCode.put("重新播放", "1020");
		voiceCode.put("重新再看一遍", "1020");
		voiceCode.put("重新再播一遍", "1020");
		voiceCode.put("重新再看一次", "1020");
		voiceCode.put("重新再播一次", "1020");
		voiceCode.put("重新放一遍", "1020");
		voiceCode.put("重新放一次", "1020");
		
		voiceCode.put("全屏", "1030");
		voiceCode.put("全屏播放", "1030");
	}

	/**
	 * Returns the code for voice, or the input itself when no rule matches. Any exception,
	 * including from a null voice or a numeral that fails to parse, ends the search and returns
	 * voice unchanged. So a phrase ending in "秒" whose count will not parse never reaches the
	 * later rules.
	 */
	public static String getVoiceCode(String voice){
		String obtainInteger;
		try{
			if(voiceCode.containsKey(voice))
				return voiceCode.get(voice);
			else{
				if(voice.endsWith("分钟")){//快进／退分钟
					// The text between the two-character prefix and "分钟" is the count: "快进五分钟"
					// leaves "五", so 5 minutes gives 300000 ms, stored under "1004". Any other
					// prefix still parses but falls through.
					int minute=Integer.parseInt(toArabicDigits(voice.substring(2, voice.length()-2)));
					if(minute>0){
						int milliseconds=minute*60*1000;
						if(voice.startsWith("快进")){
							voiceCode.put("1004", String.valueOf(milliseconds));
							return "1004";
						}else if(voice.startsWith("快退")){
							voiceCode.put("1005", String.valueOf(milliseconds));
							return "1005";
						}
					}
				}
				if(voice.endsWith("秒")){//快进／退秒
					// "快退三十秒" leaves "三十", converted to "30", so "1008" maps to "30000".
					int second=Integer.parseInt(toArabicDigits(voice.substring(2, voice.length()-1)));
					if(second>0){
						int milliseconds=second*1000;
						if(voice.startsWith("快进")){
							voiceCode.put("1007", String.valueOf(milliseconds));
							return "1007";
						}else if(voice.startsWith("快退")){
							voiceCode.put("1008", String.valueOf(milliseconds));
							return "1008";
						}
					}
				}
				if(voice.startsWith("从") && voice.endsWith("分钟开始播")){//从*分钟开始播
					// Cuts one leading and five trailing characters: "从十分钟开始播" leaves "十", so
					// "1006" maps to "600000".
					int minute=Integer.parseInt(toArabicDigits(voice.substring(1,voice.length()-5)));
					if(minute>0){
						int milliseconds=minute*60*1000;
						voiceCode.put("1006", String.valueOf(milliseconds));
						return "1006";
					}
				}
				if(voice.endsWith("频道") || voice.endsWith("页")){//*频道,*页
					// "我想看体育频道" drops "频道" and then "我想看", storing "体育" under "130". A name ending
					// in "页" loses one character instead of two.
					String channel_name=voice.substring(0, voice.length()-(voice.endsWith("频道")?2:1));
					if(channel_name.startsWith("我想看") || channel_name.startsWith("我要看")){
						channel_name=channel_name.substring(3);
					}
					if(channel_name.startsWith("打开")){
						channel_name=channel_name.substring(2);
					}
					voiceCode.put("130", channel_name);
					return "130";
				}
				if((voice.startsWith("查看") || voice.startsWith("打开") || voice.startsWith("我想看") || voice.startsWith("我要看") || voice.startsWith("看一下"))
						&& (voice.contains("历史") || voice.contains("历史记录"))){//查看***历史／历史记录－－140
					// Once the phrase is stored, a repeat call is answered by the containsKey
					// lookup.
					voiceCode.put(voice, "140");
					return voiceCode.get(voice);
				}else if((voice.startsWith("查看") || voice.startsWith("打开") || voice.startsWith("我想看") || voice.startsWith("我要看") || voice.startsWith("看一下"))
						&& voice.contains("收藏")){//查看***收藏－－141
					voiceCode.put(voice,"141");
					return voiceCode.get(voice);
				}else if(voice.contains("VIP") || voice.contains("vip") || voice.contains("会员")
						|| voice.contains("月包") || voice.contains("季包") || voice.contains("年包")){//***vip,***会员,**月包，**季包，**年包--150
					voiceCode.put(voice,"150");
					return voiceCode.get(voice);
				}else if((voice.startsWith("播放第") || voice.startsWith("打开第") || voice.startsWith("点播第") || voice.startsWith("观看第")
						|| voice.startsWith("看第") || voice.startsWith("放第") || voice.startsWith("第"))
						&& voice.endsWith("个")){//第*个
					// Takes the text after the first "第" and before "个": "播放第三个" stores "3" under
					// "1" and returns "1". On a parse failure the converted text is returned, not
					// the input.
					obtainInteger = toArabicDigits(voice.substring(voice.indexOf("第")+1,voice.length()-1));
					try{
						// Only a negative number gets past this check. The remaining rules are
						// then matched against the digit text.
						if(Integer.parseInt(obtainInteger) >= 0){
							voiceCode.put("1", obtainInteger);
							return "1";
						}
					}catch(Exception e){
						//解析失败时返回转换后的文本
						return obtainInteger;
					}
					//后续按转换后的文本继续匹配
					voice = obtainInteger;
				}
				if((voice.startsWith("声音") || voice.startsWith("音量")) && 
						(voice.endsWith("提高") || voice.endsWith("增加") || voice.endsWith("大一点") || voice.endsWith("高一点") || voice.endsWith("重一点"))){
					voiceCode.put(voice, "104");
					return voiceCode.get(voice);
				}else if((voice.startsWith("声音") || voice.startsWith("音量")) && 
						(voice.endsWith("减少") || voice.endsWith("降低") || voice.endsWith("小一点") || voice.endsWith("低一点") || voice.endsWith("轻一点"))){
					voiceCode.put(voice, "105");
					return voiceCode.get(voice);
				}else if(voice.length()>2 && voice.startsWith("第") && (voice.endsWith("集") || voice.endsWith("期"))){//第*集,第*期
					obtainInteger = toArabicDigits(voice.substring(1, voice.length()-1));
					if(Integer.parseInt(obtainInteger) > 0){
						voiceCode.put("1012", obtainInteger);
						return "1012";
					}
				}else if(voice.startsWith("播放") || voice.startsWith("打开") || voice.startsWith("我要看") || voice.startsWith("我想看") || voice.startsWith("看") || voice.startsWith("放")){
					if(voice.contains("上一集") || voice.contains("上一个") || voice.contains("上一期") || voice.contains("上一级")){//上一集,上一期,上一个,上一级－－1010
						voiceCode.put(voice, "1010");
						return voiceCode.get(voice);
					}else if(voice.contains("下一集") || voice.contains("下一个") || voice.contains("下一期") || voice.contains("下一级")){//下一集,下一期,下一个,下一级－－1011
						voiceCode.put(voice, "1011");
						return voiceCode.get(voice);
					}else if(voice.endsWith("集") || voice.endsWith("期")){//***集,***期－－1012
						// With no "第", indexOf gives -1, so the cut starts at 0 and keeps the
						// prefix. "播放三集" becomes "播放3", which fails to parse, so the input is
						// returned.
						obtainInteger = toArabicDigits(voice.substring(voice.indexOf("第")+1,voice.length()-1));
						if(Integer.parseInt(obtainInteger) > 0){
							voiceCode.put("1012", obtainInteger);
							return "1012";
						}
					}
				}
			}
		}catch(java.lang.ClassCastException cce){
		}catch(Exception e){
		}
		// Reached when nothing matched, a parsed number was not positive, or an exception was
		// caught.
		return voice;
	}
	
	/**
	 * Converts numeral characters, so "三" becomes "3" and "十五" becomes "15". Arabic digits pass
	 * through unchanged.
	 */
	private static String toArabicDigits(String str){
		// Digits are replaced first so the lookarounds see them around 十. A 十 with no digit before
		// gets "1", one with no digit after gets "0", then 十 is removed: "二十" becomes "2十", then
		// "2十0", then "20". Characters such as 百 or 零 stay, so the caller's parse fails.
		String result=str.replaceAll("一", "1").replaceAll("二", "2").replaceAll("三", "3").replaceAll("四", "4").replaceAll("五", "5")
				.replaceAll("六", "6").replaceAll("七", "7").replaceAll("八", "8").replaceAll("九", "9")
				.replaceAll("(?<![0-9])十", "1十").replaceAll("十(?![0-9])", "十0").replaceAll("十", "");
		WLog.i("VoiceCode", "obtainInteger: "+result);
		return result;
	}
}
