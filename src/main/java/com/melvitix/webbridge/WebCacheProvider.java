/*
 * Supplies the directory and archive file name that openNativeCache uses to locate cached zip
 * resources.
 */
package com.melvitix.webbridge;

public interface WebCacheProvider {
	String getCacheDirectory();
	String getCacheFileName(String filePath);
}
