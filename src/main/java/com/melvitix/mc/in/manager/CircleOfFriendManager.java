/*
 * Wraps the friend-circle server requests: delete, list, publish, received messages, detail,
 * comments, likes, commenting and liking. Each method builds a String parameter map that starts
 * with the session user name, picks a URL from MCConfig by numeric index and submits it through
 * HttpClientManager. In the response callback, ReturnCode "0000" leads to onSuccess and anything
 * else to onError with a fixed code and message. Callers pass a DataCallBack, and a null one is
 * tolerated everywhere. The singleton fills its context from MC_IM on first use, and every request
 * uses that context except publish, which uses the passed activity.
 */
package com.melvitix.mc.in.manager;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.in.callback.DataCallBack;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.datamodel.CofZanInfo;
import com.melvitix.mc.in.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈操作工具类
 */

public class CircleOfFriendManager {
    private static final int DEFAULT_LOAD_MESSAGE_COUNT = 10;

    private static final String TAG = LogUtils.makeLogTag(CircleOfFriendManager.class);

    /**
     * Filled by getInstance and handed to every HttpClientManager except the one in
     * publishCircleOfFriendInfo.
     */
    private Context context = null;

    /**
     * Created eagerly without a context; the context is attached lazily in getInstance.
     */
    private static CircleOfFriendManager instance = new CircleOfFriendManager();

    /**
     * Synchronized so concurrent first calls do not race while filling context. If MC_IM still
     * returns null, the fill is simply retried on the next call.
     */
    public static synchronized CircleOfFriendManager getInstance() {
        if (instance.context == null) {
            instance.context = MC_IM.getInstance().getContext();
        }
        return instance;
    }

    /**
     * 删除指定朋友圈
     */
    public void deleteTweetById(String tweetId, final DataCallBack callBack) {
        //参数
        Map<String, String> params = new HashMap<>();
        params.put("UserName", SessionManager
                .getInstance().getUserName());
        params.put("TweetId", tweetId);
        //连接服务器执行请求操作
        HttpClientManager manager = new HttpClientManager(context,
                MCConfig.getInstance().getUrl(92), params);
        manager.submit(new HttpDataCallBack() {
            @Override
            public void onDataCallBack(JSONObject body) {
                // Success carries no data (onSuccess(null)). Error code 406 is also used by
                // queryTweetById, so callers cannot tell those two failures apart by code alone.
                if ("0000".equals(body
                        .getString("ReturnCode"))) {
                    if (null != callBack) {
                        callBack.onSuccess(null);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(406, "删除失败");
                    }
                }
            }
        });
    }

    /**
     * 获取朋友圈列表
     *
     * @param pageNo   页号
     */
    public void getCircleOfFriendInfoList(String operation, final int pageNo, final DataCallBack callBack) {
        //参数
        Map<String, String> params = new HashMap<>();
        params.put("UserName", SessionManager
                .getInstance().getUserName());
        params.put("PageNo", String
                .valueOf(pageNo));
        // Operation is sent exactly as given. On success the whole response body goes to the
        // callback, which must parse the list and page data itself.
        params.put("Operation", operation);
        //连接服务器执行请求操作
        HttpClientManager manager = new HttpClientManager(context,
                MCConfig.getInstance().getUrl(79), params);
        manager.submit(new HttpDataCallBack() {
            @Override
            public void onDataCallBack(JSONObject body) {
                if ("0000".equals(body
                        .getString("ReturnCode"))) {
                    if (null != callBack) {
                        callBack.onSuccess(body);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(402, "获取朋友圈列表失败");
                    }
                }
            }
        });
    }

