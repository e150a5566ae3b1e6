/*
 * Entry point for the IM SDK, created eagerly. init stores the application context, loads MCConfig
 * and starts the chat, session and notification managers. It then opens the database and the file
 * directories for the session's user name and marks itself initialized. After that it hands out
 * the managers' own singletons, an injected ConnectManager and the config.
 */
package com.melvitix.mc.im;

import android.content.Context;

import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.manager.AddressBookManager;
import com.melvitix.mc.im.manager.ChatManager;
import com.melvitix.mc.im.manager.ConversationManager;
import com.melvitix.mc.im.manager.GroupManager;
import com.melvitix.mc.im.manager.NoticeManager;
import com.melvitix.mc.im.manager.Notifier;
import com.melvitix.mc.im.manager.PublicNumManager;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.manager.TagManager;
import com.melvitix.mc.im.manager.UserManager;
import com.melvitix.mc.im.transport.ConnectManager;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.in.manager.CircleOfFriendManager;

public class MC_IM {
	private static final String TAG = LogUtils.makeLogTag(MC_IM.class);
	
	private static MC_IM instance = new MC_IM();
	
	private Context context = null;
	
	public boolean isInited = false;	// 是否初始化成功
	
	private ConnectManager connectManager;

	private MCConfig config;

	public static boolean isLogin = false;
	public static boolean firstLogin = false;
	
	public static MC_IM getInstance() {
		return instance;
	}
	
	public void init(Context context) {
		
		// Stored before loadConfig runs, because loadConfig's speaker setup reads this context
		// through getContext.
		this.context = context.getApplicationContext();
		
		config = MCConfig.getInstance();
		MCConfig.getInstance().loadConfig(context);
		
		ChatManager.getInstance().onInit();
		// onInit returns the session manager, whose user name then selects the database and the
		// file directories, so it must run before those two calls.
		SessionManager sessionManager = SessionManager.getInstance().onInit();
		Notifier.getInstance().init(context);
		DBManager.getInstance(sessionManager.getUserName());
		FileUtils.getInstance().initDirs(null, sessionManager.getUserName(), context);
		
		// Set only after every step returns; if any step throws, it stays false.
		isInited = true;
	}
	
	/**
	 * Null until setConnectManager is called, because init does not create one.
	 */
	public ConnectManager getConnectManager() {
		return connectManager;
	}
	
	public void setConnectManager(ConnectManager connectManager) {
		this.connectManager = connectManager;
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * Returns the instance that init fetched, unless setConfig replaced it; MCConfig.getInstance
	 * still returns the original.
	 */
	public MCConfig getConfig() {
		return config;
	}

	public void setConfig(MCConfig config) {
		this.config = config;
	}

	public boolean isLogined() {
		// Logged in means the session has a user name that is neither null nor empty; isLogin is
		// not consulted.
		if (SessionManager.getInstance().getUserName() == null || "".equals(SessionManager.getInstance().getUserName())) {
			return false;
		}
		return true;
	}
	
	/**
	 * These getters return each manager's own singleton rather than a field held here.
	 */
	public SessionManager getSessionManager() {
		SessionManager sessionManager=SessionManager.getInstance();
		return sessionManager;
	}
	
	public ChatManager getChatManager() {
		ChatManager chatManager=ChatManager.getInstance();
		return chatManager;
	}
	
	public AddressBookManager getAddressBookManager() {
		AddressBookManager addressBookManager=AddressBookManager.getInstance();
		return addressBookManager;
	}
	
	public GroupManager getGroupManager() {
		GroupManager groupManager=GroupManager.getInstance();
		return groupManager;
	}
	
	public PublicNumManager getPublicNumManager() {
		PublicNumManager publicNumManager=PublicNumManager.getInstance();
		return publicNumManager;
	}
	
	public TagManager getTagManager() {
		TagManager tagManager=TagManager.getInstance();
		return tagManager;
	}
	public ConversationManager getConversationManager(){
		return ConversationManager.getInstance();
	}
	public UserManager getUserManager() {
		return UserManager.getInstance();
	}
	public CircleOfFriendManager getCircleOfFriendManager() {
		return CircleOfFriendManager.getInstance();
	}
	public NoticeManager getNoticeManager(){
		return NoticeManager.getInstance();
	}
}
