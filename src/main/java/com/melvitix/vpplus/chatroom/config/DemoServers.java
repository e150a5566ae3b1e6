/*
 * Picks the API base URL by environment: apiServer returns the test base when
 * ServerConfig.testServer() is true and the production base otherwise, and chatRoomAPIServer
 * appends "chatroom/" to that base.
 */
package com.melvitix.vpplus.chatroom.config;

public class DemoServers {

    private static final String API_SERVER = "https://app.netease.im/api/";

    private static final String API_SERVER_TEST = "http://223.252.220.238:8080/api/";


    public static String apiServer() {
        String domain;
        if (ServerConfig.testServer()) {
            domain = API_SERVER_TEST;
        } else {
            domain = API_SERVER;
        }

        return domain;
    }

    public static String chatRoomAPIServer() {
        return apiServer() + "chatroom/";
    }
}
