/*
 * Runs the instant-messaging session for the demo app. A login request that succeeds first calls
 * the session logout, then installs the new current user and loads contacts, groups, conversations
 * and tags. It then opens the WebSocket and fetches the friend list from the server to save it
 * locally. The deviceId field is the only state shared between methods: the login callback sets it
 * and saveMyInfo later writes it to local user info, so it is only meaningful after a login
 * response. The class also starts long polling, opens a user's info screen from cache or from the
 * server, maps action names to broadcast strings, and logs out.
 */
package com.melvitix.mc.im.demo.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.demo.activity.UserInfoActivity;
import com.melvitix.mc.im.local.LocalUserInfo;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.im.transport.LongPollingManager;
import com.melvitix.mc.im.transport.WebSocketClientManager;
import com.melvitix.mc.im.util.CrashHandler;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.im.util.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 即时通讯登录,接收即时通讯消息并处理
 */
public class LoginMC {
    private static final String TAG = LogUtils.makeLogTag(LoginMC.class);

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the one deviceId field.
     */
    private static LoginMC instance = new LoginMC();
    /**
     * Holds the device id from the last successful login response, or the caller's deviceid when
     * the response has none; saveMyInfo reads it after the friend list arrives.
     */
    private String deviceId;

    public synchronized static LoginMC getInstance() {
        return instance;
    }

    /**
     * 修改域名地址
     * @param address
     */
    public void changeAddress(String address) {
        MCConfig.getInstance().setAddress(address);
    }
    
    /**
     * 根据定行码获取授权类别广播
     * @return
     */
    public String getDict(String action) {
    	// Unknown actions fall through and return this empty string; action must not be null,
    	// since equals is called on it.
    	String dict = "";
		if (action.equals("NEW_FRIENDS_ACTION")) {
			dict = "com.melvitix.mc.newfriends";
		}else if (action.equals("NEW_MSG_ACTION")) {
			dict = "com.melvitix.mc.im.newmsg";
		}else if (action.equals("LOGIN_OUT_SEND")) {
			dict = "com.melvitix.mc.loginout2";
		}
		return dict;
	}
    
