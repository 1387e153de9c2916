/*
 * Turns a device status string of hex byte pairs into a StatusBean by walking it two characters at
 * a time and routing each pair by its offset to one field. The bean always gets five reservation
 * entries, created before parsing so the flag byte at offset 0 can switch them on and later pairs
 * can fill their temperatures and times. Each reservation's hour is stored first, and its time is
 * checked against a fixed window once its minute arrives, using compareAfterTime and
 * compareBeforeTime. A time outside its window is reset to the window's start.
 */
package com.telbevan.gemake.bean;

import android.text.TextUtils;

import com.telbevan.gemake.utils.Lg;
import com.telbevan.gemake.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class StatusBeanHelper {
    /**
     * Returns null for a null or empty string; any other string, however short, yields a bean with
     * five reservations, and only the pairs the string contains set fields.
     */
    public static StatusBean strParseStatusBean(String applianceStatus) {
        StatusBean statusBean = null;
        if (TextUtils.isEmpty(applianceStatus)) {
            return statusBean;
        }
        int statusStrLength = applianceStatus.length();
        statusBean = new StatusBean();
        List<ReservationBean> reservationBeanList = new LinkedList<ReservationBean>();
        // Positions 0 to 4 match the reservation indexes used by every branch below, and
        // getTaskName gives each one a fixed name.
        for (int i = 0; i < 5; i++) {
            ReservationBean bean = new ReservationBean();
            bean.setTaskName(getTaskName(i));
            bean.setPosition(i);
            reservationBeanList.add(bean);
        }
        statusBean.setReservationBeans(reservationBeanList);
        // The bound length - 1 stops at the last whole pair, so a trailing odd character is
        // ignored; i is a character offset, so byte n of the status is handled at i = 2n.
        for (int i = 0; i < statusStrLength - 1; i = i + 2) {
            String splitStr = applianceStatus.substring(i, i + 2);
            if (0 == i) {
                // Character 7 of the binary text is the master on/off flag, and characters 6 down
                // to 2 switch reservations 0 through 4; '1' means on.
                char[] arrayChar = StringUtils.hexToBinary(splitStr).toCharArray();
                Lg.v("MainActivity", "-------flag=" + splitStr + "---statusBean---" + StringUtils.hexToBinary(splitStr));
                statusBean.setIsOpen('1' == arrayChar[7]);
                reservationBeanList.get(0).setIsOpen('1' == arrayChar[6]);
                reservationBeanList.get(1).setIsOpen('1' == arrayChar[5]);
                reservationBeanList.get(2).setIsOpen('1' == arrayChar[4]);
                reservationBeanList.get(3).setIsOpen('1' == arrayChar[3]);
                reservationBeanList.get(4).setIsOpen('1' == arrayChar[2]);
            } else if (2 == i) {
                statusBean.setHour(StringUtils.hexToDecWithZero(splitStr));
            } else if (4 == i) {
                statusBean.setMinute(StringUtils.hexToDecWithZero(splitStr));
            } else if (6 == i) {
                String mode = StringUtils.hexToDecWithZero(splitStr);
                statusBean.setMode(ModeHelper.strToMode(mode));
            } else if (8 == i) {
                statusBean.setStand_temp(StringUtils.hexToDecWithZero(splitStr));
            } else if (10 == i) {
                statusBean.setEconomy_temp(StringUtils.hexToDecWithZero(splitStr));
            } else if (12 == i) {
                statusBean.setNight_temp(StringUtils.hexToDecWithZero(splitStr));
            } else if (14 == i) {
                statusBean.setHot_temp(StringUtils.hexToDecWithZero(splitStr));
            } else if (16 == i) {
                reservationBeanList.get(0).setTemperature(StringUtils.hexToDecWithZero(splitStr));
            } else if (18 == i) {
                reservationBeanList.get(1).setTemperature(StringUtils.hexToDecWithZero(splitStr));
            } else if (20 == i) {
                reservationBeanList.get(2).setTemperature(StringUtils.hexToDecWithZero(splitStr));
            } else if (22 == i) {
                reservationBeanList.get(3).setTemperature(StringUtils.hexToDecWithZero(splitStr));
            } else if (24 == i) {
                reservationBeanList.get(4).setTemperature(StringUtils.hexToDecWithZero(splitStr));
            } else if (26 == i) {
                // The hour is stored here but only checked after the minute at the next offset is
                // set, so a string that ends at this pair leaves the hour unchecked.
                reservationBeanList.get(0).setHour(StringUtils.hexToDecWithZero_Hour(splitStr));
            } else if (28 == i) {
                reservationBeanList.get(0).setMinute(StringUtils.hexToDecWithZero_Minute(splitStr));

                String taskTime = reservationBeanList.get(0).getHour() + ":" + reservationBeanList.get(0).getMinute();

                // Reservation 0 must lie in 00:00 to 04:59; hour 07 and minute 30 give "07:30",
                // which is after "04:59", so both parts become "00".
                if (compareAfterTime(taskTime, "04:59")) {
                    reservationBeanList.get(0).setHour("00");
                    reservationBeanList.get(0).setMinute("00");
                }

            } else if (30 == i) {
                reservationBeanList.get(1).setHour(StringUtils.hexToDecWithZero_Hour(splitStr));
            } else if (32 == i) {
                reservationBeanList.get(1).setMinute(StringUtils.hexToDecWithZero_Minute(splitStr));

                String taskTime = reservationBeanList.get(1).getHour() + ":" + reservationBeanList.get(1).getMinute();
                Lg.d("TIME","----->taskTime="+taskTime);
                // Reservation 1 keeps times from 05:00 to 09:59 inclusive; "04:30" is before
                // "05:00" and "10:00" is after "09:59", so both become 05:00.
                if (compareAfterTime(taskTime, "09:59") || compareBeforeTime(taskTime, "05:00")) {
                    reservationBeanList.get(1).setHour("05");
                    reservationBeanList.get(1).setMinute("00");
                }
            } else if (34 == i) {
                reservationBeanList.get(2).setHour(StringUtils.hexToDecWithZero_Hour(splitStr));
            } else if (36 == i) {
                reservationBeanList.get(2).setMinute(StringUtils.hexToDecWithZero_Minute(splitStr));

                String taskTime = reservationBeanList.get(2).getHour() + ":" + reservationBeanList.get(2).getMinute();

                // Reservation 2 keeps times from 10:00 to 14:59 and falls back to 10:00 otherwise.
                if (compareAfterTime(taskTime, "14:59") || compareBeforeTime(taskTime, "10:00")) {
                    reservationBeanList.get(2).setHour("10");
                    reservationBeanList.get(2).setMinute("00");
                }
            } else if (38 == i) {
                reservationBeanList.get(3).setHour(StringUtils.hexToDecWithZero_Hour(splitStr));
            } else if (40 == i) {
                reservationBeanList.get(3).setMinute(StringUtils.hexToDecWithZero_Minute(splitStr));

                String taskTime = reservationBeanList.get(3).getHour() + ":" + reservationBeanList.get(3).getMinute();

                // Reservation 3 keeps times from 15:00 to 19:59 and falls back to 15:00 otherwise.
                if (compareAfterTime(taskTime, "19:59") || compareBeforeTime(taskTime, "15:00")) {
                    reservationBeanList.get(3).setHour("15");
                    reservationBeanList.get(3).setMinute("00");
                }
            } else if (42 == i) {
                reservationBeanList.get(4).setHour(StringUtils.hexToDecWithZero_Hour(splitStr));
            } else if (44 == i) {
                reservationBeanList.get(4).setMinute(StringUtils.hexToDecWithZero_Minute(splitStr));

                String taskTime = reservationBeanList.get(4).getHour() + ":" + reservationBeanList.get(4).getMinute();
                // Reservation 4 has only a lower bound: anything before 20:00 becomes 20:00, while
                // a time such as 23:45 is kept.
                if (compareBeforeTime(taskTime, "20:00")) {
                    reservationBeanList.get(4).setHour("20");
                    reservationBeanList.get(4).setMinute("00");
                }
            } else if (46 == i) {
                // Decoded with hexToDec and compared with the single characters "1", "2" and "3";
                // any other value leaves the season as it was on the new bean.
                String season = StringUtils.hexToDec(splitStr);
                if (TextUtils.equals("1", season)) {
                    statusBean.setSeason(Season.WINTER);
                } else if (TextUtils.equals("2", season)) {
                    statusBean.setSeason(Season.SUMMER);
                } else if (TextUtils.equals("3", season)) {
                    statusBean.setSeason(Season.SPRING_AUTUMN);
                }
            } else if (48 == i) {
                statusBean.setYear(StringUtils.hexToDecWithZero(splitStr));
            } else if (50 == i) {
                statusBean.setMonth(StringUtils.hexToDecWithZero(splitStr));
            } else if (52 == i) {
                statusBean.setDay(StringUtils.hexToDecWithZero(splitStr));
            } else if (54 == i) {
                statusBean.setAdd_people(PeopleHelper.strToPeople(StringUtils.hexToDecWithZero(splitStr)));
            } else if (56 == i) {
                statusBean.setWeek(StringUtils.hexToDecWithZero(splitStr));
            } else if (58 == i) {
                statusBean.setHot_people(PeopleHelper.strToPeople(StringUtils.hexToDecWithZero(splitStr)));
            } else if (60 == i) {
                // Character 7 is stored as a one-character string rather than a boolean, and
                // character 6 sets the freeze flag.
                char[] arrayChar = StringUtils.hexToBinary(splitStr).toCharArray();
                statusBean.setFuncation_status(arrayChar[7] + "");
                statusBean.setIsFreeze('1' == arrayChar[6]);
            } else if (62 == i) {
                statusBean.setCurrent_temp(StringUtils.hexToDecWithZero(splitStr));
            } else if (64 == i) {
                statusBean.setError(StringUtils.hexToDecWithZero(splitStr));
            } else if (66 == i) {
                // Both water values are decoded with hexToDec rather than hexToDecWithZero.
                statusBean.setCurrent_water(StringUtils.hexToDec(splitStr));
            } else if (68 == i) {
                statusBean.setWater_number(StringUtils.hexToDec(splitStr));
            }
        }
        return statusBean;
    }

    /**
     * Parses both "HH:mm" strings onto the same day and returns true only when the first is
     * strictly later, so equal times give false; an unparsable string prints its stack trace and
     * also gives false.
     */
    public static boolean compareAfterTime(String time1, String time2) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date date1 = sdf.parse(time1);
            Date date2 = sdf.parse(time2);
            return date1.after(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Strict earlier-than test on the same "HH:mm" parse: "05:00" against "05:00" gives false, and
     * a parse failure gives false, so it never triggers a reset above.
     */
    public static boolean compareBeforeTime(String time1, String time2) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date date1 = sdf.parse(time1);
            Date date2 = sdf.parse(time2);
            return date1.before(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Positions outside 0 to 4 get an empty name.
     */
    private static String getTaskName(int position) {
        String taskName = "";
        switch (position) {
            case 0:
                taskName = "任务一";
                break;
            case 1:
                taskName = "任务二";
                break;
            case 2:
                taskName = "任务三";
                break;
            case 3:
                taskName = "任务四";
                break;
            case 4:
                taskName = "任务五";
                break;
            default:
                break;
        }
        return taskName;
    }
}
