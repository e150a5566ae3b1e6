package com.melvitix.webbridge;

/**
 * Receives the page title each time the web view reports one.
 */
public interface UIInterface {

    /**
     * when title in web is received
     *
     * @param title title
     */
    void onTitleReceived(String title);

}
