package com.melvitix.webbridge;

final class UrlParser {
    public static String extractMessage(String url) {
        String message = null;
        if (url.startsWith("wvjbscheme://return/_fetchQueue/")) {
        	// For the fetch-queue form, everything after the prefix is kept verbatim, slashes
        	// included.
        	message = url.replace("wvjbscheme://return/_fetchQueue/", "");
        } else {
        	url = url.replace("wvjbscheme://return/", "");
            String[] urls = url.split("/");
            if (urls.length >= 2) {
                StringBuilder stringBubilder = new StringBuilder();
                for (int i = 1; i < urls.length; i++) {
                    stringBubilder.append(urls[i]);
                }
                message = stringBubilder.toString();
            }
        }

        return message;
    }
}
