/*
 * Saves an OkHttp response body to the file named by directory and fileName, then returns that
 * File. The body stream is copied in 1024-byte chunks, and both streams are closed afterwards.
 */
package com.melvitix.android.net.b;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.melvitix.android.net.c.ResponseTransform;

import okhttp3.Response;

/**
 * ResponseTransform接口实现
 */
public final class FileDownloadConverter implements ResponseTransform {
    private String directory;
    private String fileName;

    public FileDownloadConverter(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    private static void writeToFile(File file, InputStream in) throws IOException {
        FileOutputStream fos = null;

        try {
            // Opening the stream truncates any existing file, so a repeated download overwrites
            // the file rather than appending to it.
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int length = in.read(buffer);
                if (length == -1) {
                    break;
                }
                fos.write(buffer, 0, length);
            }

        } finally {
            // Errors on close are swallowed, so they neither hide an exception from the copy loop
            // nor fail a write that has finished.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public final Object apply(Object source) throws IOException {
        // Expects a Response; any other input fails the cast with ClassCastException.
        Response response = (Response) source;

        File file = new File(directory, fileName);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
        }

        InputStream is = response.body().byteStream();
        writeToFile(file, is);

        return file;
    }
}
