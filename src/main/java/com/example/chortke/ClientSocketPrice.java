/*
 * Keeps a TCP link to a price server open and turns each line the server sends into a UI update
 * plus, for most kinds, an acknowledgement line. connect schedules runSocket on a Timer; runSocket
 * resolves the address, opens the socket, schedules an IMEI and version handshake one second later
 * and starts a CommunicationThread that reads lines and hands them to updateGuiHandler. A watchdog
 * Timer started in the constructor counts 23-second ticks, recognised messages reset the count,
 * and after four ticks without one it closes the socket and reconnects. setActivity and setHandler
 * must be called before connecting, because runSocket and the reader post to updateGuiHandler and
 * the reader reads string resources from activityInstance. The static fields are shared by every
 * instance.
 */
package com.example.chortke;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.util.Log;

import com.example.chortke.Database.DbManager;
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

public class ClientSocketPrice implements IClientSocket {

    /**
     * Static, so all instances see one state; moved through csWaitToConnect, csStart,
     * csReadyToConnect and csConnected by connect, runSocket and the handshake task, and back to
     * csNoConnect on any failure, close or end of the read loop.
     */
    public static enConnectState connectState;
    private Socket socket;
    /**
     * Static writer created by the CommunicationThread constructor; sendData2Server treats null as
     * not connected and schedules a reconnect instead of sending.
     */
    public static PrintWriter socketOutput;
    /**
     * Counts runSocket attempts and is never reset; every third attempt forces a fresh name
     * lookup.
     */
    private int connectTryCount;
    public static String ServerIP;
    public static int ServerPort;
    private String IMEI;
    public static String HostDNS;
    /**
     * Read-loop flag set true when the reader starts and false by closeSocket and the watchdog; it
     * is only checked between lines, so a blocked readLine ends only when the socket is closed.
     */
    private boolean waitForReceivedData;
    /**
     * Incremented by the watchdog tick and set back to zero by the reader on each recognised
     * message.
     */
    private int watchDogCounter;
    private Activity activityInstance;
    private Handler updateGuiHandler;
    /**
     * timer runs the delayed connect and handshake tasks; watchDogTimer runs the periodic liveness
     * check.
     */
    Timer timer, watchDogTimer;

    /**
     * Reads server lines on its own thread until an error or the stop flag ends the loop; built in
     * runSocket after the socket exists.
     */
    class CommunicationThread implements Runnable {
        private BufferedReader input;

        /**
         * Wraps the current socket's streams; failures are only reported, so the thread can still
         * start with a null input and then stops at its first read.
         */
        public CommunicationThread() {
            try {
                OutputStreamWriter osw = new OutputStreamWriter(socket.getOutputStream());
                // Auto-flush is on, though sendData2Server also flushes after each print.
                socketOutput = new PrintWriter(new BufferedWriter(osw), true);
            } catch (IOException e) {
                ErrorHandeling.writeError(e.getMessage() + " error8", this.getClass().getSimpleName(), "runSocket8");
                updateGuiHandler.post(new UpdateUIThread(activityInstance, "خطا 8 رخ داده است", UpdateUIThread.UpdateObjectType.uotErrors));
                e.printStackTrace();
            } catch (NullPointerException e) {
                ErrorHandeling.writeError(e.getMessage() + " error9", this.getClass().getSimpleName(), "runSocket9");
                updateGuiHandler.post(new UpdateUIThread(activityInstance, "خطا 9 رخ داده است", UpdateUIThread.UpdateObjectType.uotErrors));
                e.printStackTrace();
            }
            try {
                this.input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            } catch (IOException e) {
                ErrorHandeling.writeError(e.getMessage() + " error10", this.getClass().getSimpleName(), "runSocket10");
                updateGuiHandler.post(new UpdateUIThread(activityInstance, "خطا 10 رخ داده است", UpdateUIThread.UpdateObjectType.uotErrors));
                e.printStackTrace();
            }
        }

