/*
 * Checks an ID number in three steps: its shape, a real birth date not after today, and for 18
 * characters the weighted check character.
 */
package com.gallevia.cloudplatform.common.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验（15位或18位，出生日期与18位校验码）
 */
public class IDCard {

    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean IDCardValidate(String idStr) {
        if (idStr == null)
            return false;
        String id = idStr.trim().toUpperCase();
        String birth;
        if (id.matches("\\d{15}")) {
            // A 15-digit number holds a two-digit year, taken as 19xx.
            birth = "19" + id.substring(6, 12);
        } else if (id.matches("\\d{17}[\\dX]")) {
            birth = id.substring(6, 14);
        } else {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // Strict parsing rejects dates such as 19990231 instead of rolling them into March.
            format.setLenient(false);
            Date date = format.parse(birth);
            if (date.after(new Date()))
                return false;
        } catch (ParseException e) {
            return false;
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHT[i];
            }
            // The first 17 digits times their weights, summed, mod 11 pick the expected last
            // character; a sum of 13 gives 2 and so 'X', which an upper-cased x matches.
            return CHECK[sum % 11] == id.charAt(17);
        }
        return true;
    }
}
