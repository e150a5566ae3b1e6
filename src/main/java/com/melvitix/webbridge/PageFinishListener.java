/*
 * Callback run after a page finishes loading with no load error recorded.
 */
package com.melvitix.webbridge;

public interface PageFinishListener {
	void onFinished();
}
