/*
 * Bundles one HeaderInvoiceTaxpayerModel with a list of BodyInvoiceTaxpayerModel lines and stores
 * both references as passed, so later changes to the caller's list show up here.
 */
package com.example.chortke.Model.WebApi;

import java.util.ArrayList;

public class InvoiceTaxpayerModel {

    private HeaderInvoiceTaxpayerModel Header;
    public ArrayList<BodyInvoiceTaxpayerModel> body;

    public InvoiceTaxpayerModel(HeaderInvoiceTaxpayerModel headerInvoiceTaxpayerModel, ArrayList<BodyInvoiceTaxpayerModel> bodyInvoiceTaxpayerModels) {
        this.Header = headerInvoiceTaxpayerModel;
        this.body = bodyInvoiceTaxpayerModels;
    }

    public HeaderInvoiceTaxpayerModel getHeader() {
        return Header;
    }

    public void setHeader(HeaderInvoiceTaxpayerModel header) {
        Header = header;
    }

    /**
     * Returns the body field itself, although the accessor name differs from the field name body.
     */
    public ArrayList<BodyInvoiceTaxpayerModel> getBodyInvoiceTaxpayerModels() {
        return body;
    }

    public void setBodyInvoiceTaxpayerModels(ArrayList<BodyInvoiceTaxpayerModel> bodyInvoiceTaxpayerModels) {
        this.body = bodyInvoiceTaxpayerModels;
    }
}
