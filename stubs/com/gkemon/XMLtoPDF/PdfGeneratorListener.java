// Stand-in for the XML-to-PDF library's listener (com.gkemon.XMLtoPDF.PdfGeneratorListener, a
// JitPack library no registry here serves). Own code written from the callers: PdfMaker and the
// ProformaInvoice pieces subclass it anonymously and call super.onFailure, super.showLog and
// super.onSuccess.
package com.gkemon.XMLtoPDF;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

/**
 * Callbacks of PdfGenerator.Builder.build, all on the main thread: onStartPDFGeneration, then
 * onFinishPDFGeneration once the attempt is over, then onSuccess or onFailure. Every method does
 * nothing here.
 */
public class PdfGeneratorListener {

    public void onStartPDFGeneration() {
    }

    public void onFinishPDFGeneration() {
    }

    public void onSuccess(SuccessResponse response) {
    }

    public void onFailure(FailureResponse failureResponse) {
    }

    public void showLog(String log) {
    }
}
