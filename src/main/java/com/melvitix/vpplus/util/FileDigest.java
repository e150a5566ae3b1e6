/*
 * Computes a file's MD5 by streaming it through a MessageDigest and formatting each digest byte as
 * two hex digits.
 */
package com.melvitix.vpplus.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's bytes as 32 lowercase hex digits, or "" when it cannot be read.
 */
public final class FileDigest {

    public static String digest(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Masking with 0xff turns a negative byte into 0 to 255, so byte -1 becomes 255
                // and prints as "ff", and %02x pads small values such as 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            // A missing or unreadable file ends here as well, because FileNotFoundException is an
            // IOException.
            return "";
        } finally {
            // The stream is null when the digest or the file could not be opened, so there is
            // nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
