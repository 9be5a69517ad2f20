package com.example.chortke.ProformaInvoices;

import android.app.Dialog;
import android.content.ContentValues;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.example.chortke.AsanPardakht.Classes.PosServiceProvider;
import com.example.chortke.AsanPardakht.PurchaseClass;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.Model.ReFormatString;
import com.example.chortke.R;
import java.util.Locale;

public class ProformaInvoice extends AppCompatActivity {

    TextView tvMablaghKol, tvCheque, tvMablaghPardakhti, tvMablaghPardakhtiDialog,
            tvRemaining, tvResultPay;
    EditText edtMoney, edtCardReader, edtCash, edtCardByCard;
    Button btnClose;
    LinearLayout linearCloseDialog, linearSaveInfo;
    Dialog dialogCash;

    String cardReaderType;

    /**
     * Once true, the save button no longer writes the factor.
     */
    boolean isSaveToDb = false;
    long idFactor = 0;

    boolean isEdit = false;
    /**
     * Row id of the factor being edited. It is used only when isEdit is true.
     */
    int idEditedFactor = -1;
    FactorTableModel factorTableModelEdit = null;


    /**
     * Amounts shared by the dialog and its listeners. They are reset each time the dialog opens.
     */
    long mablaghKol = 0, sumCheques = 0, cardReaderValue = 0,
            cardByCardValue = 0, money = 0, sumPardakhti = 0, remaining = 0;






    /**
     * Opens the payment dialog, seeded from the invoice total and cheque sum on the main screen.
     * It keeps the paid and remaining totals current while amounts are typed, and on save writes
     * the split to the factor row or starts a purchase on this device.
     */
    private void showDialogCash() {

        // This catch covers only the setup. The listener bodies run later, outside it.
        try {
            dialogCash = new Dialog(ProformaInvoice.this);
            // Window features must be requested before setContentView.
            dialogCash.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialogCash.getWindow().getAttributes().windowAnimations = R.style.animation_dialog1;
            dialogCash.setContentView(R.layout.dialog_show_cash_proforma_invoice);

            TextView
                    tvMablaghKolDialog = dialogCash.findViewById(R.id.tvMablaghKol)
                    , tvChequeDialog = dialogCash.findViewById(R.id.tvCheque)
                    , tvRemainingDialog = dialogCash.findViewById(R.id.tvRemaining);
            tvMablaghPardakhtiDialog = dialogCash.findViewById(R.id.tvMablaghPardakhti);
            edtMoney = dialogCash.findViewById(R.id.edtMoney);
            edtCardByCard = dialogCash.findViewById(R.id.edtCardByCard);
            edtCardReader = dialogCash.findViewById(R.id.edtCardReader);

            tvResultPay = dialogCash.findViewById(R.id.tvResultPay);
            RadioButton thisCardReaderRb = dialogCash.findViewById(R.id.thisCardReaderRb);
            RadioButton otherCardReaderRb = dialogCash.findViewById(R.id.otherCardReaderRb);
            Button saveCashInfo = dialogCash.findViewById(R.id.saveCashInfo);
            RadioGroup radioGPCardReader = dialogCash.findViewById(R.id.radioGPCardReader);


            linearCloseDialog = dialogCash.findViewById(R.id.linearCloseDialog);
            linearSaveInfo = dialogCash.findViewById(R.id.linearSaveInfo);
            btnClose = dialogCash.findViewById(R.id.btnClose);

            LinearLayout linearEditCash = dialogCash.findViewById(R.id.linearEditCash);
            LinearLayout linearCash = dialogCash.findViewById(R.id.linearCash);

            dialogCash.show();

            ReFormatString reFormatString = new ReFormatString();


            // All totals are reset on every open, so values from an earlier open of the dialog do
            // not carry over.
            mablaghKol = 0;
            sumCheques = 0;
            cardReaderValue = 0;
            cardByCardValue = 0;
            money = 0;
            sumPardakhti = 0;
            remaining = 0;
            cardReaderType = "";





            //set mablaghKol
            if (!tvMablaghKol.getText().toString().equals("")) {
                // Amounts are shown with grouping separators, so only the digits are kept before
                // parsing, e.g. "1,250,000" becomes 1250000. An empty label leaves 0.
                mablaghKol = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvMablaghKol.getText().toString()));
            }
            tvMablaghKolDialog.setText(String.format(Locale.getDefault(), "%,d", mablaghKol));