    /**
     * 发表指定朋友圈
     */
    public void publishCircleOfFriendInfo(Activity activity, CircleOfFriendInfo info, final DataCallBack callBack) {
        // The dialog is dismissed as the first step of the response callback, before the
        // ReturnCode check, so it closes on success and on server-reported failure alike.
        DialogUtil.showLoadingDialog(activity);
        //参数
        Map<String, String> params = new HashMap<>();
        params.put("UserName", SessionManager
                .getInstance().getUserName());
        // ImageList is sent as the single string the info object holds, since the map only carries
        // Strings.
        params.put("ImageList", info
                .getUploadImgList());
        params.put("Tweet", info.getTweet());
        //连接服务器执行请求操作
        HttpClientManager manager = new HttpClientManager(activity,
                MCConfig.getInstance().getUrl(83), params);
        manager.submit(new HttpDataCallBack() {
            @Override
            public void onDataCallBack(JSONObject body) {
                DialogUtil.dismissLoadingDialog();
                if ("0000".equals(body
                        .getString("ReturnCode"))) {
                    if (null != callBack) {
                        callBack.onSuccess(null);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(403, "发表朋友圈失败");
                    }
                }
            }
        });
    }

    /**
     * 获取评论或者收到的点赞
     */
    public void queryReceivedComment(String type, final DataCallBack callBack) {
        //参数
        Map<String, String> params = new HashMap<>();
        params.put("UserName", SessionManager
                .getInstance().getUserName());
        // QueryType is passed through unchanged; on success the caller receives the full body and
        // does its own parsing.
        params.put("QueryType", type);
        //连接服务器执行请求操作
        HttpClientManager manager = new HttpClientManager(context,
                MCConfig.getInstance().getUrl(89), params);
        manager.submit(new HttpDataCallBack() {
            @Override
            public void onDataCallBack(JSONObject body) {
                if ("0000".equals(body
                        .getString("ReturnCode"))) {
                    if (null != callBack) {
                        callBack.onSuccess(body);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(401, "获取我的消息失败");
                    }
                }
            }
        });
    }

    /**
     * 获取指定朋友圈详情
     */
    public void queryTweetById(String tweetId, final DataCallBack callBack) {
        //参数
        Map<String, String> params = new HashMap<>();
        params.put("UserName", SessionManager
                .getInstance().getUserName());
        //朋友圈ID
        params.put("TweetId", tweetId);
        //连接服务器执行请求操作
        HttpClientManager manager = new HttpClientManager(context,
                MCConfig.getInstance().getUrl(90), params);
        manager.submit(new HttpDataCallBack() {
            @Override
            public void onDataCallBack(JSONObject body) {
                if ("0000".equals(body
                        .getString("ReturnCode"))) {
                    if (null != callBack) {
                        callBack.onSuccess(body);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(406, "获取朋友圈详情失败");
                    }
                }
            }
        });
    }

    /**
     * 获取指定朋友圈评论
     */
    public void queryTweetComment(final int pageNo, String tweetId,
                                  final DataCallBack callBack) {
        //参数
        Map<String, String> params = new HashMap<>();
        // Shares URL index 80 with queryTweetZan; only QueryType "0" and the PageNo parameter
        // distinguish this comment query.
        params.put("UserName", SessionManager
                .getInstance().getUserName());
        //朋友圈ID
        params.put("TweetId", tweetId);
        //查询类型: 0-评论, 1-点赞
        params.put("QueryType", "0");
        params.put("PageNo", String
                .valueOf(pageNo));
        //连接服务器执行请求操作
        HttpClientManager manager = new HttpClientManager(context,
                MCConfig.getInstance().getUrl(80), params);
        manager.submit(new HttpDataCallBack() {
            @Override
            public void onDataCallBack(JSONObject body) {
                if ("0000".equals(body
                        .getString("ReturnCode"))) {
                    if (null != callBack) {
                        callBack.onSuccess(body);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(404, "获取朋友圈评论失败");
                    }
                }
            }
        });
    }

