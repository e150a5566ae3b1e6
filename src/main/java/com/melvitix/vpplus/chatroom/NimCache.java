/*
 * Keeps video-conference state in static fields shared by the host and audience screens. The two
 * config objects exist from class load and are handed out live, so callers change them in place.
 * Account and chat room info start as null and are set by login and room entry.
 */
package com.melvitix.vpplus.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

/**
 * 视频会议的全局数据：当前云信账号、创建房间的配置、观看房间的配置和所在聊天室
 */
public class NimCache {

    /**
     * 创建房间时的配置
     */
    public static class ChatRoomConfig {
        private String name;
        private String password;
        /**
         * Defaults to a video room. Both live screens choose video or audio from this flag.
         */
        private boolean video = true;
        /**
         * Defaults to one screen and is sent as a string in the create-room request.
         */
        private int screenNum = 1;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public boolean isVideo() {
            return video;
        }

        public void setVideo(boolean video) {
            this.video = video;
        }

        public int getScreenNum() {
            return screenNum;
        }

        public void setScreenNum(int screenNum) {
            this.screenNum = screenNum;
        }
    }

    /**
     * 观看房间时的配置
     */
    public static class LiveRoomConfig {
        private String rtmpPullUrl;
        private String roomId;
        private int orientation = 1;

        public String getRtmpPullUrl() {
            return rtmpPullUrl;
        }

        public void setRtmpPullUrl(String rtmpPullUrl) {
            this.rtmpPullUrl = rtmpPullUrl;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }
    }

    private static String account;
    /**
     * clear replaces these objects rather than resetting them, so a reference taken before clear
     * keeps the old values.
     */
    private static ChatRoomConfig chatRoomConfig = new ChatRoomConfig();
    private static LiveRoomConfig liveRoomConfig = new LiveRoomConfig();
    /**
     * Set after a successful room entry and back to null after clear.
     */
    private static ChatRoomInfo chatRoomInfo;

    /**
     * Resets both configs and the room info but leaves account, so a login recorded by
     * NimClientHelper stays visible after leaving a room.
     */
    public static void clear() {
        chatRoomConfig = new ChatRoomConfig();
        liveRoomConfig = new LiveRoomConfig();
        chatRoomInfo = null;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimCache.account = account;
    }

    public static ChatRoomConfig getChatRoomConfig() {
        return chatRoomConfig;
    }

    public static LiveRoomConfig getLiveRoomConfig() {
        return liveRoomConfig;
    }

    public static ChatRoomInfo getChatRoomInfo() {
        return chatRoomInfo;
    }

    public static void setChatRoomInfo(ChatRoomInfo chatRoomInfo) {
        NimCache.chatRoomInfo = chatRoomInfo;
    }
}
