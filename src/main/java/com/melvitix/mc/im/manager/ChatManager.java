/*
 * Acts as the chat-facing facade of the IM layer: most methods forward to ConversationManager,
 * DBManager, GroupManager, SessionManager or LongConnectManager, while sendMessage and
 * sendImageMessagePre hold the send logic. A send first stores the message as in progress. Then,
 * by type, it pushes the message straight over the WebSocket client, uploads its file over HTTP
 * and pushes it only after a "0000" reply, or posts a red-packet request over HTTP. Failure paths
 * in the send code funnel into updateMsgStateFail, which writes FAIL to the database and notifies
 * the UI. sendImageMessagePre compresses an image on a worker thread and hands the rewritten
 * message and new path back through a Handler without sending it; one eagerly built instance is
 * reached through getInstance, which fills its Context from MC_IM on first use.
 */
package com.melvitix.mc.im.manager;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.ContactCallBack;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.callback.HttpUploadFileCallback;
import com.melvitix.mc.im.callback.ImageMessageHandlerCallBack;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Conversation;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.lc.MCMessageHandler;
import com.melvitix.mc.im.listener.ConnectionListener;
import com.melvitix.mc.im.message.ImageMessageBody;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.MessageEncoder;
import com.melvitix.mc.im.message.NormalFileMessageBody;
import com.melvitix.mc.im.message.RedbagMessageBody;
import com.melvitix.mc.im.message.TextMessageBody;
import com.melvitix.mc.im.message.VideoMessageBody;
import com.melvitix.mc.im.message.VoiceMessageBody;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.im.transport.HttpFileManager;
import com.melvitix.mc.im.transport.LongConnectManager;
import com.melvitix.mc.im.transport.WebSocketClientManager;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.MediaUtils;
import com.melvitix.mc.im.util.MsgUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天消息管理器
 */
public class ChatManager {
	
	private final static String TAG = LogUtils.makeLogTag(ChatManager.class);
	/**
	 * Built when the class loads, before any Context can exist; getInstance and onInit fill the
	 * Context in later.
	 */
	private static ChatManager instance = new ChatManager();

	/**
	 * Read by the Toast calls inside sendMessage's upload callbacks; filled lazily from MC_IM
	 * rather than passed in.
	 */
	private Context context;
	/*** 线程管理 ***/
	private ExecutorService threadPool = null;
	/**
	 * A single-thread executor runs submitted tasks one at a time in submission order; only its
	 * getter and setter touch it here.
	 */
	private ExecutorService msgCountThreadPool=Executors.newSingleThreadExecutor();
	
	public ChatManager(){
		// A cached pool creates threads on demand and reuses idle ones, so each
		// addConnectionListener notification runs off the caller's thread with no fixed cap.
		threadPool = Executors.newCachedThreadPool();
	}
	
	/**
	 * Synchronized so two first callers can't race on filling the Context; if MC_IM has no Context
	 * yet the field stays null and the next call tries again.
	 */
	public static synchronized ChatManager getInstance(){
		if(instance.context == null){
			instance.context = MC_IM.getInstance().getContext();
		}
		return instance;
	}

	/**
	 * Repeats getInstance's Context fill and returns this for chaining; once the Context is set,
	 * further calls change nothing.
	 */
	public synchronized ChatManager onInit(){
		Log.d(TAG, ">>>>>>init chat manager");
		if(context == null){
			context = MC_IM.getInstance().getContext();
		}
		return this;
	}
	
	/**
	 * 获取当前登陆的用户
	 * @return
	 */
	public String getCurrentUser(){
		// Reads through the session's current user on every call; nothing is cached here.
		return SessionManager.getInstance().getCurrentUser().getUsername();
	}
	
	/**
	 * 获取所有会话
	 */
	public Hashtable<String,Conversation> getAllConversations(){
		return ConversationManager.getInstance().getAllConversations();
	}
	
	/**
	 * 加载所有会话
	 **/
    public void loadAllConversations() {
        ConversationManager.getInstance().loadAllConversations();
    }

	/**
	 * 根据会话的id得到会话
	 * @param userId
	 * @return
	 */
	public Conversation getConversation(String userId){
	    
	    // The isGroup flag comes from whether GroupManager knows the id: an id with a group entry
	    // opens a group conversation, any other id a single one.
	    if(GroupManager.getInstance().getGroup(userId) != null){
	        return ConversationManager.getInstance().getConversation(userId,true);
	    }else{
	        return ConversationManager.getInstance().getConversation(userId,false);
	    }
	    
	}
	
