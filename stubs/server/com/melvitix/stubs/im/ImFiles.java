/*
 * Replacement server for tests and local runs (not part of the app): the IM stand-in server's file
 * host: multipart uploads (uploadAvatar/uploadImg/uploadVoice/uploadVideo/uploadAllFile, parts
 * FilePath and FilePath_th plus text fields, as HttpFileManager sends them) and download.do?FileId=.
 */
package com.melvitix.stubs.im;

import com.alibaba.fastjson.JSONObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

final class ImFiles {
    static final String THUMB_PREFIX = "th_";
    private static final List<String> VOICE = Arrays.asList("amr", "mp3", "aac", "m4a", "wav", "3gp", "ogg");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mov", "avi", "mkv", "webm");

    private final ImData data;

    ImFiles(ImServer server) {
        this.data = server.data;
    }

    FullHttpResponse handle(String name, QueryStringDecoder q, FullHttpRequest req) {
        if (name.equals("download.do")) {
            List<String> id = q.parameters().get("FileId");
            byte[] body;
            synchronized (data) {
                body = id == null ? null : data.files.get(id.get(0));
            }
            if (body == null) {
                return ImServer.response(HttpResponseStatus.NOT_FOUND, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
            return ImServer.response(HttpResponseStatus.OK, contentType(body), body);
        }
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> partNames = new HashMap<>();
        HttpPostRequestDecoder dec = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), req);
        try {
            for (InterfaceHttpData d : dec.getBodyHttpDatas()) {
                if (d instanceof FileUpload) {
                    FileUpload f = (FileUpload) d;
                    parts.put(f.getName(), f.get());
                    partNames.put(f.getName(), f.getFilename());
                } else if (d instanceof Attribute) {
                    fields.put(d.getName(), ((Attribute) d).getValue());
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        } finally {
            dec.destroy();
        }
        JSONObject out;
        synchronized (data) {
            out = upload(name.endsWith(".do") ? name.substring(0, name.length() - 3) : name, fields, parts, partNames);
        }
        return ImServer.response(HttpResponseStatus.OK, "application/json;charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject code(String code) {
        JSONObject o = new JSONObject(true);
        o.put("ReturnCode", code);
        return o;
    }

    private JSONObject upload(String kind, Map<String, String> fields, Map<String, byte[]> parts, Map<String, String> partNames) {
        String user = fields.getOrDefault("UserName", "");
        if (!data.users.containsKey(user)) {
            return code("1000");
        }
        byte[] file = parts.get("FilePath");
        if (file == null || file.length == 0) {
            return code("9994");
        }
        String given = fields.getOrDefault("FileName", partNames.getOrDefault("FilePath", "file"));
        String ext = extension(given);
        String stored;
        switch (kind) {
            case "uploadAvatar":
            case "uploadImg":
                if (!isImage(file)) {
                    return code("9994");
                }
                // the client sets its avatar to the name it sent, so an avatar is stored under it
                stored = kind.equals("uploadAvatar") ? given : user + "_" + data.nextId("f") + "." + (ext.isEmpty() ? "jpg" : ext);
                data.files.put(stored, file);
                byte[] thumb = thumbnail(file);
                if (thumb != null) {
                    data.files.put(THUMB_PREFIX + stored, thumb);
                }
                if (kind.equals("uploadAvatar")) {
                    data.users.get(user).put("Avatar", stored);
                }
                break;
            case "uploadVoice":
                if (!VOICE.contains(ext)) {
                    return code("9994");
                }
                stored = user + "_" + data.nextId("f") + "." + ext;
                data.files.put(stored, file);
                break;
            case "uploadVideo":
                if (!VIDEO.contains(ext)) {
                    return code("9994");
                }
                // the client keeps its own name for videos, so the file is stored under it
                stored = given;
                data.files.put(stored, file);
                if (parts.get("FilePath_th") != null) {
                    data.files.put(THUMB_PREFIX + stored, parts.get("FilePath_th"));
                }
                break;
            case "uploadAllFile":
                stored = user + "_" + data.nextId("f") + (ext.isEmpty() ? "" : "." + ext);
                data.files.put(stored, file);
                break;
            default:
                return code("2222");
        }
        JSONObject o = code("0000");
        o.put("FileName", stored);
        return o;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static boolean isImage(byte[] b) {
        return b.length > 4 && ((b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
                || (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8
                || b[0] == 'G' && b[1] == 'I' && b[2] == 'F'
                || b[0] == 'B' && b[1] == 'M'
                || b.length > 12 && b[0] == 'R' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P');
    }

    private static String contentType(byte[] b) {
        if (b.length > 4 && (b[0] & 0xFF) == 0x89 && b[1] == 'P') {
            return "image/png";
        }
        if (b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** A PNG at most 200 px on its longer side, or null when the picture cannot be decoded. */
    private static byte[] thumbnail(byte[] image) {
        try {
            System.setProperty("java.awt.headless", "true");
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(image));
            if (src == null) {
                return null;
            }
            double scale = Math.min(1.0, 200.0 / Math.max(src.getWidth(), src.getHeight()));
            int w = Math.max(1, (int) (src.getWidth() * scale));
            int h = Math.max(1, (int) (src.getHeight() * scale));
            BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            dst.getGraphics().drawImage(src.getScaledInstance(w, h, Image.SCALE_FAST), 0, 0, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(dst, "png", out);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
