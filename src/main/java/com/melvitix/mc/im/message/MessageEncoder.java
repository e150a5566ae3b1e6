/*
 * Converts chat messages between the in-app MCMessage model and two JSON forms: the app's own
 * serialized form (msg2Json, read back by Json2Msg) and the IM server's wire form (msg2ServerJson,
 * read back by ServerJson2Msg). Parsing picks a concrete body class (text, image, voice, video,
 * file, share, red bag, notice, @-mention, graphic) from a type string and fills it field by field
 * from the matching JSON object. The server form splits messages first by a numeric MsgKind code
 * and then by MsgType, and msgKindMapping turns the kind code into the MsgKind enum for every
 * parsed server message. All methods are static and keep no shared state, so the only coupling
 * between them is the JSON key names each pair must agree on.
 */
package com.melvitix.mc.im.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.datamodel.Contact;
import com.melvitix.mc.im.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Converts between MC APIServer message Json and MCMessage
 */
public class MessageEncoder {
	/**
	 * Json string (as written by msg2Json) to MCMessage
	 */
	public static MCMessage Json2Msg(String string) {
		// Stays null unless the type string matches one of the branches below, so an unknown or
		// missing "type" makes the method return null rather than throw.
		MCMessage mcMessage = null;

		// The cast assumes the top-level JSON is an object; an array or scalar throws
		// ClassCastException, and nothing in this method catches it, unlike ServerJson2Msg.
		JSONObject object = (JSONObject) JSON.parse(string);
		String jsonStrFrom = object.getString("from");
		String jsonStrTo = object.getString("to");
		String msgTypeStr = object.getString("type");
		Contact fromContact = new Contact(jsonStrFrom);
		Contact toContact = new Contact(jsonStrTo);

		// The body is read once and shared by every branch; if "body" is absent, any matched
		// branch throws NullPointerException on its first body read.
		JSONObject body = (JSONObject) object.get("body");
		// Type names are compared exactly and case-sensitively against the MsgType constant names,
		// so "txt" falls through every branch and yields null.
		if ("TXT".equals(msgTypeStr)) {
			mcMessage = new MCMessage(MsgType.TXT);

			String message = body.getString("message");
			TextMessageBody txtBody = new TextMessageBody(message);
			String fromUserNick = body.getString("fromUserNick");
			String fromUserDeptName = body.getString("fromUserDeptName");
			String fromUserAvatar = body.getString("fromUserAvatar");
			String massMembers = body.getString("massMembers");
			txtBody.setFromUserNick(fromUserNick);
			txtBody.setFromUserDeptName(fromUserDeptName);
			txtBody.setFromUserAvatar(fromUserAvatar);
			// The mass-send member list is stored as a JSON string inside the body and is turned
			// back into a list by TextUtils.json2List.
			txtBody.setMassMembers(TextUtils.json2List(massMembers));
			mcMessage.setBody(txtBody);
		} else if ("IMAGE".equals(msgTypeStr)) {
			mcMessage = new MCMessage(MsgType.IMAGE);
			String fileName = body.getString("fileName");
			String localUrl = body.getString("localUrl");
			String remoteUrl = body.getString("remoteUrl");
			String thumbnailUrl = body.getString("thumbnailUrl");
			String height = body.getString("height");
			String width = body.getString("width");
			// 处理消息发送人昵称
			String fromUserNick = body.getString("fromUserNick");
			String fromUserDeptName = body.getString("fromUserDeptName");
			String fromUserAvatar = body.getString("fromUserAvatar");
			String massMembers = body.getString("massMembers");
			// The thumbnail URL goes in through the constructor, while the local path and the
			// sender display fields are applied afterwards with setters.
			ImageMessageBody imageBody = new ImageMessageBody(fileName, remoteUrl, thumbnailUrl);
			imageBody.setFromUserNick(fromUserNick);
			imageBody.setFromUserDeptName(fromUserDeptName);
			imageBody.setFromUserAvatar(fromUserAvatar);
			imageBody.setLocalUrl(localUrl);
			imageBody.setMassMembers(TextUtils.json2List(massMembers));
			mcMessage.setBody(imageBody);
		} else if ("FILE".equals(msgTypeStr)) {
			mcMessage = new MCMessage(MsgType.FILE);
			String fileName = body.getString("fileName");
			String localUrl = body.getString("localUrl");
			String remoteUrl = body.getString("remoteUrl");
			String srcFileName = body.getString("srcFileName");
			// getLong returns a boxed Long that is unboxed into a primitive, so a FILE body
			// without "fileSize" throws NullPointerException here.
			long fileSize = body.getLong("fileSize");
			NormalFileMessageBody fileBody = new NormalFileMessageBody(fileName, remoteUrl);
			fileBody.setLocalUrl(localUrl);
			fileBody.setFileSize(fileSize);
			fileBody.setSrcFileName(srcFileName);
			mcMessage.setBody(fileBody);
		} else if ("VOICE".equals(msgTypeStr)) {
			mcMessage = new MCMessage(MsgType.VOICE);
			String fileName = body.getString("fileName");
			String localUrl = body.getString("localUrl");
			String remoteUrl = body.getString("remoteUrl");

			// Same unboxing rule as the file size: a VOICE body without "length" throws
			// NullPointerException instead of defaulting to zero.
			int length = body.getInteger("length");
			// 处理消息发送人昵称
			String fromUserNick = body.getString("fromUserNick");
			String fromUserDeptName = body.getString("fromUserDeptName");
			String fromUserAvatar = body.getString("fromUserAvatar");
			String massMembers = body.getString("massMembers");
			VoiceMessageBody voiceBody = new VoiceMessageBody(fileName, remoteUrl, length);
			voiceBody.setFromUserNick(fromUserNick);
			voiceBody.setFromUserDeptName(fromUserDeptName);
			voiceBody.setFromUserAvatar(fromUserAvatar);
			voiceBody.setLocalUrl(localUrl);
			voiceBody.setMassMembers(TextUtils.json2List(massMembers));
			mcMessage.setBody(voiceBody);
		} else if ("VIDEO".equals(msgTypeStr)) {
			mcMessage = new MCMessage(MsgType.VIDEO);
			String fileName = body.getString("fileName");
			String localUrl = body.getString("localUrl");
			String remoteUrl = body.getString("remoteUrl");
			String thumbnailUrl = body.getString("thumbnailUrl");
			String localThumb = body.getString("localThumb");
			// VIDEO also requires "length"; unlike VOICE, no sender nick, department or avatar is
			// restored for video.
			int length = body.getInteger("length");
			VideoMessageBody videoBody = new VideoMessageBody(fileName, remoteUrl, thumbnailUrl, length);
			videoBody.setLocalThumb(localThumb);
			videoBody.setLocalUrl(localUrl);
			mcMessage.setBody(videoBody);
		} else if ("GRAPHIS".equals(msgTypeStr)) {
			mcMessage = new MCMessage(MsgType.GRAPHIS);
			String fileName = body.getString("fileName");
			String localUrl = body.getString("localUrl");
			String remoteUrl = body.getString("remoteUrl");
			String title = body.getString("title");
			String contentId = body.getString("contentId");
			GraphisMessageBody graphisBody = new GraphisMessageBody(fileName, remoteUrl);
			graphisBody.setLocalUrl(localUrl);
			graphisBody.setContentId(contentId);
			graphisBody.setTitle(title);
			mcMessage.setBody(graphisBody);
		} else if ("REDBAG".equals(msgTypeStr)) {
			mcMessage = new MCMessage(MsgType.REDBAG);
			String payerAcNo = body.getString("payerAcNo");
			// The payee key is read as "PayeeAcNo" with a capital P, unlike the other lower-case
			// keys, so the writer must use that exact spelling for the value to be found.
			String payeeAcNo = body.getString("PayeeAcNo");
			String amount = body.getString("amount");
			String remark = body.getString("remark");
			mcMessage.setBody(new RedbagMessageBody(payerAcNo, payeeAcNo, amount, remark));
		} else if ("CMD".equals(msgTypeStr)) {
			// CMD, NULL and REVOKE all reuse a bare TextMessageBody holding only "message"; no
			// sender display fields or member list are restored for them.
			mcMessage = new MCMessage(MsgType.CMD);
			String message = body.getString("message");
			mcMessage.setBody(new TextMessageBody(message));
		} else if ("SHARE".equals(msgTypeStr)) {
			mcMessage = new MCMessage(MsgType.SHARE);
			String message = body.getString("message");
			ShareMessageBody shareBody = new ShareMessageBody(message);
			// 处理消息发送人昵称
			String fromUserNick = body.getString("fromUserNick");
			String fromUserDeptName = body.getString("fromUserDeptName");
			String fromUserAvatar = body.getString("fromUserAvatar");
			shareBody.setFromUserNick(fromUserNick);
			shareBody.setFromUserDeptName(fromUserDeptName);
			shareBody.setFromUserAvatar(fromUserAvatar);

			mcMessage.setBody(shareBody);
		} else if ("NULL".equals(msgTypeStr)) {
			mcMessage = new MCMessage(MsgType.NULL);
			String message = body.getString("message");
			mcMessage.setBody(new TextMessageBody(message));
		} else if ("REVOKE".equals(msgTypeStr)) {
			mcMessage = new MCMessage(MsgType.REVOKE);
			String message = body.getString("message");
			mcMessage.setBody(new TextMessageBody(message));
		} else if ("AITTER".equals(msgTypeStr)) { 
			mcMessage = new MCMessage(MsgType.AITTER);
			String message = body.getString("message");
			// The mention list is handed to AitterMessageBody as the raw fastjson JSONArray,
			// without converting its elements.
			JSONArray array = body.getJSONArray("aitterList");
			mcMessage.setBody(new AitterMessageBody(message, array));
		}
		return mcMessage;
	}

