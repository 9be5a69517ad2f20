/*
 * Runs a TCP server on port 1026 that receives text lines from connected clients and passes each
 * one to MainActivity.reciveWaznFromScale. startServer sets isRunning and starts a ServerThread,
 * which opens the ServerSocket and accepts clients in a loop. Each accepted client is served on
 * its own thread, which reads lines and answers each with a fixed reply. stopServer clears
 * isRunning and closes the socket, which ends the accept loop. sendMessage writes through the
 * PrintWriter of the most recently connected client, so it does nothing until startServer has run
 * and a client has connected.
 */
package com.example.chortke;

import android.app.Activity;
import android.util.Log;

import com.example.chortke.Error.ErrorHandeling;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.TimerTask;

public class MyServerDongel {
    private final int SERVER_PORT = 1026;
    Activity activity;
    private ServerThread serverThread;
    /**
     * The accept loop reads this flag; startServer and stopServer also use it to ignore a repeated
     * start or stop.
     */
    private boolean isRunning = false;

    public MyServerDongel(Activity activity) {
        this.activity = activity;
    }

    //start the server
    public void startServer() {
        // A second call while running returns here, so only one ServerThread owns the port at a
        // time.
        if (isRunning) return;

        isRunning = true;
        serverThread = new ServerThread();
        serverThread.start();

        Log.d("test", "myServerDongel started....");
    }

    // stop the server
    public void stopServer() {
        if (!isRunning) return;

        // Clear the flag first so the accept loop exits instead of waiting for another client.
        // Closing the socket makes the blocked accept() throw, which ends run() through its catch
        // and finally blocks.
        isRunning = false;
        if (serverThread != null) {
            serverThread.shutdown();
            serverThread = null;
        }
        Log.d("test", "myServerDongel stopped....");
    }

    /**
     * Does nothing before startServer or after stopServer, because serverThread is null then; any
     * failure is logged and not rethrown.
     */
    public void sendMessage(String msg) {
        try {
            if (serverThread != null) {
                serverThread.sendMessage(msg);
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "sendMessage");
        }
    }


    private class ServerThread extends Thread {
        private ServerSocket serverSocketDongel;
        /**
         * Each new client replaces this writer, so sendMessage always targets the latest
         * connection.
         */
        private PrintWriter printWriterOut;

        @Override
        public void run() {
            try {
                serverSocketDongel = new ServerSocket(SERVER_PORT);
                Log.d("test", "myserverDongel is listening on " + SERVER_PORT);

                while (isRunning) {
                    Socket clintSocket = serverSocketDongel.accept();
                    Log.d("test", "myserverDongel accepted client ");
                    // handleClinet returns at once after starting a per-client thread, so the loop
                    // can go back to accept() for the next client.
                    handleClinet(clintSocket);
                }

            } catch (Exception e) {
                Log.d("test", "error in my serverDongel:" + e.getMessage());
                ErrorHandeling.writeError(e.getMessage(), MyServerDongel.class.getSimpleName(), "ServerThread run1");

            } finally {
                // Runs on both normal exit and exception, so the port is released however the loop
                // ends.
                try {
                    if (serverSocketDongel != null && !serverSocketDongel.isClosed()) {
                        serverSocketDongel.close();
                    }
                } catch (Exception e) {
                    Log.d("test", "error in closing my serverDongel:" + e.getMessage());
                    ErrorHandeling.writeError(e.getMessage(), MyServerDongel.class.getSimpleName(), "ServerThread run2");
                }
            }
        }

        public void shutdown() {
            try {
                if (serverSocketDongel != null && !serverSocketDongel.isClosed()) {
                    serverSocketDongel.close();
                }
            } catch (Exception e) {
                Log.d("test", "error in shuting down my serverDongel:" + e.getMessage());
            }
        }

        /**
         * The TimerTask is only used as the Runnable of a plain Thread; it is never scheduled on a
         * Timer.
         */
        private void handleClinet(Socket clientSocket) {
            new Thread(new TimerTask() {
                @Override
                public void run() {
                    try {

                        BufferedReader input = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                        printWriterOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream())), true);
                        // This second stream wraps the same socket output. The reply below uses
                        // writeChars, which sends two bytes per char, so "test send \r\n" (12
                        // chars) goes out as 24 bytes.
                        DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(clientSocket.getOutputStream()));

                        while (clientSocket != null && !clientSocket.isClosed()) {
                            try {
                                // readLine blocks until a newline arrives; it returns null once
                                // the client has closed its side of the connection.
                                String line = input.readLine();
                                if (line != null) {
                                    Log.d("test", "input from client:" + line);
                                    ((MainActivity) activity).reciveWaznFromScale(line);
                                    dataOutputStream.writeChars("test send \r\n");
                                    dataOutputStream.flush();
                                } else {
                                    Log.d("test", "dongel input is null");
                                    ErrorHandeling.writeError("dongel input is null", this.getClass().getSimpleName(), "handleClinet run1");
                                    clientSocket.close();
                                    break;
                                }
                            } catch (Exception e) {
                                Log.d("test", e.getMessage() + " handleClinet run2");
                                ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "handleClinet run2");
                                try {
                                    clientSocket.close();
                                } catch (Exception ex) {
                                    Log.d("test", ex.getMessage() + " handleClinet run3");
                                    ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "handleClinet run3");
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Only failures while opening the socket's streams reach this point, and
                        // they are rethrown unchecked on the client thread.
                        throw new RuntimeException(e);
                    }
                }
            }).start();
        }

        /**
         * The write runs on a new thread, so the caller (for example the UI thread) never blocks
         * on the network. A CRLF is appended so a line-reading peer sees one line per message.
         */
        public void sendMessage(final String msg) {
            try {
                if (printWriterOut != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("test", "sendMessage called");
                            printWriterOut.print(msg + "\r\n");
                            if (printWriterOut != null) {
                                printWriterOut.flush();
                            }
                        }
                    }).start();
                }
            } catch (Exception e) {
                ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "sendMessage ServerThread");
            }
        }
    }
}
