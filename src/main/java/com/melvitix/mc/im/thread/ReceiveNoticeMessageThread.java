/*
 * Handles one notice message pushed by the server: it refreshes the batch counter, drops the
 * message if its id is already stored, saves it through NoticeManager, then switches on the
 * message kind. Friend notices go to UserManager, while group notices change local group
 * membership, owner or name, write a system line into the group chat through ChatManager, and wake
 * Notifier and any registered group listener. The Runnable form only stores the message and calls
 * the same static handler from run, so the work can go on another thread. Any exception is caught
 * and printed, so a bad payload stops only this message.
 */
package com.melvitix.mc.im.thread;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.manager.BatchMessageManager;
import com.melvitix.mc.im.manager.ChatManager;
import com.melvitix.mc.im.manager.GroupManager;
import com.melvitix.mc.im.manager.NoticeManager;
import com.melvitix.mc.im.manager.Notifier;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.manager.UserManager;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.NoticeMessageBody;
import com.melvitix.mc.im.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiveNoticeMessageThread implements Runnable {
	
	private static final String TAG = LogUtils.makeLogTag(ReceiveNoticeMessageThread.class);
	
	private Context context;
    private MCMessage msg;
	     
    /**
     * Keeps the message for run and reads the context from the MC_IM singleton at construction
     * time, so MC_IM must already be set up when a task is created.
     */
    public ReceiveNoticeMessageThread(MCMessage msg){
        this.msg = msg;
        context = MC_IM.getInstance().getContext();
    }
     
	/**
	 * Static, so callers can process a notice on the current thread without wrapping it in a
	 * Runnable.
	 */
	public static void ReceiveNoticeMessageHandle(MCMessage msg) {
		try {
            // Runs before the duplicate check, so a repeated message still refreshes its batch
            // count.
            if (msg.getBatchId() != null) {
                //刷新刚收到的消息的batch消息计数
                BatchMessageManager.getInstance().updateCount(msg.getBatchId());
            }
            
            // De-duplication by message id: a notice seen before has already been saved and
            // applied, so it is neither stored again nor allowed to post a second system line.
            if (DBManager.getInstance().queryMessageIsExist(msg.getMsgId())) {
            	return;
            }
            
			NoticeManager.getInstance().saveNoticeMessage(msg);
			
			// Used to tell whether the logged-in user caused a notice or is its target.
			String loginName = SessionManager.getInstance().getUserName();
			
			/*
			 * 接收到服务器推送的mc通知消息
			 */
			NoticeMessageBody messageBody = (NoticeMessageBody) msg.getBody();
			// The JSON payload holds each kind's fields, while the group name comes from the body
			// itself.
			JSONObject message = messageBody.getMessage();
			MsgKind msgKind = msg.getMsgKind();
			switch (msgKind) {
			case ADDFRIENDREQ:
				//好友请求
				UserManager.getInstance().onContactInvitedBackground(message.getString("ReqUser"), message.getString("Reason"));
				break;
			case ADDFRIENDRES:
				//好友请求通过
				UserManager.getInstance().onContactAgreedBackground(message.getString("FriendName"));
				break;
			case INGROUP:
				//加入群成功
				//加入群，返回列表(MsgBody中包含通知的内容)
				String groupManagerName = msg.getFrom().getUsername();
				String fromUserNick 	= message.getString("FromUserNick");
				String fromUserDeptName = message.getString("FromUserDeptName");
				String userNickStr = "";
				// The department is added as a "---Dept" suffix only when it is present, so nick
				// "Ann" with dept "Sales" is shown as "Ann---Sales".
				if(fromUserDeptName!=null&&!"".equals(fromUserDeptName)) {
					userNickStr = "---"+fromUserDeptName;
				}
				//判断是否是自己加入群聊
				if(!groupManagerName.equals(loginName)) {
					//判断群聊是否存在，如果不存在，那么isAutoJoin为true
					Group group = DBManager.getInstance().queryGroupByGroupName(messageBody.getGroupName());
					boolean isAutoJoin = (group==null)?true:false;
					
					// The group is unknown locally, so a local group record is created from the
					// group name alone, and the listener gets an empty text.
					if (isAutoJoin) {
						group = new Group(messageBody.getGroupName());
						GroupManager.getInstance().createLocalGroupBackground(group);
						if(groupManagerName.equals(group.getOwner())) {
							groupManagerName = "群主 \""+fromUserNick+userNickStr+"\"已邀请您加入群聊";
						} else {
							groupManagerName = "\""+fromUserNick+userNickStr+"\"已邀请您加入群聊" ;
						}
						ChatManager.getInstance().saveLocalChatCmd("-1", group.getGroupName(), ChatType.GROUP, groupManagerName);
				        Notifier.getInstance().notifyCmdMsg();
				        
						if (GroupManager.getInstance().getGroupListener() != null) {
							GroupManager.getInstance().getGroupListener().onGroupIn(group.getUsername(), "");
						}

					} else {
						//群聊存在，依次将成员保存进db
						JSONArray userArray = message.getJSONArray("UserList");

						// Without UserList the notice only says the current user was pulled into a
						// known group. No members are stored, and the listener gets the composed
						// text.
						if(userArray==null) {
							//用户被拉入群时候的通知，不带用户信息
							//群聊存在，系统消息显示，存入group表
							if(groupManagerName.equals(group.getOwner())) {
								groupManagerName = "群主 \""+fromUserNick+userNickStr+"\"已邀请您加入群聊";
							} else {
								groupManagerName = "\""+fromUserNick+userNickStr+"\"已邀请您加入群聊" ;
							}
							ChatManager.getInstance().saveLocalChatCmd("-1", group.getGroupName(), ChatType.GROUP, groupManagerName);
							Notifier.getInstance().notifyCmdMsg();
							
							if (GroupManager.getInstance().getGroupListener() != null) {
								GroupManager.getInstance().getGroupListener().onGroupIn(group.getUsername(), groupManagerName);
							}
							
						} else {
							List<User> userList = new ArrayList<User>();

							// Set when the logged-in user is one of the listed users, which
							// selects the wording and the kind of group update below.
							boolean isJoinUserSelf = false;

							String userNickStr2 ="";

							Iterator<Object> it = userArray.iterator();
							while(it.hasNext()){
								JSONObject userObject = (JSONObject)it.next();

								// Each entry becomes a User with the listed profile fields, and
								// those Users are later added to the local group when other people
								// join.
								User user = new User(userObject.getString("UserName"));
								user.setNick(userObject.getString("Nick"));
								user.setAvatar(userObject.getString("Avatar"));
								user.setDeptname(userObject.getString("DeptName"));
								user.setEmail(userObject.getString("Email"));
								user.setJob(userObject.getString("Job"));
								user.setSex(userObject.getString("Sex"));

								userList.add(user);

								if(loginName.equals(userObject.get("UserName"))){
									isJoinUserSelf = true;
								}
								//组装 userNickStr2
								if(userObject.getString("DeptName")==null||"".equals(userObject.getString("DeptName"))){
									userNickStr2 +="\"" +userObject.getString("Nick")+"\"、";
								} else {
									userNickStr2 +="\"" +userObject.getString("Nick")+"---"+userObject.getString("DeptName")+"\"、";
								}
							}
							// Removes the last separator, so the example becomes
							// "\"A\"、\"B---D\"". With no users the string stays empty.
							if(userNickStr2.endsWith("、")) {
								userNickStr2 = userNickStr2.substring(0, userNickStr2.length() -1);
							}
							
							// When the current user is among those invited, the whole local group
							// is refreshed. Otherwise only the listed users are added to it.
							if(isJoinUserSelf){
								//包含被邀请加入的用户是自己
								GroupManager.getInstance().updateLocalGroupBackground(group);
								if(groupManagerName.equals(group.getOwner())) {
									groupManagerName = "群主 \""+fromUserNick+userNickStr+"\"已邀请您加入群聊";
								} else {
									groupManagerName = "\""+fromUserNick+userNickStr+"\"已邀请您加入群聊";
								}
								ChatManager.getInstance().saveLocalChatCmd("-1", group.getGroupName(), ChatType.GROUP, groupManagerName);
								Notifier.getInstance().notifyCmdMsg();
							} else {
								//拉其他人进群，刷出提示，群主 xxx 已邀请 aaa加入群聊
								GroupManager.getInstance().updateLocalGroupBackgroundInUsers(group, userList);
								if(groupManagerName.equals(group.getOwner())) {
									groupManagerName = "群主 \""+fromUserNick+userNickStr+"\"已邀请 "+userNickStr2+"加入群聊";
								} else {
									groupManagerName = "\""+fromUserNick+userNickStr+"\"已邀请 "+userNickStr2+"加入群聊";
								}
								ChatManager.getInstance().saveLocalChatCmd("-1", group.getGroupName(), ChatType.GROUP, groupManagerName);
								Notifier.getInstance().notifyCmdMsg();
							}
							// Both membership branches finish by telling the listener about the
							// join with an empty text.
							if(GroupManager.getInstance().getGroupListener()!=null) {
								GroupManager.getInstance().getGroupListener().onGroupIn(group.getUsername(), "");
							}

						}
					}

				}
				break;
			case OUTGROUP:
				//退群
				String outGroupFromUserNick 	= message.getString("FromUserNick");
				String outGroupUserDeptName 	= message.getString("FromUserDeptName");
				String nickStr = "";
				if(outGroupUserDeptName!=null&&!"".equals(outGroupUserDeptName)) {
					nickStr = "---"+outGroupUserDeptName;
				}
				
				Group group = DBManager.getInstance().queryGroupByGroupName(messageBody.getGroupName());

				if (group != null) {
					String chatStr = "";
					// The sender of the notice is the one who left, so only that username is
					// removed from the local member list.
					String outUserName =  msg.getFrom().getUsername();
					chatStr = "\""+outGroupFromUserNick+nickStr+"\"已退出群聊";
					List<String> userlist = new ArrayList<String>();
					userlist.add(outUserName);
					GroupManager.getInstance().updateLocalGroupBackgroundOutUsers(group, userlist);
						
					ChatManager.getInstance().saveLocalChatCmd("-1", group.getGroupName(), ChatType.GROUP, chatStr);
						
					// Here Notifier is called only when a group listener is registered, which
					// differs from the other branches.
					if (GroupManager.getInstance().getGroupListener() != null) {
						//刷新聊天界面
						Notifier.getInstance().notifyCmdMsg();
						GroupManager.getInstance().getGroupListener().onGroupOut(group.getUsername(), "", false);
					}
				}
				
				break;
				
			case OUTGROUPBYADMIN :
				//移出群聊
				String outGroupByAdminFromUserNick 	= message.getString("FromUserNick");
				String outGroupByAdminFromUserDeptName 	= message.getString("FromUserDeptName");
				String nickStr3 = "";
				if(outGroupByAdminFromUserDeptName!=null&&!"".equals(outGroupByAdminFromUserDeptName)) {
					nickStr3 = "---"+outGroupByAdminFromUserDeptName;
				}
				//判断，如果被移出群的群主是用户自己操作，不作理会
				if(!msg.getFrom().getUsername().equals(loginName)) {
					Group outgroupByAdmin = DBManager.getInstance().queryGroupByGroupName(messageBody.getGroupName());
					
					if (outgroupByAdmin != null) {
						JSONArray userArray = message.getJSONArray("UserList");
						List<String> userStrList = new ArrayList<String>();
						boolean isOutGroupUserSelf = false;
						Iterator<Object> it = userArray.iterator();
						
						// Builds one quoted block of names separated by spaces. Users A and B---D
						// give "\"A B---D \"", and "已被移出群聊" is added to it later.
						String outUserName = "\"";
						while(it.hasNext()){
							JSONObject userObject = (JSONObject)it.next();
							
							userStrList.add(userObject.getString("UserName"));
							if(loginName.equals(userObject.get("UserName"))){
								isOutGroupUserSelf = true;
							}
							
							if(userObject.getString("DeptName")==null||"".equals(userObject.getString("DeptName"))){
								outUserName +=userObject.getString("Nick") +" ";
							} else {
								outUserName +=userObject.getString("Nick")+"---"+userObject.getString("DeptName")+" " ;
							}

						}
						outUserName +="\"";
					
						// If the current user was removed, the whole local group is deleted and
						// the listener gets true. Otherwise only the listed usernames are removed
						// and the flag is false.
						if (isOutGroupUserSelf) {
							UserManager.getInstance().getUser(outgroupByAdmin.getOwner());
							
							GroupManager.getInstance().deleteGroupBackground(outgroupByAdmin.getUsername(), null);
							
							//自己被移出群，删除本地群并显示系统消息
							//文案：您已被群主 xxx 移出群聊
							String outGroupMsg2 ="";
							outGroupMsg2 = "您已被群主 \"" + outGroupByAdminFromUserNick+nickStr3 + "\"移出群聊";
							ChatManager.getInstance().saveLocalChatCmd("-1", outgroupByAdmin.getGroupName(), ChatType.GROUP, outGroupMsg2);
							//刷新聊天界面
							Notifier.getInstance().notifyCmdMsg();
							if(GroupManager.getInstance().getGroupListener()!=null) {
								GroupManager.getInstance().getGroupListener().onGroupOut(outgroupByAdmin.getUsername(), outGroupMsg2, true);
							}
						} else {
							//别人被移出群，刷出提示
							//文案：xxx 已被移出群聊
							GroupManager.getInstance().updateLocalGroupBackgroundOutUsers(outgroupByAdmin, userStrList);
							outUserName +="已被移出群聊";
							ChatManager.getInstance().saveLocalChatCmd("-1", outgroupByAdmin.getGroupName(), ChatType.GROUP, outUserName);
							//刷新聊天界面
							Notifier.getInstance().notifyCmdMsg();
							if(GroupManager.getInstance().getGroupListener()!=null) {
								GroupManager.getInstance().getGroupListener().onGroupOut(outgroupByAdmin.getUsername(), outUserName, false);
							}
						}
					}
				}
				
				break;
			case UPDATEGROUPNICK:
				//修改群聊名称
				String groupName = messageBody.getGroupName();
				String nick = message.getString("Nick");

				// The listener is passed in so the rename can report back to it once stored.
				GroupManager.getInstance().updateGroupNickBackground(groupName,nick,GroupManager.getInstance().getGroupListener());
				
				break;
			case SYSMSG:
				//系统信息
				message.getString("Text");
				// System text is not stored as a chat line here. Only the general message
				// notification is raised.
				Notifier.getInstance().nofifyMsg();
				break;
			case GROUPOWNERTRANSFER:
				//群主转移
				String owner = message.getString("Owner");
				String ownerNick = message.getString("OwnerNick");
				String ownerDeptName = message.getString("OwnerDeptName");
				// Updates the owner on the group object returned by GroupManager and then persists
				// it, so an owner check on that object sees the new owner at once.
				GroupManager.getInstance().getGroup(messageBody.getGroupName()).setOwner(owner);
				GroupManager.getInstance().updateGroupOwner(messageBody.getGroupName(), owner);
				// The text depends on who the new owner is: the current user sees "你已成为群主",
				// everyone else sees "<nick> 已成为新群主".
				String sysmsg = MC_IM.getInstance().getSessionManager().getUserName().equals(owner)?"你已成为群主":(ownerNick+" 已成为新群主");
				ChatManager.getInstance().saveLocalChatCmd("-1", messageBody.getGroupName(), ChatType.GROUP, sysmsg);
				Notifier.getInstance().notifyCmdMsg();
				break;
			// Any other kind is ignored after it has been saved by NoticeManager.
			default:
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void run() {
		// Processes the message on whatever thread runs this task.
		ReceiveNoticeMessageHandle(this.msg);
	}
}