            //set sumCheques
            if (!tvCheque.getText().toString().equals("")) {
                sumCheques = Long.parseLong(reFormatString.removeAllNonNumericCharacter(tvCheque.getText().toString()));
            }
            tvChequeDialog.setText(String.format(Locale.getDefault(), "%,d", sumCheques));



            if (!isEdit) {
                // For a new invoice the card reader field is prefilled with what the cheques leave
                // unpaid. For example, a total of 1,000,000 with 300,000 in cheques gives 700,000,
                // so the remaining amount starts at 0.
                cardReaderValue = mablaghKol - sumCheques;
                edtCardReader.setText(String.format(Locale.getDefault(), "%,d", cardReaderValue));
            } else {
                // In edit mode the stored amounts are shown only as hints and the fields stay
                // empty, so anything the user types is an addition. factorTableModelEdit must be
                // set whenever isEdit is true.
                edtCardReader.setHint(String.format(Locale.getDefault(), "%,d", factorTableModelEdit.getCardReader()));
            }

            if (!isEdit) {
                edtCardByCard.setText(String.format(Locale.getDefault(), "%,d", cardByCardValue));
            } else {
                edtCardByCard.setHint(String.format(Locale.getDefault(), "%,d", factorTableModelEdit.getCardByCard()));
            }

            if (!isEdit) {
                edtMoney.setText(String.format(Locale.getDefault(), "%,d", money));
            } else {
                edtMoney.setHint(String.format(Locale.getDefault(), "%,d", factorTableModelEdit.getMoney()));
            }








