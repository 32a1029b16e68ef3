package com.pelviza.config.core;

import com.pelviza.config.ui.SplashScreenPanel;
import com.pelviza.config.util.SystemLog;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.URL;
import java.net.URLConnection;

public class RciHttpConnection implements RciConnection {

  URL rciUrl;
  URLConnection connection;
  boolean multipart = false;
  String mpBoundary;

  // We use a buffer that is shared albeit with synchronized access so that
  // we don't have multiple buffers allocated
  static final int BUFF_SIZE = 1024;
  /**
   * A static buffer shared by every connection. A reader holds its lock for one read-and-write
   * round only.
   */
  static final byte[] buffer = new byte[BUFF_SIZE];

  public RciHttpConnection(URL url) {
    SplashScreenPanel.currentScreen().updateProgress();
    rciUrl = url;
  }

  public void setMultipart(boolean enable, String boundary) {
    multipart = enable;
    mpBoundary = boundary;
  }

  /**
   * Opens a new connection per command, so connection always refers to the last one sent. The
   * global Authenticator is replaced on every call.
   */
  public void sendCommand(RciCommand cmd) throws Exception {
    try {
      Authenticator.setDefault(RciAuthenticator.getInstance());
      SplashScreenPanel.currentScreen().updateProgress();
      SystemLog.debug("Connecting to RCI Server at: " + rciUrl);
      connection = rciUrl.openConnection();
      SplashScreenPanel.currentScreen().updateProgress();
      connection.setDoOutput(true);
      connection.setUseCaches(false);
      // The content type must match the body written below, either a raw form-encoded command or
      // multipart parts separated by mpBoundary.
      if (!multipart) {
        connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
      } else {
        connection.setRequestProperty("content-type", "multipart/form-data; boundary="
            + mpBoundary);
      }
      OutputStream outputStream = connection.getOutputStream();
      DataOutputStream dataOStream = new DataOutputStream(outputStream);
      if (!multipart) {
        cmd.writeToStream(dataOStream);
      } else {
        writeMultipartParam("action", "rci", dataOStream, mpBoundary);

        writeMultipartRciCommand(cmd, dataOStream, mpBoundary);

        // Now we need the final separator.
        dataOStream.writeBytes("--" + mpBoundary + "--" + "\r\n");
      }
      SplashScreenPanel.currentScreen().updateProgress();
      // Ensure we send all the data out to the device.
      dataOStream.flush();
      // Output must be closed before getInputStream, because that call sends the request and waits
      // for the reply.
      dataOStream.close();
      outputStream.close();
      InputStream inputStream = connection.getInputStream();
      cmd.readResult(inputStream);
      inputStream.close();
      SplashScreenPanel.currentScreen().updateProgress();
    } catch (Exception e) {
      SystemLog.debug("Error sending RciCommand through HttpRciConnection.", e);
      throw e;
    }
  }

  /**
   * Write failures are only printed, so a broken part still leads on to reading a reply.
   */
  private static void writeMultipartParam(String name, String value, DataOutputStream dataOStream,
      String mpBoundary) {
    try {
      // First we write a boundary separator.
      dataOStream.writeBytes("--" + mpBoundary + "\r\n");
      // Now write the content disposition parameters
      dataOStream.writeBytes("content-disposition: form-data; name=\"" + name + "\"\r\n\r\n");
      // Now write the data
      dataOStream.writeBytes(value + "\r\n");
    } catch (Exception e) {
      System.out.println(e.toString());
    }
  }

  private static void writeMultipartRciCommand(RciCommand cmd, DataOutputStream dataOStream,
      String mpBoundary) {
    try {
      // First we write a boundary separator.
      dataOStream.writeBytes("--" + mpBoundary + "\r\n");
      // Now write the content disposition parameters
      dataOStream.writeBytes("content-disposition: form-data; name=\"rci_request_data\"; filename=\"rcicommand.xml\"\r\n");

      dataOStream.writeBytes("content-type: text/xml\r\n\r\n");
      // Write the RCI command
      cmd.writeToStream(dataOStream);
      // We must terminate the file with a newline.
      dataOStream.writeBytes("\r\n");
    } catch (Exception e) {
      System.out.println(e.toString());
    }
  }

  /**
   * Streams the named local file in chunks of up to BUFF_SIZE. The file name is also sent as the
   * part's filename.
   */
  private static void writeMultipartFile(String paramName, String fileName, String contentType,
      DataOutputStream dataOStream, String mpBoundary) {
    try {
      // First we write a boundary separator.
      dataOStream.writeBytes("--" + mpBoundary + "\r\n");
      // Now write the content disposition parameters
      dataOStream.writeBytes("content-disposition: form-data; name=\"" + paramName
          + "\"; filename=\"" + fileName + "\"\r\n");
      dataOStream.writeBytes("content-type: " + contentType + "\r\n\r\n");
      // Now write the file
      FileInputStream fIn = new FileInputStream(fileName);
      int count;
      // We use a single shared buffer so that we only allocate one
      while (true) {
        synchronized (buffer) {
          count = fIn.read(buffer);
          if (count == -1) {
            break;
          }
          dataOStream.write(buffer, 0, count);
        }
      }
      fIn.close();
      // We must terminate the file with a newline.
      dataOStream.writeBytes("\r\n");
    } catch (Exception e) {
      System.out.println(e.toString());
    }
  }
}
