/*
 * Global switch for the bridge's debug logging, read by logDebug in the web view client.
 */
package com.melvitix.webbridge;

public final class LogConfig {
	/**
	 * Log是否打印
	 */
	public static boolean enabled = true;
}