            // A non-empty hint is read before the text. In edit mode the stored amount is in the
            // hint and the text is still empty.
            if (edtCardReader.getHint() != null && !edtCardReader.getHint().toString().isEmpty()) {
                cardReaderValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getHint().toString()));
            } else if (!edtCardReader.getText().toString().equals("")) {
                cardReaderValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getText().toString()));
            }

            if (edtCardByCard.getHint() != null && !edtCardByCard.getHint().toString().isEmpty()) {
                cardByCardValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardByCard.getHint().toString()));
            } else if (!edtCardByCard.getText().toString().equals("")) {
                cardByCardValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardByCard.getText().toString()));
            }

            if (edtMoney.getHint() != null && !edtMoney.getHint().toString().isEmpty()) {
                money = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtMoney.getHint().toString()));
            } else if (!edtMoney.getText().toString().equals("")) {
                money = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtMoney.getText().toString()));
            }




            // The paid total includes the cheques. remaining is negative when more is paid than
            // the total.
            sumPardakhti = sumCheques + cardByCardValue + cardReaderValue + money;
            tvMablaghPardakhtiDialog.setText(String.format(Locale.getDefault(), "%,d", sumPardakhti));


            remaining = mablaghKol - sumPardakhti;
            tvRemainingDialog.setText(String.format(Locale.getDefault(), "%,d", remaining));






            edtCardReader.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    ReFormatString reFormatString = new ReFormatString();

                    // An empty field is not reformatted, because there are no digits to parse.
                    if (editable.length() != 0) {

                            String originalString = editable.toString();

                            long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));

                            // The listener is removed before setText and added back afterwards.
                            // Otherwise the reformatting setText would call afterTextChanged
                            // again, and that call would reformat again, without end.
                            edtCardReader.removeTextChangedListener(this);

                            edtCardReader.setText(String.format(Locale.getDefault(), "%,d", longval));

                            // Adding grouping commas changes the length, so the cursor is moved to
                            // the end to keep typing in place.
                            edtCardReader.setSelection(edtCardReader.getText().length());
                            edtCardReader.addTextChangedListener(this);

                    }//if (editable.length() != 0)


                    if (!isEdit) {
                        if (edtCardReader.getText().toString().equals("")) {
                            cardReaderValue = 0;
                        } else {

                            cardReaderValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getText().toString()));
                        }
                    } else {
                        if (edtCardReader.getText().toString().equals("")) {
                            cardReaderValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getHint().toString()));
                        } else {

                            // In edit mode the stored amount sits in the hint and the typed text
                            // is added to it, e.g. hint 500,000 plus typed 200,000 gives 700,000.
                            // An empty text keeps just the stored 500,000.
                            cardReaderValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getHint().toString())) + Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getText().toString()));
                        }
                    }

                    // The other three amounts keep their last computed values. Only this field's
                    // value is recomputed.
                    sumPardakhti = sumCheques + cardByCardValue + cardReaderValue + money;
                    tvMablaghPardakhtiDialog.setText(String.format(Locale.getDefault(), "%,d", sumPardakhti));


                    remaining = mablaghKol - sumPardakhti;
                    tvRemainingDialog.setText(String.format(Locale.getDefault(), "%,d", remaining));


                }
            });









            // Same reformatting and recalculation as the card reader field, applied to the
            // card-to-card amount.
            edtCardByCard.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    ReFormatString reFormatString = new ReFormatString();

                    if (editable.length() != 0) {

                            String originalString = editable.toString();

                            long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));

                            edtCardByCard.removeTextChangedListener(this);

                            edtCardByCard.setText(String.format(Locale.getDefault(), "%,d", longval));

                            edtCardByCard.setSelection(edtCardByCard.getText().length());
                            edtCardByCard.addTextChangedListener(this);

                    }//if (editable.length() != 0)


                    if (!isEdit) {
                        if (edtCardByCard.getText().toString().equals("")) {
                            cardByCardValue = 0;
                        } else {
                            cardByCardValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardByCard.getText().toString()));
                        }
                    } else {

                        if (edtCardByCard.getText().toString().equals("")) {
                            cardByCardValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardByCard.getHint().toString()));
                        } else {

                            cardByCardValue = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardByCard.getHint().toString())) + Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardByCard.getText().toString()));
                        }
                    }

                    sumPardakhti = sumCheques + cardByCardValue + cardReaderValue + money;
                    tvMablaghPardakhtiDialog.setText(String.format(Locale.getDefault(), "%,d", sumPardakhti));


                    remaining = mablaghKol - sumPardakhti;
                    tvRemainingDialog.setText(String.format(Locale.getDefault(), "%,d", remaining));


                }
            });







            // Same reformatting and recalculation as the card reader field, applied to the money
            // amount.
            edtMoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    ReFormatString reFormatString = new ReFormatString();

                    if (editable.length() != 0) {

                            String originalString = editable.toString();

                            long longval = Long.parseLong(reFormatString.removeAllNonNumericCharacter(originalString));

                            edtMoney.removeTextChangedListener(this);

                            edtMoney.setText(String.format(Locale.getDefault(), "%,d", longval));

                            edtMoney.setSelection(edtMoney.getText().length());
                            edtMoney.addTextChangedListener(this);

                    }//if (editable.length() != 0)


                    if (!isEdit) {
                        if (edtMoney.getText().toString().equals("")) {
                            money = 0;
                        } else {
                            money = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtMoney.getText().toString()));
                        }
                    } else {

                        if (edtMoney.getText().toString().equals("")) {
                            money = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtMoney.getHint().toString()));
                        } else {

                            money = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtMoney.getHint().toString())) + Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtMoney.getText().toString()));
                        }
                    }


                    sumPardakhti = sumCheques + cardByCardValue + cardReaderValue + money;
                    tvMablaghPardakhtiDialog.setText(String.format(Locale.getDefault(),"%,d", sumPardakhti));


                    remaining = mablaghKol - sumPardakhti;
                    tvRemainingDialog.setText(String.format(Locale.getDefault(), "%,d", remaining));


                }
            });





            DeviceInfo deviceInfo = new DeviceInfo();


            // device type code taken from the device id
            String typeDevice = deviceInfo.getImie().substring(4,6);
            Log.d("test","typeDevice:" + typeDevice);
            // On a "ps" device both options are offered and this device is preselected. Otherwise
            // only the other-reader option is visible and it is preselected.
            if (typeDevice.equals("ps")){

                thisCardReaderRb.setVisibility(View.VISIBLE);
                otherCardReaderRb.setVisibility(View.VISIBLE);
                thisCardReaderRb.setChecked(true);

            }else{

                thisCardReaderRb.setVisibility(View.INVISIBLE);
                otherCardReaderRb.setVisibility(View.VISIBLE);
                otherCardReaderRb.setChecked(true);

            }


            radioGPCardReader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {

                        case R.id.thisCardReaderRb:
                            cardReaderType = "this";
                            break;
                        case R.id.otherCardReaderRb:
                            cardReaderType = "other";
                            break;
                    }


                }
            });


            saveCashInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The type is read again from the radio button at click time. That covers the
                    // initial setChecked calls, which run before the group listener is attached
                    // and so never reach it.
                    if (thisCardReaderRb.isChecked()) {
                        cardReaderType = "this";
                    } else {
                        cardReaderType = "other";
                    }


                    if (cardReaderType.equals("other")) {


                        // The save is skipped while isSaveToDb is true, so a second tap does not
                        // write the factor again.
                        if (!isSaveToDb) {

                            boolean result = saveFactor();

                            if (result) {
                                // After a successful save the dialog can no longer be dismissed by
                                // back or an outside tap. It closes only through btnClose, which
                                // copies the result into the main screen and calls
                                // disableAfterSave.
                                dialogCash.setCanceledOnTouchOutside(false);
                                dialogCash.setCancelable(false);

                                // The cash figure is the three non-cheque payments only. For
                                // example, 700,000 by card reader, 0 card-to-card and 50,000 in
                                // money gives 750,000.
                                long finalMablaghCash = getCardByCardValue() + getCardReaderValue() + getMoneyValue();

                                long finalMablaghPardakhti = getMablaghPardakhtiDialog();

                                ContentValues contentValues = new ContentValues();
                                contentValues.put(FactorTable.CARD_READER, getCardReaderValue());
                                contentValues.put(FactorTable.CARD_BY_CARD, getCardByCardValue());
                                contentValues.put(FactorTable.MONEY, getMoneyValue());
                                contentValues.put(FactorTable.CASH_FILED, finalMablaghCash);
                                contentValues.put(FactorTable.MABLAGHPARDAKHTI_FILED, finalMablaghPardakhti);


                                if (!isEdit) {
                                    // A new invoice updates the row with idFactor. An edited one
                                    // updates the row with idEditedFactor.
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_FILED + "=" + idFactor);
                                    tvResultPay.setText("اطلاعات با موفقیت ذخیره شد");
                                } else {
                                    DbManager.factorTable.update(contentValues, FactorTable.ID_FILED + "=" + idEditedFactor);
                                    tvResultPay.setText("اطلاعات با موفقیت به روز شد");
                                }


                                linearSaveInfo.setVisibility(View.GONE);
                                linearCloseDialog.setVisibility(View.VISIBLE);

                                edtCardByCard.setEnabled(false);
                                edtMoney.setEnabled(false);
                                edtCardReader.setEnabled(false);

                                btnClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialogCash.dismiss();

                                        // finalMablaghCash was fixed at save time. remaining is
                                        // read when the button is clicked.
                                        edtCash.setText(String.format(Locale.getDefault(),"%,d", finalMablaghCash));

                                        tvRemaining.setText(String.format(Locale.getDefault(),"%,d", remaining));

                                        setBackgroundColorRemaining(remaining);

                                        disableAfterSave();
                                    }
                                });


                            }

                        }
                    }else{//cardReaderType == this

                        PosServiceProvider posServiceProvider = new PosServiceProvider(getApplicationContext());
                        long finalMablaghCardReader = Long.parseLong(reFormatString.removeAllNonNumericCharacter(edtCardReader.getText().toString()));
                        PurchaseClass purchaseClass = new PurchaseClass();
                        // The purchase request receives ten times the entered amount, e.g. 70,000
                        // is passed as 700,000. This path reads the field text and does not touch
                        // the database here.
                        purchaseClass.onPayClick(posServiceProvider,finalMablaghCardReader*10,ProformaInvoice.this);

                    }

                }
            });

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), ProformaInvoice.class.getSimpleName(), "showDialogCash");
        }
    }





}
