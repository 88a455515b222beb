/*
 * Static helpers that pack hex characters into half-byte pairs, render bytes as uppercase hex, and
 * cut byte arrays or strings into fixed-width chunks.
 */
package com.nornezo.authsdk.crypt;

public class CryptUtils {

	// 字符串转换为BCD码
	public static byte[] ASCII_To_BCD(byte[] ascii, int asc_len) {
		// The output length rounds up, so an odd count leaves the last low half-byte 0. For
		// example, "ABC" with asc_len 3 gives 0xAB and then 0xC0. Only the first asc_len input
		// bytes are read.
		byte[] bcd = new byte[(asc_len + 1) / 2];
		int j = 0;
		for (int i = 0; i < (asc_len + 1) / 2; i++) {
			bcd[i] = asc_to_bcd(ascii[j++]);
			// The first character becomes the high half-byte. The second is added as the low
			// half-byte, or 0 once j reaches asc_len.
			bcd[i] = (byte) (((j >= asc_len) ? 0x00 : asc_to_bcd(ascii[j++])) + (bcd[i] << 4));
		}
		return bcd;
	}

	/**
	 * 将数据按照指定的长度拆分成多分
	 * @param srcBytes 原始数据
	 * @param splitWith 拆份长度
	 * @return 分组后的对象
	 */
	public static byte[][] splitArray(byte[] srcBytes,int splitWith){

		// For example, 10 bytes with splitWith 4 give 2 full chunks and a remainder of 2, which
		// makes three chunks of 4, 4 and 2 bytes. Empty input gives no chunks, and a splitWith of
		// 0 throws ArithmeticException.
		int num = srcBytes.length/splitWith;
		int yushu = srcBytes.length%splitWith;

		byte dstByte[][] = new byte[num+((yushu==0)?0:1)][];

		for(int i=0;i<dstByte.length;i++){
			// Only the final chunk can be short, and only when the length is not an exact
			// multiple.
			if(i==dstByte.length-1 && (yushu!=0)){

				byte[] bean = new byte[yushu];
				System.arraycopy(srcBytes, i*splitWith, bean, 0, yushu);
				dstByte[i] =bean;
			}else{
				byte[] bean = new byte[splitWith];
				System.arraycopy(srcBytes, i*splitWith, bean, 0, splitWith);
				dstByte[i] =  bean;
			}
		}

		return dstByte;
	}

	/**
	 * 转成16进制字符串并转成大写
	 * @param bArray 原始连续的字节码
	 * @return 16进制字符串
	 */
	public static String bcd2Str(byte[] bArray){
		char[] bcd = new char[bArray.length * 2];
		for (int i = 0; i < bArray.length; i++) {
			byte b = bArray[i];
			// Masks and shifts out the high half-byte as a value from 0 to 15. The output has two
			// characters per input byte.
			char bt = (char) ((b & 0xf0) >> 4 & 0x0f);
			// Values 0-9 map to '0'-'9' (base 48) and 10-15 map to 'A'-'F'. For example, 0x3C
			// renders as "3C".
			bcd[i * 2] = (char) (bt <= 9 ? bt + 48 : bt + 65 - 10);
			bt = (char) (b & 0x0f);
			bcd[i * 2+1] = (char) (bt <= 9 ? bt + 48 : bt + 65 - 10);
		}
		return new String(bcd);
	}

	/**
	 * 将字符串分隔成多份
	 * @param str 原始数据
	 * @param splitWith 拆份字符串的长度
	 * @return 分组后的字符串
	 */
	public static String[] splitString(String str,int splitWith){
		// Chunks the string the same way splitArray chunks bytes. For example, "abcdefg" with
		// splitWith 3 gives "abc", "def" and "g".
		int num = str.length()/splitWith;
		int yushu = str.length()%splitWith;

		String dstByte[] = new String[num+((yushu==0)?0:1)];

		for(int i=0;i<dstByte.length;i++){
			if(i==dstByte.length-1 && (yushu!=0)){
				String bean = str.substring(i*splitWith,i*splitWith+yushu);
				dstByte[i] =bean;
			}else{
				String bean = str.substring(i*splitWith,i*splitWith+splitWith);
				dstByte[i] =  bean;
			}
		}

		return dstByte;
	}


	/**
	 * Maps a hex digit in either case to 0-15.
	 */
	public static byte asc_to_bcd(byte asc) {
		byte bcd;

		if ((asc >= '0') && (asc <= '9')) {
			bcd = (byte) (asc - '0');
		} else if ((asc >= 'A') && (asc <= 'F')) {
			bcd = (byte) (asc - 'A' + 10);
		} else if ((asc >= 'a') && (asc <= 'f')) {
			bcd = (byte) (asc - 'a' + 10);
		} else {
			// Any other byte falls back to subtracting '0', which lands outside 0-15; for example,
			// 'G' gives 23.
			bcd = (byte) (asc - 48);
		}
		return bcd;
	}
}
