/*
 * Copies the body of an HTTP GET on the given URL into a local file, creating the file if absent
 * and overwriting what it held, 4 KiB at a time. An HTTP error status surfaces as an IOException
 * from getInputStream. The finally block disconnects and closes both streams whether the copy
 * succeeds or fails.
 */
package com.tencent.pluginHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader {
    public static void downloadFile(File file, String url) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }
        URL fileUrl = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) fileUrl.openConnection();
        InputStream is = null;
        OutputStream out = null;
        try {
            is = new BufferedInputStream(urlConnection.getInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[4 * 1024];
            while (true) {
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } finally {
            urlConnection.disconnect();
            if (is != null) {
                is.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
}
