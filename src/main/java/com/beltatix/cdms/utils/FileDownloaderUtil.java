/*
 * Downloads the body of an HTTP URL into the given File and returns true on success. Any
 * IOException, which includes malformed URLs and files that cannot be opened, has its stack trace
 * printed and makes the method return false. The copy blocks the calling thread until the whole
 * body is written.
 */
package com.beltatix.cdms.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloaderUtil {

    private static final int MEGABYTE = 1024 * 1024;

    public static boolean downloadFile(String fileUrl, File directory) {
        boolean downloadSuccess = true;
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            InputStream is = urlConnection.getInputStream();
            // Despite its name, directory is opened as the output file itself, and an existing
            // file at that path is overwritten.
            FileOutputStream fileOutputStream = new FileOutputStream(directory);

            urlConnection.getContentLength();

            byte[] buffer = new byte[MEGABYTE];
            int bufferLength = 0;
            // read returns -1 at the end of the stream. Each read may fill only part of the 1 MiB
            // buffer, so only bufferLength bytes are written each time.
            while ((bufferLength = is.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }
            fileOutputStream.close();
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            downloadSuccess = false;
        } catch (final MalformedURLException e) {
            e.printStackTrace();
            downloadSuccess = false;
        } catch (final IOException e) {
            e.printStackTrace();
            downloadSuccess = false;
        }

        return downloadSuccess;
    }
}
