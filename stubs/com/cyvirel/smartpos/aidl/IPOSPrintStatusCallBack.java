// Stand-in for the print status callback of the Asan Pardakht (Cyvirel SmartPOS) service AIDL
// (com.cyvirel.smartpos.aidl.IPOSPrintStatusCallBack), which no registry serves. Own code written
// from the callers: PosPrint and the FinalFactors/ProformaInvoice pieces subclass Stub anonymously.
package com.cyvirel.smartpos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPOSPrintStatusCallBack extends IInterface {

    void onError(int errorCode, int printId) throws RemoteException;

    void onStartPrinting(int printId) throws RemoteException;

    void onSuccess(int printId) throws RemoteException;

    abstract class Stub extends Binder implements IPOSPrintStatusCallBack {
        private static final String DESCRIPTOR = "com.cyvirel.smartpos.aidl.IPOSPrintStatusCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