	/**
	 * IM server Json String to MCMessage
	 */
	public static MCMessage ServerJson2Msg(String string) {
		// The message object is created before its fields are filled, so if an exception is caught
		// midway the method returns this partly built message (for example header set but body
		// null) rather than null.
		MCMessage mcMessage = null;
		// Every parsing failure inside is swallowed by the catch below, so callers must check for
		// null and for missing body or fields.
		try {
			JSONObject object = JSON.parseObject(string);
			// msgKind filter judge differ kind msg
			String msgKind = object.getString("MsgKind");

			// 单聊Json
			if ("60".equals(msgKind)) {
				// A missing "MsgType" leaves this null, and the following equals call throws
				// NullPointerException, which the catch turns into a null result.
				String msgTypeStr = object.getString("MsgType");
				// 单聊文本消息
				if (msgTypeStr.equals("TXT")) {
					mcMessage = new MCMessage(MsgType.TXT);
					mcMessage.setChatType(ChatType.SINGLE);
					// For this branch msgKindMapping("60") always gives SINGLECHAT; every server
					// branch sets the kind through the same mapping.
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("ToUser"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					// MultiContent carries the type-specific payload; the cast needs it to be a
					// JSON object, and if it is missing the next line throws after the header
					// fields are already set.
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					TextMessageBody txtBody = new TextMessageBody(multiContent.getString("Text"));
					txtBody.setFromUserNick(multiContent.getString("FromUserNick"));
					txtBody.setFromUserDeptName(multiContent.getString("FromUserDeptName"));
					txtBody.setFromUserAvatar(multiContent.getString("FromUserAvatar"));
					mcMessage.setBody(txtBody);
				} else if (msgTypeStr.equals("IMAGE")) {
					// 单聊图片消息
					mcMessage = new MCMessage(MsgType.IMAGE);
					mcMessage.setChatType(ChatType.SINGLE);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("ToUser"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					// The thumbnail argument is passed as null and set from "ThumbnailUrl" just
					// after.
					ImageMessageBody imageBody = new ImageMessageBody(multiContent.getString("FileName"),
							multiContent.getString("RemoteUrl"), null);
					imageBody.setFromUserNick(multiContent.getString("FromUserNick"));
					imageBody.setFromUserDeptName(multiContent.getString("FromUserDeptName"));
					imageBody.setFromUserAvatar(multiContent.getString("FromUserAvatar"));
					imageBody.setThumbnailUrl(multiContent.getString("ThumbnailUrl"));
					mcMessage.setBody(imageBody);
				} else if (msgTypeStr.equals("VOICE")) {
					// 单聊语音消息
					mcMessage = new MCMessage(MsgType.VOICE);
					mcMessage.setChatType(ChatType.SINGLE);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("ToUser"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					// server use float keep length,mc use int
					int length = (int) Math.floor(multiContent.getDouble("Length"));
					VoiceMessageBody voiceBody = new VoiceMessageBody(multiContent.getString("FileName"),
							multiContent.getString("RemoteUrl"), length);
					voiceBody.setFromUserNick(multiContent.getString("FromUserNick"));
					voiceBody.setFromUserDeptName(multiContent.getString("FromUserDeptName"));
					voiceBody.setFromUserAvatar(multiContent.getString("FromUserAvatar"));
					mcMessage.setBody(voiceBody);
				} else if (msgTypeStr.equals("VIDEO")) {
					// 单聊视频消息
					mcMessage = new MCMessage(MsgType.VIDEO);
					mcMessage.setChatType(ChatType.SINGLE);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("ToUser"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					// server use float keep length,mc use int
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					int length = (int) Math.floor(multiContent.getDouble("Length"));
					mcMessage.setBody(new VideoMessageBody(multiContent.getString("FileName"),
							multiContent.getString("RemoteUrl"), multiContent.getString("ThumbnailUrl"), length));
				} else if (msgTypeStr.equals("FILE")) {
					// 单聊文件消息
					mcMessage = new MCMessage(MsgType.FILE);
					mcMessage.setChatType(ChatType.SINGLE);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("ToUser"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					NormalFileMessageBody fileBody = new NormalFileMessageBody(multiContent.getString("FileName"),
							multiContent.getString("RemoteUrl"));
					// For files the server's "Length" key holds the byte size, matching what
					// msg2ServerJson writes from getFileSize.
					fileBody.setFileSize(multiContent.getLong("Length"));
					fileBody.setSrcFileName(multiContent.getString("SrcFileName"));
					mcMessage.setBody(fileBody);
				} else if (msgTypeStr.equals("REDBAG")) {
					// 单聊红包消息
					mcMessage = new MCMessage(MsgType.REDBAG);
					mcMessage.setChatType(ChatType.SINGLE);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("ToUser"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					// Type: 消息类别:1请求消息、2应答消息
					String type = multiContent.getString("Type");
					if ("1".equals(type)) {
						String originalMsgId = multiContent.getString("OriginalMsgId");
						String amount = multiContent.getString("Amount");
						String remark = multiContent.getString("Remark");
						RedbagMessageBody redbagBody = new RedbagMessageBody(originalMsgId);
						redbagBody.setRemark(remark);
						redbagBody.setAmount(amount);
						mcMessage.setBody(redbagBody);
					} else {
						// In the reply path the server's "Result" text is stored in the remark
						// field and no amount is set.
						String originalMsgId = multiContent.getString("OriginalMsgId");
						String remark = multiContent.getString("Result");
						RedbagMessageBody redbagBody = new RedbagMessageBody(originalMsgId);
						redbagBody.setRemark(remark);
						mcMessage.setBody(redbagBody);
					}
				} else if (msgTypeStr.equals("SHARE")) {
					// 单聊分享
					mcMessage = new MCMessage(MsgType.SHARE);
					mcMessage.setChatType(ChatType.SINGLE);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("ToUser"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					ShareMessageBody shareBody = new ShareMessageBody(multiContent.getString("Text"));
					shareBody.setFromUserNick(multiContent.getString("FromUserNick"));
					shareBody.setFromUserDeptName(multiContent.getString("FromUserDeptName"));
					shareBody.setFromUserAvatar(multiContent.getString("FromUserAvatar"));
					mcMessage.setBody(shareBody);

				} else if (msgTypeStr.equals("REVOKE")) {
					mcMessage = new MCMessage(MsgType.REVOKE);
					mcMessage.setChatType(ChatType.SINGLE);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("ToUser"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					// Revoke notices keep the whole MultiContent object, leaving its
					// interpretation to NoticeMessageBody.
					mcMessage.setBody(new NoticeMessageBody(multiContent));
				}
			} 
			// 群聊Json
			else if ("61".equals(msgKind)) {
				// Group messages (kind 61) mirror the single-chat branches, but the recipient is
				// the group taken from "GroupName" instead of "ToUser".
				String msgTypeStr = object.getString("MsgType");
				if (msgTypeStr.equals("TXT")) {
					// 群聊文本消息
					mcMessage = new MCMessage(MsgType.TXT);
					mcMessage.setChatType(ChatType.GROUP);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					// For group chat the message's To holds the group name, so consumers read the
					// group from getTo.
					mcMessage.setTo(object.getString("GroupName"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					TextMessageBody txtBody = new TextMessageBody(multiContent.getString("Text"));
					txtBody.setFromUserNick(multiContent.getString("FromUserNick"));
					txtBody.setFromUserDeptName(multiContent.getString("FromUserDeptName"));
					txtBody.setFromUserAvatar(multiContent.getString("FromUserAvatar"));
					mcMessage.setBody(txtBody);
				} else if (msgTypeStr.equals("IMAGE")) {
					// 群聊图片消息
					mcMessage = new MCMessage(MsgType.IMAGE);
					mcMessage.setChatType(ChatType.GROUP);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("GroupName"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");

					ImageMessageBody imageBody = new ImageMessageBody(multiContent.getString("FileName"),
							multiContent.getString("RemoteUrl"), null);
					imageBody.setFromUserNick(multiContent.getString("FromUserNick"));
					imageBody.setFromUserDeptName(multiContent.getString("FromUserDeptName"));
					imageBody.setFromUserAvatar(multiContent.getString("FromUserAvatar"));
					imageBody.setThumbnailUrl(multiContent.getString("ThumbnailUrl"));
					mcMessage.setBody(imageBody);

				} else if (msgTypeStr.equals("VOICE")) {
					// 群聊语音消息
					mcMessage = new MCMessage(MsgType.VOICE);
					mcMessage.setChatType(ChatType.GROUP);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("GroupName"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					// server use float keep length,mc use int
					int length = (int) Math.floor(multiContent.getDouble("Length"));
					VoiceMessageBody voiceBody = new VoiceMessageBody(multiContent.getString("FileName"),
							multiContent.getString("RemoteUrl"), length);
					voiceBody.setFromUserNick(multiContent.getString("FromUserNick"));
					voiceBody.setFromUserDeptName(multiContent.getString("FromUserDeptName"));
					voiceBody.setFromUserAvatar(multiContent.getString("FromUserAvatar"));
					mcMessage.setBody(voiceBody);
				} else if (msgTypeStr.equals("VIDEO")) {
					// 群聊视频消息
					mcMessage = new MCMessage(MsgType.VIDEO);
					mcMessage.setChatType(ChatType.GROUP);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("GroupName"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					// server use float keep length,mc use int
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					int length = (int) Math.floor(multiContent.getDouble("Length"));
					mcMessage.setBody(new VideoMessageBody(multiContent.getString("FileName"),
							multiContent.getString("RemoteUrl"), multiContent.getString("ThumbnailUrl"), length));
				} else if (msgTypeStr.equals("FILE")) {
					// 群聊文件消息
					mcMessage = new MCMessage(MsgType.FILE);
					mcMessage.setChatType(ChatType.GROUP);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("GroupName"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					NormalFileMessageBody fileBody = new NormalFileMessageBody(multiContent.getString("FileName"),
							multiContent.getString("RemoteUrl"));
					fileBody.setFileSize(multiContent.getLong("Length"));
					fileBody.setSrcFileName(multiContent.getString("SrcFileName"));
					mcMessage.setBody(fileBody);
				} else if (msgTypeStr.equals("REDBAG")) {
					// 群聊红包消息 单聊一对一
					mcMessage = new MCMessage(MsgType.REDBAG);
					// A red bag inside a group is one-to-one: chat type is SINGLE and To comes
					// from "ToUser", while the kind set below is still GROUPCHAT from code 61.
					mcMessage.setChatType(ChatType.SINGLE);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("ToUser"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					// Type: 消息类别:1请求消息、2应答消息
					String type = multiContent.getString("Type");
					if ("1".equals(type)) {
						String originalMsgId = multiContent.getString("OriginalMsgId");
						String amount = multiContent.getString("Amount");
						String remark = multiContent.getString("Remark");
						RedbagMessageBody redbagBody = new RedbagMessageBody(originalMsgId);
						redbagBody.setRemark(remark);
						redbagBody.setAmount(amount);
						mcMessage.setBody(redbagBody);
					} else {
						String originalMsgId = multiContent.getString("OriginalMsgId");
						String remark = multiContent.getString("Result");
						RedbagMessageBody redbagBody = new RedbagMessageBody(originalMsgId);
						redbagBody.setRemark(remark);
						mcMessage.setBody(redbagBody);
					}
				} else if (msgTypeStr.equals("SHARE")) {
					// 群聊分享
					mcMessage = new MCMessage(MsgType.SHARE);
					mcMessage.setChatType(ChatType.GROUP);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("GroupName"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					ShareMessageBody shareBody = new ShareMessageBody(multiContent.getString("Text"));
					shareBody.setFromUserNick(multiContent.getString("FromUserNick"));
					shareBody.setFromUserDeptName(multiContent.getString("FromUserDeptName"));
					shareBody.setFromUserAvatar(multiContent.getString("FromUserAvatar"));
					mcMessage.setBody(shareBody);
				} else if (msgTypeStr.equals("REVOKE")) {
					// 群聊撤回
					mcMessage = new MCMessage(MsgType.REVOKE);
					mcMessage.setChatType(ChatType.GROUP);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("GroupName"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					mcMessage.setBody(new NoticeMessageBody(multiContent));
				} else if (msgTypeStr.equals("AITTER")) {
					//群聊@
					mcMessage = new MCMessage(MsgType.AITTER);
					mcMessage.setChatType(ChatType.GROUP);
					mcMessage.setMsgKind(msgKindMapping(msgKind));
					mcMessage.setFrom(object.getString("FromUser"));
					mcMessage.setTo(object.getString("GroupName"));
					mcMessage.setMsgId(object.getString("MsgId"));
					mcMessage.setBatchId(object.getString("BatchId"));
					JSONObject multiContent = (JSONObject) object.get("MultiContent");
					// Mention text and the "AitterList" array come from MultiContent; the list is
					// kept as a raw JSONArray, as in Json2Msg.
					AitterMessageBody aitterBody = new AitterMessageBody(multiContent.getString("Text"), 
							multiContent.getJSONArray("AitterList"));
					aitterBody.setFromUserNick(multiContent.getString("FromUserNick"));
					aitterBody.setFromUserDeptName(multiContent.getString("FromUserDeptName"));
					aitterBody.setFromUserAvatar(multiContent.getString("FromUserAvatar"));
					mcMessage.setBody(aitterBody);
				}
			} 
			// 订阅号图文推送
			else if ("81".equals(msgKind)) {
				String msgTypeStr = object.getString("MsgType");
				// MsgType is not consulted here; every kind-81 push becomes a GRAPHIS message with
				// PUBLIC chat type.
				mcMessage = new MCMessage(MsgType.GRAPHIS);
				mcMessage.setChatType(ChatType.PUBLIC);
				mcMessage.setMsgKind(msgKindMapping(msgKind));
				mcMessage.setFrom(object.getString("FromUser"));
				mcMessage.setTo(object.getString("ToUser"));
				mcMessage.setMsgId(object.getString("MsgId"));
				JSONObject multiContent = (JSONObject) object.get("MultiContent");
				// A push has no file name; the "Cover" URL is used as the remote URL, "Id" becomes
				// the content id, and no BatchId is read for this kind.
				GraphisMessageBody graphisBody = new GraphisMessageBody(null, multiContent.getString("Cover"));
				graphisBody.setTitle(multiContent.getString("Title")); 
				graphisBody.setContentId(multiContent.getString("Id"));
				mcMessage.setBody(graphisBody);
			} 
			else if("02".equals(msgKind)){//ACK
				// An acknowledgement carries only its kind and MsgId; it is typed TXT and gets no
				// body, sender or recipient.
				mcMessage = new MCMessage(MsgType.TXT);
				mcMessage.setMsgKind(msgKindMapping(msgKind));
				mcMessage.setMsgId(object.getString("MsgId"));
			}
			else {//上行or下行群通知消息
				// Every other kind lands here, including friend and group notice codes, a missing
				// MsgKind (whose mapped kind is null) and unmapped codes, all typed TXT with a
				// NoticeMessageBody.
				mcMessage = new MCMessage(MsgType.TXT);
				mcMessage.setMsgKind(msgKindMapping(msgKind));
				mcMessage.setTo(object.getString("ToUser"));
				mcMessage.setFrom(object.getString("FromUser"));
				mcMessage.setMsgId(object.getString("MsgId"));
				JSONObject multiContent = (JSONObject) object.get("MultiContent");
				NoticeMessageBody txtBody = new NoticeMessageBody(multiContent);
				// GroupName is copied onto the notice only when present, so friend notices keep
				// the body's default group name.
				if(object.getString("GroupName") != null){
					txtBody.setGroupName(object.getString("GroupName"));
				}
				mcMessage.setBody(txtBody);
			}

		} catch (Exception e) {
			// Exceptions are only printed; the caller gets whatever mcMessage held at the failure
			// point.
			e.printStackTrace();
		}
		return mcMessage;
	}

	/**
	 * Serializes the whole message bean with fastjson; Json2Msg expects the result to hold "from",
	 * "to", "type" and "body" keys.
	 */
	public static String msg2Json(MCMessage message) {		
		return JSON.toJSONString(message);
	}

	/**
	 * MCMessage to IM server Json
	 */
	public static JSONObject msg2ServerJson(MCMessage message) {
		// Builds a ServerMessage bean and serializes it at the end, so the output keys follow
		// ServerMessage's properties.
		ServerMessage serverMsg = new ServerMessage();
		MsgType msgType = message.getType();
		serverMsg.setMsgType(msgType);

		// Comparing from the constant side lets a null chat type reach the final else and be sent
		// as single chat "60".
		if (ChatType.GROUP.equals(message.getChatType())) {
			serverMsg.setMsgKind("61");
		} else if (ChatType.PUBLIC.equals(message.getChatType())) {
			serverMsg.setMsgKind("81");
		} else if (ChatType.MASSSEND.equals(message.getChatType())) {
			// Mass send goes out as kind "62", a code that msgKindMapping has no entry for and
			// would map to null.
			serverMsg.setMsgKind("62");
		} else {
			serverMsg.setMsgKind("60");
		}
		serverMsg.setMsgId(message.getMsgId());
		// Sender and recipient must both be set; a null Contact here throws NullPointerException,
		// which this method does not catch.
		serverMsg.setFromUser(message.getFrom().getUsername());
		serverMsg.setToUser(message.getTo().getUsername());
		// Switching on a null type throws NullPointerException; types without a case here (such as
		// REDBAG, CMD, REVOKE, GRAPHIS, NULL) are sent with no MultiContent set.
		switch (msgType) {
		case TXT:
			Map<String, Object> multi = new HashMap<String, Object>();
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			// Text is read straight from the body's message field; sender display fields are not
			// sent for any type.
			multi.put("Text", txtBody.message);
			serverMsg.setMultiContent(multi);
			break;
		case IMAGE:
			ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
			Map<String, Object> multi2 = new HashMap<String, Object>();
			multi2.put("FileName", imgBody.getFileName());
			multi2.put("RemoteUrl", imgBody.getRemoteUrl());
			// Images send their dimensions but no thumbnail URL, although ServerJson2Msg reads
			// "ThumbnailUrl" when parsing incoming images.
			multi2.put("Height", imgBody.getHeight());
			multi2.put("Width", imgBody.getWidth());
			serverMsg.setMultiContent(multi2);
			break;
		case VOICE:
			VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
			Map<String, Object> multi3 = new HashMap<String, Object>();
			multi3.put("FileName", voiceBody.getFileName());
			multi3.put("RemoteUrl", voiceBody.getRemoteUrl());
			// The duration goes out as an int; when read back by ServerJson2Msg it is floored, so
			// a whole number round-trips unchanged.
			multi3.put("Length", voiceBody.getLength());
			serverMsg.setMultiContent(multi3);
			break;
		case VIDEO:
			VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
			Map<String, Object> multi4 = new HashMap<String, Object>();
			multi4.put("FileName", videoBody.getFileName());
			multi4.put("RemoteUrl", videoBody.getRemoteUrl());
			multi4.put("Length", videoBody.getLength());
			serverMsg.setMultiContent(multi4);
			break;
		case FILE:
			NormalFileMessageBody fileBody = (NormalFileMessageBody) message.getBody();
			Map<String, Object> multi5 = new HashMap<String, Object>();
			multi5.put("FileName", fileBody.getFileName());
			multi5.put("RemoteUrl", fileBody.getRemoteUrl());
			// File size is sent under "Length", the same key ServerJson2Msg reads the size from
			// for FILE messages.
			multi5.put("Length", fileBody.getFileSize());
			multi5.put("SrcFileName", fileBody.getSrcFileName());
			serverMsg.setMultiContent(multi5);
			break;
		case SHARE:
			ShareMessageBody sharedBody = (ShareMessageBody) message.getBody();
			Map<String, Object> multi6 = new HashMap<String, Object>();
			multi6.put("Text", sharedBody.getMessage());
			serverMsg.setMultiContent(multi6);
			break;
		case AITTER:
			AitterMessageBody aitterBody = (AitterMessageBody) message.getBody();
			Map<String, Object> multi7 = new HashMap<String, Object>();
			multi7.put("Text", aitterBody.getMessage());
			// The mention list is put in as returned by the body, under the same "AitterList" key
			// the parser reads.
			multi7.put("AitterList", aitterBody.getAitterList());
			serverMsg.setMultiContent(multi7);
		}
		// fastjson turns the bean into a JSONObject, so the cast holds for this non-null
		// ServerMessage.
		return (JSONObject) JSON.toJSON(serverMsg);
	}

	/**
	 * Maps the server's MsgKind code string to the enum through a chain of exact matches, e.g.
	 * "53" gives INGROUP and "02" gives ACK; any other code, including "62" and null, returns
	 * null.
	 */
	public static MsgKind msgKindMapping(String msgKind) {
		return "60".equals(msgKind) ? MsgKind.SINGLECHAT
				: "61".equals(msgKind) ? MsgKind.GROUPCHAT : "81".equals(msgKind) ? MsgKind.PUBLISHNUM
						: "80".equals(msgKind) ? MsgKind.PUSH
								: "50".equals(msgKind) ? MsgKind.ADDFRIENDREQ
										: "51".equals(msgKind) ? MsgKind.ADDFRIENDRES
												: "52".equals(msgKind) ? MsgKind.DELFRIEND
														: "53".equals(msgKind) ? MsgKind.INGROUP
																: "54".equals(msgKind) ? MsgKind.OUTGROUP
																		: "55".equals(msgKind) ? MsgKind.OUTGROUPBYADMIN
																				: "56".equals(msgKind) ? MsgKind.UPDATEGROUPNICK : 
																					"82".equals(msgKind) ? MsgKind.SYSMSG:
																						"02".equals(msgKind) ? MsgKind.ACK :
																							"57".equals(msgKind) ? MsgKind.GROUPOWNERTRANSFER :null;
	}
}
