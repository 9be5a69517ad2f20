package com.example.chortke.ProformaInvoices;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.example.chortke.AsanPardakht.Classes.ResponseParser;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.ChequeModel;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.R;
import com.example.chortke.RecyclerViewAdpterCheque;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen for building a proforma invoice paid by cheques plus cash, card-by-card and card-reader
 * amounts. All money values are handled as long and shown with "%,d" grouping.
 */
public class ProformaInvoice extends AppCompatActivity {
    TextView tvSearchCustomer;
    EditText edtDateFactor;
    EditText edtTimeFactor;
    LinearLayoutManager linearLayoutManagerCheque;
    RecyclerView recyclerViewCheque;
    ImageButton btnAddCheque;
    TextView tvRemainingCheque;
    RecyclerViewAdpterCheque recyclerViewAdpterCheque;
    ArrayList<ChequeModel> arrayListCheque;
    Dialog dialogAddCheques;
    boolean isClickedToBtn = false;

    LinearLayout linearSaveInfo;
    LinearLayout linearCloseDialog;
    EditText edtCash;
    ImageButton btnAddChequeFactor;
    ImageButton btnAddCashFactor;
    Button btnSaveCheque;

    // add cheque
    EditText edtDateCheque;
    EditText edtMablaghCheque;
    EditText edtAccountOwner;
    EditText edtBank;
    EditText edtSerial;
    TextView tvMablaghKol;
    TextView tvMablaghPardakhti;
    TextView tvRemaining;





    boolean isSaveToDb=false;



    long idFactor=0;



    TextView tvResultPay;
    EditText edtCardReader;
    EditText edtCardByCard;
    EditText edtMoney;

    Dialog dialogCash;
    Button btnClose;


    boolean isEdit=false;
    /**
     * Stays -1 outside edit mode; it is only read when isEdit is true.
     */
    int idEditedFactor=-1;
    long remaining=0;

