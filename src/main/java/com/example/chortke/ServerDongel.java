/*
 * Runs a small TCP server for a dongle client and passes each text line it receives to
 * MainActivity. startServer starts a listener thread that accepts clients on port 1026. Only the
 * most recent connection is kept, in the shared field socket. Each accepted connection gets its
 * own CommunicationThread, which reads lines, forwards them to the activity and replies with a
 * fixed acknowledgement. sendMessage writes to whatever socket holds at that moment. closeSocket
 * shuts both the listener and the current client, and that in turn ends their threads.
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

public class ServerDongel {
    /**
     * TCP port the listener binds on every local interface; if another socket already holds it,
     * the bind throws and ServerThread only logs the error.
     */
    public static final int SERVER_PORT = 1026;
    /**
     * Listening socket, shared by every ServerThread run and closeSocket; closing it makes a
     * blocked accept throw, which ends the accept loop.
     */
    private ServerSocket serverSocket;
    Thread serverThread = null;
    private PrintWriter output;
    private BufferedReader input;
    private Socket tempClientSocket;
    private boolean waitForReceivedData;
    /**
     * The one connected client, or null; written by the accept loop, by each CommunicationThread
     * when its own client ends, and by closeSocket, and read by sendMessage on another thread.
     */
    Socket socket;
    /**
     * Holds the socket just returned by accept until it replaces socket.
     */
    Socket socket2;
    /**
     * Must be a MainActivity, because every received line is passed to it through a cast; any
     * other type makes the cast throw, and the catch then closes the connection.
     */
    Activity activity;

    public ServerDongel(Activity activity) {
        this.activity = activity;
    }

    public void startServer() {
        try {
            // Dropping the reference does not stop an earlier ServerThread; the new run closes the
            // shared serverSocket first, so the old accept throws and that thread exits before the
            // port is bound again.
            if (serverThread != null)
                serverThread = null;
            this.serverThread = new Thread(new ServerThread());
            this.serverThread.start();
            Log.d("test", "server dongel started");
            // writeError serves here as a status log; it runs right after start(), so it does not
            // mean the port is bound yet.
            ErrorHandeling.writeError("server dongel started", this.getClass().getSimpleName(), "startServer");
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "startServer");
        }
    }

    /**
     * The write happens on a new thread because Android forbids network I/O on the main thread; if
     * no client is connected, the message is dropped.
     */
    public void sendMessage(final String msg) {
        try {

            Thread sendMessegeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (socket != null) {
                            Log.d("test", "sendMessage called2");

                            // A new writer wraps the socket stream on each call and is not closed,
                            // since closing it would also close the socket's output stream.
                            PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                            Log.d("test", "sendMessage called3");

                            // Auto-flush only acts on println, so print needs the explicit flush
                            // to push bytes through the BufferedWriter; for msg "W" the client
                            // receives W, CR, LF.
                            out.print(msg + "\r\n");
                            out.flush();
                        }
                    } catch (IOException e) {
                        Log.d("test", "error send to dongel: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            sendMessegeThread.start();

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "run sendMessage");
        }
    }

    /**
     * Closing serverSocket makes ServerThread's accept throw and end; closing socket makes the
     * matching CommunicationThread's readLine throw, so that thread exits too.
     */
    public void closeSocket() {
        try {
            if (serverSocket != null) {
                this.serverSocket.close();
                this.serverSocket = null;
            }
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }

            this.waitForReceivedData = false;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "closeSocket");
        }
    }

    /**
     * Accept loop: binds the port, blocks in accept, and starts one CommunicationThread per new
     * connection.
     */
    class ServerThread implements Runnable {

        public void run() {

            try {
                if (serverSocket != null) {
                    if (!serverSocket.isClosed())
                        serverSocket.close();
                    serverSocket = null;
                }
                serverSocket = new ServerSocket(SERVER_PORT);
                Log.d("test", "waiting for client");
                ErrorHandeling.writeError("waiting for client," +
                        "thread id : " + Thread.currentThread().getId(), this.getClass().getSimpleName(), "run serverThread");
                // Besides an interrupt, the loop ends when accept throws after serverSocket is
                // closed; that jumps to the catch and skips the interrupted log below.
                while (!Thread.currentThread().isInterrupted()) {
                    socket2 = new Socket();
                    socket2 = serverSocket.accept();
                    // only the most recent client is kept
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                    // The previous client was closed first, which ends its CommunicationThread;
                    // only then does the new connection become socket.
                    socket = socket2;

                    ErrorHandeling.writeError("client added," +
                            "thread id : " + Thread.currentThread().getId(), this.getClass().getSimpleName(), "run serverThread");

                    // Each thread keeps the socket it was given, so it still serves that client
                    // after socket is replaced.
                    CommunicationThread commThread = new CommunicationThread(socket);
                    new Thread(commThread).start();
                }
                Log.d("test", "ServerThread interupted");
                ErrorHandeling.writeError("ServerThread interupted", this.getClass().getSimpleName(), "run serverThread");

            } catch (Exception e) {
                ErrorHandeling.writeError(e.getMessage() + " thread id : " + Thread.currentThread().getId(), this.getClass().getSimpleName(), "run serverThread");
            }
        }

    }

    /**
     * Serves one client until end of stream, an error, or a closed socket.
     */
    class CommunicationThread implements Runnable {

        private Socket clientSocket;

        private BufferedReader input;
        private DataOutputStream dataOutputStream;


        public CommunicationThread(Socket clientSocket) {

            this.clientSocket = clientSocket;

            // If getting a stream fails, input stays null; the first readLine in run then throws,
            // and the catch closes the socket and ends the loop.
            if (this.clientSocket != null) {
                try {
                    this.input = new BufferedReader(new InputStreamReader(this.clientSocket.getInputStream()));
                    dataOutputStream = new DataOutputStream(new BufferedOutputStream(this.clientSocket.getOutputStream()));
                } catch (IOException e) {
                    Log.d("test", e.getMessage() + " Communication thread id : " + Thread.currentThread().getId());
                    ErrorHandeling.writeError(e.getMessage() + " Communication thread id : " + Thread.currentThread().getId(), this.getClass().getSimpleName(), "CommunicationThread");
                }
            }
        }

        public void run() {
            Log.d("test", "CommunicationThread run , Communication Thread id: " + Thread.currentThread().getId());
            ErrorHandeling.writeError("CommunicationThread run , Communication Thread id: " + Thread.currentThread().getId(), this.getClass().getSimpleName(), "run serverThread");

            while (!Thread.currentThread().isInterrupted() && clientSocket != null && !clientSocket.isClosed()) {


                try {

                    String read = input.readLine();

                    // Each line is handed to reciveWaznFromScale on this worker thread, not the UI
                    // thread, before the reply is written.
                    if (read != null) {
                        Log.d("test", "input from client:" + read);
                       ((MainActivity)activity).reciveWaznFromScale(read);
                        // writeChars sends every char as two big-endian bytes, so the 12-character
                        // reply goes out as 24 bytes, each character preceded by a zero byte.
                        dataOutputStream.writeChars("test send \r\n");
                        dataOutputStream.flush();
                    } else {
                        Log.d("test", "input is  null," +
                                "Communication thread id : " + Thread.currentThread().getId());
                        ErrorHandeling.writeError("input is  null," +
                                "Communication thread id : " + Thread.currentThread().getId(), this.getClass().getSimpleName(), "run CommunicationThread");
                        // A null line means the client closed its side; socket is cleared only if
                        // it still points at this client, so a newer client accepted meanwhile
                        // stays connected.
                        if (socket == this.clientSocket) {
                            socket = null;
                        }
                        this.clientSocket.close();
                        break;
                    }

                } catch (Exception e) {
                    Log.d("test", e.getMessage() + " Communication thread id : " + Thread.currentThread().getId());
                    ErrorHandeling.writeError(e.getMessage() + " Communication thread id : " + Thread.currentThread().getId(), this.getClass().getSimpleName(), "run CommunicationThread");

                    try {
                        // Same ownership check as above; clientSocket is then nulled, so the loop
                        // condition fails and the thread ends.
                        if (socket != null && socket == this.clientSocket) {
                            socket.close();
                            socket = null;
                        }
                        if (this.clientSocket != null) {
                            this.clientSocket.close();
                            this.clientSocket = null;
                        }
                    } catch (Exception enndException) {
                        Log.d("test", enndException.getMessage() + " Communication thread id : " + Thread.currentThread().getId());
                        ErrorHandeling.writeError(enndException.getMessage() + " Communication thread id : " + Thread.currentThread().getId(), this.getClass().getSimpleName(), "run CommunicationThread");
                    }
                }
            }
            Log.d("test", "CommunicationThread  interupted or socket close or socket null, Communication thread id: " + Thread.currentThread().getId());
            ErrorHandeling.writeError("CommunicationThread  interupted or socket close or socket null, Communication thread id: " + Thread.currentThread().getId(), this.getClass().getSimpleName(), "run CommunicationThread");
        }

    }

}
