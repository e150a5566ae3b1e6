/*
 * Holds the IM client's settings in one instance created on first use: socket and keep-alive
 * values in public fields, server base URLs in static fields, notification toggles, speaker mode
 * and chat encryption. loadConfig runs at startup; it lets system properties redirect the servers,
 * reapplies the stored speaker choice and turns encryption off. The notification setters write
 * through to LocalSettingInfo. The speaker setting is stored in LocalUserInfo and also pushed to
 * the AudioManager. getUrl maps a numeric function code to an endpoint URL built on one of three
 * base URLs, and setAddress can point all three at one server.
 */
package com.melvitix.mc.im;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.melvitix.mc.im.listener.OnMessageNotifyListener;
import com.melvitix.mc.im.listener.OnNotificationClickListener;
import com.melvitix.mc.im.local.LocalSettingInfo;
import com.melvitix.mc.im.local.LocalUserInfo;


public class MCConfig {

    private static MCConfig instance = null;
    /**
     * This is the context that the storage lookups below pass to LocalUserInfo and
     * LocalSettingInfo; loadConfig's parameter of the same name shadows it.
     */
    private static Context context;

    public boolean initData_OnOff = true;
    public String sk = "YOUR_SK";
    public boolean debug = true; // 是否显示各种调试信息
    /**
     * These two fields are the socket target. loadConfig can replace both from mc.im.tcp, and
     * setHostname and setPort change them at runtime.
     */
    public String hostname = "203.0.113.20"; // socket 或 websocket 地址
    public int port = 5902; // socket 或 websocket 端口
    public long socketConnectTimeout = 30000; // socket connect timeout
    public int keepAliveTimeInterval = 120;//保持活动间隔时间 单位：秒
    public int keepAliveResponseTimeout = 8;//保持活动请求超时时间 单位：秒
    public String pingMessage = "ping"; // 作为ping数据
    public String pongMessage = "pong"; // 作为pong数据

    /**
     * The three HTTP URLs and the WebSocket URI are built from this value once, when the class
     * loads, so changing it later would not move them.
     */
    private static String Host = "203.0.113.10"; // 业务服务器
    /**
     * fileUrl serves uploads and downloads (codes 70–74, 99 and 100), longPollingUrl the message
     * calls (60–63) and url the rest. Each must end with a slash, because getUrl appends endpoint
     * names directly.
     */
    private static String fileUrl = "http://" + Host + ":10002/file/"; // 上传文件服务器
    private static String url = "http://" + Host + ":10000/short/"; // 同步发消息,读事件
    private static String longPollingUrl = "http://" + Host + ":10000/short/"; // 异步发消息,读取消息
    /**
     * mc.im.ws overrides this URI in loadConfig; setAddress leaves it alone.
     */
    public static String webSocketUri = "ws://" + Host + ":5902/ws";


    /**
     * The getters return these in-memory copies, and each setter also persists its value to
     * LocalSettingInfo.
     */
    private boolean noticeEnable = true; // 收到新消息时是否启动新消息通知
    private boolean noticeBySound = true; // 是否通过声音提示用户有新消息
    private boolean noticeByVibrate = true; // 是否通过震动提示用户有新毫消息
    private Uri ringUri; // 提示音
    private boolean useSpeaker = true; //是否使用扬声器模式
    OnNotificationClickListener onNotificationClickListener; // 通知被点击后动作
    private OnMessageNotifyListener onMessageNotifyListener; // 消息通知

    private int numberOfMessagesLoaded = 20; // 默认一次加载消息的条数
    private boolean requireReadAck = true; // 是否需要发送已读回执
    private boolean requireDeliveryAck = false; // 是否需要发送送达回执

    // --------------- notification settings ---------------

    private boolean showNotification = true; // 是否显示应用的客户端本地通知信息

    private int notificationIcon = 0; // 应用的icon id

    private boolean notificationToastEnable = false;


    // 聊天内容加密密钥
    private String key = "";
    // 是否加密
    private boolean isEncrypt = false;


    /**
     * Created on the first call and shared afterwards; MC_IM.init fetches this same instance.
     */
    public static MCConfig getInstance() {
        if (instance == null) {
            instance = new MCConfig();
        }
        return instance;
    }

