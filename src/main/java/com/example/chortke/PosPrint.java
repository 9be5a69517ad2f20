/*
 * Prints an invoice on a POS device's built-in printer. printByPos reloads the invoice by id from
 * the database and has PdfMaker build a view for it. It then renders that view into a bitmap whose
 * height grows with the invoice's item count, and passes the bitmap to printBitmap. printBitmap
 * connects to the POS service asynchronously and sends the bitmap once the service is ready.
 * Success and failure are reported to the user as toasts on the UI thread.
 */
package com.example.chortke;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.chortke.AsanPardakht.Classes.PosServiceProvider;
import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.FactorItemsTable;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.FactorTableModel;
import com.example.chortke.PDF.PdfMaker;
import com.example.chortke.ProformaInvoices.ProformaInvoice;
import com.cyvirel.smartpos.aidl.IPOSPrintStatusCallBack;
import com.cyvirel.smartpos.aidl.IPosService;

import java.util.ArrayList;
import java.util.List;

public class PosPrint {
    String result;

    /**
     * The model is reloaded by id, so the printout reflects the stored invoice rather than the
     * passed-in object's fields. Any failure while building the bitmap shows the print-error
     * toast; failures after the print job is submitted are reported by printBitmap's callbacks.
     */
    public void printByPos(FactorTableModel factorTableModelCurrent, Activity activity) {
        try {
            FactorTableModel factorTableModel = DbManager.factorTable.getFactorsById(factorTableModelCurrent.getId());
            PdfMaker pdfMaker = new PdfMaker();
            View viewPosPrint = pdfMaker.setInfoToPrintPos(activity, factorTableModel);
            Bitmap bitmap = createBitmapFromLayout(viewPosPrint, factorTableModelCurrent.getId());
            printBitmap(bitmap, 1, "fa", activity);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), PosPrint.class.getSimpleName(), "prtintByPos");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), "پرینت به خطا خورد", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The items are fetched again here, only to count them for the height.
     */
    private Bitmap createBitmapFromLayout(View view, long idFactorSelected) {
        List<?> arrayList = new ArrayList<>();
        FactorItemsTable factorItemsTable = new FactorItemsTable();
        arrayList = factorItemsTable.getItemsSpecificFactor(idFactorSelected);
        // each factor item adds 750px to the 2400px base height
        int addHeight = arrayList.size() * 750;
        // Example: 3 items give 2400 + 3*750 = 4650 px, so the ARGB_8888 bitmap is 650 x 4650
        // pixels, about 12,090,000 bytes at 4 bytes per pixel.
        view.setLayoutParams(new ViewGroup.LayoutParams(650, 2400 + addHeight));


        // EXACTLY specs force the detached view to this exact size whatever its content wants. The
        // layout() call is needed before draw(), because without it the children have no
        // positions.
        view.measure(View.MeasureSpec.makeMeasureSpec(650, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400 + addHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Language "fa" and print id 1 come from printByPos. The connect call returns immediately, and
     * the printing happens in onReady once the service is bound.
     */
    private void printBitmap(final Bitmap bitmap, final int printId, final String lang, final Activity activity) {
        //Initializing PosService helper for java-style initializing
        PosServiceProvider posServiceProvider = new PosServiceProvider(activity.getApplicationContext());

        //initializing PosService and connecting to client
        posServiceProvider.connect(new PosServiceProvider.ServiceCallback() {
            @Override
            public void onReady(final IPosService service) {
                try {
                    // The status callbacks are binder calls that arrive off the UI thread, so each
                    // toast is posted with runOnUiThread.
                    service.bitmapPrint(lang, bitmap, printId, new IPOSPrintStatusCallBack.Stub() {
                        @Override
                        public void onError(int errCode, int printId) throws RemoteException {

                            //notify user
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity.getApplicationContext(), "پرینت به خطا خورد", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onStartPrinting(int printId) throws RemoteException {
                        }

                        @Override
                        public void onSuccess(int printId) throws RemoteException {

                            //notify user
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity.getApplicationContext(), "پرینت با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });

                } catch (RemoteException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity.getApplicationContext(), "Fail to connect to PosService", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }
}