    /**
     * 获取指定朋友圈点赞
     */
    public void queryTweetZan(String tweetId, final DataCallBack callBack) {
        //参数
        Map<String, String> params = new HashMap<>();
        // Uses the same URL index 80 as queryTweetComment, with QueryType "1" selecting likes.
        // Unlike the other queries, it parses the reply itself and sends no PageNo.
        params.put("UserName", SessionManager
                .getInstance().getUserName());
        //朋友圈ID
        params.put("TweetId", tweetId);
        //查询类型: 0-评论, 1-点赞
        params.put("QueryType", "1");
        //连接服务器执行请求操作
        HttpClientManager manager = new HttpClientManager(context,
                MCConfig.getInstance().getUrl(80), params);
        manager.submit(new HttpDataCallBack() {
            @Override
            public void onDataCallBack(JSONObject body) {
                if ("0000".equals(body
                        .getString("ReturnCode"))) {

                    //有效数据List
                    JSONArray jsonArray = body.getJSONArray("ZanList");
                    // If ZanList is absent, the callback gets onError. An empty array
                    // yields an empty list through onSuccess.
                    if (jsonArray != null) {
                        // Each array element becomes one CofZanInfo, so a ZanList of three objects
                        // yields a list of three. A key missing from an element leaves the
                        // matching field null, because fastjson getString returns null for absent
                        // keys.
                        List<CofZanInfo> infoList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            CofZanInfo zan = new CofZanInfo();
                            zan.setZanAvatar(json.getString("ZanAvatar"));
                            zan.setZanId(json.getString("ZanId"));
                            zan.setZanTime(json.getString("ZanTime"));
                            zan.setZanUserId(json.getString("ZanUserId"));
                            zan.setZanUserName(json.getString("ZanUserName"));
                            infoList.add(zan);
                        }
                        if (null != callBack) {
                            callBack.onSuccess(infoList);
                        }
                    } else if (callBack != null) {
                        callBack.onError(405, "获取朋友圈点赞失败");
                    }

                } else {
                    if (callBack != null) {
                        callBack.onError(405, "获取朋友圈点赞失败");
                    }
                }
            }
        });
    }

    /**
     * 评论指定朋友圈
     */
    public void sendComment(String tweetId, String content, final DataCallBack callBack) {
        //参数
        Map<String, String> params = new HashMap<>();
        params.put("UserName", SessionManager
                .getInstance().getUserName());
        //类型
        params.put("OperateType", "CntTweet");
        //评论内容
        params.put("Content", content);
        //朋友圈ID
        params.put("TweetId", tweetId);
        //连接服务器执行请求操作
        HttpClientManager manager = new HttpClientManager(context,
                MCConfig.getInstance().getUrl(85), params);
        manager.submit(new HttpDataCallBack() {
            @Override
            public void onDataCallBack(JSONObject body) {
                if ("0000".equals(body
                        .getString("ReturnCode"))) {
                    if (null != callBack) {
                        callBack.onSuccess(null);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(410, "评论失败");
                    }
                }
            }
        });
    }

    /**
     * 点赞指定朋友圈
     */
    public void sendZan(String tweetId, final DataCallBack callBack) {
        //参数
        Map<String, String> params = new HashMap<>();
        params.put("UserName", SessionManager
                .getInstance().getUserName());
        //类型
        params.put("OperateType", "Zan");
        //朋友圈ID
        params.put("TweetId", tweetId);
        //连接服务器执行请求操作
        HttpClientManager manager = new HttpClientManager(context,
                MCConfig.getInstance().getUrl(84), params);
        manager.submit(new HttpDataCallBack() {
            @Override
            public void onDataCallBack(JSONObject body) {
                if ("0000".equals(body
                        .getString("ReturnCode"))) {
                    // AddOrDel goes to onSuccess as the raw string, or null if the reply lacks it,
                    // so the caller must interpret it.
                    String addOrDel = body.getString("AddOrDel");

                    if (null != callBack) {
                        callBack.onSuccess(addOrDel);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(409, "点赞失败");
                    }
                }
            }
        });
    }

}
