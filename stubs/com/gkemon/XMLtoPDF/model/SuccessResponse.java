// Stand-in for the XML-to-PDF library's success result (com.gkemon.XMLtoPDF.model.SuccessResponse,
// a JitPack library no registry here serves). Own code written from the callers: PdfMaker and the
// ProformaInvoice pieces read only getPath().
package com.gkemon.XMLtoPDF.model;

public class SuccessResponse {
    private final String path;

    public SuccessResponse(String path) {
        this.path = path;
    }

    /**
     * Absolute path of the PDF file written.
     */
    public String getPath() {
        return path;
    }
}
