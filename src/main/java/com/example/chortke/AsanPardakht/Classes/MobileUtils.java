/*
 * Maps a mobile number's leading digits to an operator code id by testing the prefix groups in
 * order, returning -1 when none match.
 */
package com.example.chortke.AsanPardakht.Classes;

public class MobileUtils {
    public static int getOperatorCodeId(String mobile){
        if (mobile.startsWith("093") || mobile.startsWith("0901") || mobile.startsWith("0902")
                || mobile.startsWith("0903") || mobile.startsWith("0941")) {
            return 9935;
        }

        if (mobile.startsWith("091") || mobile.startsWith("0990") || mobile.startsWith("0991")) {
            return 9912;
        }

        if (mobile.startsWith("092")) {
            return 9920;
        }

        return -1;
    }
}
