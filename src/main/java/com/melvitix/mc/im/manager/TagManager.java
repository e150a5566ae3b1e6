/*
 * Keeps an in-memory cache of tags keyed by tag ID, backed by the local database and kept in step
 * with the server. createTag, modifyTagInfo and delTag each send a request through
 * HttpClientManager. Only when the reply's ReturnCode is "0000" do they update the database and
 * cache and call the listener's success method; other codes become onError calls.
 * getTagsFromServer saves the server's list to the database and then rebuilds the cache from it
 * through loadAllTags, which swaps in a new map object. init sets the context given to every
 * HttpClientManager and to the error toast; until it runs, that context is null.
 */
package com.melvitix.mc.im.manager;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.ContactCallBack;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.datamodel.Tag;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * @category 标签管理类;
 * @description 提供标签操作(添加标签、修改标签成员信息、移除标签)等功能，与服务器连接
 */
public class TagManager {

    private static final String TAG = LogUtils.makeLogTag(TagManager.class);

    /**
     * Created eagerly when the class loads, so getInstance only hands back this one object.
     */
    private static TagManager instance = new TagManager();

    /**
     * Set to true by loadAllTags and reset to false by clear.
     */
    private boolean allTagLoaded;

    private Context context;

    /**
     * Starts as a Hashtable, but loadAllTags replaces it with whatever DBManager.queryAllTags
     * returns. The map type after loading therefore depends on DBManager.
     */
    Map<Long, Tag> allTags = new Hashtable<>();

    public static synchronized TagManager getInstance() {
        return instance;
    }

    /**
     * Leaves the map object in place and only empties it, so references obtained earlier through
     * getAllTag see the empty map.
     */
    public synchronized void clear() {
        this.allTagLoaded = false;
        Log.d(TAG, "tag manager clear");
        // loadAllTags can store whatever the database query returned, so a null map is possible
        // here.
        if (this.allTags != null) {
            this.allTags.clear();
        }
    }

