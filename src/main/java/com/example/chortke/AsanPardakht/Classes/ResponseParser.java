/*
 * Turns the result Intent returned by the POS payment activity into readable text and shows it in
 * a long Toast. Both methods read the same extras and build the same lines: a status line chosen
 * from the result and status codes, payment details parsed from the host reply JSON through
 * HostResponse, then stan, date and any status message. processResult only shows the text;
 * processResults also returns it. The Toast sits in finally, so whatever text was built is shown
 * even if parsing throws, and the exception still reaches the caller.
 */
package com.example.chortke.AsanPardakht.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Date;

public class ResponseParser {

    /**
     * Precondition: on RESULT_OK, data must be non-null, and for codes 0, 11002 and 9999 it must
     * carry a transaction_date extra, because its toString is called without a check.
     */
    public static void processResult(Context context, int resultCode, Intent data){
        String result = "";

        try{

            if (resultCode == Activity.RESULT_OK) {

                // A missing status_code becomes -1, which falls to the default branch and reports
                // Unknown Status.
                int statusCode = data.getIntExtra("status_code", -1);
                String responseData = data.getStringExtra("response_data");
                String statusMessage = data.getStringExtra("status_message");
                int stan = data.getIntExtra("stan", 0);
                String maskedCard = data.getStringExtra("masked_card");
                // Defaults to false, so when the extra is missing, op code 1502 prints the card
                // line.
                Boolean isPaymentByCredit = data.getBooleanExtra("is_payment_by_credit", false);
                Date transactionDate = (Date) data.getSerializableExtra("transaction_date");

                // Codes 0, 11002 and 9999 share one branch. Without response_data, 9999 reports
                // Unknown and the other two report Failed; with it, all three report success.
                // Example: status 9999 with no response_data gives "Transaction Result : Unknown",
                // then the stan and date lines.
                switch (statusCode) {
                    case 0:
                    case 11002:
                    case 9999:
                        Log.d("test", "processResult1");
                        if (responseData == null) {
                            if(statusCode == 9999){
                                result += "Transaction Result : Unknown\n";
                            } else {
                                result += "Transaction Result : Failed\n";
                            }
                        } else {
                            HostResponse hostResponse = new Gson().fromJson(responseData, HostResponse.class);
                            result += "Transaction Result : Successfully\n";

                            // Only host op codes 1501 and 1502 add a payment line; any other code,
                            // including 0 from an absent "hoc", goes straight to RRN. Example: hoc
                            // 1502 with is_payment_by_credit true gives "Paid by credit".
                            switch (hostResponse.getHostOpCode()) {
                                case 1501:
                                    result += "Paid by card number : " + maskedCard + "\n";
                                    break;
                                case 1502:
                                    if (isPaymentByCredit) {
                                        result += "Paid by credit\n";
                                    } else {
                                        result += "Paid by card number : " + maskedCard + "\n";
                                    }
                                    break;
                            }

                            result += "RRN : " + hostResponse.getRRN() + "\n";

                            // Blank or whitespace-only descriptions are left out.
                            if (hostResponse.getAppliedAmountDescription() != null && hostResponse.getAppliedAmountDescription().trim().length() > 0) {
                                result += "Description : " + hostResponse.getAppliedAmountDescription() + "\n";
                            }
                        }

                        result += "Stan : " + stan + "\n";
                        result += transactionDate.toString() + "\n";

                        break;
                    // These six codes add no trailing newline, unlike the other branches, so a
                    // status message lands on the same line.
                    case 10001:
                    case 10002:
                    case 10003:
                    case 11001:
                    case 11000:
                    case 10004:
                        Log.d("test", "processResult2");
                        result += "Transaction Result : Canceled OR PosService Internal Failure";
                        break;
                    default:
                        Log.d("test", "processResult3");
                        result += "Transaction Result : Unknown Status\n";
                        break;
                }
                // Added after any of the three status branches whenever the message is non-blank.
                if (statusMessage != null && statusMessage.trim().length() > 0) {
                    result += "Status Message : " + statusMessage + "\n";
                }
                result += "\n";
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d("test", "processResult4");
                result += "Transaction Result : Canceled or invalid mobile number";
            } else {
                Log.d("test", "processResult5");
                result += "Transaction Result : Failed";
            }

        } finally {
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the extras and words the text exactly as processResult does, and also shows the Toast,
     * but returns the text so the caller can keep it or show it elsewhere; if an exception
     * escapes, nothing is returned.
     */
    public static String processResults(Context context, int resultCode, Intent data){
        String result = "";

        try{

            if (resultCode == Activity.RESULT_OK) {

                int statusCode = data.getIntExtra("status_code", -1);
                String responseData = data.getStringExtra("response_data");
                String statusMessage = data.getStringExtra("status_message");
                int stan = data.getIntExtra("stan", 0);
                String maskedCard = data.getStringExtra("masked_card");
                Boolean isPaymentByCredit = data.getBooleanExtra("is_payment_by_credit", false);
                Date transactionDate = (Date) data.getSerializableExtra("transaction_date");

                switch (statusCode) {
                    case 0:
                    case 11002:
                    case 9999:
                        Log.d("test", "processResult1");
                        if (responseData == null) {
                            if(statusCode == 9999){
                                result += "Transaction Result : Unknown\n";
                            } else {
                                result += "Transaction Result : Failed\n";
                            }
                        } else {
                            // Gson leaves primitive fields at 0 and object fields null for keys
                            // missing from the JSON, which is why the description below is
                            // null-checked.
                            HostResponse hostResponse = new Gson().fromJson(responseData, HostResponse.class);
                            result += "Transaction Result : Successfully\n";

                            switch (hostResponse.getHostOpCode()) {
                                case 1501:
                                    result += "Paid by card number : " + maskedCard + "\n";
                                    break;
                                case 1502:
                                    if (isPaymentByCredit) {
                                        result += "Paid by credit\n";
                                    } else {
                                        result += "Paid by card number : " + maskedCard + "\n";
                                    }
                                    break;
                            }
                            // getRRN may be null, in which case it is appended as the text null.
                            result += "RRN : " + hostResponse.getRRN() + "\n";

                            if (hostResponse.getAppliedAmountDescription() != null && hostResponse.getAppliedAmountDescription().trim().length() > 0) {
                                result += "Description : " + hostResponse.getAppliedAmountDescription() + "\n";
                            }
                        }
                        result += "Stan : " + stan + "\n";
                        result += transactionDate.toString() + "\n";
                        break;
                    case 10001:
                    case 10002:
                    case 10003:
                    case 11001:
                    case 11000:
                    case 10004:
                        Log.d("test", "processResult2");
                        result += "Transaction Result : Canceled OR PosService Internal Failure";
                        break;
                    default:
                        Log.d("test", "processResult3");
                        result += "Transaction Result : Unknown Status\n";
                        break;
                }
                if (statusMessage != null && statusMessage.trim().length() > 0) {
                    result += "Status Message : " + statusMessage + "\n";
                }
                result += "\n";
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d("test", "processResult4");
                result += "Transaction Result : Canceled or invalid mobile number";
            } else {
                Log.d("test", "processResult5");
                result += "Transaction Result : Failed";
            }

        } finally {
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        }

        // Reached only when no exception escaped the try block; a RESULT_OK text always ends with
        // the extra blank line.
        return result;
    }
}
