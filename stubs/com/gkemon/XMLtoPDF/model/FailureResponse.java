// Stand-in for the XML-to-PDF library's failure result (com.gkemon.XMLtoPDF.model.FailureResponse,
// a JitPack library no registry here serves). Own code written from the callers: the ProformaInvoice
// pieces read only getErrorMessage().
package com.gkemon.XMLtoPDF.model;

public class FailureResponse {
    private final Exception exception;

    public FailureResponse(Exception exception) {
        this.exception = exception;
    }

    public String getErrorMessage() {
        return exception.getMessage();
    }
}
