package com.example.chortke.AsanPardakht;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.chortke.AsanPardakht.Classes.PosServiceProvider;
import com.example.chortke.AsanPardakht.Classes.ResponseParser;
import com.example.chortke.AsanPardakht.Classes.TransactionIdGenerator;
import com.example.chortke.AsanPardakht.Configuration.Config;
import com.example.chortke.AsanPardakht.Request.GeneralHostRequest;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.MainActivity;
import com.example.chortke.R;
import com.google.gson.Gson;
import com.cyvirel.smartpos.aidl.IPOSMerchantInfoCallBack;
import com.cyvirel.smartpos.aidl.IPosService;
import com.cyvirel.smartpos.aidl.POSServiceTransactionCode;
import com.cyvirel.smartpos.aidl.POSMerchantInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen that reads the merchant details from the PosService, builds a purchase request from the
 * typed amount and optional IBAN split, and shows selected fields of the result.
 */
public class PurchaseActivity extends AppCompatActivity implements View.OnClickListener {

    Button btnPay;
    private TextView tvMerchantName, tvMerchantCode,tvResult;
    private PosServiceProvider posServiceProvider;
    private POSMerchantInfo posMerchantInfo;
    /**
     * Set in onCreate to the main looper so the merchant callbacks can move their view updates
     * onto the UI thread.
     */
    private Handler handler = null;
    EditText edtAmount, edtIban1,edtIban2,edtIbanAmount1,edtIbanAmount2,edtSpecifiedIban;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        initView();
        posServiceProvider = new PosServiceProvider(getApplicationContext());
        handler = new Handler(Looper.getMainLooper());

        // Runs after initView so the merchant TextViews already exist when the info arrives.
        fillMerchantInfo();

