// Stand-in for the NetEase NIM / AVChat SDK (not served by any registry): a plain in-process
// stand-in that lets the code run; no NIM server, media or camera behind it.
// Rooms live in this process: the first account to enter a room is its creator; entering needs
// a logged-in account (else 1000) and a room id (else 404).
package com.netease.nimlib.sdk.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface ChatRoomService {
    InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data);

    void exitChatRoom(String roomId);

    final class Impl implements ChatRoomService {
        private final Map<String, ChatRoomInfo> rooms = new HashMap<String, ChatRoomInfo>();
        private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();

        @Override
        public synchronized InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
            String account = AuthService.Impl.currentAccount();
            if (account == null) {
                return InvocationFuture.failure(ResponseCode.RES_EUNLOGIN);
            }
            if (data == null || TextUtils.isEmpty(data.getRoomId())) {
                return InvocationFuture.failure(ResponseCode.RES_ENONEXIST);
            }
            String roomId = data.getRoomId();
            ChatRoomInfo info = rooms.get(roomId);
            if (info == null) {
                info = new ChatRoomInfo(roomId, account);
                rooms.put(roomId, info);
                members.put(roomId, new HashSet<String>());
            }
            members.get(roomId).add(account);
            info.setOnlineUserCount(members.get(roomId).size());
            return InvocationFuture.success(new EnterChatRoomResultData(roomId, info));
        }

        @Override
        public synchronized void exitChatRoom(String roomId) {
            Set<String> online = members.get(roomId);
            if (online != null) {
                online.remove(AuthService.Impl.currentAccount());
                rooms.get(roomId).setOnlineUserCount(online.size());
            }
        }
    }
}
