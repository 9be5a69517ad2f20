/*
 * Opens a TCP client connection to a configured server address or host name, then starts a
 * background reader that waits for response lines and hands recognized ones to a UI Handler.
 * setServerIpPort, setActivity and setHandler are meant to be called before connect, because
 * runSocket reads the static address fields and the reader uses the activity and handler. connect
 * blocks the caller while the name is resolved and the socket connects. Building the reader sets
 * up the shared static PrintWriter that sendDataToServer writes through. The static connectState
 * tracks progress, and the socket is closed after one recognized response, on any read failure, or
 * by a two-minute timer armed by a send.
 */
package com.example.chortke.Taxpayer;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.IClientSocket;
import com.example.chortke.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The address, port, writer and state fields are static, so constructing a second instance resets
 * them for every existing instance too.
 */
public class TaxpayerSystemSocket implements IClientSocket {
    private Activity activityInstance = null;
    private Handler updateGuiHandler = null;
    private boolean waitForReceivedData;
    public enum enConnectState{csStart,csWaitToConnect,csReadyToConnect,csConnected,csNoConnect}
    /**
     * Stays null until a reader thread is constructed after a successful connect; sendDataToServer
     * returns false while it is null.
     */
    public static PrintWriter socketOutput=null;
    public static String ServerIP,HostDNS;
    public static int ServerPort =0;
    private String IMEI = "";
    public static enConnectState connectState;
    private Socket socket = null;
    /**
     * Seconds, multiplied by 1000 for Socket.connect; zero means the connect attempt waits with no
     * time limit.
     */
    private int connectTimeout = 0;
    /**
     * Pending auto-close timer from the last send made with closeTimerFlag; replaced on each such
     * send and cancelled whenever a response or read failure closes the socket.
     */
    Timer timerClose;
    public TaxpayerSystemSocket(){
        socketOutput = null;
        ServerIP = "";
        ServerPort = 0;
        IMEI = "";
        HostDNS = "";
        activityInstance = null;
        updateGuiHandler = null;
        connectState = enConnectState.csNoConnect;
    }
    /**
     * Each argument is applied only when it is not blank and not "-1", so those values keep the
     * previous setting; e.g. ("", "8080", "-1", "myhost") sets HostDNS to myhost and the port to
     * 8080 and leaves the IP unchanged. A non-numeric port makes parseInt throw, which is logged,
     * but the fields assigned before it stay set.
     */
    public void setServerIpPort(String ServerIP, String ServerPort,String IMEI,String hostDNS) {

        try {
            if (!hostDNS.trim().equals("") && !hostDNS.equals("-1"))
                this.HostDNS = hostDNS;
            if(!IMEI.trim().equals("") && !IMEI.equals("-1"))
                this.IMEI = IMEI;
            if(!ServerIP.trim().equals("") && !ServerIP.equals("-1"))
                this.ServerIP = ServerIP;
            if (!ServerPort.trim().equals("") && !ServerPort.equals("-1"))
                this.ServerPort = Integer.parseInt(ServerPort);

        }
        catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "setServerIpPort");
        }
    }
    /**
     * True only when no connection has ever succeeded on this instance, since closeSocket never
     * clears the field.
     */
    public boolean isNull(){
        try {
            if(this.socket == null)
                return true;
            else
            return false;
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "isNull");
        }
        return false;
    }
    /**
     * A missing socket counts as closed.
     */
    public boolean isClose() {
        boolean result = false;
        try {
            if(this.socket == null)
                return true;
            result = this.socket.isClosed();
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "isClose");
        }
        return result;
    }
    public void setActivity(Activity ac) {
        try {
            this.activityInstance = ac;
        }catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "setActivity");
        }
    }
    private void runSocket() {
        String content = "";
        try {
            String dnsip = "", temp_serverip="";
            temp_serverip = ServerIP;
            Log.d("test", ": HOST DNS taxpayer :" + HostDNS);
            Log.d("test", ": ServerIP taxpayer :" + temp_serverip);

            try {
                // Returns without touching connectState, so it stays at the csWaitToConnect value
                // set by connect.
                if(ServerIP.contentEquals("") &&
                        HostDNS.contentEquals("") ){
                    ErrorHandeling.writeError("آدرس دی ان اس وارد نشده است",this.getClass().getSimpleName(), "runSocketTax1");
                    return;
                }
                // A host name without a URL scheme is used directly as the server address
                if(!HostDNS.contentEquals("") && !HostDNS.contains("http://"))
                    temp_serverip = HostDNS;


                if(temp_serverip.contentEquals("")){
                    InetAddress address = InetAddress.getByName(new URL(HostDNS).getHost()) ;
                    dnsip = address.getHostAddress();
                    temp_serverip = dnsip;
                }
                Log.d("test","1111");
                // Accepts either a literal IP or a host name, so a HostDNS copied into
                // temp_serverip is resolved here.
                InetAddress serverAddr = InetAddress.getByName(temp_serverip);
                connectState = enConnectState.csStart;

                // The field is assigned only after connect succeeds, so a failed attempt leaves
                // any earlier socket in place.
                Socket newSocket = new Socket();
                // E.g. connect(10) gives a 10000 ms limit on establishing the connection.
                newSocket.connect(new InetSocketAddress(serverAddr, this.ServerPort), connectTimeout * 1000);
                this.socket = newSocket;
                Log.d("test","2222");
            } catch (UnknownHostException ex) {
                ErrorHandeling.writeError(ex.getMessage() + " va امکان دسترسی به اینترنت نیست یا آدرس دی ان اس اشتباه است",this.getClass().getSimpleName(), "runSocketTax2");
                connectState = enConnectState.csNoConnect;
                return;
            } catch (SocketException ex) {
                ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "runSocketTax3");
                boolean eflag = false;
                String errmsg = ex.getMessage();
                if (errmsg.contains("Network is unreachable")) {
                    content += " \u0627\u0634\u0643\u0627\u0644 \u062f\u0631 \u0627\u064a\u0646\u062a\u0631\u0646\u062a \u062a\u0627\u0628\u0644\u0648 ";
                    eflag = true;
                }
                if (errmsg.contains("TIMEDOUT")) {
                    content += " \u0633\u0631\u0648\u0631 \u0641\u0639\u0627\u0644 \u0646\u064a\u0633\u062a ";
                    eflag = true;
                }
                if (eflag && connectState == enConnectState.csStart) {
                    ErrorHandeling.writeError("E2: " + content + " ارتباط بر قرار نشد ",this.getClass().getSimpleName(), "runSocketTax4");
                }
                connectState = enConnectState.csNoConnect;
                return;
            } catch (IOException ex) {
                ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "runSocketTax5");
                connectState = enConnectState.csNoConnect;
                return;
            } catch (Exception ex) {
                ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "runSocketTax6");
                connectState = enConnectState.csNoConnect;
                return;
            }

            if(!dnsip.contentEquals(""))
                if(dnsip.contentEquals(ServerIP)){
                }

            if(ServerIP == "")
                ServerIP = temp_serverip;
            // Set before the reader starts, so callers checking the state see csConnected even
            // while the writer is still being created.
            connectState = enConnectState.csConnected;
            try {

                // The constructor runs here on the calling thread and opens both streams; only the
                // read loop runs on the new thread.
                Thread communicationThread = new Thread(new CommunicationThreadTaxpayer());
                communicationThread.start();
                Log.d("test","3333");
            } catch (Exception ex) {
                ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "runSocketTax8");
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "runSocketTax9");
        }
    }
    /**
     * Returns false when no writer exists or when checkError reports a failed write. With
     * closeTimerFlag, any pending timer is cancelled and a new one closes the socket 1000*60*2 =
     * 120000 ms after this send, so each flagged send restarts the two-minute window.
     */
    public boolean sendDataToServer(String msg, boolean closeTimerFlag) {
        boolean result = false;
        try {
            if(socketOutput != null)
            {
                socketOutput.print(msg);
                socketOutput.flush();
                if (socketOutput.checkError())
                    return false;
                if(closeTimerFlag)
                {
                    if (timerClose != null)
                        timerClose.cancel();
                    timerClose = new Timer();
                    timerClose.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling from inside its own task lets the timer thread end after
                            // this run.
                            timerClose.cancel();
                            closeSocket();
                        }
                    }, (1000*60*2));

                }
                result = true;
            }
            else
                result = false;
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "sendDataToServer");
        }
        return result;
    }

    /**
     * Runs on the caller's thread and returns only after the connect attempt finishes or fails.
     */
    @Override
    public void connect(int timeout) {
        Log.d("test","socket taxpayer connect with second" + timeout);
        try {
            connectState = enConnectState.csWaitToConnect;
            connectTimeout = timeout;
            runSocket();
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "connect");
        }
    }

    /**
     * Neither socket nor socketOutput is cleared, so isNull stays false and the writer remains
     * non-null after closing.
     */
    @Override
    public void closeSocket() {
        Log.d("test", "closeSocket TaxpayerSystemSocket called");
        try {
            try {
                if (this.socket != null)
                    this.socket.close();
            } catch (IOException ex) {
                ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "closeSocket1");
            }
            connectState = enConnectState.csNoConnect;
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(), this.getClass().getSimpleName(), "closeSocket2");
        }
    }

    /**
     * With no socket, the call throws inside the try, which is logged, and false is returned.
     */
    public boolean isConnected() {
        boolean result = false;
        try {
            result = this.socket.isConnected() && !this.socket.isClosed();
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "isConnected");
        }
        return result;
    }

    @Override
    public void setHandler(Handler h) {
        try {
            this.updateGuiHandler = h;
        } catch (Exception ex) {
            ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "setHandler");
        }
    }
    /**
     * Reads and writes through the outer instance's socket, so it must be built only after
     * runSocket has assigned a connected socket.
     */
    class CommunicationThreadTaxpayer implements Runnable {
        private BufferedReader input;
        public CommunicationThreadTaxpayer() {
            try {
                OutputStreamWriter osw = new OutputStreamWriter(
                        socket.getOutputStream());
                // Auto-flush is on, though sendDataToServer also flushes explicitly.
                socketOutput = new PrintWriter(new BufferedWriter(osw), true);
            } catch (IOException e) {
                ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(), "CommunicationThreadTaxpayer1");
                e.printStackTrace();
            }catch (NullPointerException ex) {
                ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "CommunicationThreadTaxpayer2");
                ex.printStackTrace();
            }
            try {
                this.input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            } catch (IOException e) {
                ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(), "CommunicationThreadTaxpayer3");
                e.printStackTrace();
            }
        }
        public void run() {
            try {
                // The loop ends only through a break in a catch or an interrupt of this thread.
                waitForReceivedData = true;
                while (!Thread.currentThread().isInterrupted() && waitForReceivedData) {
                    try {
                        // readLine returns null at end of stream; the indexOf call below then
                        // throws NullPointerException, which closes the socket and ends the loop.
                        String read = input.readLine();
                        Log.d("test","input from server taxpayer:"+read);
                        // Markers are tested in order and the first match wins; a line matching
                        // none is ignored and the next line is read.
                        int index = read.indexOf(activityInstance.getResources().getString(R.string.ZarbahaServerResponse));
                        if(index != -1){
                            // The handler runs the update on its own looper thread, so the
                            // activity callback is not called from this reader thread.
                            updateGuiHandler.post(new UpdateUIThreadTaxpayer(activityInstance, read, UpdateUIThreadTaxpayer.UpdateObjectType.uotServerResponse));
                            if (timerClose != null)
                                timerClose.cancel();
                            // After closing, continue goes back to readLine, which fails on the
                            // closed socket and leaves the loop through a catch.
                            closeSocket();
                            continue;
                        }
                        index = read.indexOf(activityInstance.getResources().getString(R.string.ZarbahaPrivateKeyResponse));
                        if(index != -1){
                            updateGuiHandler.post(new UpdateUIThreadTaxpayer(activityInstance, read, UpdateUIThreadTaxpayer.UpdateObjectType.uotPrivateKeyResponse));
                            if (timerClose != null)
                                timerClose.cancel();
                            closeSocket();
                            continue;
                        }
                        index = read.indexOf(activityInstance.getResources().getString(R.string.ZarbahaConfigResponse));
                        if(index != -1){
                            updateGuiHandler.post(new UpdateUIThreadTaxpayer(activityInstance, read, UpdateUIThreadTaxpayer.UpdateObjectType.uotConfigResponse));
                            if (timerClose != null)
                                timerClose.cancel();
                            closeSocket();
                            continue;
                        }
                    }catch (NullPointerException ex) {
                        Log.d("test","taxpayersocket1:"+ex.getMessage());
                        if (timerClose != null)
                            timerClose.cancel();
                        closeSocket();
                        break;
                    } catch (SocketException ex) {
                        Log.d("test","taxpayersocket2:"+ex.getMessage());
                        if(ex.getMessage().contains("Connection reset")){
                        }
                        if (timerClose != null)
                            timerClose.cancel();
                        closeSocket();
                        break;


                    }catch (IOException ex) {
                        Log.d("test","taxpayersocket3:"+ex.getMessage());
                        ex.printStackTrace();
                        if (timerClose != null)
                            timerClose.cancel();
                        closeSocket();
                        break;
                    }
                    catch (Exception ex) {
                        Log.d("test","taxpayersocket4:"+ex.getMessage());
                        if (timerClose != null)
                            timerClose.cancel();
                        closeSocket();
                        break;
                    }
                }
                // Reached after any break, so the state is reset even when closeSocket already set
                // it.
                connectState = enConnectState.csNoConnect;
            } catch (Exception ex) {
                Log.d("test","taxpayersocket5:"+ex.getMessage());
                if (timerClose != null)
                    timerClose.cancel();
                closeSocket();
            }
        }
    }

}
