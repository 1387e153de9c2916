/*
 * Builds a new lookup on each call from readings "30" to "75" to string values that never decrease
 * and reach "100" at 74 and 75; keys outside that range are absent.
 */
package com.telbevan.gemake.bean;

import java.util.HashMap;

public class SurPlusWaterHelper {
	private static HashMap<String, String> getSurPlusWaterMap(){
		HashMap<String, String> surPlusWaterMap = new HashMap<String, String>();
		for (int i = 30; i < 76; i++) {
			if (i >= 30 && i <= 40) {
				surPlusWaterMap.put("" + i, 1 + (i - 30) * 2 + "");
			} else if (i > 40 && i <= 60) {
				// Worked values: 41 gives (41 - 33) * 3 = 24 and 60 gives 81, while 30 gives 1, 40
				// gives 21, 63 gives 87 and 66 gives 90.
				surPlusWaterMap.put("" + i, (i - 33) * 3 + "");
			} else if (i > 60 && i <= 63) {
				surPlusWaterMap.put("" + i, 81 + (i - 60) * 2 + "");
			} else if (i > 63 && i <= 66) {
				surPlusWaterMap.put("" + i, i + 16 + 8 + "");

			} else if (i > 66 && i <= 70) {
				surPlusWaterMap.put("" + i, (i - 66) * 2 + 90 + "");
			} else if (i == 71) {
				surPlusWaterMap.put("" + i, "98");
			} else if (i == 72 || i == 73) {
				surPlusWaterMap.put("" + i, "99");
			} else if (74 == i || i == 75) {
				surPlusWaterMap.put("" + i, "100");
			}
		}
		return surPlusWaterMap;
	}

}
