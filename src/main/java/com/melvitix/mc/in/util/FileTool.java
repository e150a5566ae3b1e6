/*
 * Static helpers that write files to local storage: copying a file, downloading a URL, and saving
 * a byte array or an input stream, plus taking the name part of a path. Each writer first creates
 * the target folder, then streams data through a fixed buffer into a FileOutputStream. The methods
 * differ in how they treat an existing target and in how they report failure: a boolean result, a
 * log line, or a stack trace alone. TAG is the only shared state.
 */
package com.melvitix.mc.in.util;

import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件的业务逻辑类
 *
 */
public class FileTool {
    /** 日志标签 */
    public static final String TAG = "FileTool";

    /**
     * Copies only when the source exists and the target does not; otherwise nothing is written and
     * the result is still true, so false means an exception was thrown. Example: with /b/y.png
     * already present, copyFile("/a/x.png", "/b", "y.png") returns true untouched.
     */
    public static boolean copyFile(String oldPath$Name, String newPath, String newName) {
        try {
            File oldfile = new File(oldPath$Name);
            File parent = new File(newPath);
            // The mkdirs result is ignored; if the folder cannot be made, opening the output
            // throws and false is returned.
            parent.mkdirs();
            File newFile = new File(newPath, newName);
            boolean isNewFile = !newFile.exists();
            if (oldfile.exists() && isNewFile) { // 文件存在时并且新文件不存在时
                InputStream inStream = new FileInputStream(oldPath$Name); // 读入原文件
                try {
                    FileOutputStream fs = new FileOutputStream(newFile); //复制的文件的路径和名字
                    try {
                        // read returns -1 at the end of the stream, and each write uses only the
                        // length actually read, so the last partial chunk is not padded.
                        byte[] buffer = new byte[1444];
                        int length;
                        while ((length = inStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, length);
                        }
                    }
                    finally {
                        fs.close();
                    }
                }
                finally {
                    inStream.close();
                }
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Blocks on network I/O, so it must run off Android's main thread; iscanover decides whether
     * an existing file is deleted and downloaded again or left as is.
     */
    public static void downloadFile(final String url, String folderPath, String newname, boolean iscanover) {
        File f = new File(folderPath);
        if (!f.exists())
            f.mkdirs();

        final File file = new File(f, newname);
        if (file.exists()) {
            if (iscanover) {
                file.delete();
            }
            else {
                return;
            }
        }
        URL www;
        InputStream is = null;
        OutputStream os = null;
        try {
            // The empty file exists before connecting, so the catch deletes it on any IOException,
            // including a malformed URL or an HTTP error status.
            file.createNewFile();
            www = new URL(url);
            is = ((HttpURLConnection)www.openConnection()).getInputStream();
            os = new FileOutputStream(file);
            byte[] bs = new byte[1024];
            // Reads ahead once before the loop so every pass writes the previous chunk and stops
            // at -1.
            int len = is.read(bs);
            while (len != -1) {
                os.write(bs, 0, len);
                len = is.read(bs);
            }
            os.flush();
        }
        catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
        finally {
            // Each stream is closed in its own try, so a failure closing the output does not stop
            // the input from closing.
            try {
                if (os != null)
                    os.close();

                LogUtils.i(newname + "文件下载成功");
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null)
                    is.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 根据文件的路径获取文件名称
     *
     * @param filePath 文件的已完全路径
     * @return 返回文件的名称
     */
    public static String getFileNameByPath(String filePath) {
        // Returns the text after the last '/', so "/sdcard/a/b.jpg" gives "b.jpg"; with no slash
        // lastIndexOf is -1 and the whole string comes back, and a trailing slash gives "".
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * 将byte数据保存到文件
     *
     * @param fileBytes  文件的缓存数据
     * @param folderPath 保存的文件夹路径
     * @param fileName   存储的文件名称
     */
    public static synchronized void saveBitmapToFile(byte[] fileBytes, String folderPath, String fileName) {
        // Synchronized on the class, so concurrent saves run one at a time; an existing file is
        // overwritten, and failures are only logged.
        try {
            File f = new File(folderPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = new File(f, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(file);
            try {
                outStream.write(fileBytes);
                outStream.flush();
            }
            finally {
                outStream.close();
            }
        }
        catch (FileNotFoundException e) {
            Log.i(TAG, e.getMessage());
        }
        catch (IOException e) {
            Log.i(TAG, e.getMessage());
        }
    }


    /**
     * 保存文件
     *
     * @param is     文件流
     * @param root   文件保存的根路径
     * @param folder 保存的文件名，相对于root路径
     * @return true 保存成功，false ,保存失败
     */
    public static boolean saveFiel(InputStream is, String root, String folder) {
        // Writes the stream into root with folder as the file name, overwriting it; the caller's
        // stream is read to the end and closed on every path.
        byte buffer[] = new byte[1024];
        int len;
        FileOutputStream outputStream = null;
        try {
            File folderFile = new File(root);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            // Only root is created, so a name containing subfolders fails unless they already
            // exist.
            File file = new File(folderFile, folder);
            outputStream = new FileOutputStream(file);
            while ((len = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();

            LogUtils.i(TAG, "保存文件成功：-" + root + folder);
            // The finally block runs before this return, so both streams are closed before true
            // reaches the caller.
            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException e) {
                }

            }
        }
        return false;
    }
}