        /**
         * Each line is matched against markers in a fixed order and the first match wins, so the
         * order decides which handler a line reaches when it contains more than one marker.
         */
        public void run() {

            try {
                waitForReceivedData = true;
                while (!Thread.currentThread().isInterrupted()) {
                    if (!waitForReceivedData)
                        break;
                    try {
                        // readLine returns null when the server closes the stream; the indexOf
                        // below then throws NullPointerException, which reports E9 and ends the
                        // loop.
                        String read = input.readLine();
                        Log.d("test", "input from server price:" + read);
                        int i, j, pn;
                        String irp = read;
                        i = irp.indexOf("#ZarbahA#Price");
                        j = irp.indexOf("#ZarbahA#2Price");
                        pn = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaThreePrice));


                        // Price markers are accepted anywhere in the line; most of the checks
                        // below also require the marker to start within the first 20 characters.
                        if ((i != -1) || (j != -1) || (pn != -1)) {

                            // Posts the raw line for display and acknowledges it; resetting
                            // watchDogCounter keeps the watchdog from reconnecting while prices
                            // keep arriving.
                            updateGuiHandler.post(new UpdateUIThread(activityInstance, read, UpdateUIThread.UpdateObjectType.uotPrice));
                            sendData2Server("#ZarTablo#ACK\r");
                            watchDogCounter = 0;
                        } else {
                            i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaDateTime));
                            if ((i != -1) && (i < 20)) {
                                updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotDateTime));
                                sendData2Server("#ZarTablo#DTACK\r");
                                watchDogCounter = 0;
                            } else {
                                i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaShopName));
                                // Shop name lines are shown but get no acknowledgement.
                                if ((i != -1) && (i < 20)) {
                                    {
                                        Log.d("test","enter shopname");

                                        updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotShopeName));
                                        watchDogCounter = 0;
                                    }
                                } else {
                                    i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaText1));
                                    if ((i != -1) && (i < 20)) {
                                        updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotText));
                                        sendData2Server("#ZarTablo#TXT1ACK\r");
                                        watchDogCounter = 0;
                                    } else {
                                        // Text2 Delete
                                        i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaText2Delete));
                                        // Checked before the plain Text2 marker and accepted at
                                        // any position in the line.
                                        if (i != -1) {
                                            updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotText2Delete));
                                            sendData2Server("#ZarTablo#TEXT2DELETEACK\r");
                                            watchDogCounter = 0;
                                        } else {
                                            i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaText2));
                                            // Text2 lines get no acknowledgement.
                                            if ((i != -1) && (i < 20)) {
                                                updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotText2));
                                                watchDogCounter = 0;

                                            } else {
                                                i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaMessage));
                                                if ((i != -1) && (i < 20)) {
                                                    updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotMessage));
                                                    // The id runs from just after the first colon to the
                                                    // next '#': for a line whose first colon is followed
                                                    // by 42#..., strid is 42 and the reply is
                                                    // #ZarTablo#MSGACK:42. With no '#' after the colon,
                                                    // substring throws, E12 is shown and the loop ends.
                                                    String strid = irp.substring(irp.indexOf(":") + 1);
                                                    strid = strid.substring(0, strid.indexOf("#"));
                                                    sendData2Server("#ZarTablo#MSGACK:" + strid + "\r");
                                                    watchDogCounter = 0;
                                                } else {
                                                    i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaMessageDelete));
                                                    if ((i != -1) && (i < 20)) {
                                                        // Delete and edit only acknowledge with the id,
                                                        // using the same extraction; nothing is posted to
                                                        // the UI for them.
                                                        String strid = irp.substring(irp.indexOf(":") + 1);
                                                        strid = strid.substring(0, strid.indexOf("#"));
                                                        sendData2Server("#ZarTablo#MSGDELACK:" + strid + "\r");
                                                        watchDogCounter = 0;
                                                    } else {
                                                        i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaMessageEdit));
                                                        if ((i != -1) && (i < 20)) {
                                                            String strid = irp.substring(irp.indexOf(":") + 1);
                                                            strid = strid.substring(0, strid.indexOf("#"));
                                                            sendData2Server("#ZarTablo#MSGEDITACK:" + strid + "\r");
                                                            watchDogCounter = 0;
                                                        } else {
                                                            i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaUpgrade));
                                                            if ((i != -1) && (i < 20)) {
                                                                updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotUpgrade));
                                                                sendData2Server("#ZarTablo#MSGUPGRADEACK\r");
                                                                watchDogCounter = 0;
                                                            } else {
                                                                i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaRowContent));
                                                                if (i != -1) {
                                                                    Log.d("test","recive row content");
                                                                    updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotRowsContent));
                                                                    sendData2Server("#ZarTablo#ROWSACK\r");
                                                                    watchDogCounter = 0;
                                                                } else {
                                                                    i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaArchive));
                                                                    if (i != -1) {
                                                                        updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotArchive));
                                                                        sendData2Server("#ZarTablo#ARCHIVEACK\r");
                                                                        watchDogCounter = 0;
                                                                    } else {
                                                                        i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaSetting));
                                                                        if (i != -1) {
                                                                            updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotSetting));
                                                                            sendData2Server("#ZarTablo#SETTINGTACK\r");
                                                                            watchDogCounter = 0;
                                                                        } else {
                                                                            i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaOption));
                                                                            if (i != -1) {
                                                                                updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotOption));
                                                                                sendData2Server("#ZarTablo#OPTIONSACK\r");
                                                                                watchDogCounter = 0;
                                                                            } else {
                                                                                 i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaGetError));
                                                                                // Error requests are passed to the UI without an
                                                                                // acknowledgement.
                                                                                if (i != -1) {
                                                                                    updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotGetError));
                                                                                    watchDogCounter = 0;
                                                                                } else {
                                                                                    i = irp.indexOf(activityInstance.getResources().getString(R.string.ZarbahaKalaTypes));
                                                                                    if (i != -1) {
                                                                                        updateGuiHandler.post(new UpdateUIThread(activityInstance, irp, UpdateUIThread.UpdateObjectType.uotKalaTypes));
                                                                                        sendData2Server("#ZarTablo#KALATYPESACK\r");
                                                                                        watchDogCounter = 0;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }

                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }

                                }
                            }

                        }
                        // Only a successfully handled line, matched or not, reaches this continue;
                        // an unmatched line is ignored and does not reset the watchdog.
                        continue;
                    } catch (NullPointerException e) {
                        updateGuiHandler.post(new UpdateUIThread(activityInstance, "E9: " + e.getMessage(), UpdateUIThread.UpdateObjectType.uotErrors));
                    } catch (SocketException e) {
                        String s = e.getMessage();
                        // The known reset message is replaced by a user-facing text; any other
                        // socket message is shown as it is.
                        if (s.contains("Connection reset"))
                            s = "سرور خاموش شد. تلاش جهت برقراري ارتباط براي چند دقيقه ديگر.";
                        Log.d("test", "ewqeqweqe :" + e.getMessage());
                        updateGuiHandler.post(new UpdateUIThread(activityInstance, "E10: " + s, UpdateUIThread.UpdateObjectType.uotErrors));
                        // Shows the state as it was when the error occurred; it becomes
                        // csNoConnect only after the loop.
                        updateGuiHandler.post(new UpdateUIThread(activityInstance, connectState.toString(), UpdateUIThread.UpdateObjectType.uotConnectioMessage));
                    } catch (IOException e) {
                        updateGuiHandler.post(new UpdateUIThread(activityInstance, "E11: " + e.getMessage(), UpdateUIThread.UpdateObjectType.uotErrors));
                        e.printStackTrace();
                    } catch (Exception e) {
                        updateGuiHandler.post(new UpdateUIThread(activityInstance, "E12: " + e.getMessage(), UpdateUIThread.UpdateObjectType.uotErrors));
                    }
                    // any read error ends the receive loop
                    break;
                }
                // Marks the link down; reconnecting is left to the watchdog or to a later
                // sendData2Server call.
                connectState = enConnectState.csNoConnect;

            } catch (Exception e) {
                ErrorHandeling.writeError(e.getMessage() + " error11", this.getClass().getSimpleName(), "runSocket11");
                updateGuiHandler.post(new UpdateUIThread(activityInstance, "خطا 11 رخ داده است", UpdateUIThread.UpdateObjectType.uotErrors));
            }
        }
    }

    /**
     * States run in declaration order during a successful connect; csNoConnect is the idle and
     * failure state.
     */
    public enum enConnectState {csStart, csWaitToConnect, csReadyToConnect, csConnected, csNoConnect}

    /**
     * Delays runSocket by the given number of seconds on the shared timer, whose single thread
     * also runs the handshake task, so a slow runSocket delays later tasks.
     */
    public void connect(int second) {
        Log.d("test", "socket price connect with second" + second);
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                    runSocket();
                }
            }, second * 1000);
            connectState = enConnectState.csWaitToConnect;

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "connect");
        }
    }

    /**
     * Closing the socket makes a pending readLine in the reader throw, ending its loop. Cancelling
     * watchDogTimer stops automatic reconnects for this instance, because a cancelled Timer
     * accepts no new tasks.
     */
    public void closeSocket() {
        // closing and finish socket .
        // setting connectstate to no connect
        Log.d("test", "closeSocket ClientSocketPrice called");
        try {
            try {
                if (socket != null)
                    socket.close();

            } catch (IOException e) {
                ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "closeSocket1");
            }
            if (watchDogTimer != null)
                watchDogTimer.cancel();
            waitForReceivedData = false;
            connectState = enConnectState.csNoConnect;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "closeSocket2");
        }
    }

    /**
     * Treats a never-created socket as closed; returns false if the check itself throws.
     */
    public boolean isClose() {
        boolean result = false;
        try {
            if (socket == null)
                return true;
            result = socket.isClosed();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "isClose");
        }
        return result;
    }

    public void setHandler(Handler h) {
        try {
            updateGuiHandler = h;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setHandler");
        }
    }

    /**
     * Resets the static server settings too, so constructing a second instance clears ServerIP,
     * ServerPort and HostDNS for the first one.
     */
    public ClientSocketPrice() {
        try {
            socket = null;
            socketOutput = null;
            connectTryCount = 0;
            ServerIP = "";
            ServerPort = 0;
            IMEI = "";
            HostDNS = "";
            watchDogCounter = 0;
            activityInstance = null;
            updateGuiHandler = null;
            connectState = enConnectState.csNoConnect;
            timer = new Timer();
            watchDogTimer = new Timer();
            // reconnect when nothing has been received for more than three watchdog periods
            watchDogTimer.schedule(new TimerTask() {
                public void run() {
                    // With a 23-second period, four ticks after the last recognised message are
                    // needed, so a silent link is dropped between 69 and 92 seconds after that
                    // message.
                    watchDogCounter++;
                    Log.d("test","watchDogCounter:"+ watchDogCounter);
                    if (watchDogCounter > 3) {
                        watchDogCounter = 0;
                        connectState = enConnectState.csNoConnect;
                        // The old socket is closed here, so its pending readLine throws and the
                        // reader stops.
                        waitForReceivedData = false;
                        try {
                            if (socket != null)
                                socket.close();
                        } catch (IOException e) {
                            ErrorHandeling.writeError(e.getMessage(), ClientSocketPrice.this.getClass().getSimpleName(), "watchDog");
                        }
                        // Two seconds lets the closed reader thread finish before the next
                        // runSocket opens a new socket.
                        connect(2);
                    }
                }
            }, 1000, 23 * 1000);
        }
        catch(Exception e){
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "ClientSocketPrice");
        }
    }

    public void setActivity(Activity ac) {
        try {
            activityInstance = ac;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setActivity");
        }
    }

    public boolean isNull() {
        try {
            if (socket == null)
                return true;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "isNull");
        }
        return false;
    }

    /**
     * An empty or "-1" argument keeps the current value. Fields are set in the order dns, port,
     * imei, ip, so a port that is not a number throws after HostDNS is set and leaves IMEI and
     * ServerIP unchanged.
     */
    public void setServerIpPort(String ip, String port, String imei, String dns) {
        try {
            if (!dns.trim().equals("") && !dns.equals("-1"))
                HostDNS = dns;
            if (!port.trim().equals("") && !port.equals("-1"))
                ServerPort = Integer.parseInt(port);
            if (!imei.trim().equals("") && !imei.equals("-1"))
                ClientSocketPrice.this.IMEI = imei;
            if (!ip.trim().equals("") && !ip.equals("-1"))
                ServerIP = ip;
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setServerIpPort");
        }
    }

    /**
     * Sends the string as given, so callers append the terminating carriage return themselves;
     * with no writer the data is dropped and a connect in 60 seconds is scheduled.
     */
    public void sendData2Server(String s) {
        try {
            if (socketOutput != null) {
                socketOutput.print(s);
                socketOutput.flush();
            } else {
                connect(60);
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "sendData2Server");
        }
    }

    /**
     * Closes an open socket through closeSocket, which also cancels the watchdog, then drops the
     * reference so isNull and isClose report true.
     */
    public void setSocketNull() {
        try {
            if (socket != null) {
                if (!socket.isClosed())
                    closeSocket();
                socket = null;
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setSocketNull");
        }
    }

    /**
     * Runs on the timer thread; every failure is reported, sets csNoConnect and returns without
     * scheduling a retry, which is left to the watchdog.
     */
    private void runSocket()
    // connects to the server and starts receiving price data.
    {
        String t = "";
        try {
            boolean eflag = false;
            String dnsip = "";
            String temp_serverip = ServerIP;
            Log.d("test",": HOST DNS price :"+HostDNS);
            Log.d("test",": ServerIP price :"+temp_serverip);
            InetAddress serverAddr;
            try {
                // The attempt counter is incremented inside this message, so the first attempt
                // shows 1.
                updateGuiHandler.post(new UpdateUIThread(activityInstance, "Please wait ... " + (++connectTryCount) + " " + connectState.toString(), UpdateUIThread.UpdateObjectType.uotConnectioMessage));
                if ((ServerIP.contentEquals("")) && (HostDNS.contentEquals(""))) {
                    updateGuiHandler.post(new UpdateUIThread(activityInstance, "E0: " + " آدرس دی ان اس وارد نشده است ", UpdateUIThread.UpdateObjectType.uotErrors));
                    return;
                }

                // every third attempt resolves the host name again
                if (((connectTryCount % 3) == 0) && !HostDNS.contentEquals("")) {
                    temp_serverip = "";
                }
                if(!HostDNS.contentEquals("") && !HostDNS.contains("http://"))
                    temp_serverip = HostDNS;
                if (temp_serverip.contentEquals("")) {
                    URL hostName = new URL(HostDNS);
                    InetAddress address = InetAddress.getByName(hostName.getHost());
                    dnsip = address.getHostAddress();
                    temp_serverip = dnsip;
                }

                serverAddr = InetAddress.getByName(temp_serverip);
                connectState = enConnectState.csStart;
                // The constructor blocks until the connection is made or fails; csStart is set
                // first so the SocketException handler can tell a failed connect apart.
                socket = new Socket(serverAddr, ServerPort);
            } catch (UnknownHostException e1) {
                ErrorHandeling.writeError(e1.getMessage() + " va امکان دسترسی به اینترنت نیست یا آدرس دی ان اس اشتباه است error1", this.getClass().getSimpleName(), "runSocket1");
                updateGuiHandler.post(new UpdateUIThread(activityInstance, "خطا 1 رخ داده است", UpdateUIThread.UpdateObjectType.uotErrors));
                connectState = enConnectState.csNoConnect;
                return;
            } catch (SocketException e1) {
                ErrorHandeling.writeError(e1.getMessage() + " error2", this.getClass().getSimpleName(), "runSocket2");
                updateGuiHandler.post(new UpdateUIThread(activityInstance, "خطا 2 رخ داده است", UpdateUIThread.UpdateObjectType.uotErrors));
                String s = e1.getMessage();
                // Both message checks can match, in which case t holds both texts.
                if (s.contains("Network is unreachable")) {
                    t = " اشكال در اينترنت تابلو ";
                    eflag = true;
                }
                if (s.contains("TIMEDOUT")) {
                    t += " سرور فعال نيست ";
                    eflag = true;
                }

                // The extra error3 report is made only when the message matched and the state is
                // still csStart.
                if ((eflag) && (connectState == enConnectState.csStart)) {
                    ErrorHandeling.writeError(e1.getMessage() + " " + t + " error3", this.getClass().getSimpleName(), "runSocket3");
                    updateGuiHandler.post(new UpdateUIThread(activityInstance, "خطا 3 رخ داده است", UpdateUIThread.UpdateObjectType.uotErrors));
                }
                connectState = enConnectState.csNoConnect;

                return;
            } catch (IOException e1) {
                ErrorHandeling.writeError(e1.getMessage() + " error4", this.getClass().getSimpleName(), "runSocket4");
                updateGuiHandler.post(new UpdateUIThread(activityInstance, "خطا 4 رخ داده است", UpdateUIThread.UpdateObjectType.uotErrors));
                connectState = enConnectState.csNoConnect;
                return;
            } catch (Exception e1) {
                ErrorHandeling.writeError(e1.getMessage() + " error5", this.getClass().getSimpleName(), "runSocket5");
                updateGuiHandler.post(new UpdateUIThread(activityInstance, "خطا 5 رخ داده است", UpdateUIThread.UpdateObjectType.uotErrors));
                connectState = enConnectState.csNoConnect;
                return;
            }

            // dnsip is non-empty only after the URL lookup; when the result differs from ServerIP,
            // the new address is written to the settings table, while ServerIP itself is left
            // unchanged.
            if (!dnsip.contentEquals("")) {
                if (!dnsip.contentEquals(ServerIP)) {
                    ContentValues cv = new ContentValues();
                    cv.put("value", temp_serverip);
                    DbManager.settingTable.update(cv, "parameter='IpAddrress'");
                }
            }

            updateGuiHandler.post(new UpdateUIThread(activityInstance, "Try to connect to server ... ", UpdateUIThread.UpdateObjectType.uotConnectioMessage));

            if (ServerIP == "") {
                ServerIP = temp_serverip;
            }
            // Handshake sent one second later on the timer thread, after the reader below has
            // created socketOutput; the version is sent without its first character, and the state
            // becomes csConnected only once this runs.
            timer.schedule(new TimerTask() {
                public void run() {
                    DeviceInfo deviceInfo= new DeviceInfo();
                    String scaleModel = deviceInfo.getScaleModel();
                    sendData2Server("#ZarTablo#IMEI:" + IMEI + "\r" + "#VER:" + ChortkeInfo.getVersion().substring(1) + "-" + scaleModel + "\r");
                    Log.d("test","#ZarTablo#IMEI:" + IMEI + "\r" + "#VER:" + ChortkeInfo.getVersion().substring(1) + "-" + scaleModel + "\r");
                    updateGuiHandler.post(new UpdateUIThread(activityInstance, ".:: Connected ::.  *  SN: " + IMEI.substring(4) , UpdateUIThread.UpdateObjectType.uotConnectioMessage));
                    connectState = enConnectState.csConnected;
                }
            }, 1000);
            connectState = enConnectState.csReadyToConnect;

            try {

                // Building the thread here wires socketOutput to the new socket before the
                // handshake task fires.
                CommunicationThread commThread = new CommunicationThread();
                new Thread(commThread).start();
            } catch (Exception e) {
                ErrorHandeling.writeError(e.getMessage() + " error6", this.getClass().getSimpleName(), "runSocket6");
                updateGuiHandler.post(new UpdateUIThread(activityInstance, "خطا 6 رخ داده است", UpdateUIThread.UpdateObjectType.uotErrors));
                e.printStackTrace();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage() + " error7", this.getClass().getSimpleName(), "runSocket7");
            updateGuiHandler.post(new UpdateUIThread(activityInstance, "خطا 7 رخ داده است", UpdateUIThread.UpdateObjectType.uotErrors));
        }
    }
}
