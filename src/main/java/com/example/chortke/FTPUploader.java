package com.example.chortke;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Holds one logged-in FTP session. Create it, upload any number of files, then disconnect.
 */
public class FTPUploader {

    private FTPClient ftpClient;

    // Constructor: connects to the FTP server and logs in
    public FTPUploader(String server, int port, String user, String pass) throws IOException {
        ftpClient = new FTPClient();

        // Connect to the FTP server
        ftpClient.connect(server, port);

        // Login to the FTP server
        boolean success = ftpClient.login(user, pass);
        if (!success) {
            ftpClient.disconnect();
            throw new IOException("Failed to login to FTP server.");
        }

        // Enter passive mode for data transfer
        ftpClient.enterLocalPassiveMode();

        // Set the file transfer mode to binary
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
    }

    // Function to upload a file to the FTP server
    public boolean uploadFile(String localFilePath, String remoteFilePath) {
        // Returns true only when storeFile reports success. An IOException is printed and gives
        // false.
        boolean result = false;
        FileInputStream inputStream = null;

        try {
            // Create a local file object
            File localFile = new File(localFilePath);

            // Create an input stream to read the local file
            inputStream = new FileInputStream(localFile);

            // Upload the file to the FTP server
            result = ftpClient.storeFile(remoteFilePath, inputStream);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the local file even when the upload fails.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    // Function to disconnect from the FTP server
    public void disconnect() throws IOException {
        // Logs out before disconnecting, and does nothing when already disconnected.
        if (ftpClient.isConnected()) {
            ftpClient.logout();
            ftpClient.disconnect();
        }
    }



}