    /**
     * 设置喇叭
     */
    private void setSpeakerphoneOn(boolean on){
        // Uses the application context held by MC_IM, so MC_IM.init must have stored it first.
        // Turning the speaker on routes audio to the loudspeaker in normal mode. Turning it off
        // sets in-call mode with the speaker off, which sends playback to the earpiece.
        AudioManager audioManager =
                (AudioManager)MC_IM.getInstance().getContext().getSystemService(context.AUDIO_SERVICE);
        if(on){
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }else{
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * 获取是否使用扬声器模式
     */
    public boolean getUseSpeaker() {
        // Reads the stored value rather than the useSpeaker field, so it reflects the last choice
        // that setUseSpeaker persisted to LocalUserInfo.
        return LocalUserInfo.getInstance(context).getBoolean("useSpeaker");
    }

        /**
         * 设置是否使用扬声器
          */
        public void setUseSpeaker(boolean useSpeaker) {
            // Persists the choice first, then switches the audio route, so the stored value and
            // the AudioManager stay in step.
            LocalUserInfo.getInstance(context).setBoolean("useSpeaker",useSpeaker);

            this.setSpeakerphoneOn(useSpeaker);
        }

    /**
     * 程序入口处加入代码:
     * MCConfig.getInstance().loadConfig(getApplicationContext());
     * @param context 应用的上下文
     */
    public void loadConfig(Context context) {
        // The system properties mc.im.url, mc.im.fileurl, mc.im.ws and mc.im.tcp ("host:port")
        // point the servers elsewhere; without them the addresses above stay.
        url = System.getProperty("mc.im.url", url);
        // The same mc.im.url value also redirects longPollingUrl, so both groups of calls move
        // together.
        longPollingUrl = System.getProperty("mc.im.url", longPollingUrl);
        fileUrl = System.getProperty("mc.im.fileurl", fileUrl);
        webSocketUri = System.getProperty("mc.im.ws", webSocketUri);
        // Without mc.im.tcp the default is the current hostname:port, so splitting it leaves both
        // unchanged; somehost:6000 gives hostname somehost and port 6000. A value with no colon
        // throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
        // NumberFormatException.
        String[] tcp = System.getProperty("mc.im.tcp", hostname + ":" + port).split(":");
        hostname = tcp[0];
        port = Integer.parseInt(tcp[1]);
        // Reapplies the stored speaker choice to the AudioManager, which requires MC_IM's context
        // to be set already.
        setUseSpeaker(LocalUserInfo.getInstance(context).getBoolean("useSpeaker"));
        // Encryption is switched off on every load, so setEncrypt has to be called after
        // loadConfig to turn it on.
        setEncrypt(false);
    }

    public String getPingMessage() {
        return pingMessage;
    }

    public void setPingMessage(String pingMessage) {
        this.pingMessage = pingMessage;
    }

    public String getPongMessage() {
        return pongMessage;
    }

    public void setPongMessage(String pongMessage) {
        this.pongMessage = pongMessage;
    }

    public boolean getNotificationEnable() {
        return noticeEnable;
    }

    public void setNotificationEnable(boolean noticeEnable) {
        this.noticeEnable = noticeEnable;
        // 更新到本地储存中
        LocalSettingInfo.getInstance(context).setSettingInfo("noticeEnable",
                noticeEnable);
    }

    public boolean getNoticedBySound() {
        return noticeBySound;
    }

    /**
     * 设置是否开启声音
     *
     * @param noticeBySound
     */
    public void setNoticeBySound(boolean noticeBySound) {
        this.noticeBySound = noticeBySound;
        // 更新到本地储存中
        LocalSettingInfo.getInstance(context).setSettingInfo("noticeBySound",
                noticeBySound);
    }

    public boolean getNoticeByVibrate() {
        return noticeByVibrate;

    }

    public void setNoticeByVibrate(boolean noticeByVibrate) {
        this.noticeByVibrate = noticeByVibrate;
        // 更新到本地储存中
        LocalSettingInfo.getInstance(context).setSettingInfo(
                "noticeByVibrate", noticeByVibrate);
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public boolean isNotificationToastEnable() {
        return this.notificationToastEnable;
    }

    public void setNotificationToastEnable(boolean notificationToastEnable) {
        this.notificationToastEnable = notificationToastEnable;
    }

    /**
     * Changes only the socket target; the HTTP base URLs and webSocketUri stay as they are.
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setSocketConnectTimeout(long socketConnectTimeout) {
        this.socketConnectTimeout = socketConnectTimeout;
    }

    public long getSocketConnectTimeout() {
        return socketConnectTimeout;
    }

    public void setKeepAliveTimeInterval(int keepAliveTimeInterval) {
        this.keepAliveTimeInterval = keepAliveTimeInterval;
    }

    public int getKeepAliveTimeInterval() {
        return keepAliveTimeInterval;
    }

    public void setKeepAliveResponseTimeout(int keepAliveResponseTimeout) {
        this.keepAliveResponseTimeout = keepAliveResponseTimeout;
    }

    public int getKeepAliveResponseTimeout() {
        return keepAliveResponseTimeout;
    }

    /**
     * Returns a new byte array on each call, encoded with the platform's default charset.
     */
    public byte[] getKey() {
        return key.getBytes();
    }

    public boolean isEncrypt() {
        return this.isEncrypt;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    /**
     * A fixed path that does not depend on the Context or on the logged-in user.
     */
    public String getStorageUrl(){
        return "/sdcard/mc/";
    }


    // 访问地址
    public void setAddress(String ip) {
        // All three HTTP bases take the same value and use it as a prefix: for an ip ending in a
        // slash, getUrl(1) becomes ip + login.do. webSocketUri, hostname and port are left
        // untouched.
        fileUrl = ip;
        url = ip;
        longPollingUrl = ip;
    }

    /**
     * Codes 0–47 use url, 60–63 use longPollingUrl, and 70–74 and 99–100 use fileUrl. A code with
     * no case, such as 17, 36 or 50, returns the bare url. For example, getUrl(1) returns url +
     * login.do.
     */
    public String getUrl(int key) {
        //根据功能返回相应的url
        switch (key) {
            // 注册
            case 0:
                return url + "register.do";
            // 登录
            case 1:
                return url + "login.do";
            // 查询用户
            case 2:
                return url + "queryUserInfo.do";
            // 删除好友
            case 3:
                return url + "deleteFriend.do";
            // 添加好友请求
            case 4:
                return url + "addFriendReq.do";
            // 添加好友回复
            case 5:
                return url + "addFriendRes.do";
            // 创建群组
            case 6:
                return url + "addGroupDirectory.do";
            // 查询群组信息
            case 7:
                return url + "queryGroupInfo.do";
            // 查询用户群组列表
            case 8:
                return url + "queryUserGroupList.do";
            // 添加群组成员
            case 9:
                return url + "addGroupUsers.do";
            // 修改用户头像
            case 10:
                return url + "modifyAvatar.do";
            // 修改用户昵称
            case 11:
                return url + "modifyNick.do";
            // 修改个性签名
            case 12:
                return url + "modifySign.do";
            // 修改群昵称
            case 13:
                return url + "modifyGroupNick.do";
            // 查询版本信息
            case 14:
                return url + "queryVersionInfo.do";
            // 离开群组
            case 15:
                return url + "leaveGroup.do";
            //移除群成员
            case 16:
                return url + "removeGroupUser.do";
            // 查询所有公众号
            case 18:
                return url + "queryAllOfficialAccount.do";
            // 关注公众号
            case 19:
                return url + "SubOfficialAccount.do";
            // 查询用户关注的公众号列表
            case 20:
                return url + "queryUserOfficialAcc.do";
            // 查询用户当前未读消息
            case 21:
                return url + "queryCurrentRead.do";
            // 用户黑名单
            case 22:
                return url + "blacklist.do";
            // 用户好友账号
            case 23:
                return url + "friends.do";
            // 发送红包金额
            case 31:
                return url + "sendRedbag.do";
            // 领取红包
            case 32:
                return url + "receiveRedbag.do";
            // 标签列表
            case 33:
                return url + "queryTagList.do";
            // 新增标签
            case 34:
                return url + "addTag.do";
            // 修改标签
            case 35:
                return url + "modifyTagInfo.do";
            // 查询用户的标签
            case 38:
                return url + "queryUserTags.do";
            // 删除标签
            case 39:
                return url + "deleteTag.do";
            // 查询（带）联系人列表
            case 40:
                return url + "interBankBooks.do";
            // 回复消息
            case 41:
                return url + "revertMsg.do";


            // 群主转让
            case 42:
                return url + "groupOwnerTransfer.do";

            // 查询部门类型
            case 43:
                return url + "queryDeptTypes.do";
            // 查询部门名称
            case 44:
                return url + "queryDeptNames.do";
            // 查询部名下所有人员
            case 45:
                return url + "queryMembers.do"; 
            // IM登录
            case 46:
                return url + "IMlogin.do";
            // 查询用户列表
            case 47:
                return url + "queryUserList.do";


            // 发送消息
            case 60:
                return longPollingUrl + "messageSend.do";
            // 同步处理未同步的消息
            case 61:
                return longPollingUrl + "messageSync.do";
            // 查询消息
            case 62:
                return longPollingUrl + "queryMessageList.do";
            // 确认已收到的消息
            case 63:
                return longPollingUrl + "gotMessageList.do";


            // 上传头像
            case 70:
                return fileUrl + "uploadAvatar.do";
            // 上传图片消息
            case 71:
                return fileUrl + "uploadImg.do";
            // 上传语音消息
            case 72:
                return fileUrl + "uploadVoice.do";
            // 上传视频消息
            case 73:
                return fileUrl + "uploadVideo.do";
            // 上传文件消息
            case 74:
                return fileUrl + "uploadAllFile.do";


            // 下载头像
            case 99:
                // Both download codes give the same prefix, ending in FileId=, and the caller
                // appends the file id.
                return fileUrl + "download.do?FileId=";
            // 下载消息
            case 100:
                return fileUrl + "download.do?FileId=";

            default:
                return url;
        }
    }

}
