/*
 * Turns fastjson objects from a feed response into data-model lists. One method builds
 * CircleOfFriendInfo entries from a "MessageList" array, and the other builds CofCommentInfo
 * entries from a "CommentList" array. Both are static and keep no state. Each returns null when
 * its array key is absent; otherwise it returns one entry per array element, in array order. Each
 * element is cast to JSONObject while iterating, so the arrays must hold objects.
 */
package com.melvitix.mc.in.dao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.datamodel.CofCommentInfo;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.util.Util;

import java.util.ArrayList;
import java.util.List;

public class COFDataDao {
	
	public static List<CircleOfFriendInfo> getCircleOfFriendInfoList(JSONObject json) {
		List<CircleOfFriendInfo> cofInfoList = null;
		JSONArray mJsonArr = json.getJSONArray("MessageList");
		// A missing key gives null rather than an empty list, while an empty array gives an empty
		// list, so callers must handle both.
		if(mJsonArr == null) return null;
		cofInfoList = new ArrayList<CircleOfFriendInfo>();
		for (JSONObject obj : (Iterable<JSONObject>) (Iterable) mJsonArr) {
			CircleOfFriendInfo cofInfo = new CircleOfFriendInfo();
			// getIntValue gives 0 for a missing key.
			cofInfo.setCommentCount(obj.getIntValue("CommentCount"));
			cofInfo.setContentChannelId(obj.getString("ContentChannelId"));
			cofInfo.setCreateTime(obj.getString("CreateTime"));
			JSONArray jsonArr = obj.getJSONArray("ImageList");
			// The list is created even when ImageList is absent, so setImageList always receives a
			// non-null, possibly empty, list here.
			List<UserImageInfo> imgTempInfoList = new ArrayList<UserImageInfo>();
			// 设置上传照片
			if(jsonArr != null && jsonArr.size() > 0) {
				for(int i = 0, len = jsonArr.size(); i < len; i++) {
					// Each element's string form becomes the image URL through the String
					// constructor, so a three-URL array yields three UserImageInfo entries.
					imgTempInfoList.add(new UserImageInfo(jsonArr.get(i).toString()));
				}
				
			}
			cofInfo.setImageList(imgTempInfoList);
			
			// 控制照片显示
			if (Util.isListEmpty(imgTempInfoList)) {
				cofInfo.setImgShowFlag(0);
			} else {
				// When Util.isListEmpty reports images, exactly one gives flag 1 and more give 2;
				// for example, three URLs yield 2.
				if (imgTempInfoList.size() == 1) {
					cofInfo.setImgShowFlag(1);
				} else {
					cofInfo.setImgShowFlag(2);
				}
			}
			
			cofInfo.setTweetId(obj.getString("TweetId"));
			// Each message is expected to carry a User object; its Avatar, Nick and UserName are
			// copied flat onto the entry.
			JSONObject userObj = obj.getJSONObject("User");
			cofInfo.setAvatar(userObj.getString("Avatar"));
			cofInfo.setNick(userObj.getString("Nick"));
			cofInfo.setUserName(userObj.getString("UserName"));
			cofInfo.setTweet(obj.getString("Tweet"));
			cofInfo.setZanCount(obj.getIntValue("ZanCount"));
			cofInfo.setZanFlag(obj.getString("ZanFlag"));
			cofInfoList.add(cofInfo);
		}
		return cofInfoList;
	}
	
	/**
	 * Follows the same pattern as the message parser, but these keys are lower camel case and are
	 * read verbatim, including "commnetAvatar" and "commnetName".
	 */
	public static List<CofCommentInfo> getCofCommentInfoList(JSONObject cofObj) {
		List<CofCommentInfo> cofCommentList = null;
		JSONArray jsArr = cofObj.getJSONArray("CommentList");
		if (jsArr == null) {
			return null;
		}
		
		cofCommentList = new ArrayList<CofCommentInfo>();
		for(JSONObject jsObj : (Iterable<JSONObject>) (Iterable) jsArr) {
			CofCommentInfo cofComment = new CofCommentInfo();
			cofComment.setComment(jsObj.getString("comment"));
			cofComment.setCommentId(jsObj.getString("commentId"));
			cofComment.setCreateTime(jsObj.getString("createTime"));
			cofComment.setCommentUserId(jsObj.getString("commentUserId"));
			cofComment.setCommnetAvatar(jsObj.getString("commnetAvatar"));
			cofComment.setCommnetName(jsObj.getString("commnetName"));
			cofComment.setParentCntUserId(jsObj.getString("parentCntUserId"));
			cofComment.setParentCntUserName(jsObj.getString("parentCntUserName"));
			cofCommentList.add(cofComment);
			
		}
		return cofCommentList;
	}
}
