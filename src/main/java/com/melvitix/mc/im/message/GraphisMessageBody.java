/*
 * Image message body built on FileMessageBody. It can be built from a local File, from a name and
 * remote URL, or from a Parcel. Parcelling writes and reads only fileName, localUrl, remoteUrl and
 * secret, in that order. contentId, title and srcFileName are lost when the body crosses a Parcel.
 */
package com.melvitix.mc.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * @description 图片消息实体
 */
public class GraphisMessageBody extends FileMessageBody implements Parcelable {
    String contentId;
    String title;
    // 本地文件的原始文件名
    String srcFileName;

    public GraphisMessageBody() {
    }

    public String getContentId() {
        return contentId;
    }

    public String getSrcFileName() {
        return srcFileName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other mixes the fields up.
     */
    private GraphisMessageBody(Parcel param) {
        fileName = param.readString();
        localUrl = param.readString();
        remoteUrl = param.readString();
        secret = param.readString();
    }

    /**
     * 创建一个图片消息实体
     *
     * @param file 上传图片
     */
    public GraphisMessageBody(File file) {
        // For a local file, fileName and srcFileName both start as the file's own name.
        this.localUrl = file.getAbsolutePath();
        this.fileName = file.getName();
        this.srcFileName = file.getName();
    }

    /**
     * 根据文件名和远程地址创建图片消息实体
     */
    GraphisMessageBody(String fileName, String remoteUrl) {
        // Used for received images; localUrl and srcFileName stay unset.
        this.fileName = fileName;
        this.remoteUrl = remoteUrl;
    }

    public int describeContents() {
        return 0;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setSrcFileName(String srcFileName) {
        this.srcFileName = srcFileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toString() {
        return "graphis file:" + this.fileName + ",localUrl:" + this.localUrl + ",remoteUrl:" + this.remoteUrl;
    }

    /**
     * The write order is matched by the Parcel constructor above.
     */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(this.fileName);
        dest.writeString(this.localUrl);
        dest.writeString(this.remoteUrl);
        dest.writeString(this.secret);
    }

    /**
     * Android uses this static CREATOR to rebuild Parcelable objects; it delegates to the private
     * Parcel constructor.
     */
    public static final Creator<GraphisMessageBody> CREATOR = new Creator<GraphisMessageBody>() {
        public GraphisMessageBody createFromParcel(Parcel param) {
            return new GraphisMessageBody(param);
        }

        public GraphisMessageBody[] newArray(int size) {

            return new GraphisMessageBody[size];
        }
    };

}
