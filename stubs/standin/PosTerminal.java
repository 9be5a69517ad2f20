// Stand-in for the card terminal's own POS service (the Asan Pardakht / Cyvirel SmartPOS app,
// package com.cyvirel.smartpos.service, action com.cyvirel.smartpos.coreservice.ApplicationService),
// which the app binds through AsanPardakht/Classes/PosServiceProvider. Own code written from the
// app's side: the request is the GeneralHostRequest JSON of PurchaseClass/PurchaseActivity, and the
// answer is the result Intent that ResponseParser.processResults reads. A run or test binds it in
// the place of that app, e.g. under Robolectric:
//   shadowOf(app).setComponentNameAndServiceForBindService(PosTerminal.COMPONENT, terminal)
package standin;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvirel.smartpos.aidl.IPOSMerchantInfoCallBack;
import com.cyvirel.smartpos.aidl.IPOSPrintStatusCallBack;
import com.cyvirel.smartpos.aidl.IPosService;
import com.cyvirel.smartpos.aidl.POSMerchantInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PosTerminal extends IPosService.Stub {
    public static final String SERVICE_PACKAGE = "com.cyvirel.smartpos.service";
    public static final ComponentName COMPONENT =
            new ComponentName(SERVICE_PACKAGE, "com.cyvirel.smartpos.coreservice.ApplicationService");
    /** The terminal's payment screen; the PendingIntent starts it and it returns the result. */
    public static final String ACTION_TRANSACTION = "com.cyvirel.smartpos.coreservice.TRANSACTION";

    public static final int STATUS_APPROVED = 0;
    public static final int STATUS_REFUSED = 10003;

    private final Context context;
    private final int hostId;
    private final String merchantNameEn;
    private final String merchantId;
    private final String cardNumber;
    private int stan = 0;
    /** Each purchase approved: the amount, then the IBAN split when one was sent. */
    public final List<String> approved = new ArrayList<>();
    /** Each bitmap printed on the terminal's printer. */
    public final List<Bitmap> printed = new ArrayList<>();

    /**
     * @param hostId     the host (shop app) registered on this terminal
     * @param cardNumber the card the customer presents for the purchases
     */
    public PosTerminal(Context context, int hostId, String merchantNameEn, String merchantId, String cardNumber) {
        this.context = context;
        this.hostId = hostId;
        this.merchantNameEn = merchantNameEn;
        this.merchantId = merchantId;
        this.cardNumber = cardNumber;
    }

    /**
     * Runs the purchase the JSON asks for and returns the PendingIntent of the payment screen; the
     * Intent it starts carries the result extras the screen hands back as the activity result.
     */
    @Override
    public synchronized PendingIntent startTransaction(int transactionCode, String request, String sign, int hostId,
                                                       Bundle extras) throws RemoteException {
        JsonObject json = JsonParser.parseString(request).getAsJsonObject();
        int opCode = json.has("hoc") ? json.get("hoc").getAsInt() : 0;
        int tranId = json.has("hti") ? json.get("hti").getAsInt() : 0;
        long amount = json.has("am") ? json.get("am").getAsLong() : 0;
        String split = json.has("is") ? json.get("is").getAsString() : "";
        stan++;

        Intent result = new Intent(ACTION_TRANSACTION);
        result.setPackage(SERVICE_PACKAGE);
        result.putExtra("stan", stan);
        result.putExtra("transaction_date", new Date());
        String refusal = refusal(transactionCode, opCode, hostId, json, amount, split);
        if (refusal != null) {
            result.putExtra("status_code", STATUS_REFUSED);
            result.putExtra("status_message", refusal);
        } else {
            String masked = cardNumber.substring(0, 6) + "******" + cardNumber.substring(cardNumber.length() - 4);
            String rrn = String.format(Locale.ENGLISH, "%06d%06d", tranId % 1000000, stan);
            JsonObject response = new JsonObject();
            response.addProperty("hoc", opCode);
            response.addProperty("hti", tranId);
            response.addProperty("sc", STATUS_APPROVED);
            response.addProperty("sm", "Approved");
            response.addProperty("am", amount);
            response.addProperty("aa", amount);
            response.addProperty("aad", split.isEmpty() ? "" : "Settled to " + split.substring(0, split.indexOf('#')));
            response.addProperty("maskedCard", masked);
            response.addProperty("rrn", rrn);
            result.putExtra("status_code", STATUS_APPROVED);
            result.putExtra("status_message", "Approved");
            result.putExtra("response_data", response.toString());
            result.putExtra("masked_card", masked);
            result.putExtra("is_payment_by_credit", false);
            approved.add(amount + (split.isEmpty() ? "" : " " + split));
        }
        return PendingIntent.getActivity(context, stan, result, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Why the terminal refuses the request, or null: an operation other than the one asked, a host
     * not registered here, no positive amount, or a split "IBAN1:amt,IBAN2:amt#IBAN" whose shares do
     * not add up to the amount.
     */
    private String refusal(int transactionCode, int opCode, int hostId, JsonObject json, long amount, String split) {
        if (transactionCode != opCode) return "Operation code mismatch";
        if (hostId != this.hostId || !json.has("hi") || json.get("hi").getAsInt() != this.hostId) return "Unknown host";
        if (amount <= 0) return "Invalid amount";
        if (split.isEmpty()) return null;
        long sum = 0;
        try {
            for (String share : split.substring(0, split.indexOf('#')).split(",")) {
                sum += Long.parseLong(share.split(":")[1].trim());
            }
        } catch (RuntimeException e) {
            return "Invalid IBAN split";
        }
        return sum == amount ? null : "IBAN shares do not match the amount";
    }

    @Override
    public POSMerchantInfo getMerchantInfo(int hostId, IPOSMerchantInfoCallBack callBack) throws RemoteException {
        if (hostId != this.hostId) {
            if (callBack != null) callBack.dateUpdateFailed("Unknown host", STATUS_REFUSED);
            return null;
        }
        POSMerchantInfo info = new POSMerchantInfo(merchantNameEn, merchantId);
        if (callBack != null) callBack.dataUpdate(info);
        return info;
    }

    @Override
    public void bitmapPrint(String lang, Bitmap bitmap, int printId, IPOSPrintStatusCallBack callBack)
            throws RemoteException {
        if (bitmap == null || bitmap.getWidth() == 0) {
            callBack.onError(1, printId);
            return;
        }
        callBack.onStartPrinting(printId);
        synchronized (printed) {
            printed.add(bitmap);
        }
        callBack.onSuccess(printId);
    }
}