	public void clearConversation(String userId,ContactCallBack contactCallBack){
	    
	    try {
            
            // Any exception from deleteConversationSaveLast is printed and reported as onError; a
            // null callback is allowed on both paths.
            ConversationManager.getInstance().deleteConversationSaveLast(userId);
            if(contactCallBack != null) contactCallBack.onSuccess();
        }
        catch (Exception e) {
            e.printStackTrace();
            if(contactCallBack != null) contactCallBack.onError();
        }
	}
	/**
	 * 删除会话
	 * @param userId
	 * @param isGroup
	 * @return
	 */
	public boolean deleteConversation(String userId, boolean isGroup){
		return ConversationManager.getInstance().deleteConversation(userId, isGroup);
	}
	public boolean deleteConversation(String userId, boolean isGroup, boolean isDeleteFromServer){
	    return false;
	}
	/**
	 * 根据消息id得到消息
	 * @param messageId 消息的Id
	 * @return
	 */
	public MCMessage getMessage(String messageId){
		return ConversationManager.getInstance().getMessage(messageId);
	}
	
	/**
     * 根据消息的id判断本地数据库中是否存在该消息
     */
    public boolean getMessageIsExist(String messageId){
        return DBManager.getInstance().queryMessageIsExist(messageId);
    }
    
    /**
     * 根据消息的id查询消息的状态
     */
    public MsgStatus getMessageState(String messageId){
        return DBManager.getInstance().queryMessageState(messageId);
    }	

	public void ackMessageRead(String userName,String messageId){}
	/**
	 * 判断长连接是否连接上
	 * @return
	 */
	public boolean isConnected() {
		// Same LongConnectManager singleton that createLongConnect sets up.
		return LongConnectManager.getInstance().isConnected();
	}
	/**
	 * 建立长连接：绑定socket消息监听、建立连接、发送长连接设置报文
	 * @param context
	 */
	public void createLongConnect(Context context) {
		// The context parameter shadows the field and is used only to get the MCMessageHandler
		// that receives socket events.
		LongConnectManager longConnectManager = LongConnectManager.getInstance();
		try {
			// Init and listener binding happen only while the manager is not yet inited, so a
			// later call with another Context keeps the first handler.
			if (!longConnectManager.isInited()) {
				longConnectManager.init();
				longConnectManager.setLongConnectEventListener(MCMessageHandler.getInstance(context));
			}
			if (!longConnectManager.isConnected()) {
				// connect runs before sendConnMessage so the settings frame goes over an open
				// link; when already connected both are skipped, so repeating the call does not
				// reconnect.
				longConnectManager.connect();
				longConnectManager.sendConnMessage();
			}
		} catch (Exception e) {
			// Failures are only printed, so callers learn the outcome by checking isConnected
			// afterwards.
			e.printStackTrace();
		}
	}
	public void closeLongConnect() {
		LongConnectManager.getInstance().disConnect();
	}
	
    /** 提示消息设置已读标志 */
    public void setMessageListened(MCMessage message) {
        // Marks the in-memory object and the islistened column together; the column is written as
        // the string "1".
        message.setListened(true);
        ContentValues values = new ContentValues();
        values.put("islistened","1");
        DBManager.getInstance().updateChat(message.getMsgId(), values);
    }
    
    public void updateMsgStateFail(MCMessage message){
        //更新消息为发送失败
        message.setStatus(MsgStatus.FAIL);
        ContentValues values = new ContentValues();
        // Status is stored as the enum's ordinal, so reordering MsgStatus constants would change
        // the meaning of rows already saved.
        values.put("status", message.getStatus().ordinal());
        DBManager.getInstance().updateChat(message.getMsgId(), values);
        //更新界面
        Notifier.getInstance().notifyAckMsg();  
    }
	
    /**
     * 更改消息类型为文本消息
     */
    public void updateAitterToText(MCMessage message) {
        
        // Writes whatever type and body the message holds now and does not change the type itself,
        // so the caller must switch the message to text first; msgtype is stored as an ordinal
        // like status.
        ContentValues values = new ContentValues();
        values.put("msgtype", message.getType().ordinal());
        values.put("msgbody", MessageEncoder.msg2Json(message));
        DBManager.getInstance().updateChat(message.getMsgId(), values);
    }
    /**
     * 查询艾特全部消息
     * @param userId
     * @return
     */
    public List<MCMessage> getAitterMessage(String userId){
        return DBManager.getInstance().queryAitterMessage(userId);
    }
    