    /**
     * 开启消息中心服务
     */
	public void startLongPolling() {
		//开启消息中心服务
		LongPollingManager.getInstance().start();
		//删除之前崩溃信息
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(MC_IM.getInstance().getContext(), "android.permission.READ_EXTERNAL_STORAGE") == 0) {
		    // The crash handler is installed only outside debug mode, and this block runs only on
		    // API 23 or later with read-storage permission granted (0 is the granted result).
		    // Below API 23 neither the handler nor the file cleanup happens.
		    if (!MCConfig.getInstance().debug) {
		    	CrashHandler.getInstance().init(MC_IM.getInstance().getContext());
		    }
		  //判断crash文件是否存在,存在删除掉
		    File file = new File(CrashHandler.FilePath);
	        // A crash file left from an earlier run is deleted each time polling starts, so it
	        // never survives past the next start.
	        if (file.exists()) {
	        	file.delete();
	        }
		}  
	}

    /**
     * Encryption is enabled right after init, on the config that MC_IM returns, so it applies from
     * the first request made after this call.
     */
    public void initApplication(Context context) {
        MC_IM.getInstance().init(context);
        MC_IM.getInstance().getConfig().setEncrypt(true);
    }

    /**
     * 登录成功后,统一加载好友列表,群组列表,标签列表
     */
    public void mcDataInit(){
        //1.加载好友列表
		MC_IM.getInstance().getUserManager().loadAllContacts();
		//2.加载群组列表
		MC_IM.getInstance().getGroupManager().loadAllGroups();
        //3.加载消息队列
		MC_IM.getInstance().getChatManager().loadAllConversations();
        //4.加载标签列表
        MC_IM.getInstance().getTagManager().loadAllTags();
        //5.加载公众号列表
        MC_IM.getInstance().getPublicNumManager().loadAllPNum();
    }

    public boolean msgCount() {
        // Stays false when anything below throws, including a missing "item_new_friends" entry, so
        // an unloaded contact map reads as no unread messages.
        boolean messageCount = false;
        try {
            Map<String, User> allUser = MC_IM.getInstance().getUserManager().getAllUser();
            // Adds the pending friend-request count to the unread chat count; for example 0
            // requests and 3 chat messages gives 3 > 0, so true.
            messageCount = (allUser.get("item_new_friends").getUnreadMsgCount() + MC_IM.getInstance().getChatManager().getUnreadMsgsCount()) > 0;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return messageCount;
    }
	
	/**
	 * 即时通讯工具登录
	 * @param context
	 * @param honorId
	 * @param passwd
	 * @param deviceid
	 * @param callBack
	 */
	public void loginMessageCenter(final Context context , final String honorId ,
									   String passwd, final String deviceid , final MCCallBack callBack){
		//判断MC_IM是否初始化
        if (!MC_IM.getInstance().isInited) {
        	// Lazily initialises MC_IM with the application context, so a caller may log in
        	// without calling initApplication first.
        	MC_IM.getInstance().init(context.getApplicationContext());
        }
        Map<String,String> params = new HashMap<String,String>();
        params.put("UserName", honorId);
        params.put("DeviceId", deviceid);
        HttpClientManager httpClient = new HttpClientManager(null, 
        		MCConfig.getInstance().getUrl(46), params);
    	httpClient.submit(new HttpDataCallBack() {
			@Override
			public void onDataCallBack(JSONObject result) {
				try {
                    String returnCode = result.getString("ReturnCode");
                    // "0000" is success, "2222" is reported as a login timeout, and any other code
                    // is passed to the caller inside the error text; all failures use error code
                    // 1.
                    if ("0000".equals(returnCode)) {
						Log.i(TAG, "即时通讯工具登录成功");

                        final JSONObject json = result.getJSONObject("User");
                        // A success code without a User object is treated as an unknown user: a
                        // toast is shown and the caller gets code 1, with no logout and no state
                        // change.
                        if (json == null) {
                            Toast.makeText(context, "无此用户，请重新输入", Toast.LENGTH_LONG).show();
                            if (callBack != null) {
                                callBack.onError(1, "无此用户，请重新输入");
                            }
                            return;
                        }
                        result.getJSONArray("Friends");
                        //获取设备Id
                        deviceId = result.getString("DeviceId");
                        // Falls back to the deviceid argument when the server returns no device
                        // id, so the current user always carries one of the two.
                        if (TextUtils.isStringNull(deviceId)) {
                            deviceId = deviceid;
                        }
                        //登录之前需要将其他用户登出
                        MC_IM.getInstance().getSessionManager().logout(new MCCallBack() {
                            @Override
                            public void onSuccess() {
                                // The global login flag is set before the current user and
                                // database are prepared, and it stays set even if the loads below
                                // throw.
                                MC_IM.isLogin = true;
                                String nick = json.getString("Nick");
                                String sex = json.getString("Sex");
                                String avatar = json.getString("Avatar");
                                String deptName = json.getString("DeptName");
                                String job = json.getString("Job");
                                String email = json.getString("Email");
                                // The current user is built from the login response's User object,
                                // but keyed by the honorId the caller passed in.
                                User user = new User(honorId);
                                user.setNick(nick);
                                user.setAvatar(avatar);
                                user.setSex(sex);
                                user.setDeptname(deptName);
                                user.setDeviceId(deviceId);
                                user.setJob(job);
                                user.setEmail(email);
                                MC_IM.getInstance().getSessionManager().setCurrentUser(user);
                                // Called with honorId before any of the managers load data.
                                DBManager.getInstance(honorId);
                                FileUtils.getInstance().initDirs(null, honorId, MC_IM.getInstance().getContext());
                                try {
                                	//登录成功后,统一加载好友列表,群组列表,标签列表
									MC_IM.getInstance().getUserManager().loadAllContacts();
									MC_IM.getInstance().getGroupManager().loadAllGroups();
									MC_IM.getInstance().getConversationManager().loadAllConversations();
									MC_IM.getInstance().getTagManager().loadAllTags();

									//获取所有未读消息条数
                                    int unReadContact = MC_IM.getInstance().getUserManager().getUnReadContact();
										
                                    // The unread request count is stored only when the contact map
                                    // already has the "申请与通知" entry; otherwise it is skipped here
                                    // and set later in saveContacts.
                                    if (MC_IM.getInstance().getUserManager().getAllUser().get("item_new_friends") != null) {
										MC_IM.getInstance().getUserManager().getAllUser()
												.get("item_new_friends").setUnreadMsgCount(unReadContact);
									}
                                    
                                    //用户登录成功,向服务器注册WebSocket链接
                                    WebSocketClientManager.getInstance().connect(honorId);
                                    // Fetches the friend list and saves it; the caller's onSuccess
                                    // below is called once onProcess returns, not from its
                                    // response handler.
                                    onProcess(context,json);

                                    if (callBack!= null) {
                                        callBack.onSuccess();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
									Log.e(TAG,"查询群组、标签交易异常");
                                    if (callBack != null) {
                                        callBack.onError(1, "查询群组、标签交易异常");
                                    }
                                }
                            }
                            @Override
                            public void onError(int errCode, String reason) {

								Log.i(TAG, "即时通讯用户登出失败");

                                if (callBack!= null) {
                                    callBack.onError(0, "即时通讯用户登出失败");
                                }
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }
                        });
                    } else if ("2222".equals(returnCode)) {
                        if (callBack!= null) {
                            callBack.onError(1, "登陆超时");
                        }
                    } else {
                        if (callBack!= null) {
                            callBack.onError(1, "登录失败,错误码："+returnCode);
                        }
                    }
				} catch (Exception e) {
                    if (callBack != null) {
                        callBack.onError(1,"即时通讯工具登录交易异常");
                    }
					e.printStackTrace();
				}
			}
		});
    }

    /**
     * 用户登录时并没有请求好友列表,此处把好友列表拉下来
     * @param context
     * @param json
     */
    private void onProcess(final Context context,JSONObject json) {
        try {
            Map<String, String> paramsss = new HashMap<>();
            // The friend list is requested for the UserName in the login response's User object,
            // which may differ in form from the honorId the caller typed.
            paramsss.put("UserName", json.getString("UserName"));
            new HttpClientManager(context, MCConfig.getInstance().getUrl(23), paramsss)
                    .submit(new HttpDataCallBack() {
                        @Override
                        public void onDataCallBack(JSONObject data) {
                            String ReturnCode = data.getString("ReturnCode");
                            // Only on "0000" is anything saved: the current user's info is stored
                            // first, then the contacts. "1000" and every other code only show a
                            // toast.
                            if ("0000".equals(ReturnCode)) {
                                JSONArray jsonArray = data.getJSONArray("Friends");
                                saveMyInfo(json);
                                saveContacts(jsonArray);
                            } else if ("1000".equals(ReturnCode)) {
                                Toast.makeText(context, "获取好友列表失败,请重试...", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "服务器繁忙请重试...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches only failures while building or submitting the request; exceptions thrown
            // inside the response handler are not caught here.
            Toast.makeText(context, "服务器繁忙请重试...", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    //保存好友信息到本地数据库
    private void saveContacts(JSONArray jsonArray) {
        // Keyed by UserName, so a friend listed twice keeps only its last occurrence; a null array
        // leaves just the two fixed entries added below.
        Map<String, User> tmpMap = new HashMap<String, User>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject inFriend = jsonArray.getJSONObject(i);

                String honorId = inFriend.getString("UserName");
                String nick = inFriend.getString("Nick");
                String avatar = inFriend.getString("Avatar");
                String sex = inFriend.getString("Sex");
                String region = inFriend.getString("Region");
                String sign = inFriend.getString("Sign");
                String tel = inFriend.getString("Tel");
                String deptName = inFriend.getString("DeptName");
                String job = inFriend.getString("Job");
                String email = inFriend.getString("Email");

                User user = new User(honorId);
                user.setNick(nick);
                user.setRegion(region);
                user.setSex(sex);
                user.setTel(tel);
                user.setSign(sign);
                user.setAvatar(avatar);
                user.setDeptname(deptName);
                user.setJob(job);
                user.setEmail(email);
                user.setUserHearder(honorId, user);
                // The fixed entries are put after the friends, so a friend whose UserName equals
                // one of their keys is replaced by the fixed entry.
                tmpMap.put(honorId, user);
            }
        }

        // 添加user"申请与通知"
        User newFriendsUser = new User("item_new_friends");
        // A fixed contact-list row for friend requests, stored alongside real friends; msgCount
        // and the login flow look it up by this key to read and write its unread count.
        newFriendsUser.setNick("申请与通知");
        newFriendsUser.setHeader("");
        newFriendsUser.setRegion("");
        newFriendsUser.setSex("");
        newFriendsUser.setTel("");
        newFriendsUser.setSign("");
        newFriendsUser.setAvatar("");
        newFriendsUser.setDeptname("");
        newFriendsUser.setJob("");
        newFriendsUser.setEmail("");
        tmpMap.put("item_new_friends", newFriendsUser);
        // 添加"群聊"
        User groupUser = new User("item_groups");
        groupUser.setNick("群聊");
        groupUser.setHeader("");
        groupUser.setHeader("");
        groupUser.setRegion("");
        groupUser.setSex("");
        groupUser.setTel("");
        groupUser.setSign("");
        groupUser.setAvatar("");
        groupUser.setDeptname("");
        groupUser.setJob("");
        groupUser.setEmail("");
        tmpMap.put("item_groups", groupUser);

        // 把contacts集合transfrom to List
        List<User> user = new ArrayList<User>(tmpMap.values());
        //调用保存持有人的所有好友列表
        MC_IM.getInstance().getUserManager().saveContactList(user);
		//加载所有好友
		MC_IM.getInstance().getUserManager().loadAllContacts();
		// the reloaded "申请与通知" entry gets the unread request count again
		MC_IM.getInstance().getUserManager().getAllUser().get("item_new_friends")
				.setUnreadMsgCount(MC_IM.getInstance().getUserManager().getUnReadContact());
		//从服务器获取所有群组
		MC_IM.getInstance().getGroupManager().getGroupsFromServer(MC_IM.getInstance().getSessionManager().getUserName());
		//从服务器获取所有标签
		MC_IM.getInstance().getTagManager().getTagsFromServer(MC_IM.getInstance().getSessionManager().getUserName());
		//从服务器获取关注的公众号
		MC_IM.getInstance().getPublicNumManager().getPNumsFromServer();
    }

    //保存持有人信息到本地数据库
    private void saveMyInfo(JSONObject json) {
        // Every field is read from the login response's User object; missing keys come back null
        // and are stored as null values.
        String UserName = json.getString("UserName");
        String Nick = json.getString("Nick");
        String Avatar = json.getString("Avatar");
        String Password = json.getString("Password");
        String Sex = json.getString("Sex");
        String Region = json.getString("Region");
        String Sign = json.getString("Sign");
        String Tel = json.getString("Tel");
        String DeptName = json.getString("DeptName");
        String Job = json.getString("Job");
        String Email = json.getString("Email");

        LocalUserInfo.getInstance(null).setUserInfo("username", UserName);
        LocalUserInfo.getInstance(null).setUserInfo("nick", Nick);
        LocalUserInfo.getInstance(null).setUserInfo("avatar", Avatar);
        LocalUserInfo.getInstance(null).setUserInfo("password", Password);
        LocalUserInfo.getInstance(null).setUserInfo("sex", Sex);
        LocalUserInfo.getInstance(null).setUserInfo("region", Region);
        LocalUserInfo.getInstance(null).setUserInfo("sign", Sign);
        LocalUserInfo.getInstance(null).setUserInfo("tel", Tel);
        LocalUserInfo.getInstance(null).setUserInfo("deptname", DeptName);
        LocalUserInfo.getInstance(null).setUserInfo("job", Job);
        LocalUserInfo.getInstance(null).setUserInfo("email", Email);
        // Stores the deviceId captured at login, so this method relies on loginMessageCenter
        // having set the field first.
        LocalUserInfo.getInstance(null).setUserInfo("deviceid", deviceId);
    }

	/**
	 * 在聊天界面点击头像进入用户详细信息界面
	 * @param context 上下文对象
	 * @param honorId 用户工行号
	 * @param callBack	回调函数
	 */
	public void intoUserInfo(final Context context, final String honorId, final MCCallBack callBack) {
		// A user already in the local contact cache opens the info screen at once, with no network
		// request.
		User user = MC_IM.getInstance().getUserManager().getUser(honorId);
		if (user != null) {
			Intent intent = new Intent();
			intent.putExtra("username", user.getUsername());
			intent.putExtra("avatar", user.getAvatar());
			intent.putExtra("nick", user.getNick());
			intent.putExtra("tel", user.getTel());
			intent.putExtra("deptname", user.getDeptname());
			intent.putExtra("sign", user.getSign());
			intent.putExtra("spdbFlag", true);
			intent.setClass(context, UserInfoActivity.class);
			context.startActivity(intent);
			if (callBack != null) {
				callBack.onSuccess();
			}
		} else {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("QueryUserName", honorId);
					// The lookup sends an empty DeviceId and only the queried user name.
					params.put("DeviceId", "");
					HttpClientManager httpClient = new HttpClientManager(context,
							MCConfig.getInstance().getUrl(2), params);
					httpClient.submit(new HttpDataCallBack() {
						@Override
						public void onDataCallBack(JSONObject result) {
							try {
								String ReturnCode = result.getString("ReturnCode");
								// onSuccess is called before the fields are read and the screen is
								// started, so an exception after that point also leads to
								// onError(4). Error codes are 2 for "1000" (no such user), 3 for
								// any other code and 4 for exceptions.
								if ("0000".equals(ReturnCode)) {
									if (callBack != null) {
										callBack.onSuccess();
									}
									String UserName = result.getString("UserName");
									String Nick = result.getString("Nick");
									String Avatar = result.getString("Avatar");
									String Tel = result.getString("Tel");
									String deptName = result.getString("DeptName");
									String Sign = result.getString("Sign");
									Intent intent = new Intent();
									intent.putExtra("username", UserName);
									intent.putExtra("avatar", Avatar);
									intent.putExtra("nick", Nick);
									intent.putExtra("tel", Tel);
									intent.putExtra("deptname", deptName);
									intent.putExtra("sign", Sign);
									intent.putExtra("spdbFlag", true);
									// Both paths start UserInfoActivity with the same extras, and
									// spdbFlag is always true.
									intent.setClass(context, UserInfoActivity.class);
									context.startActivity(intent);
								} else if ("1000".equals(ReturnCode)) {
									if (callBack != null) {
										callBack.onError(2, "用户不存在");
									}
								} else {
									if (callBack != null) {
										callBack.onError(3, "服务器繁忙请重试...");
									}
								}
							} catch (Exception e) {
								if (callBack != null) {
									callBack.onError(4, "数据解析错误...");
								}
								e.printStackTrace();
							}
						}
					});
				}
			});

		}
	}

    /**
     * 即时通讯工具用户登出同时短连接请求登出广播
     * @param callBack 回调
     */
    public void logout(final MCCallBack callBack) {
        MC_IM.getInstance().getSessionManager().logout(new MCCallBack() {
            @Override
            public void onSuccess() {
                // The caller's onSuccess runs before the long-polling logout flag is set, so code
                // in that callback still sees the flag unset.
                if (callBack!=null) {
                    callBack.onSuccess();
                }
                
                //长连接用户登出标记
                LongPollingManager.getInstance().logoutFlag = true;
            }
            @Override
            public void onError(int errCode, String reason) {

                Log.i(TAG, "即时通讯用户登出失败");

                // The session's own error code and reason are replaced by code 0 and a fixed
                // message.
                if (callBack!= null) {
                    callBack.onError(0, "即时通讯用户登出失败");
                }
            }
            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }
}
