/*
 * Client socket contract: connect, close, and an Android Handler setter.
 */
package com.example.chortke;

import android.os.Handler;

public interface IClientSocket {

    void closeSocket();

    void setHandler(Handler handler);


    void connect(int timeDelay);
}
