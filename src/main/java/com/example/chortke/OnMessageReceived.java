/*
 * Callback contract that hands one received text message, as a String, to a listener.
 */
package com.example.chortke;

public interface OnMessageReceived {
    void messageReceived(String message);
}
