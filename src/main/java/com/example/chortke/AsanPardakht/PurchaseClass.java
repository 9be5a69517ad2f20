/*
 * Starts a purchase on the POS service for an amount and caller activity that are passed in.
 * onPayClick connects through the given provider, and once the service is ready it builds a
 * request with the host id, a transaction id, the current time and the purchase opcode. It then
 * serializes the request to JSON with Gson and asks the service for a PendingIntent, which it
 * launches from the caller activity with request code 1. The result arrives in that activity's
 * onActivityResult, while connect or start failures only produce logs and toasts.
 */
package com.example.chortke.AsanPardakht;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.example.chortke.AsanPardakht.Classes.PosServiceProvider;
import com.example.chortke.AsanPardakht.Classes.TransactionIdGenerator;
import com.example.chortke.AsanPardakht.Configuration.Config;
import com.example.chortke.AsanPardakht.Request.GeneralHostRequest;
import com.google.gson.Gson;
import com.cyvirel.smartpos.aidl.IPosService;
import com.cyvirel.smartpos.aidl.POSServiceTransactionCode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PurchaseClass {
    /**
     * The amount is copied into the request unchecked; the activity is needed both to launch the
     * transaction screen and to show toasts.
     */
    public void onPayClick(PosServiceProvider posServiceProvider, long amount, final Activity activity) {
        posServiceProvider.connect(new PosServiceProvider.ServiceCallback() {
            @Override
            public void onReady(IPosService posService) {
                // instancia que contém os dados da transação
                GeneralHostRequest generalHostRequest = new GeneralHostRequest();

                generalHostRequest.setHostId(Config.HOST_ID);
                // This runs on every onReady, before any step that can fail, so an attempt that
                // later fails has still called it.
                generalHostRequest.setHostTranId(TransactionIdGenerator.readTranIdWithIncrement());

                // Z prints the offset as a sign and four digits, so an offset of +0330 ends the
                // timestamp as ".SSS-+0330"; the default locale decides the digit characters.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS-Z", Locale.getDefault());

                generalHostRequest.setHostRequestTime(sdf.format(new Date()));
                generalHostRequest.setOpCode(POSServiceTransactionCode.PURCHASE);
                generalHostRequest.setApiKey("YOUR_API_KEY");
                // Valor para a transação de pagamento
                generalHostRequest.setAmount(amount);
                // Sem dados adicionais
                generalHostRequest.setExtraData("");
                generalHostRequest.setAppVersion("02.20.04");
                // startTransaction takes the host id narrowed to int, while the JSON request still
                // carries it as read from the request.
                try {
                    // a requisição é enviada ao PosService como JSON
                    String generalHostRequestInJson = new Gson().toJson(generalHostRequest, GeneralHostRequest.class);

                    // O PosService devolve um PendingIntent para iniciar a transação
                    PendingIntent pendingIntent = posService.startTransaction(POSServiceTransactionCode.PURCHASE, generalHostRequestInJson, "hostSign", (int) generalHostRequest.getHostId(), null);

                    // O resultado é recebido em onActivityResult da activity informada
                    try {
                        // Método de iniciação do Intent
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        Toast.makeText(activity.getApplicationContext(), "Fail to start transaction", Toast.LENGTH_LONG).show();
                    }
                } catch (RemoteException e) {
                    // Transaction start failures are printed and shown to the user, and the
                    // caller gets no callback.
                    e.printStackTrace();
                    Toast.makeText(activity.getApplicationContext(), "Fail to start transaction", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Exception e) {
                Log.d("test", "onPayClick onError:" + e.getMessage());
                // Connection failures reach only this toast and log, never the caller.
                Toast.makeText(activity.getApplicationContext(), "Fail to connect to PosService", Toast.LENGTH_LONG).show();
            }
        });
    }

}