    /**
     * 在服务器创建标签，成功后保存到数据库并加入缓存
     *
     * @param tagName 标签名称
     * @param list    标签成员
     * @param listener 结果回调
     */
    public void createTag(final String tagName, final List<User> list, final MCCallBack listener) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            final List<String> usernamelist = new ArrayList<>();
            // The list must not be null. A NullPointerException here is caught below and reported
            // as the unknown-error message.
            for (User user : list) {
                usernamelist.add(user.getUsername());
            }
            map.put("TagName", tagName);
            map.put("UserNameList", usernamelist);
            map.put("UserName", SessionManager.getInstance().getUserName());
            HttpClientManager manager = new HttpClientManager(context, MCConfig.getInstance().getUrl(34), map);
            manager.submit(new HttpDataCallBack() {
                @Override
                public void onDataCallBack(JSONObject jsonObject) {
                    String code = jsonObject.getString("ReturnCode");
                    if ("0000".equals(code)) {
                        // The server assigns the ID; it becomes the cache key and the primary
                        // identity stored in the database.
                        long tagID = jsonObject.getLong("TagId");
                        Tag tag = new Tag(tagID);
                        tag.setTagName(tagName);
                        tag.setMembers(list);
                        tag.setMembersname(usernamelist);
                        tag.setUserName(SessionManager.getInstance().getUserName());
                        DBManager.getInstance().saveTag(tag);
                        // The write goes through getAllTag, so the tag lands in the map that
                        // loadAllTags last installed.
                        getAllTag().put(tagID, tag);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else if ("1015".equals(code)) {
                        if (listener != null) {
                            //该标签已存在
                            listener.onError(hashCode(), "标签名称已存在");
                        }
                    } else if ("1018".equals(code)) {
                        //标签名中含有非法字符
                        if (listener != null) {
                            listener.onError(hashCode(), "输入内容含有非法字符");
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(hashCode(), "访问服务器出错，错误码：" + code);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            //未知异常
            if (listener != null) {
                // Here hashCode() is the TagManager's own, since this code runs outside the
                // callback.
                listener.onError(hashCode(), "系统未知错误");
            }
        }
    }

    /**
     * 通过标签ID来删除标签
     *
     * @param tagid 标签ID
     */
    public void delTag(final long tagid, final ContactCallBack callback) {
        // The local copy is removed only after the server answers "0000"; other codes leave the
        // database and cache unchanged and go to onError.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("TagId", tagid);
            HttpClientManager manager = new HttpClientManager(context, MCConfig.getInstance().getUrl(39), map);
            manager.submit(new HttpDataCallBack() {
                @Override
                public void onDataCallBack(JSONObject jsonObject) {
                    String code = jsonObject.getString("ReturnCode");
                    if ("0000".equals(code)) {
                        DBManager.getInstance().delTag(tagid);
                        // The long ID is boxed to a Long to match the map's key type.
                        allTags.remove(tagid);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (callback != null) {
                        callback.onError();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // Failures while building or submitting the request reach the caller the same way
                // as a server error, with no detail.
                callback.onError();
            }
        }
    }

    /**
     * Returns the live cache, not a copy, so changes made by the caller change the cache. After
     * loadAllTags runs, a previously returned map is no longer the cache.
     */
    public Map<Long, Tag> getAllTag() {
        return allTags;
    }

    /**
     * 获取所有标签
     * @return
     */
    public List<Tag> getAllTags() {
        // A snapshot in no set order that the caller can't change. The Tag objects inside are the
        // cached ones, so changing them changes the cache.
        return Collections.unmodifiableList(new ArrayList<Tag>(this.allTags.values()));
    }

    /**
     * 获取指定标签
     */
    public Tag getTag(long tagid) {
        // Returns null when the ID is unknown or the tags haven't been loaded.
        return this.allTags.get(tagid);
    }

    /**
     * 获取标签成员列表
     *
     * @param tag
     * @return
     */
    public List<User> getTagMembersDetail(Tag tag) {
        // Keeps the order of the tag's member names, one User per name.
        List<String> membersname = tag.getMembersname();
        List<User> list = new ArrayList<User>();
        for (String username : membersname) {
            // For names with no known user, a placeholder with an empty nick and avatar is
            // returned. A fetch from the server is then requested through addContactFromSrv.
            if (UserManager.getInstance().getUser(username) == null) {
                User user = new User(username);
                user.setNick("");
                user.setAvatar("");
                list.add(user);
                UserManager.getInstance().addContactFromSrv(username, false);
            } else {
                // getUser(username) 根据名字获取user
                list.add(UserManager.getInstance().getUser(username));
            }
        }
        return list;
    }

    /**
     * 从服务器加载用户的标签列表
     *
     * @param userName 用户名
     */
    public void getTagsFromServer(String userName) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("UserName", userName);
            HttpClientManager manager = new HttpClientManager(context, MCConfig.getInstance().getUrl(38), map);
            manager.submit(new HttpDataCallBack() {
                @Override
                public void onDataCallBack(JSONObject jsonObject) {
                    // This inner try keeps a malformed reply from escaping the callback; such a
                    // reply is only logged.
                    try {
                    String code = jsonObject.getString("ReturnCode");
                    if ("0000".equals(code)) {
                        JSONArray list = jsonObject.getJSONArray("TagList");
                        ArrayList<Tag> tags = new ArrayList<Tag>();
                        for (Object item : list) {
                            JSONObject tag = (JSONObject) item;
                            Log.i(TAG, String.valueOf(tag));
                            Tag usertag = new Tag(tag.getLong("TagId"));
                            usertag.setTagName(tag.getString("TagName"));
                            usertag.setUserName(tag.getString("UserName"));
                            JSONArray userlist = tag.getJSONArray("UserNameList");
                            List<User> users = new ArrayList<User>();
                            List<String> usersname = new ArrayList<String>();
                            for (Object userItem : userlist) {
                                String username = (String) userItem;
                                usersname.add(username);
                                // Unlike getTagMembersDetail, no placeholder is made here. members
                                // holds whatever getUser returns, including null for unknown
                                // names.
                                users.add(UserManager.getInstance().getUser(username));
                            }
                            usertag.setMembersname(usersname);
                            usertag.setMembers(users);
                            tags.add(usertag);
                        }
                        // Saving first and then reloading means the cache shows the whole database
                        // content after the save, not just this server list.
                        DBManager.getInstance().saveTagList(tags);
                        loadAllTags();
                    } else {
                        if (context != null) {
                            // No toast is shown before init() has set a context.
                            Toast.makeText(context, "访问服务器出错，错误码：" + code, Toast.LENGTH_LONG).show();
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // This method has no callback, so the caller never learns that the request failed.
            e.printStackTrace();
        }
    }

    public void init() {
        this.context = MC_IM.getInstance().getContext();
    }

    /**
     * 从数据库加载所有标签
     */
    public void loadAllTags() {
        // Replaces the cache reference instead of filling it. Holders of an earlier getAllTag
        // result keep the old map.
        this.allTagLoaded = true;
        this.allTags = DBManager.getInstance().queryAllTags();
        if ((this.allTags != null) && (this.allTags.size() <= 0)) {
        }
    }

    /**
     * 在服务器修改标签名称和成员，成功后更新数据库
     *
     * @param tag
     * @param tagName
     * @param list
     * @param listener
     */
    public void modifyTagInfo(final Tag tag, final String tagName, final List<User> list, final MCCallBack listener) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            final List<String> userNamelist = new ArrayList<String>();
            for (User user : list) {
                userNamelist.add(user.getUsername());
            }
            // tag must not be null. A NullPointerException is caught below as an unknown error.
            map.put("TagId", tag.getTagId());
            map.put("TagName", tagName);
            map.put("UserNameList", userNamelist);
            map.put("UserName", SessionManager.getInstance().getUserName());
            HttpClientManager manager = new HttpClientManager(context, MCConfig.getInstance().getUrl(35), map);
            manager.submit(new HttpDataCallBack() {
                @Override
                public void onDataCallBack(JSONObject jsonObject) {
                    String code = jsonObject.getString("ReturnCode");
                    if ("0000".equals(code)) {
                        //成功
                        tag.setMembers(list);
                        tag.setMembersname(userNamelist);
                        tag.setTagName(tagName);
                        //更新数据库
                        DBManager.getInstance().updateTag(tag);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else if ("1015".equals(code)) {
                        //该标签已存在
                        if (listener != null) {
                            if (listener != null) {
                                listener.onError(hashCode(), "标签名称已存在");
                            }
                        }
                    } else if ("1018".equals(code)) {
                        //标签名中含有非法字符
                        if (listener != null) {
                            if (listener != null) {
                                listener.onError(hashCode(), "输入内容含有非法字符");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(hashCode(), "访问服务器出错，错误码：" + code);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            //未知异常
            if (listener != null) {
                listener.onError(hashCode(), "系统未知错误");
            }
        }
    }

    /**
     * 删除联系人时删除标签成员
     *
     * @param toUsername 被删除联系人的用户名
     */
    public void synchronizeTagUser(String toUsername) {

        // Scans every cached tag, removing the first matching member name from each tag that
        // contains it. toUsername must not be null when any tag has members.
        for (Tag tag : allTags.values()) {
            List<String> membernames = tag.getMembersname();
            for (String name : membernames) {
                if (toUsername.equals(name)) {
                    List<String> membersname = tag.getMembersname();
                    // The name is removed from the list being iterated, which is why the loop
                    // breaks straight after. Going on would iterate a list that changed under the
                    // for-each.
                    membersname.remove(name);
                    tag.setMembersname(membersname);
                    // Called with the tag after its name list has been updated.
                    DBManager.getInstance().deleteTagUser(tag);
                    List<User> members = tag.getMembers();
                    // Matches the User object that UserManager returns for the name, so removal
                    // depends on User equality.
                    members.remove(UserManager.getInstance().getUser(toUsername));
                    tag.setMembers(members);
                    break;
                }
            }
        }
    }
}
