/*
 * Binds to an external POS service by package and action, then hands the resulting IPosService to
 * a callback once the binding completes. connect either returns the cached service at once, or
 * stores the callback, sets isRunning and starts bindService; onServiceConnected later converts
 * the binder, delivers it and clears that pending state. Only one bind may be in flight at a time,
 * so a second connect during it gets an error. onServiceDisconnected unbinds and drops the cached
 * service, so the next connect binds again.
 */
package com.example.chortke.AsanPardakht.Classes;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvirel.smartpos.aidl.IPosService;

public class PosServiceProvider implements ServiceConnection {
    private static final String SERVICE_ACTION = "com.cyvirel.smartpos.coreservice.ApplicationService";
    private static final String SERVICE_PACKAGE = "com.cyvirel.smartpos.service";
    private static final String TAG = "PosServiceProvider";
    private final Context appContext;
    private IPosService service;

    /**
     * True from the bindService call until connection, failure or disconnect; it stops a second
     * connect from overwriting afterConnectCallback.
     */
    private boolean isRunning;
    private ServiceCallback afterConnectCallback;

    public PosServiceProvider(Context applicationContext) {
        this.appContext = applicationContext;
    }

    public void connect(ServiceCallback callback) {
        if (isRunning) {
            callback.onError(new IllegalAccessException("wait until connect"));
            return;
        }
        if (this.service != null) {
            callback.onReady(service);
        } else {
            try {
                Intent intent = new Intent();
                intent.setPackage(SERVICE_PACKAGE);
                intent.setAction(SERVICE_ACTION);

                this.afterConnectCallback = callback;
                this.isRunning = true;
                boolean serviceAvailableOnDevice = this.appContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // bindService returns false when no matching service can be bound; the pending
                // state is rolled back so a later connect may retry.
                if (!serviceAvailableOnDevice) {
                    isRunning = false;
                    afterConnectCallback = null;
                    callback.onError(new RuntimeException("Pos service is unavailable on device"));
                }
            } catch (Exception e) {
                isRunning = false;
                afterConnectCallback = null;
                callback.onError(e);
            }

        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        this.service = IPosService.Stub.asInterface(serviceBinder);
        this.afterConnectCallback.onReady(this.service);
        this.afterConnectCallback = null;
        this.isRunning = false;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.appContext.unbindService(this);
        this.service = null;
        this.afterConnectCallback = null;
        this.isRunning = false;
    }

    public interface ServiceCallback {
        void onReady(IPosService posService);

        void onError(Exception error);
    }
}
