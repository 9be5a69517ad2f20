/*
 * Keeps a TCP connection to a dongel alive and reports its status to the UI. connect schedules
 * runSocket on a single Timer thread. runSocket resolves the target from ServerIP or HostDNS,
 * opens the socket and starts a CommunicationThread, which sets the shared socketOutput and reads
 * lines that report Wi-Fi state. A watchdog Timer forces a reconnect when those status lines stop
 * arriving, and sendData2Server reconnects when no output stream exists. setActivity and
 * setHandler must be called before any status is posted.
 */
package com.example.chortke;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.example.chortke.Error.ErrorHandeling;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class ClientSocketDongel {

    /**
     * csReadyToConnect is set once the socket opens and csConnected shortly after. csWaitToConnect
     * marks a scheduled or retryable attempt, and csNoConnect marks a failure or an ended read
     * loop.
     */
    public enum enConnectState{csStart,csWaitToConnect,csReadyToConnect,csConnected,csNoConnect }

    private Socket socket;
    /**
     * Static, so every instance shares it. It is null until CommunicationThread opens a socket,
     * and sendData2Server checks it to decide whether to reconnect.
     */
    public static PrintWriter socketOutput;
    private int connectTryCount;
    /**
     * These settings are static but reset by every constructor call, so creating a second instance
     * clears the first one's configuration.
     */
    public static String ServerIP;
    public static int ServerPort;
    public static String HostDNS;
    public static enConnectState connectState;
    /**
     * Counts watchdog ticks since the last Wi-Fi status line. The reader thread resets it.
     */
    private int watchDogCounter;
    private Activity activityInstance;
    private Handler updateGuiHandler;
    /**
     * Keeps the reader loop running. closeSocket and the watchdog clear it, so the loop ends after
     * its current read returns.
     */
    private  boolean waitForReceivedData;

    /**
     * One background thread runs every connect attempt in order, so runSocket calls never overlap.
     */
    private Timer timer;
    private Timer watchDogTimer;


    public ClientSocketDongel() {
        try {
            this.socket = null;
            this.socketOutput = null;
            this.connectTryCount = 0;
            this.ServerIP = "";
            this.ServerPort = 0;
            this.HostDNS = "";
            this.watchDogCounter = 0;
            this.activityInstance = null;
            this.updateGuiHandler = null;
            this.connectState = enConnectState.csNoConnect;
            timer = new Timer();
            watchDogTimer = new Timer();

            //watchdog create
            watchDogTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    watchDogCounter++;
                    if (watchDogCounter > 3) {
                        watchDogCounter = 0;
                        connectState = enConnectState.csNoConnect;
                        waitForReceivedData = false;
                        Log.d("test","watchDogCounter more than 3");
                        connect(10);
                    }
                }
            }, 5*1000, 7*5*1000);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "ClientSocketDongel");
        }
    }

    /**
     * Blank or "-1" arguments keep the current value. Fields update in the order DNS, port, IP, so
     * a port like "abc" throws in parseInt after the DNS is stored and leaves the IP unchanged.
     */
    public void setServerIpPort(String ip, String port, String dns) {
        try {
            if (!dns.trim().equals("") && !dns.equals("-1")) {
                HostDNS = dns;
            }

            if (!port.trim().equals("") && !port.equals("-1")) {
                ServerPort = Integer.parseInt(port);
            }

            if (!ip.trim().equals("") && !ip.equals("-1")) {
                ServerIP = ip;
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setServerIpPort");
        }
    }

    /**
     * Returns at once, while runSocket runs on the timer thread after the delay. Repeated calls
     * queue repeated attempts.
     */
    public void connect(int second) {

        Log.d("test","connect socket dongel with second " + second);
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runSocket();
                }
            }, second*1000);
            connectState = enConnectState.csWaitToConnect;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "connect");
        }
    }

    /**
     * Cancelling watchDogTimer is permanent, since a cancelled Timer accepts no new tasks, so
     * automatic reconnects stop for this instance. Closing the socket also makes the reader's
     * blocking readLine fail, which ends its loop.
     */
    public void closeSocket() {

        Log.d("test","close socket dongel");
        try {
            try {
                if (this.socket != null)
                    this.socket.close();
                else
                    Log.d("test","socket dongel is null can not close it");

            } catch (IOException e) {
                ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "closeSocket 1");
            }
            if (watchDogTimer != null)
                watchDogTimer.cancel();
            waitForReceivedData = false;
            connectState = enConnectState.csNoConnect;

        } catch (Exception e) {
            Log.d("test","close socket error:" + e.getMessage());
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "closeSocket 2");
        }
    }

    public void setActivity(Activity activity) {
        try {
            this.activityInstance = activity;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setActivity");
        }
    }

    public void setHandler(Handler h) {
        try {
            this.updateGuiHandler = h;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "setHandler");
        }
    }

    /**
     * Needs setHandler and setActivity first, otherwise the post throws and the error is only
     * logged. With no open stream it reports failure and schedules a reconnect in 60 s.
     */
    public void  sendData2Server(String data){
        try {
            if (socketOutput != null) {
                this.socketOutput.print(data);
                this.socketOutput.flush();
                updateGuiHandler.post(new UpdateUIThread(activityInstance,activityInstance.getString(R.string.sendSuccessfully), UpdateUIThread.UpdateObjectType.uotStatusSend));
            }
            else {
                updateGuiHandler.post(new UpdateUIThread(activityInstance,activityInstance.getString(R.string.sendUnscuccessfully), UpdateUIThread.UpdateObjectType.uotStatusSend));
                connect(2*30);
            }
        } catch (Exception e) {
            Log.d("test","error on send data to dongel :" + e.getMessage());
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "sendData2Server");
        }
    }



    /**
     * Runs only on the timer thread, via connect. Returns quietly when neither an IP nor a DNS
     * name is set.
     */
    private void runSocket() {
        String temp_serverip;
        String msg;

        try {

            msg = "";

            String dnsip = "";
            temp_serverip = ServerIP;


            Log.d("test","HOST DNS dongel :" + HostDNS);
            Log.d("test","ServerIP dongel:" + temp_serverip);

            InetAddress serverAddr = null;
            try {
                if (ServerIP.contentEquals("") && HostDNS.contentEquals(""))
                    return;

                if (connectTryCount++ % 3 == 0 && !HostDNS.contentEquals(""))
                    //every third try resolve HostDNS
                    temp_serverip = "";

                //HostDNS without http:// is used directly as the host
                if (!HostDNS.contentEquals("") && !HostDNS.contains("http://"))
                    temp_serverip = HostDNS;

                if (temp_serverip.contentEquals("")) {
                    InetAddress address = InetAddress.getByName(new URL(HostDNS).getHost());
                    dnsip = address.getHostAddress();
                    temp_serverip = dnsip;
                }
                serverAddr = InetAddress.getByName(temp_serverip);
                connectState = enConnectState.csStart;
                Log.d("test","serverAddr:" + serverAddr + " serverport :" + ServerPort);
                // Any previous socket is closed before it is replaced. The Socket constructor
                // blocks until it connects or fails.
                if (socket != null)
                    socket.close();
                socket = new Socket(serverAddr, ServerPort);

            } catch (UnknownHostException e1) {
                Log.d("test","1: " + e1.getMessage());
                connectState = enConnectState.csNoConnect;
                return;
            } catch (SocketException e1) {
                Log.d("test","2: " + e1.getMessage());
                String error = e1.getMessage();
                boolean eflag = false;
                if(error.contains("Network is unreachable"))
                {

                    msg = " \u0627\u0634\u0643\u0627\u0644 \u062f\u0631 \u0627\u064a\u0646\u062a\u0631\u0646\u062a \u062a\u0627\u0628\u0644\u0648 ";

                    eflag = true;
                }

                if (error.contains("TIMEDOUT"))
                {

                     msg = msg + " \u0633\u0631\u0648\u0631 \u0641\u0639\u0627\u0644 \u0646\u064a\u0633\u062a ";

                    eflag = true;
                }

                if (eflag) {
                    connectState = enConnectState.csWaitToConnect;
                    updateGuiHandler.post(new UpdateUIThread(activityInstance, msg, UpdateUIThread.UpdateObjectType.uotConnectioMessageDongel));
                } else
                    connectState = enConnectState.csNoConnect;

                return;

            } catch (IOException e1) {
                Log.d("test","3: " + e1.getMessage());
                connectState = enConnectState.csNoConnect;
                return;
            }
            catch (Exception e11){
                Log.d("test","4: " + e11.getMessage());
                connectState = enConnectState.csNoConnect;
                return;
            }


            if (!dnsip.contentEquals(""))
                if (dnsip.contentEquals(ServerIP)) {

                }

            // ServerIP still holds the constructor's empty literal only if no IP was ever set, so
            // the address just used is kept for later tries that skip resolution.
            if (ServerIP == "")
                ServerIP = temp_serverip;

           // The task queues on the timer thread that is running runSocket, so it runs after
           // runSocket returns: csReadyToConnect is set first and csConnected afterwards.
           timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateGuiHandler.post(new UpdateUIThread(activityInstance, activityInstance.getString(R.string.conncet), UpdateUIThread.UpdateObjectType.uotConnectioMessageDongel));
                    connectState = enConnectState.csConnected;
                }
            }, 0);

            connectState = enConnectState.csReadyToConnect;



            try {
                //open the streams and start listening to the dongel
                CommunicationThread commThread = new CommunicationThread();
                new Thread(commThread).start();
            } catch (Exception e) {
                Log.d("test",e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e) {

            Log.d("test",e.getMessage());


        }
    }

    /**
     * With no socket yet, isClosed throws, the error is logged and false is returned.
     */
    public boolean isClose() {
        boolean result = false;
        try {
            result = socket.isClosed();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "isClose");
        }
        return result;
    }

    public boolean isNull() {
        boolean result = false;
        try {
            if (socket == null)
                return true;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "isNull");
        }
        return result;
    }

    /**
     * Reads newline-terminated lines from the dongel until the peer closes, a read fails or
     * waitForReceivedData is cleared.
     */
    class CommunicationThread implements Runnable {
        private BufferedReader input;

        public CommunicationThread() {
            try {
                OutputStreamWriter osw = new OutputStreamWriter(socket.getOutputStream());
                // The writer autoflushes only on println, so sendData2Server, which uses print,
                // flushes explicitly.
                socketOutput = new PrintWriter(new BufferedWriter(osw),true);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }


            try {
                this.input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void run() {

            try {

                waitForReceivedData = true;
                while (!Thread.currentThread().isInterrupted() && waitForReceivedData) {

                    try {
                        Log.d("test","reciving data from dongel");
                        String read = input.readLine();
                        if (read != null) {
                            Log.d("test","input : " + read);

                            // A marker counts only if it starts within the first 20 characters,
                            // such as index 5 in a prefixed line. Each match resets the watchdog.
                            // Lines with neither marker are only logged.
                            int i = read.indexOf("WIFI Connected");

                            if (i != -1 && i < 20) {
                                Log.d("test", "WIFIConnected");
                                updateGuiHandler.post(new UpdateUIThread(activityInstance, read, UpdateUIThread.UpdateObjectType.uotWifi));
                                watchDogCounter = 0;
                                continue;
                            }

                            i = read.indexOf("WIFI Error:");
                            if (i != -1 && i < 20) {
                                updateGuiHandler.post(new UpdateUIThread(activityInstance, read, UpdateUIThread.UpdateObjectType.uotWifi));
                                watchDogCounter = 0;
                                continue;
                            }

                        } else {
                            // readLine returns null when the dongel closes the connection.
                            break;
                        }

                        if (Thread.currentThread().isInterrupted()) {
                            Log.d("test","thread is interupt");
                        }
                    } catch (NullPointerException e) {
                        Log.d("test","recive data from dongel NullPointerException :" + e.getMessage());
                        break;

                    } catch (SocketException e) {
                        Log.d("test","recive data from dongel SocketException :" + e.getMessage());
                         if (e.getMessage().contains("Connection reset"))
                         {

                         }

                          break;

                    } catch (IOException e) {
                        Log.d("test","recive data from dongel IOException :" + e.getMessage());
                        e.printStackTrace();
                        break;
                    }
                     catch (Exception e) {
                        Log.d("test","recive data from dongel Exception :" + e.getMessage());
                        break;
                    }

                }
                // Every loop exit marks the connection as lost. Reconnecting is left to the
                // watchdog or the next send.
                connectState = enConnectState.csNoConnect;

            } catch (Exception e1) {

            }

        }
    }

}
