/*
 * Bean filled by fastjson from the server's JSON, with each @JSONField name mapping a capitalised
 * key onto a field. MsgType is turned into its enum during parsing, while MsgKind stays a raw
 * string and MultiContent an untyped Map.
 */
package com.melvitix.mc.im.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.melvitix.mc.im.constant.MsgType;

import java.util.Map;

/**
 * 
 * 功能描述: <br>
 * 服务器消息,序列化json对应的bean<br>
 * 
 */
public class ServerMessage {

	@JSONField(name = "MsgId")
	private String msgId;

	@JSONField(name = "FromUser")
	private String fromUser;

	@JSONField(name = "ToUser")
	private String toUser;

	/**
	 * A string that matches no MsgType constant cannot become this enum, so parsing depends on the
	 * server using the constant names.
	 */
	@JSONField(name = "MsgType")
	private MsgType msgType;

	/**
	 * Kept as a String here, unlike the MsgKind enum on MCMessage.
	 */
	@JSONField(name = "MsgKind")
	private String msgKind;

	/**
	 * A nested JSON object arrives as a Map with untyped entries.
	 */
	@JSONField(name = "MultiContent")
	private Map multiContent;

	public String getFromUser() {
		return fromUser;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getMsgKind() {
		return msgKind;
	}

	public MsgType getMsgType() {
		return msgType;
	}

	public Map getMultiContent() {
		return multiContent;
	}

	public String getToUser() {
		return toUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setMsgKind(String msgKind) {
		this.msgKind = msgKind;
	}

	public void setMsgType(MsgType msgType) {
		this.msgType = msgType;
	}

	public void setMultiContent(Map multiContent) {
		this.multiContent = multiContent;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}
}
