/*
 * Converts between Mode and two-digit code strings, and from Mode to a localized display word.
 * modeToString and strToMode are inverses over all twelve modes. The codes run "00" to "08" and
 * then "10" to "12"; "09" is not used. strToMode never fails on an unknown code and falls back to
 * STANDARD. modeToWord needs the Context only to read string resources.
 */
package com.telbevan.gemake.bean;

import android.content.Context;

import com.telbevan.gemake.R;

public class ModeHelper {

    /**
     * A null mode throws NullPointerException, because a switch on an enum calls ordinal(). The
     * initial null is returned only for a constant with no case.
     */
    public static String modeToString(Mode mode) {
        String strMode = null;
        switch (mode) {
            case WAIT:
                strMode = "00";
                break;
            case STANDARD:
                strMode = "01";
                break;
            case ECONOMIC:
                strMode = "02";
                break;
            case NIGHT:
                strMode = "03";
                break;
            case RESERVATION:
                strMode = "04";
                break;
            case ADD:
                strMode = "05";
                break;
            case APTITUDE:
                strMode = "06";
                break;
            case HOT:
                strMode = "07";
                break;
            case KEEP_CLEAN:
                strMode = "08";
                break;
            // The codes jump from "08" to "10" here, so MORNING is "10", not "09".
            case MORNING:
                strMode = "10";
                break;
            case AFTERNOON:
                strMode = "11";
                break;
            case MORNING_AFTERNOON:
                strMode = "12";
                break;
        }
        return strMode;
    }

    /**
     * Unmatched input falls back to STANDARD rather than failing: "09", "1" and " 01" all give
     * STANDARD because matching is exact. A null string throws NullPointerException, because a
     * switch on a String calls hashCode.
     */
    public static Mode strToMode(String strMode) {
        Mode mode = Mode.STANDARD;
        switch (strMode) {
            case "00":
                mode = Mode.WAIT;
                break;
            case "01":
                mode = Mode.STANDARD;
                break;
            case "02":
                mode = Mode.ECONOMIC;
                break;
            case "03":
                mode = Mode.NIGHT;
                break;
            case "04":
                mode = Mode.RESERVATION;
                break;
            case "05":
                mode = Mode.ADD;
                break;
            case "06":
                mode = Mode.APTITUDE;
                break;
            case "07":
                mode = Mode.HOT;
                break;
            case "08":
                mode = Mode.KEEP_CLEAN;
                break;
            case "10":
                mode = Mode.MORNING;
                break;
            case "11":
                mode = Mode.AFTERNOON;
                break;
            case "12":
                mode = Mode.MORNING_AFTERNOON;
                break;
        }
        return mode;
    }

    /**
     * Each mode reads its own string resource; the case order does not matter. A null mode throws,
     * and null is returned only for a constant with no case.
     */
    public static String modeToWord(Mode mode, Context context) {
        String strMode = null;
        switch (mode) {
            case WAIT:
                strMode = context.getString(R.string.mode_wait);
                break;
            case STANDARD:
                strMode = context.getString(R.string.mode_standard);
                break;
            case ECONOMIC:
                strMode = context.getString(R.string.mode_economic);
                break;
            case NIGHT:
                strMode = context.getString(R.string.mode_night);
                break;
            case ADD:
                strMode = context.getString(R.string.mode_add);
                break;
            case APTITUDE:
                strMode = context.getString(R.string.mode_aptitude);
                break;
            case HOT:
                strMode = context.getString(R.string.mode_hot);
                break;
            case KEEP_CLEAN:
                strMode = context.getString(R.string.mode_keep_clean);
                break;
            case MORNING:
                strMode = context.getString(R.string.mode_morning);
                break;
            case AFTERNOON:
                strMode = context.getString(R.string.mode_afternoon);
                break;
            case MORNING_AFTERNOON:
                strMode = context.getString(R.string.mode_morning_afternoon);
                break;
            case RESERVATION:
                strMode = context.getString(R.string.mode_reservation);
                break;
        }
        return strMode;
    }
}
