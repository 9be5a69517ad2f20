/*
 * Checks a bill ID and payment ID pair with three mod-11 check digits, each computed by weighting
 * digits 2, 3, 4, 5, 6, 7 from the right and repeating the cycle. isBillPaymentIDValid strips
 * leading zeros from the payment ID, then requires the bill ID digit, the payment ID digit and a
 * combined digit over both IDs joined together. Because of &&, it stops at the first check that
 * fails.
 */
package com.example.chortke.AsanPardakht.Classes;

import android.widget.Toast;

import com.example.chortke.AsanPardakht.Application.App;

public class ServiceBillValidator {

    public static boolean isBillPaymentIDValid(String billID, String payID) {
        // The lookahead keeps a lone zero, so "000" becomes "0" rather than an empty string.
        payID = payID.replaceFirst("^0+(?!$)", "");

        return (checkBillID(billID) && checkPaymentID(payID) && checkBillIDAndPaymentID(billID, payID));
    }

    private static boolean checkBillID(String billID) {
        byte[] weight = {2, 3, 4, 5, 6, 7};
        int checkdigit;
        long total, remainder;
        byte rem;

        try {
            checkdigit = Integer.parseInt(billID.substring(billID.length() - 1, billID.length()));
            billID = billID.substring(0, billID.length() - 1);

            int weightIndex = 0;
            total = 0;

            for (int i = billID.length() - 1; i >= 0; i--) {
                total += Integer.parseInt(billID.substring(i, i + 1)) * weight[weightIndex];
                weightIndex++;
                if (weightIndex > 5) weightIndex = 0;
            }

            // Remainders 0 and 1 both give check digit 0. Example: body "123" sums 3*2+2*3+1*4=16,
            // 16 % 11 = 5, 11-5 = 6, so "1236" passes.
            remainder = total % 11;
            if (remainder > 1) rem = (byte) (11 - remainder);
            else rem = 0;

            if (checkdigit == rem) return true;
        } catch (Exception e) {
            // Unlike in checkPaymentID, a non-digit or empty bill ID also shows the exception
            // message in a Toast before false is returned.
            Toast.makeText(App.applicationContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    private static boolean checkPaymentID(String payID) {
        byte[] weight = {2, 3, 4, 5, 6, 7};
        int ckeckdigit;
        long total;
        byte rem;

        // The check digit is the second-to-last character, and the last digit is left out of the
        // sum. Non-digits or fewer than two characters give false.
        try {
        ckeckdigit = Integer.parseInt(payID.substring(payID.length() - 2, (payID.length() - 1)));
        payID = payID.substring(0, payID.length() - 2);

        int weightIndex = 0;
        total = 0;

        for (int i = payID.length() - 1; i >= 0; i--) {
            total += Integer.parseInt(payID.substring(i, i + 1)) * weight[weightIndex];
            weightIndex++;
            if (weightIndex > 5) weightIndex = 0;
        }
        } catch (Exception e) {
            return false;
        }

        rem = (byte) (total % 11);
        if (rem > 1) rem = (byte) (11 - rem);
        else rem = 0;

        if (ckeckdigit == rem) return true;

        return false;
    }

    private static boolean checkBillIDAndPaymentID(String billID, String payID) {
        byte[] weight = {2, 3, 4, 5, 6, 7};
        String ID = billID + payID;
        // The last digit of payID, which checkPaymentID left out of its sum, is the check digit
        // over all the preceding digits of both IDs joined.
        int ckeckdigit = Integer.parseInt(ID.substring(ID.length() - 1));
        long total, remainder;
        long rem;

        ID = ID.substring(0, ID.length() - 1);

        int weightIndex = 0;
        total = 0;
        for (int i = ID.length() - 1; i >= 0; i--) {
            total += Integer.parseInt(ID.substring(i, i + 1)) * weight[weightIndex];
            weightIndex += 1;
            if (weightIndex > 5) weightIndex = 0;
        }

        remainder = total % 11;
        if (remainder > 1) rem = 11 - remainder;
        else rem = 0;

        if (ckeckdigit == rem) return true;
        return false;
    }
}
