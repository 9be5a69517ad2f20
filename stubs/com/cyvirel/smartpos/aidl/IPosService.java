// Stand-in for the service interface of the Asan Pardakht (Cyvirel SmartPOS) service AIDL
// (com.cyvirel.smartpos.aidl.IPosService), which no registry serves. Own code written from the
// callers: AsanPardakht/Classes/PosServiceProvider, PurchaseClass, PurchaseActivity, PosPrint and
// the FinalFactors/ProformaInvoice pieces.
package com.cyvirel.smartpos.aidl;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPosService extends IInterface {

    PendingIntent startTransaction(int transactionCode, String request, String sign, int hostId, Bundle extras)
            throws RemoteException;

    POSMerchantInfo getMerchantInfo(int hostId, IPOSMerchantInfoCallBack callBack) throws RemoteException;

    void bitmapPrint(String lang, Bitmap bitmap, int printId, IPOSPrintStatusCallBack callBack) throws RemoteException;

    /**
     * Base of a service implementation in this process. The wire format of the real POS service is
     * not part of this stand-in, so a binder of another process gets a proxy whose calls throw
     * RemoteException.
     */
    abstract class Stub extends Binder implements IPosService {
        private static final String DESCRIPTOR = "com.cyvirel.smartpos.aidl.IPosService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPosService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPosService) {
                return (IPosService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPosService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public PendingIntent startTransaction(int transactionCode, String request, String sign, int hostId,
                                                  Bundle extras) throws RemoteException {
                throw new RemoteException("POS service of another process is not supported");
            }

            @Override
            public POSMerchantInfo getMerchantInfo(int hostId, IPOSMerchantInfoCallBack callBack) throws RemoteException {
                throw new RemoteException("POS service of another process is not supported");
            }

            @Override
            public void bitmapPrint(String lang, Bitmap bitmap, int printId, IPOSPrintStatusCallBack callBack)
                    throws RemoteException {
                throw new RemoteException("POS service of another process is not supported");
            }
        }
    }
}