    /**
     * 根据消息内容的关键字查找消息
     * @param context
     * @return
     */
    public List<MCMessage> getSearchMessage(String context){
        return DBManager.getInstance().querySearchMessage(context);
    }
    
    /**
	 * 添加连接监听
	 * @param connectionListener 监听器
	 */
	public void addConnectionListener(final ConnectionListener connectionListener) {
		// State is read once at call time: a null Boolean counts as disconnected, and the listener
		// gets exactly one callback, onConnected or onDisconnected(-100), on threadPool. The
		// listener is not stored, so later connection changes don't reach it through this method.
		Boolean isConnected = MC_IM.getInstance().getConnectManager().isConnected();
		if(isConnected != null && isConnected){
			threadPool.submit(new Runnable(){
				@Override
				public void run() {
					connectionListener.onConnected();
				}
			});
		}else{ 
			threadPool.submit(new Runnable(){
				@Override
				public void run() {
					connectionListener.onDisconnected(-100);
				}
			});
		}
	}
	public void asyncFetchMessage(MCMessage message) {
		
	}
	public int getUnreadMsgsCount() {
        return ConversationManager.getInstance().getUnreadMsgsCount();
    }
	
	
	/**
	 * Returns before uploads or HTTP replies finish: for file and red-packet types mcCallBack
	 * fires later from the transport callback, while text-like types report success as soon as
	 * wscManager.sendMessage returns.
	 */
	public void sendMessage(final MCMessage message,final MCCallBack mcCallBack) {
	    
	    //直接发送消息
        final WebSocketClientManager wscManager = WebSocketClientManager.getInstance();
        // 更改消息状态为发送中
        message.setStatus(MsgStatus.INPROGRESS);
        // Saving before the switch leaves a row for updateMsgStateFail to mark even when sending
        // throws; a resend skips the save so the message is not stored twice.
        try {
            // 不是重试发送，将发送消息先保存消息，即使在发送过程出现异常也要保存
            if (!message.isResend()) 
                ConversationManager.getInstance().saveMessage(message);
        
            //判断消息类型，设置不同的连接地址
            Map<String, Object> map = new HashMap<String, Object>();
            // Types without a case here stay saved as in progress, with no send and no callback.
            switch (message.getType()) {
                case TXT:
                case AITTER:
                //艾特消息和文字同类，可直接复用发送机制
                case SHARE:
                    wscManager.sendMessage(message);  
                    // Success here means the hand-off to the WebSocket client returned without
                    // throwing; if it throws, the outer catch marks the message failed.
                    if(mcCallBack != null) mcCallBack.onSuccess();
                    break;
                case IMAGE:
                    // 做上传图片操作并判断是否上传成功
                    try {
                        final ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
                        map.put("file", imageBody.getLocalUrl());
                        map.put("FileName",imageBody.getFileName());
                        map.put("UserName",message.getFrom().getUsername());
                        // The upload form carries the local file path, the current file name and
                        // the sender's username; the target URL comes from MCConfig by number.
                        HttpFileManager httpFileManager = new HttpFileManager(null,MCConfig.getInstance().getUrl(71), map);
                        httpFileManager.uploadFile(new HttpUploadFileCallback() {
                            
                            @Override
                            public void onSuccess(JSONObject result) {
                                
                                try {
                                    // Return code "0000" continues the send, "9994" also shows a
                                    // file-format toast, and any other code or a parse exception
                                    // just fails the message; hashCode() here is the anonymous
                                    // callback object's, not ChatManager's.
                                    String returnCode = result.getString("ReturnCode");
                                    if("0000".equals(returnCode)){
                                        
                                        String fileName = result.getString("FileName");
                                        // The server's FileName always replaces the local one
                                        // before the push, so the pushed message carries the
                                        // uploaded name.
                                        imageBody.setFileName(fileName);
                                        message.setBody(imageBody);
                                        wscManager.sendMessage(message);
                                        if(mcCallBack != null) mcCallBack.onSuccess();
                                        
                                    }else if("9994".equals(returnCode)){
                                        
                                        updateMsgStateFail(message);
                                        Toast.makeText(context, "文件格式错误", Toast.LENGTH_SHORT).show();
                                        if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                                        
                                    }else{
                                        
                                        updateMsgStateFail(message);
                                        if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                                    }
                                } catch (Exception e) {
                                    updateMsgStateFail(message);
                                    e.printStackTrace();
                                    if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                                }
                                
                            }

                            // The parameter is named message2 so the captured outer message stays
                            // visible inside this callback.
                            @Override
                            public void onError(String message2) {
                                // A failed upload marks the message failed and reports the error.
                                updateMsgStateFail(message);
                                if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                            }
                        });
                        
                    } catch (Exception e) {
                        // Catches exceptions raised while building or starting the upload, such as
                        // a body that is not an ImageMessageBody, and marks the message failed.
                        updateMsgStateFail(message);
                        e.printStackTrace();
                    }
                    
                    break;
                case VOICE:
                    
                    final VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
                    map.put("file", voiceBody.getLocalUrl());
                    map.put("FileName", voiceBody.getFileName());
                    map.put("UserName",message.getFrom().getUsername());
                    // Voice follows the image flow against its own URL, but renames only when the
                    // server's name differs.
                    HttpFileManager httpFileManager = new HttpFileManager(null, MCConfig.getInstance().getUrl(72), map);
                    httpFileManager.uploadFile(new HttpUploadFileCallback() {
                        
                        @Override
                        public void onSuccess(JSONObject result) {
                            
                            try {
                                String returnCode = result.getString("ReturnCode");
                                if("0000".equals(returnCode)){
                                    
                                    String fileName = result.getString("FileName");
                                    // With FileName absent, fastjson's getString returns null,
                                    // this equals call throws, and the catch fails the message.
                                    if(!fileName.equals(voiceBody.getFileName())){
                                        voiceBody.setFileName(fileName);
                                    }
                                    wscManager.sendMessage(message);
                                    if(mcCallBack != null) mcCallBack.onSuccess();
                                    
                                }else if("9994".equals(returnCode)){
                                    
                                    updateMsgStateFail(message);
                                    Toast.makeText(context, "文件格式错误", Toast.LENGTH_SHORT).show();
                                    if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                                    
                                }else{
                                    
                                    updateMsgStateFail(message);
                                    if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                                }
                            } catch (Exception e) {
                                updateMsgStateFail(message);
                                e.printStackTrace();
                                if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                            }
                            
                        }

                        @Override
                        public void onError(String message2) {
                            updateMsgStateFail(message);
                            if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                        }
                    });
                    break;
                case VIDEO:
                    
                    final VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
                    map.put("file", videoBody.getLocalUrl());
                    // Video uploads send the thumbnail under file_th alongside the video; the
                    // reply's FileName is not read, so the message keeps its local name.
                    map.put("file_th", videoBody.getLocalThumb());
                    map.put("FileName", videoBody.getFileName());
                    map.put("UserName",message.getFrom().getUsername());
                    HttpFileManager httpVideoManager = new HttpFileManager(null, MCConfig.getInstance().getUrl(73), map);
                    httpVideoManager.uploadFile(new HttpUploadFileCallback() {
                        
                        @Override
                        public void onSuccess(JSONObject result) {
                            
                            try {
                                String returnCode = result.getString("ReturnCode");
                                if("0000".equals(returnCode)){
                                    
                                    wscManager.sendMessage(message);
                                    if(mcCallBack != null) mcCallBack.onSuccess();
                                    
                                }else if("9994".equals(returnCode)){
                                    
                                    updateMsgStateFail(message);
                                    Toast.makeText(context, "文件格式错误", Toast.LENGTH_SHORT).show();
                                    if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                                    
                                }else{
                                    
                                    updateMsgStateFail(message);
                                    if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                                }
                            } catch (Exception e) {
                                updateMsgStateFail(message);
                                e.printStackTrace();
                                if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                            }
                            
                        }

                        @Override
                        public void onError(String message2) {
                            updateMsgStateFail(message);
                            if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                        }
                    });
                    break;
                case FILE:
                    
                    final NormalFileMessageBody fileBody = (NormalFileMessageBody) message.getBody();
                    map.put("file", fileBody.getLocalUrl());
                    map.put("FileName", fileBody.getFileName());
                    map.put("UploadType", "4"); //4为一般文件类型
                    map.put("UserName",message.getFrom().getUsername());
                    HttpFileManager httpFileManager2 = new HttpFileManager(null, MCConfig.getInstance().getUrl(74), map);
                    httpFileManager2.uploadFile(new HttpUploadFileCallback() {
                        
                        @Override
                        public void onSuccess(JSONObject result) {
                            
                            try {
                                String returnCode = result.getString("ReturnCode");
                                if("0000".equals(returnCode)){
                                    
                                    String fileName = result.getString("FileName");
                                    if(!fileName.equals(fileBody.getFileName())){
                                        fileBody.setFileName(fileName);
                                    }
                                    wscManager.sendMessage(message);
                                    if(mcCallBack != null) mcCallBack.onSuccess();
                                    
                                }else if("9994".equals(returnCode)){
                                    
                                    updateMsgStateFail(message);
                                    Toast.makeText(context, "文件格式错误", Toast.LENGTH_SHORT).show();
                                    if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                                    
                                }else{
                                    
                                    updateMsgStateFail(message);
                                    if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                                    
                                }
                            } catch (Exception e) {
                                
                                updateMsgStateFail(message);
                                e.printStackTrace();
                                if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                            }
                            
                        }

                        @Override
                        public void onError(String message2) {
                            updateMsgStateFail(message);
                            if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                        }
                    });
                    break;
                case REDBAG:
                    
                    RedbagMessageBody redbagMessageBody = (RedbagMessageBody) message.getBody();
                    // No upload and no WebSocket push: the sender, receiver, kind, id and type,
                    // plus payer, amount and remark nested under MultiContent, are posted in one
                    // HTTP request.
                    map.put("FromUser",message.getFrom().getUsername());
                    map.put("ToUser",message.getTo().getUsername());
                    map.put("MsgKind",message.getMsgKind());
                    map.put("MsgId",message.getMsgId());
                    map.put("MsgType",message.getType());
                    Map<String, Object> multiContent = new HashMap<String, Object>();
                    multiContent.put("PayerAcNo",redbagMessageBody.getPayerAcNo());
                    multiContent.put("Amount",redbagMessageBody.getAmount());
                    multiContent.put("Remark",redbagMessageBody.getRemark());
                    map.put("MultiContent",multiContent);
                    String url = MCConfig.getInstance().getUrl(31);
                    
                    // A RECEIVE-direction red-packet message goes to getUrl(32), any other
                    // direction to getUrl(31).
                    if(message.getDirection() == MsgDirection.RECEIVE){
                        url = MCConfig.getInstance().getUrl(32);
                    }
                    HttpClientManager httpClientManager = new HttpClientManager(null,url,map);
                    httpClientManager.submit(new HttpDataCallBack() {
                        
                        @Override
                        public void onDataCallBack(JSONObject result) {
                            
                            try {
                                
                                String returnCode = result.getString("ReturnCode");
                                // A non-"0000" code marks the message failed. A success response
                                // changes no status and only calls onSuccess.
                                if(!"0000".equals(returnCode)){
                                    updateMsgStateFail(message);
                                    if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                                }else{
                                    if(mcCallBack != null) mcCallBack.onSuccess();
                                }
                            } catch (Exception e) {
                                
                                updateMsgStateFail(message);
                                e.printStackTrace();
                                if(mcCallBack != null) mcCallBack.onError(hashCode(), message.getMsgId());
                            }
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            // Failures in saving or in the synchronous part of any case end here; hashCode() at
            // this level is ChatManager's own.
            updateMsgStateFail(message);
            if(mcCallBack != null)  mcCallBack.onError(hashCode(), message.getMsgId());
        }
	}
	public void saveLocalChatCmd(String from,String to, ChatType type,String msg){
		// Builds a command-type message as if received, marks it SUCCESS at once and stores it
		// without any network send.
		MCMessage localMsg = new MCMessage(MsgType.CMD);
		localMsg.setDirection(MsgDirection.RECEIVE);
		localMsg.setFrom(from);
    	localMsg.setTo(to);
    	localMsg.setMsgId(MsgUtils.getUniqueMessageId());
    	// GROUP and SINGLE map to their own kind; any other value, null included, becomes a
    	// public-account message.
    	if(type == ChatType.GROUP){
    		localMsg.setChatType(ChatType.GROUP);
    		localMsg.setMsgKind(MsgKind.GROUPCHAT);
    	}else if(type == ChatType.SINGLE){
    		localMsg.setChatType(ChatType.SINGLE);
    		localMsg.setMsgKind(MsgKind.SINGLECHAT);
    	}else{
    		localMsg.setChatType(ChatType.PUBLIC);
    		localMsg.setMsgKind(MsgKind.PUBLISHNUM);
    	}
    	TextMessageBody messageBody = new TextMessageBody(msg);
    	localMsg.setStatus(MsgStatus.SUCCESS);
    	localMsg.setBody(messageBody);
		// Added to the in-memory conversation first, then written to the chat table.
		ConversationManager.getInstance().addMessage(localMsg);
		DBManager.getInstance().saveMessageToChat(localMsg);
	}


	public ExecutorService getThreadPool() {
		return threadPool;
	}
	public void setThreadPool(ExecutorService threadPool) {
		// Replacing the pool changes where later addConnectionListener notifications run; the old
		// pool is not shut down here.
		this.threadPool = threadPool;
	}
	public ExecutorService getMsgCountThreadPool() {
		return msgCountThreadPool;
	}
	public void setMsgCountThreadPool(ExecutorService msgCountThreadPool) {
		this.msgCountThreadPool = msgCountThreadPool;
	}
	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}
	public void setConnectionListener(ConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}
	/**
	 * Read and written only through the getter and setter above; addConnectionListener does not
	 * store into it.
	 */
	private ConnectionListener connectionListener;

    public boolean stopService;

    /**
     * 发送带图片的消息
     * @param message
     * @param filePath
     * @param imhCallBack
     */
    public void sendImageMessagePre(final MCMessage message, final String filePath,
            final ImageMessageHandlerCallBack imhCallBack){
        
        // In-progress is set only in memory here; nothing in this method saves the message.
        message.setStatus(MsgStatus.INPROGRESS);
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one; onSuccess then runs on that thread, while onError runs on the
        // worker thread.
        final Handler  handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Matches the what value the worker sets before posting the map with the message
                // and new path.
                if(msg.what == 111){
                    if(imhCallBack != null) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> map = (Map<String, Object>)msg.obj;
                        MCMessage newMessage = (MCMessage)map.get("message");
                        String newFilePath = (String)map.get("filepath");
                        imhCallBack.onSuccess(newMessage,newFilePath);
                    }
                }
            }
        };
        new Thread(){
            public void run() {
                try {
                    Log.i(TAG, ">>>>>> 发送图片原路径：" + filePath);
                    Bitmap bitmap = null;
                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // inSampleSize 2 halves width and height, and RGB_565 uses 2 bytes per
                        // pixel: a 4000x3000 photo decodes to 2000x1500, 3,000,000 pixels or about
                        // 6 MB, instead of 48 MB at full size in ARGB_8888.
                        opts.inSampleSize = 2;
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        bitmap = BitmapFactory.decodeFile(filePath, opts);
                    } catch (Exception e) {
                        // Any decode exception is rethrown as OutOfMemoryError, so it reaches
                        // onError with code 100 just like a real out-of-memory.
                        throw new OutOfMemoryError();
                    }
                    byte[] compressImage = MediaUtils.compressImage(bitmap,250);
                    //保存到本地
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    String  newFilePath = FileUtils.getInstance().saveCompressBitmap(fileName,compressImage);
                    Log.i(TAG, ">>>>>> 压缩后图片的保存路径：" + newFilePath);
                    ImageMessageBody body = new ImageMessageBody(new File(newFilePath));
                    // The new body is built from the compressed file, so mass members are copied
                    // from the old body; if the old body is not an ImageMessageBody, the cast
                    // throws and the catch reports code 102.
                    body.setMassMembers(((ImageMessageBody) message.getBody()).getMassMembers());
                    message.setBody(body);
                    
                    //将包含压缩后图片新路径的消息体发送给聊天列表
                    Message msg = new Message();
                    msg.what = 111;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("message", message);
                    map.put("filepath", newFilePath);
                    msg.obj = map;
                    handler.sendMessage(msg);
                    
                    
                } catch (Throwable e) {
                    // Catching Throwable also covers OutOfMemoryError; the message is marked FAIL
                    // in the database before imhCallBack is called on this worker thread.
                    updateMsgStateFail(message);
                    if (e instanceof OutOfMemoryError) {
                        if (imhCallBack != null) {
                            imhCallBack.onError(100, null);
                        }
                    } else {
                        e.printStackTrace();
                        if (imhCallBack != null) {
                            imhCallBack.onError(102, null);
                        }
                    }
                }
            };
        }.start();
    }
    
}
