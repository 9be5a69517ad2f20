/*
 * Runs a blocking TCP server on port 1026 that hands each accepted connection, with the activity,
 * to its own EchoThread. startSocket keeps looping until another thread closes the server socket
 * or clears it with closeSocket or setSocketNull, so it blocks the thread that calls it. The
 * socket field holds only the most recently accepted connection.
 */
package com.example.chortke;

import android.app.Activity;
import android.util.Log;

import com.example.chortke.Error.ErrorHandeling;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ThreadedEchoServer {
    static final int PORT = 1026;
    Socket socket;
    /**
     * volatile so a close or null set by another thread is seen by the accept loop.
     */
    volatile ServerSocket serverSocket;
    Activity activity;

    public ThreadedEchoServer(Activity a) {
        socket = null;
        serverSocket = null;
        activity = a;
    }

    public void startSocket() {
        Log.d("test", "Server run");
        try {
            // With the field still null after a failed bind, the loop below does not run.
            serverSocket = new ServerSocket(PORT);
        } catch (IOException e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "startSocket1");
            Log.d("test", "socket error :" + e.getMessage());
            e.printStackTrace();
        }

        ServerSocket server;
        // Reads the field once into a local, so a concurrent setSocketNull cannot make it null
        // between the null check and isClosed.
        while ((server = serverSocket) != null && !server.isClosed()) {
            Socket accepted = null;
            try {
                Log.d("test", "wait for accept socket");
                // Closing the server socket from another thread makes accept throw; the loop then
                // sees it closed or null and ends.
                accepted = server.accept();
                socket = accepted;
            } catch (IOException e) {
                ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "startSocket2");
                Log.d("test", "error socket 11:" + e.getMessage());
            }
            Log.d("test", "end while");
            // accepted stays null when accept failed, so no thread starts for that round.
            if (accepted != null && !accepted.isClosed()) {
                EchoThread echoThread = new EchoThread(accepted, activity);
                echoThread.start();
            }
        }

    }

    /**
     * Closes only the latest client connection; earlier ones stay with their EchoThreads. Closing
     * the server socket ends the startSocket loop but leaves the field set.
     */
    public void closeSocket() {
        if (socket != null) {
            try {
                Log.d("test", "close socket1 ");
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (serverSocket != null) {
            try {
                Log.d("test", "close socket2 ");
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setSocketNull() {
        try {
            if (serverSocket != null) {
                if (serverSocket.isClosed()) {
                    serverSocket = null;
                } else {
                    serverSocket.close();
                    serverSocket = null;
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setSocketNull");
        }
    }

}
