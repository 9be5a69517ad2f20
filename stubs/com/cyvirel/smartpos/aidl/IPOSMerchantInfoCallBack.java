// Stand-in for the merchant info callback of the Asan Pardakht (Cyvirel SmartPOS) service AIDL
// (com.cyvirel.smartpos.aidl.IPOSMerchantInfoCallBack), which no registry serves. Own code written
// from the caller: AsanPardakht/PurchaseActivity subclasses Stub anonymously.
package com.cyvirel.smartpos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPOSMerchantInfoCallBack extends IInterface {

    void dataUpdate(POSMerchantInfo data) throws RemoteException;

    void dataNeedUpdate() throws RemoteException;

    void dateUpdateFailed(String message, int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IPOSMerchantInfoCallBack {
        private static final String DESCRIPTOR = "com.cyvirel.smartpos.aidl.IPOSMerchantInfoCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
