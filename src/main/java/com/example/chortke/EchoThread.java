/*
 * Serves one accepted socket on its own thread. Each newline-terminated line read is handed to
 * MainActivity.reciveWaznFromScale until the peer ends the stream or sends QUIT in any letter
 * case; then the socket is closed. The writer for outgoing data lives in a static field, so
 * sendData2Dongel writes to whichever connection set up its streams most recently.
 */
package com.example.chortke;

import android.app.Activity;
import android.util.Log;

import com.example.chortke.Error.ErrorHandeling;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class EchoThread extends Thread {
	protected Socket socket;
	private Activity activity;

	/**
	 * Shared by all instances and set in run; until some thread has opened its streams,
	 * sendData2Dongel only logs. This PrintWriter flushes automatically only on println, printf
	 * and format.
	 */
	private static PrintWriter socketOutput;


	public EchoThread(Socket clientSocket, Activity a) {
		this.socket = clientSocket;
		activity = a;

	}

	public void run() {

		InputStream inp = null;
		BufferedReader brinp = null;
		DataOutputStream out = null;

		try {

			if (socket != null) {

				inp = socket.getInputStream();
				brinp = new BufferedReader(new InputStreamReader(inp));
				out = new DataOutputStream(socket.getOutputStream());

				OutputStreamWriter osw = new OutputStreamWriter(socket.getOutputStream());
				socketOutput = new PrintWriter(new BufferedWriter(osw), true);

			}

		} catch (IOException e) {

			ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(), "run");
			Log.d("test", "socket error :" + e.getMessage());

			return;
		}
		String line;
		while (true) {
			try {

				line = null;
				if (brinp != null) {
					line = brinp.readLine();
				}

				// readLine returns null when the peer closes its side.
				if ((line == null) || line.equalsIgnoreCase("QUIT")) {
					socket.close();
					return;
				} else {


					Log.d("test", "client says :" + line);

					((MainActivity) activity).reciveWaznFromScale(line);

					out.flush();


				}
			} catch (IOException e) {
				// An I/O error closes the socket and ends the thread; a failure while closing is
				// only logged.
				ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(), "run");

				e.printStackTrace();
				try {
					socket.close();
				} catch (IOException closeError) {
					Log.d("test", "socket close error :" + closeError.getMessage());
				}
				return;
			}
		}
	}


	/**
	 * Sends data exactly as given, with no line ending added. The explicit flush is needed because
	 * print does not trigger the writer's auto-flush.
	 */
	public void sendData2Dongel(String data) {

		try {

			if (socketOutput != null) {

				Log.d("test", "socketOutput is not null");
				socketOutput.print(data);
				socketOutput.flush();

				Log.d("test", "send data to dongel successfully");


			} else {

				Log.d("test", "socketOutput is  null");


			}
		} catch (Exception ex) {

			ErrorHandeling.writeError(ex.getMessage(),this.getClass().getSimpleName(), "sendData2Dongel");

		}


	}
}