        btnPay.setOnClickListener(this);

    }
    // Método de inicialização de views
    private void initView() {
        try {
                tvMerchantName = (TextView) findViewById(R.id.tvMerchantName);
                tvMerchantCode = (TextView) findViewById(R.id.tvMerchantCode);
                edtAmount = (EditText) findViewById(R.id.edtAmount);
                edtIban1 = (EditText) findViewById(R.id.edtIban1);
                edtIban2 = (EditText) findViewById(R.id.edtIban2);
                edtIbanAmount1 = (EditText) findViewById(R.id.edtIbanAmount1);
                edtIbanAmount2 = (EditText) findViewById(R.id.edtIbanAmount2);
                edtSpecifiedIban = (EditText) findViewById(R.id.edtSpecifiedIban);

                btnPay = (Button) findViewById(R.id.btnPay);
                tvResult = (TextView) findViewById(R.id.tvResult);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "initView");
        }
    }
    // Método que conecta ao PosService e exibe as informações do merchant
    private void fillMerchantInfo() {
        // Método de conexão com o serviço da Asan Pardakht
        posServiceProvider.connect(new PosServiceProvider.ServiceCallback() {
            @Override
            public void onReady(IPosService posService) {
                // A non-null value returned right away is shown at once, while the callback
                // methods may still update or flag it later.
                try {
                    // Método da Asan Pardakht para requisitar informações do merchant
                    posMerchantInfo = posService.getMerchantInfo(Config.HOST_ID, new IPOSMerchantInfoCallBack.Stub() {
                        // Método de classe herdado do IPOSMerchantInfoCallBack para exibir as informações do merchant
                        @Override
                        public void dataUpdate(POSMerchantInfo data) {
                            // AIDL Stub callbacks run on a binder thread, so any view change must
                            // be posted to the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    posMerchantInfo = data;
                                    tvMerchantName.setText(posMerchantInfo.getMerchantNameEn());
                                    tvMerchantCode.setText(getString(R.string.merchant_code, posMerchantInfo.getMerchantId()));
                                    Toast.makeText(getApplicationContext(), "Data updated with valid values", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        // Método de classe herdado do IPOSMerchantInfoCallBack, chamado quando os dados do merchant podem não ser válidos
                        @Override
                        public void dataNeedUpdate() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Maybe data is not valid", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        // Método de tratamento de erros, que mostra uma msg de "Data update failed" na tela
                        @Override
                        public void dateUpdateFailed(String s, int errorCode) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Data update failed", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                    // The returned info can be null, so the views are left unchanged in that case.
                    if (posMerchantInfo != null) {
                        tvMerchantName.setText(posMerchantInfo.getMerchantNameEn());
                        tvMerchantCode.setText(getString(R.string.merchant_code, posMerchantInfo.getMerchantId()));
                    }
                } catch (RemoteException e) {
                    Log.d("test", "RemoteException:" + e.getMessage());
                    // A RemoteException is routed to the same path as a connection failure, so
                    // both show a Toast.
                    onError(e);
                }
            }
            // Método de tratamento de erros, que mostra uma msg de "fillMerchantInfo onError" na tela
            @Override
            public void onError(Exception e) {
                Log.d("test", "fillMerchantInfo onError:" + e.getMessage());
                Toast.makeText(getApplicationContext(), "fillMerchantInfo onError:" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
    // Monta a requisição de pagamento e inicia a transação no PosService
    public void onPayClick() {
        posServiceProvider.connect(new PosServiceProvider.ServiceCallback() {
            @Override
            public void onReady(IPosService posService) {
                // instancia que contém os dados da transação
                GeneralHostRequest generalHostRequest = new GeneralHostRequest();

                // The host id 2016 is the same one used for getMerchantInfo, and the cast to int
                // in startTransaction loses nothing because it fits in an int.
                generalHostRequest.setHostId(Config.HOST_ID);
                // A transaction id is read once per request, and that value is the one sent in the
                // JSON.
                generalHostRequest.setHostTranId(TransactionIdGenerator.readTranIdWithIncrement());

                // In this pattern Z prints the zone offset, for example +0330, after the literal
                // '-'.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS-Z", Locale.getDefault());

                generalHostRequest.setHostRequestTime(sdf.format(new Date()));
                generalHostRequest.setOpCode(POSServiceTransactionCode.PURCHASE);
                // For the amount below, an empty field falls back to 1000, and typed text must
                // parse as an int or parseInt throws NumberFormatException.
                generalHostRequest.setApiKey("YOUR_API_KEY");
                // Valor para a transação de pagamento (1000 se não informado)
                int amount;
                try {
                    amount = edtAmount.getText().toString().isEmpty() ? 1000 : Integer.parseInt(edtAmount.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Invalid amount", Toast.LENGTH_LONG).show();
                    return;
                }
                generalHostRequest.setAmount(amount);
                // Se todos os campos de IBAN forem preenchidos, eles são adicionados no campo IBAN. isso é opcional
                // Formato: IBAN1:Valor1,IBAN2:Valor2#IBAN Identificador
                if (edtIbanAmount1.getText() != null && !edtIbanAmount1.getText().toString().isEmpty() && edtIbanAmount2.getText() != null && !edtIbanAmount2.getText().toString().isEmpty() &&
                        edtIban1.getText() != null && !edtIban1.getText().toString().isEmpty() && edtIban2.getText() != null && !edtIban2.getText().toString().isEmpty()) {
                    // Reached only when all four IBAN fields are filled, so a partial entry adds
                    // no IBAN at all. Example: A, 600, B and 400 with no specified IBAN give
                    // "A:600,B:400#A".
                    String id = edtIban1.getText().toString();
                    // O identificador é o primeiro IBAN, salvo se outro for informado
                    if (edtSpecifiedIban.getText() != null && !edtSpecifiedIban.getText().toString().isEmpty())
                        id = edtSpecifiedIban.getText().toString();
                    generalHostRequest.setIban(edtIban1.getText().toString() + ":" + edtIbanAmount1.getText().toString() + "," +
                            edtIban2.getText().toString() + ":" + edtIbanAmount2.getText().toString() +
                            "#" + id);
                }
                // Sem dados adicionais
                generalHostRequest.setExtraData("");
                generalHostRequest.setAppVersion("02.20.04");
                // Request code 1 is passed below, and every result for this activity is handled in
                // onActivityResult.
                try {
                    // a requisição é enviada ao PosService como JSON
                    String generalHostRequestInJson = new Gson().toJson(generalHostRequest, GeneralHostRequest.class);
                    // O PosService devolve um PendingIntent para iniciar a transação
                    PendingIntent pendingIntent = posService.startTransaction(POSServiceTransactionCode.PURCHASE, generalHostRequestInJson, "hostSign", (int) generalHostRequest.getHostId(), null);

                    // O resultado é recebido em onActivityResult
                    try {
                        // Método de iniciação do Intent
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 1, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Fail to start transaction", Toast.LENGTH_LONG).show();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Fail to start transaction", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Exception e) {
                Log.d("test", "onPayClick onError:" + e.getMessage());
                Toast.makeText(getApplicationContext(), "Fail to connect to PosService", Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnPay:
                     onPayClick();
                    break;
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "onClick");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Texto contendo o resultado da transação
        String s = ResponseParser.processResults(getApplicationContext(), resultCode, data);
        // Limpa o dados para apenas resgatar os parâmetros importantes
        String[] arraySpilit = s.split("\n");
        // Only the lines recognised below are copied, so the result view stays empty when none
        // match.
        StringBuilder finalResult = new StringBuilder();
        for (int i = 0; i < arraySpilit.length; i++) {
            // Linha a ser processada
            String infoReceived = arraySpilit[i];
            // Método de substring para saber qual informação está contida na linha
            String info = infoReceived.substring(0, 6);
            // The first six characters pick the field: "Stan :", "Status", "Transa" or "RRN : ".
            if (info.equals("Stan :")) {
                // Método de SubString para setar apenas a parte importante no TextView de resposta
                String rex = infoReceived.replace("Stan :", "");
                finalResult.append(" کد پیگیری : ").append(rex).append("\n");
            } else if (info.equals("Status")) {
                // Método de SubString para setar apenas a parte importante no TextView de resposta
                String rex = infoReceived.replace("Status Message :", "");
                // Any line starting with "Status" is kept, but only the "Status Message :" text is
                // stripped from it.
                finalResult.append(" پیام : ").append(rex).append("\n");
            } else if (info.equals("Transa")){
                // Método de SubString para setar apenas a parte importante no TextView de resposta
                String rex = infoReceived.replace("Transaction Result :", "");

                // A transaction-result line is shown only for cancel or internal failure, and
                // other results add nothing.
                if (rex.contains(" Canceled OR PosService Internal Failure")) {
                    finalResult.append(" پیام : ").append(rex).append("\n");
                }
            }else if (info.equals("RRN : ")) {
                // Método de SubString para setar apenas a parte importante no TextView de resposta
                String rex = infoReceived.replace("RRN : ", "");
                finalResult.append(" شماره مرجع : ").append(rex).append("\n");
            }

        }

        // This replaces any earlier result text rather than appending to it.
        tvResult.setText(finalResult);
    }
}
