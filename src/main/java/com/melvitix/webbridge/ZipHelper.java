package com.melvitix.webbridge;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.InputStream;

/**
 * Reads one entry of an offline package (a zip, possibly password protected).
 */
final class ZipHelper {

    /**
     * The entry's stream, or null when the package or the entry does not exist.
     */
    static InputStream openResource(String zipPath, String password, String entryName) throws ZipException {
        if (!new File(zipPath).isFile()) {
            return null;
        }
        ZipFile zipFile = new ZipFile(zipPath);
        if (zipFile.isEncrypted() && password != null) {
            zipFile.setPassword(password);
        }
        FileHeader header = zipFile.getFileHeader(entryName);
        return header == null ? null : zipFile.getInputStream(header);
    }
}
