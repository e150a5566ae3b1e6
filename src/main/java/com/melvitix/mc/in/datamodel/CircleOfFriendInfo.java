/*
 * Holds one feed message for display and carries it between Android components as a Parcelable.
 * COFDataDao fills it from JSON, including a derived ImgShowFlag that tells the view whether to
 * show no image, one image or several. writeToParcel and CREATOR.createFromParcel handle the
 * fourteen fields in the same order with matching types. Any mismatch would make every later field
 * read from the wrong position.
 */
package com.melvitix.mc.in.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CircleOfFriendInfo implements Parcelable{
	private int CommentCount;	// 评论数量
	private String ContentChannelId;	// 渠道号
	private String CreateTime;	// 创建时间
	/**
	 * COFDataDao sets this to a non-null list, possibly empty, holding one UserImageInfo per image
	 * URL.
	 */
	private List<UserImageInfo> ImageList;
	private String Tweet;	// 内容
	private String TweetId;	// 内容ID
	private int ZanCount;	// 点赞数量
	private String ZanFlag;		// 当前客户是否已点赞
	private String Avatar;		// 用户头像地址
	private String Nick;		// 用户呢称
	private String UserName;
	/**
	 * COFDataDao does not fill this, but it is still written to and read from the parcel.
	 */
	private String UserSign;	// 签名
	/**
	 * A plain string kept separately from ImageList; COFDataDao leaves it unset.
	 */
	private String uploadImgList;
	
	private int ImgShowFlag = 0;	// 照片显示状态,0：不显示,1:显示一张,2:显示多个

	public static final Parcelable.Creator<CircleOfFriendInfo> CREATOR = new Parcelable.Creator<CircleOfFriendInfo>() {

		@Override
		public CircleOfFriendInfo[] newArray(int size) {
			return new CircleOfFriendInfo[size];
		}

		@Override
		public CircleOfFriendInfo createFromParcel(Parcel source) {
			CircleOfFriendInfo cofInfo = new CircleOfFriendInfo();
			cofInfo.CommentCount = source.readInt();
			cofInfo.ContentChannelId = source.readString();
			cofInfo.CreateTime = source.readString();
			// readList fills an existing list, so a fresh one must be created first. The Creator's
			// class loader is passed so the UserImageInfo elements stored by writeList can be
			// rebuilt.
			cofInfo.ImageList = new ArrayList<UserImageInfo>();
			source.readList(cofInfo.ImageList, getClass().getClassLoader());
			cofInfo.Tweet = source.readString();
			cofInfo.TweetId = source.readString();
			cofInfo.ZanCount = source.readInt();
			cofInfo.ZanFlag = source.readString();
			cofInfo.Avatar = source.readString();
			cofInfo.Nick = source.readString();
			cofInfo.UserName = source.readString();
			cofInfo.UserSign = source.readString();
			cofInfo.uploadImgList = source.readString();
			// The flag is restored as written rather than recomputed from ImageList, so it stays
			// whatever the sender held.
			cofInfo.ImgShowFlag = source.readInt();
			return cofInfo;
		}
	};

	public String getAvatar() {
		return Avatar;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public String getContentChannelId() {
		return ContentChannelId;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this entry.
	 */
	public List<UserImageInfo> getImageList() {
		return ImageList;
	}

	/**
	 * 获取显示标志
	 */
	public int getImgShowFlag() {
		return ImgShowFlag;
	}

	public String getNick() {
		return Nick;
	}

	public String getTweet() {
		return Tweet;
	}

	public String getTweetId() {
		return TweetId;
	}
	
	public String getUploadImgList() {
		return uploadImgList;
	}
	
	public String getUserName() {
		return UserName;
	}
	
	public String getUserSign() {
		return UserSign;
	}
	
	public int getZanCount() {
		return ZanCount;
	}
	
	public String getZanFlag() {
		return ZanFlag;
	}
	
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}
	
	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}
	
	public void setContentChannelId(String contentChannelId) {
		ContentChannelId = contentChannelId;
	}
	
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	public void setImageList(List<UserImageInfo> imageList) {
		ImageList = imageList;
	}
	
	/**
	 * 设置显示标志
	 */
	public void setImgShowFlag(int showFlag) {
		ImgShowFlag = showFlag;
	}

	public void setNick(String nick) {
		Nick = nick;
	}
	
	public void setTweet(String tweet) {
		Tweet = tweet;
	}
	
	public void setTweetId(String tweetId) {
		TweetId = tweetId;
	}

	public void setUploadImgList(String uploadImgList) {
		this.uploadImgList = uploadImgList;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setUserSign(String userSign) {
		UserSign = userSign;
	}
	
	public void setZanCount(int zanCount) {
		ZanCount = zanCount;
	}
	
	public void setZanFlag(String zanFlag) {
		ZanFlag = zanFlag;
	}

	@Override
	public int describeContents() {
		// None of the fields is a file descriptor, so no special contents flag is reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(CommentCount);
		dest.writeString(ContentChannelId);
		dest.writeString(CreateTime);
		// writeList stores each UserImageInfo through its own Parcelable writing, so changing
		// UserImageInfo's parcel layout also changes this one.
		dest.writeList(ImageList);
		dest.writeString(Tweet);
		dest.writeString(TweetId);
		dest.writeInt(ZanCount);
		dest.writeString(ZanFlag);
		dest.writeString(Avatar);
		dest.writeString(Nick);
		dest.writeString(UserName);
		dest.writeString(UserSign);
		dest.writeString(uploadImgList);
		dest.writeInt(ImgShowFlag);
	}
	
}
