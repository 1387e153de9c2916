/*
 * Conversions between decimal and hex strings used to build and read device commands, plus a URL
 * builder; most parse failures fall back to 0 instead of throwing.
 */
package com.telbevan.gemake.utils;

import com.telbevan.telbevan.common.Constant;

public class StringUtils {
	

	/**
	 * A null or non-numeric text makes Integer.valueOf throw NumberFormatException, and
	 * defaultValue is returned.
	 */
	public static int stringToInt(String text, int defaultValue) {
		int value = defaultValue;
		try {
			value = Integer.valueOf(text);
		} catch (NumberFormatException e) {
		}
		return value;
	}
	
	/**
	 * 16进制转换为10进制，小于10时前面补0
	 **/
	public static String hexToDecWithZero(String hex) {
		int value = 0;
		try {
			value = Integer.parseInt(hex, 16);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if(value < 10){
			return "0" + value;
		}else{
			return value + "";
		}
	}
	
	/**
	 * Hex "18" is 24, above 23, so it returns "00"; "09" returns "09".
	 */
	public static String hexToDecWithZero_Hour(String hex) {
		int value = 0;
		try {
			value = Integer.parseInt(hex, 16);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if(value > 23){
			value = 0;
		}
		if(value < 10){
			return "0" + value;
		}else{
			return value + "";
		}
	}
	
	/**
	 * Same as the hour form but capped at 59: "3c" (60) returns "00".
	 */
	public static String hexToDecWithZero_Minute(String hex) {
		int value = 0;
		try {
			value = Integer.parseInt(hex, 16);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if(value > 59){
			value = 0;
		}
		if(value < 10){
			return "0" + value;
		}else{
			return value + "";
		}
	}
	
	public static String hexToDec(String hex) {
		int value = 0;
		try {
			value = Integer.parseInt(hex, 16);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value + "";
	}

	/**
	 * "45" becomes "2d" and "5" becomes "05"; non-numeric input becomes "00".
	 */
	public static String decToHex(String dec) {
		String hex = Integer.toHexString(stringToInt(dec, 0));
		if(hex.length() < 2){
			hex = "0" + hex;
		}
		return hex;
	}

	
	/**
	 * Each hex digit becomes four bits, so "3A" gives "00111010"; null or odd-length input returns
	 * null.
	 */
	public static String hexToBinary(String hexString) {
		String bString = null;
		if (null != hexString && hexString.length() % 2 == 0) {
			bString = "";
			for (int i = 0; i < hexString.length(); i++) {
				String tmp = "0000"
						+ Integer.toBinaryString(Integer.parseInt(hexString.substring(i, i + 1), 16));
				bString += tmp.substring(tmp.length() - 4);
			}
		}
		return bString;
	}

	public static String getHttpUrl(String ip) {
		return "http://" + ip + ":" + Constant.REMOTE_COMMUNICATION_PORT;
	}

}
