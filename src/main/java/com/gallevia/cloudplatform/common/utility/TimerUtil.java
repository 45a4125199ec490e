/*
 * Builds string lists for a date-and-time picker whose earliest choice is half an hour from now.
 * getDays returns display labels plus year-month-day ids. getHours takes one of those ids and, for
 * today, starts at the hour half an hour ahead. getMinutes does the same for minutes when the id
 * and hour match that moment. Months and days are not zero-padded, so ids passed back must be
 * built the same way to compare equal. Only minutes are padded to two digits.
 */
package com.gallevia.cloudplatform.common.utility;

import com.gallevia.cloudplatform.common.log.ShowLogger;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class TimerUtil {

    /**
     * Date.getYear counts from 1900, hence the offset. With an argument of 10 and current year Y,
     * the array holds 20 entries, from Y-10 to Y+9.
     */
    public static String[] getYear(int BefO_AftC) {
        String[] yearStr = new String[BefO_AftC*2];
        int yearNow = new Date().getYear() + 1900;
        int tenYearsBefStr = yearNow - BefO_AftC;
        int tenYearsAftStr = yearNow + BefO_AftC;
        for (int i = 0, year = tenYearsBefStr; year < tenYearsAftStr; year++, i++) {
            yearStr[i] = year + "";
        }
        return yearStr;
    }

    public static HashMap<String, String[]> getDays(int days) {
        HashMap<String, String[]> daysMap = new HashMap<>();
        String[] daysStr = new String[days];
        String[] datesStr = new String[days];
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());// 设置当前日期
        c.add(Calendar.MINUTE,30);
        /**基于半小时的原则 多添加距离当前时间半小时的时间 如果下一天距离当前时间小于半小时 那么就以明天开始走 若大于半小时则以今天开始走*/
        if(c.getTimeInMillis()>(new GregorianCalendar(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH)+1,0,0,0)).getTimeInMillis()){
            c.add(Calendar.DATE,1);
            for (int i = 0; i < daysStr.length; i++) {
                daysStr[i] = c.get(Calendar.MONTH) + 1 + "-" + c.get(Calendar.DATE);
                datesStr[i] = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
                c.add(Calendar.DATE, 1);
            }
        }else{
            for (int i = 0; i < daysStr.length; i++) {
                Calendar cNow = Calendar.getInstance();
                cNow.setTime(new Date());// 设置当前日期
                // c is half an hour ahead and is compared against the real current date, so only
                // the first entry can be labelled "今天" (today). At 23:45, c is already 00:15 on
                // the next day, so no entry is labelled today and the list starts with tomorrow's
                // date. Both sides use the zero-based month, so the comparison stays consistent.
                if ((c.get(Calendar.MONTH) + "-" + c.get(Calendar.DATE)).equals(cNow.get(Calendar.MONTH) + "-" + cNow.get(Calendar.DATE))) {
                    daysStr[i] = "今天";
                } else {
                    daysStr[i] = c.get(Calendar.MONTH) + 1 + "-" + c.get(Calendar.DATE);
                }
                // The id uses a one-based month with no padding, e.g. month 3, day 5 gives
                // "year-3-5", the same form getHours and getMinutes build for today.
                datesStr[i] = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
                c.add(Calendar.DATE, 1);
            }
        }
        daysMap.put("days", daysStr);
        daysMap.put("dayIds", datesStr);
        return daysMap;
    }



    public static String[] getHours(String dateId) {

        Calendar c = Calendar.getInstance();
        String todayStr = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
        if (todayStr.equals(dateId)) {
            /**如果是今天 就判断从现在开始多少时间  */
            c.add(Calendar.MINUTE,30);
            int nowHour = c.get(Calendar.HOUR_OF_DAY);
            String[] hoursStr = new String[24-nowHour];
            for (int i = 0; i <24-nowHour; i++) {
                hoursStr[i] = nowHour + i + "";
            }
            return hoursStr;
        } else {
            String[] hoursStr = new String[24];
            for (int i = 0; i < 24; i++) {
                hoursStr[i] = i + "";
            }
            return hoursStr;
        }

    }

    public static String[] getMinutes(String dateId, String hour) {
        String[] minsStr = new String[60];
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE,30);
        String todayStr = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
        String  hourStr =c.get(Calendar.HOUR_OF_DAY)+"";
        ShowLogger.e("hourStr+hour",todayStr+hourStr+"+"+hour);
        // Here the date and the hour are both taken after adding 30 minutes, so the list starts at
        // that minute. For example, at 14:40 with hour "15", it gives "10" to "59".
        if (todayStr.equals(dateId) && hourStr.equals(hour) ) {
            int nowMintes = c.get(Calendar.MINUTE);
            String[] minutesStr = new String[60-nowMintes];
            for (int i = 0; i < 60-nowMintes; i++) {
                if((nowMintes+i)<10) {
                    minutesStr[i] = "0" + (nowMintes+i);
                }else{
                    minutesStr[i] = (nowMintes+i)+"";
                }
            }
            return minutesStr;
        } else {
            // Any other date or hour gets the full range "00" to "59".
            String[] minutesStr = new String[60];
            for (int i = 0; i < minsStr.length; i++) {
                if(i<10) {
                    minutesStr[i] ="0"+ i ;
                }else{
                    minutesStr[i] = i+"";
                }
            }
            return minutesStr;
        }
    }


    /**
     * Returns the unfiltered 60 two-digit minute labels, "00" to "59".
     */
    public static String[] getMinutes() {
        String[] mins = new String[60];
        for (int i = 0; i < mins.length; i++) {
            if(i<10) {
                mins[i] ="0"+ i ;
            }else{
                mins[i] = i+"";
            }
        }
        return mins;
    }


}
