/*
 * Sends and receives UDP text datagrams for the app. sendBroadcast sends one datagram to the Wi-Fi
 * broadcast address from a short-lived Timer thread, using a socket of its own. RunSocket starts a
 * background thread that opens the shared udpSocket and receives packets in a loop. It posts each
 * packet's text, or "TIME_OUT", to the ReceivedMessage listener through the Handler made in the
 * constructor. closeSocket and setSocketNull close that same socket from outside, which also ends
 * the receive loop, while isClose and isNull report its state.
 */
package com.example.chortke;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Wifi.WifiInfoCustom;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("ALL")
public class SimpleUdpClientSocket {
    private static final String TAG = "UDP Simple Socket:";
    /**
     * Shared between the receive thread started by RunSocket and the callers of closeSocket,
     * setSocketNull, isClose and isNull; it stays null until that thread creates it.
     */
    private DatagramSocket udpSocket;
    private String serverMessage;
    private ReceivedMessage msgReceivedListener;
    private Handler myHdl;
    private Context container;
    private String messageStr;

    /**
     * Called on the Handler's thread with the text of each received packet, or with "TIME_OUT"
     * after the first receive timeout.
     */
    public interface ReceivedMessage {
        void receivedString(String string);
    }

    public SimpleUdpClientSocket(Context con, ReceivedMessage onMessageReceived) {
        this.container = con;
        this.msgReceivedListener = onMessageReceived;
        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // the listener runs on that thread; a thread without a Looper makes this throw.
        this.myHdl = new Handler();
    }

    /**
     * Sends after a 100 ms delay on a Timer thread. Each task sends the text passed to its own
     * call, so a second call within the delay does not change the first send.
     */
    public void sendBroadcast(String msg_str) {
        Log.d("test", "enter send broadcast");
        messageStr = msg_str;
        Timer _timer = new Timer();
        _timer.schedule(new TimerTask() {
            @Override
            public void run() {
                DatagramPacket sendPacket = null;
                InetAddress ia;
                DatagramSocket sendSocket = null;
                try {
                    byte[] sendData = msg_str.getBytes();
                    // Binds local port 2024 and sends to the port of Setting BroadcastPortDongel
                    // (2024). It uses its own socket, separate from the udpSocket field that
                    // RunSocket's loop and closeSocket use.
                    sendSocket = new DatagramSocket(2024);
                    ia = WifiInfoCustom.getBroadcast();
                    Log.d("test", "broadcast ip :" + ia);
                    // A non-numeric port setting throws NumberFormatException, which the generic
                    // catch below logs.
                    sendPacket = new DatagramPacket(sendData, sendData.length, ia, Integer.parseInt(DbManager.settingTable.getValue(DongelInfo.BROADCAST_PORT, DongelInfo.DEFAULT_BROADCAST_PORT)));
                    sendSocket.send(sendPacket);
                    // getData returns the whole send buffer; trim only tidies the logged text.
                    String sentence = new String(sendPacket.getData()).trim();
                    Log.d("test", "packet udp :" + sentence);
                    sendSocket.close();
                } catch (IOException e) {
                    ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "sendBroadcast");
                } catch (Exception e) {
                    ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "sendBroadcast");
                } finally {
                    // Closing again after the close above has no further effect, and this also
                    // frees the port when setup or send failed.
                    if (sendSocket != null) sendSocket.close();
                }
            }
        }, 100);
    }

    private InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager)container.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();

        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    public void RunSocket() {
        Runnable r = new Runnable() {
            // Counts timeouts for the life of this thread and is not reset by a successful
            // receive, so the first timeout posts "TIME_OUT" and the second ends the loop.
            private int timeout_count=0;
            @Override
            public void run() {
                try {
                    udpSocket = new DatagramSocket();
                    udpSocket.setBroadcast(true);
                } catch (IOException e) {
                    ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "RunSocket");
                    Log.d(TAG + " 1", e.getMessage());
                }
                if(udpSocket==null) return;

                while (true) {
                    try {
                        DatagramPacket packet;
                        {
                            // A datagram longer than 50 bytes is cut to its first 50 bytes.
                            byte[] message = new byte[50];
                            packet = new DatagramPacket(message, message.length);
                            // With no data for 10 seconds, receive throws SocketTimeoutException,
                            // an InterruptedIOException handled below.
                            udpSocket.setSoTimeout(10 * 1000);
                            udpSocket.receive(packet);
                            byte[] dd = packet.getData();
                            String ss = "";
                            // Only the first getLength() bytes are read and each byte becomes one
                            // char, so ASCII text arrives as sent.
                            for (int i = 0; i < packet.getLength(); i++) {
                                ss += (char) dd[i];
                            }
                            serverMessage = ss;
                            // The posted lambda carries this packet's own text.
                            final String received = ss;
                            myHdl.post(() ->msgReceivedListener.receivedString(received));
                        }
                    } catch (InterruptedIOException ie) {
                        ErrorHandeling.writeError(ie.getMessage(), this.getClass().getSimpleName(), "RunSocket");
                        timeout_count++;
                        if (timeout_count <= 1) {
                            serverMessage="TIME_OUT";
                            myHdl.post(() ->msgReceivedListener.receivedString("TIME_OUT"));
                            continue;
                        }
                        break;
                    } catch (IOException e) {
                        ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "RunSocket");
                        break;
                    }
                }
                // Runs after either exit path, so the socket is closed when the thread ends, but
                // the field keeps its reference.
                closeSocket();
            }
        };
        Thread thread_1 = new Thread(r);
        thread_1.start();
    }

    /**
     * Leaves udpSocket set, so afterwards isNull returns false and isClose returns true.
     */
    public void closeSocket() {
        try {
            if (udpSocket != null) {
                Log.d("test", "udp socket close");
                udpSocket.close();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "closeSocket");
        }
    }

    /**
     * Closes the socket if it is still open and clears the field, so isNull then returns true.
     */
    public void setSocketNull() {
        try {
            if (udpSocket != null) {
                if (!udpSocket.isClosed()) {
                    udpSocket.close();
                }
                udpSocket = null;
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "setSocketNull");
        }
    }

    /**
     * A null udpSocket throws NullPointerException, which is caught and logged, so false comes
     * back both for a null socket and for an open one.
     */
    public boolean isClose() {
        boolean status=false;
        try {
            status=udpSocket.isClosed();
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "isClose");
        }
        return status;
    }

    public boolean isNull() {
        try {
            if(udpSocket==null){
               return true;
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), this.getClass().getSimpleName(), "isNull");
        }
        return false;
    }
}
