/*
 * Holds one comment on a feed message. COFDataDao.getCofCommentInfoList fills it from the
 * response's CommentList array, and it passes between components as a Parcelable. writeToParcel
 * writes its eight String fields and CREATOR reads them back in the same order. Because all eight
 * are Strings, reordering one side would not fail but would quietly put values into the wrong
 * fields.
 */
package com.melvitix.mc.in.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *	圈子评论数据结构
 */
public class CofCommentInfo implements Parcelable {
	private String comment;	// 评论内容 
	private String commentId;	// 评论ID 
	private String createTime;	// 评论时间 
	private String commentUserId;	// 评论用户ID 
	private String commnetAvatar;	// 评论用户头像 
	private String commnetName;	// 评论用户名称 
	/**
	 * Filled from the parentCntUserId key by COFDataDao; fastjson's getString gives null when that
	 * key is missing.
	 */
	private String ParentCntUserId;
	/**
	 * Filled from the parentCntUserName key and, like the id above it, may be null.
	 */
	private String ParentCntUserName;

	public static final Parcelable.Creator<CofCommentInfo> CREATOR = new Parcelable.Creator<CofCommentInfo>() {

		@Override
		public CofCommentInfo[] newArray(int size) {
			return new CofCommentInfo[size];
		}

		@Override
		public CofCommentInfo createFromParcel(Parcel source) {
			// Each readString here must line up with a writeString in writeToParcel; adding a
			// field means adding it at the same position in both.
			CofCommentInfo cofCommentInfo = new CofCommentInfo();
			cofCommentInfo.comment = source.readString();
			cofCommentInfo.commentId = source.readString();
			cofCommentInfo.createTime = source.readString();
			cofCommentInfo.commentUserId = source.readString();
			cofCommentInfo.commnetAvatar = source.readString();
			cofCommentInfo.commnetName = source.readString();
			cofCommentInfo.ParentCntUserId = source.readString();
			cofCommentInfo.ParentCntUserName = source.readString();
			return cofCommentInfo;
		}
	};
	
	public String getComment() {
		return comment;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getCommentUserId() {
		return commentUserId;
	}

	public String getCommnetAvatar() {
		return commnetAvatar;
	}

	public String getCommnetName() {
		return commnetName;
	}

	public String getCreateTime() {
		return createTime;
	}
	
	public String getParentCntUserId() {
		return ParentCntUserId;
	}

	public String getParentCntUserName() {
		return ParentCntUserName;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}
	
	public void setCommnetAvatar(String commnetAvatar) {
		this.commnetAvatar = commnetAvatar;
	}

	public void setCommnetName(String commnetName) {
		this.commnetName = commnetName;
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public void setParentCntUserId(String parentCntUserId) {
		ParentCntUserId = parentCntUserId;
	}
	
	public void setParentCntUserName(String parentCntUserName) {
		ParentCntUserName = parentCntUserName;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are allowed: Parcel writes a null marker and readString returns null again.
		dest.writeString(comment);
		dest.writeString(commentId);
		dest.writeString(createTime);
		dest.writeString(commentUserId);
		dest.writeString(commnetAvatar);
		dest.writeString(commnetName);
		dest.writeString(ParentCntUserId);
		dest.writeString(ParentCntUserName);
	}

}
