/*
 * Converts People to and from the codes "01", "02" and "03", in declaration order, so each
 * direction undoes the other.
 */
package com.telbevan.gemake.bean;

/**
 * People帮助类
 */

public class PeopleHelper {

    /**
     * Any other code, such as "00" or "04", falls back to SINGLE; a null string throws
     * NullPointerException.
     */
    public static People strToPeople(String strPeople) {
        People people = People.SINGLE;
        switch (strPeople) {
            case "01":
                people = People.SINGLE;
                break;
            case "02":
                people = People.DOUBLE;
                break;
            case "03":
                people = People.MORE;
                break;
        }
        return people;
    }

    /**
     * A null argument throws; the empty string is returned only for a constant with no case.
     */
    public static String peopleToStr(People people) {
        String strPeople = "";
        switch (people) {
            case SINGLE:
                strPeople = "01";
                break;
            case DOUBLE:
                strPeople = "02";
                break;
            case MORE:
                strPeople = "03";
                break;
        }
        return strPeople;
    }
}