    /**
     * Returns 0 when the total field is empty or its text fails to parse; the failure is logged,
     * not thrown.
     */
    private long getMablaghKolValue() {
        long finalMablaghKol = 0;
        try {
            if (!tvMablaghKol.getText().toString().equals("")) {
                ReFormatString reFormatString=new ReFormatString();
                finalMablaghKol = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvMablaghKol.getText().toString()));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "getMablaghKolValue");
        }
        return finalMablaghKol;
    }

    private long getMablaghPardakhtiValue() {
        long finalMablaghPardakhti = 0;
        try {
            // Remove commas from the text
            if (!tvMablaghPardakhti.getText().toString().equals("")) {
                ReFormatString reFormatString=new ReFormatString();
                finalMablaghPardakhti = Long.parseLong(reFormatString.removeAllNonNumericCharacter(String.valueOf(tvMablaghPardakhti.getText().toString())));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "getMablaghPardakhtiValue");
        }
        return finalMablaghPardakhti;
    }




    /**
     * In edit mode the cheques already linked to the edited factor count alongside the unlinked
     * ones. For example, 2,000,000 unlinked plus 3,000,000 on the factor gives 5,000,000. A new
     * invoice counts only the unlinked cheques. Any error is logged and 0 is returned.
     */
    private long calculateCheque() {
        long sumMablaghCheque=0;
        try {

            if (!isEdit){
                sumMablaghCheque = DbManager.chequeTable.sumMablaghChequesWithoutFactor();
            }else {
                long sumMablaghChequeWithFactor, sumMablaghChequeWithoutFactor;
                sumMablaghChequeWithoutFactor = DbManager.chequeTable.sumMablaghChequesWithoutFactor();
                sumMablaghChequeWithFactor= DbManager.chequeTable.sumMablaghChequesFactor(idEditedFactor);
                sumMablaghCheque=sumMablaghChequeWithFactor+sumMablaghChequeWithoutFactor;

            }


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "calculateCheque");
        }
        return sumMablaghCheque;
    }



    /**
     * Builds a fresh dialog on every call and rebinds btnAddCheque, tvRemainingCheque and the
     * recycler view to it.
     */
    private void showDialogCheques() {
        try {
            Dialog dialogCheques = new Dialog(this);
            dialogCheques.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogCheques.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogCheques.setContentView(R.layout.dialog_show_cheques_proforma_invoice);

            btnAddCheque = (ImageButton) dialogCheques.findViewById(R.id_2.btnAddCheque);
            tvRemainingCheque = (TextView) dialogCheques.findViewById(R.id_2.tvRemainingCheque);


            recyclerViewCheque = (RecyclerView) dialogCheques.findViewById(R.id_2.recyclerViewCheque);
            linearLayoutManagerCheque = new LinearLayoutManager(this);
            dialogCheques.show();
            recyclerViewCheque.setLayoutManager(linearLayoutManagerCheque);
            arrayListCheque = new ArrayList<>();

            btnAddCheque.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogAddCheque();
                }
            });
            // Must come after tvRemainingCheque is looked up above, since it writes into that
            // view.
            refreshValueRemaining();

            // Loads the same set as calculateCheque: unlinked cheques, plus the edited factor's
            // cheques in edit mode.
            if (!isEdit) {
              arrayListCheque = DbManager.chequeTable.getChequesWithoutFactor();
            }else {
                ArrayList<ChequeModel> factor;
                // get cheques without factor for edit
                factor = DbManager.chequeTable.getChequesWithoutFactor();
                arrayListCheque.addAll(factor);
                // get cheques with factor
                factor= DbManager.chequeTable.getChequesFactor(idEditedFactor);
                arrayListCheque.addAll(factor);
            }



            // The adapter holds this list instance. refreshRecyclerViewCheques refills it in place
            // so notifyDataSetChanged can see the change.
            recyclerViewAdpterCheque = new RecyclerViewAdpterCheque(arrayListCheque, this);
            recyclerViewCheque.setAdapter(recyclerViewAdpterCheque);

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "showDialogCheques");
        }
    }



    /**
     * Locks the payment and date inputs once the invoice is paid, and sets isClickedToBtn.
     */
    private void disableAfterSave(){
        try {
            tvSearchCustomer.setClickable(false);
            isClickedToBtn=true;
            edtCash.setEnabled(false);
            btnAddChequeFactor.setEnabled(false);
            btnAddCashFactor.setEnabled(false);
            edtTimeFactor.setEnabled(false);
            edtDateFactor.setEnabled(false);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "disableAfterSave");
        }
    }

    /**
     * Only request code 1 is handled; its result is turned into text lines by ResponseParser and
     * read line by line.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            String[] arraySplit;
            String result = ResponseParser.processResults(getApplicationContext(), resultCode, data);
            arraySplit = result.split("\n");
            StringBuilder finalResult = new StringBuilder();
            boolean isTransactionSuccessfully = false;
            boolean isPaySuccessfully = false;
            // Each line is routed by its first six characters: "Stan :", "Status", "Transa" or
            // "RRN : ".
            for (int j = 0; j < arraySplit.length; j++) {
                String s = arraySplit[j];
                String findSub = s.substring(0, 6);
                if (findSub.equals("Stan :")) {
                    String nationalCode = s.replace("Stan :", "");
                    finalResult.append(" کد پیگیری : ").append(nationalCode).append("\n");
                } else if (findSub.equals("Status")) {
                    String statusMessage = s.replace("Status Message :", "");
                    finalResult.append(" پیام : ").append(statusMessage).append("\n");
                } else if (findSub.equals("Transa")) {
                    String transactionResult = s.replace("Transaction Result : ", "");
                    Log.d("test", "Transaction Result:" + transactionResult);
                    if (transactionResult.contains("Successfully")) {
                        isTransactionSuccessfully = true;
                    }
                    if (transactionResult.contains("Canceled OR PosService Internal Failure")) {
                        finalResult.append(" پیام : ").append(transactionResult).append("\n");
                    }
                } else if (findSub.equals("RRN : ")) {
                    String refNumber = s.replace("RRN : ", "");
                    finalResult.append( " شماره مرجع : ").append(refNumber).append("\n");
                    if (isTransactionSuccessfully && !refNumber.equals("")) {
                        isPaySuccessfully = true;
                    }
                }
            }

            tvResultPay.setText(finalResult);
            // After a successful payment the dialog can no longer be dismissed by back or by
            // touching outside. Only btnClose closes it, and its handler locks the form.
            if (isPaySuccessfully) {
                dialogCash.setCancelable(false);
                dialogCash.setCanceledOnTouchOutside(false);
                tvResultPay.setText(finalResult+"\n"+" پرداخت با موفقیت انجام شد");
                linearSaveInfo.setVisibility(View.GONE);
                linearCloseDialog.setVisibility(View.VISIBLE);
                edtMoney.setEnabled(false);
                edtCardByCard.setEnabled(false);
                edtCardReader.setEnabled(false);

                // The save and update run only while isSaveToDb is false.
                if (!isSaveToDb){
                    saveFactor();
                    // The cash total sums the three payment channels. For example, card reader
                    // 100,000 plus card-by-card 50,000 plus money 20,000 gives 170,000.
                    long finalMablaghCash=getCardByCardValue()+getCardReaderValue()+getMoneyValue();
                    long finalMablaghPardakhti=getMablaghPardakhtiDialog();
                    ContentValues contentValues=new ContentValues();
                    contentValues.put(FactorTable.CARD_READER,getCardReaderValue());
                    contentValues.put(FactorTable.CARD_BY_CARD,getCardByCardValue());
                    contentValues.put(FactorTable.MONEY,getMoneyValue());
                    contentValues.put(FactorTable.CASH_FILED,finalMablaghCash);
                    contentValues.put(FactorTable.MABLAGHPARDAKHTI_FILED,finalMablaghPardakhti);
                    // The row is matched by idFactor, so this update has to follow saveFactor.
                    DbManager.factorTable.update(contentValues,FactorTable.ID_FILED+"="+idFactor);


                    // The handler is attached only on a successful, not yet saved payment. It
                    // reads remaining when clicked, not when attached. With an English locale,
                    // 1234567 is shown as "1,234,567".
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogCash.dismiss();
                            edtCash.setText(String.format(Locale.getDefault(), "%,d", finalMablaghCash));
                            tvRemaining.setText(String.format(Locale.getDefault(), "%,d", remaining));
                            setBackgroundColorRemaining(remaining);
                            disableAfterSave();
                        }
                    });
                }

            }

        }
    }



    private void showDialogAddCheque() {

        try {
            dialogAddCheques = new Dialog(this);
            dialogAddCheques.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogAddCheques.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogAddCheques.setContentView(R.layout.dialog_add_cheque);
            dialogAddCheques.show();

            edtDateCheque = dialogAddCheques.findViewById(R.id_2.edtDateCheque);
            edtMablaghCheque = dialogAddCheques.findViewById(R.id_2.edtMablaghCheque);
            edtAccountOwner = dialogAddCheques.findViewById(R.id_2.edtAccountOwner);
            edtBank = dialogAddCheques.findViewById(R.id_2.edtBank);
            edtSerial = dialogAddCheques.findViewById(R.id_2.edtSerial);
            btnSaveCheque = dialogAddCheques.findViewById(R.id_2.btnSaveCheque);



            // Format the typed digits as yyyy/mm/dd
            edtDateCheque.addTextChangedListener(new TextWatcher() {
                // currentText holds the last text this watcher wrote. Comparing lengths with it is
                // how a deletion is detected.
                private String currentText = "";
                // setText below fires afterTextChanged again; this flag makes that nested call
                // return at once.
                private boolean isUpdating = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isUpdating) {
                        return;
                    }

                    String input = s.toString();
                    String cleanInput = input.replaceAll("[^\\d]", ""); // Remove all non-digits

                    // On deletion keep only the digits, without slashes
                    if (currentText.length() > input.length()) {
                        // With the slashes stripped, backspace removes digits instead of getting
                        // stuck on a separator.
                        currentText = cleanInput;
                        isUpdating = true;
                        edtDateCheque.setText(cleanInput);
                        edtDateCheque.setSelection(cleanInput.length());
                        isUpdating = false;
                        return;
                    }

                    // Limit to 8 digits
                    if (cleanInput.length() > 8) {
                        cleanInput = cleanInput.substring(0, 8);
                    }

                    // For example, typing "14020512" becomes "1402/05/12", and a ninth digit is
                    // dropped.
                    currentText = formatToPersianDate(cleanInput);
                    isUpdating = true;
                    edtDateCheque.setText(currentText);
                    edtDateCheque.setSelection(currentText.length());
                    isUpdating = false;
                }
            });



            btnSaveCheque.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveCheque();
                }
            });

            edtMablaghCheque.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field is left as is, so clearing the amount does not parse an empty
                    // string.
                    if (editable.length() != 0) {
                        String originalString = editable.toString();
                        long longval;
                        ReFormatString reFormatString=new ReFormatString();
                        longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));
                        // The listener is removed before setText so rewriting the grouped text
                        // does not run this method again. It is re-added afterwards.
                        edtMablaghCheque.removeTextChangedListener(this);
                        edtMablaghCheque.setText(String.format(Locale.getDefault(), "%,d", longval));
                        // Moves the cursor to the end, because the added commas shift its
                        // position.
                        edtMablaghCheque.setSelection(String.valueOf(edtMablaghCheque.getText()).length());
                        edtMablaghCheque.addTextChangedListener(this);
                    }
                }
            });
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "showDialogAddCheque");
        }
    }

    /**
     * Inserts slashes after the 4th and 6th digits. "140" stays "140", "14020" becomes "1402/0",
     * and "140205" becomes "1402/05/" with a trailing slash. "1402" becomes "1402/".
     */
    private String formatToPersianDate(String input) {
        Log.d("test", "input:" + input);
        StringBuilder formattedDate = new StringBuilder();

        Log.d("test", "input.length:" + input.length());

        if (input.length() >= 4) {
            formattedDate.append(input.substring(0, 4)).append("/");
            Log.d("test", "input:" + formattedDate);
            if (input.length() >= 6) {
                formattedDate.append(input.substring(4, 6)).append("/");
                formattedDate.append(input.substring(6));
            } else {
                formattedDate.append(input.substring(4));
                Log.d("test", "input.substring(4):" + input.substring(4));
                Log.d("test", "input1:" + formattedDate);
            }
        } else {
            formattedDate.append(input);
        }

        return formattedDate.toString();
    }




    /**
     * All five fields must be non-empty before a cheque is stored. Otherwise a toast asks for them
     * and nothing is inserted.
     */
    private void saveCheque() {
        try {
            String dateCheque = edtDateCheque.getText().toString();
            String mablagh = edtMablaghCheque.getText().toString();
            String accountOwner = edtAccountOwner.getText().toString();
            String bank = edtBank.getText().toString();
            String serial = edtSerial.getText().toString();

            if (!dateCheque.equals("") && !mablagh.equals("") && !accountOwner.equals("") && !bank.equals("") && !serial.equals("")) {
                long finalMablagh;
                ReFormatString reFormatString=new ReFormatString();
                // The amount is read from the grouped text shown in the field, so it goes through
                // removeAllNonNumericCharacter before parsing.
                finalMablagh = Long.parseLong(reFormatString.removeAllNonNumericCharacter(mablagh));
                ChequeModel chequeModel = new ChequeModel();
                chequeModel.setDateCheque(dateCheque);
                chequeModel.setAccountOwner(accountOwner);
                chequeModel.setBank(bank);
                chequeModel.setMablagh(finalMablagh);
                chequeModel.setSerial(serial);

                DbManager.chequeTable.insert(chequeModel);

                Toast.makeText(getApplicationContext(), R.string.chequeAddSuccessfully, Toast.LENGTH_SHORT).show();
                // After insert, the paid total, the remaining values and the cheque list are
                // redrawn. The last step writes the remaining amount and its background color on
                // the main form.
                dialogAddCheques.dismiss();
                refreshValueCheque();
                refreshValueCash();
                tvMablaghPardakhti.setText(String.format(Locale.getDefault(),"%,d",getMablaghPardakhti()));
                refreshValueRemaining();
                refreshRecyclerViewCheques();
                long finalRemaining=calculateRemaining();
                tvRemaining.setText(String.format(Locale.getDefault(),"%,d",finalRemaining));
                setBackgroundColorRemaining(finalRemaining);

            } else {
                Toast.makeText(getApplicationContext(), R.string.fillAllFields, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "saveCheque");
        }
    }

    private void refreshValueRemaining() {
        try {
            tvRemainingCheque.setText(String.format(Locale.getDefault(),"%,d",calculateRemaining()));

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "refreshValueRemaining");
        }
    }


    /**
     * Keeps the same list instance that the adapter holds, clearing and refilling it. Assigning a
     * new list here would leave the adapter showing stale rows.
     */
    private void refreshRecyclerViewCheques() {
        try {
            arrayListCheque.clear();
            ArrayList<ChequeModel> models;
            if (!isEdit){
                models = DbManager.chequeTable.getChequesWithoutFactor();
                arrayListCheque.addAll(models);
            }else {
                models = DbManager.chequeTable.getChequesWithoutFactor();
                arrayListCheque.addAll(models);
                models = DbManager.chequeTable.getChequesFactor(idEditedFactor);
                arrayListCheque.addAll(models);
            }
            recyclerViewAdpterCheque.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "refreshRecyclerViewCheques");
        }
    }



}
