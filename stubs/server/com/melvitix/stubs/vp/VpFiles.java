/*
 * Replacement server for tests and local runs (not part of the app): the plain hosts of the VP+
 * stand-in server. Images are small PNGs drawn here from stubs/data/vp-seed.json "images", the VX
 * packages are password-protected zips built from "zips", the APK is built from "app".
 */
package com.melvitix.stubs.vp;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class VpFiles {
    private final VpServer server;
    private final VpData data;
    /** generated content, by path on the files host */
    private final Map<String, byte[]> cache = new HashMap<>();

    VpFiles(VpServer server) {
        this.server = server;
        this.data = server.data;
        System.setProperty("java.awt.headless", "true");
    }

    static String zipPath(String zipId) {
        return "vx/" + zipId + ".zip";
    }

    String apkPath() {
        return "apk/" + data.seed.getJSONObject("app").getString("apkName");
    }

    boolean imageExists(String path) {
        return data.seed.getJSONObject("images").containsKey(path);
    }

    void serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        int slash = path.indexOf('/');
        String host = slash < 0 ? "" : path.substring(0, slash);
        String rest = slash < 0 ? path : path.substring(slash + 1);
        byte[] body = null;
        String type = "application/octet-stream";
        switch (host) {
            case "files":
                if (rest.startsWith("vx/") && rest.endsWith(".zip")) {
                    body = zip(rest.substring(3, rest.length() - 4));
                    type = "application/zip";
                } else if (rest.equals(apkPath())) {
                    body = apk();
                    type = "application/vnd.android.package-archive";
                } else if (imageExists(rest)) {
                    body = image(rest);
                    type = "image/png";
                }
                break;
            case "static":
            case "media":
            case "assets":
                if (imageExists(rest)) {
                    body = image(rest);
                    type = "image/png";
                }
                break;
            case "school":
                if (rest.equals("login")) {
                    school(ex, query.get("token"));
                    return;
                }
                break;
            default:
                break;
        }
        if (body == null) {
            if (path.equals("qrlogin")) {
                body = qrLoginPage().getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            } else if (path.equals("qrlogin.png") && query.containsKey("QRKey")) {
                body = qrPng(qrLoginUrl(query.get("QRKey")), 240);
                type = "image/png";
            } else if (path.equals("qrlogin/state")) {
                body = qrState(query.get("QRKey")).getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=utf-8";
            } else if (data.seed.getJSONObject("pages").containsKey(path)) {
                body = data.seed.getJSONObject("pages").getString(path).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            }
        }
        if (body == null) {
            VpServer.send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8), null);
        } else {
            VpServer.send(ex, 200, type, body, null);
        }
    }

    // ---- school portal: the token comes from getLoginToken.json ----

    private void school(HttpExchange ex, String token) throws IOException {
        String userNo;
        synchronized (data) {
            userNo = token == null ? null : data.schoolTokens.get(token);
        }
        if (userNo == null) {
            VpServer.send(ex, 403, "text/html;charset=utf-8",
                    "<html><body><p>登录已失效，请从应用重新进入</p></body></html>".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>晨星学院</title></head><body><h1>晨星学院</h1><p>欢迎，"
                + data.userName(userNo) + "</p></body></html>";
        VpServer.send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    // ---- web login by QR code: the page shows a key, the app confirms it with noLoginState.json ----

    String qrLoginUrl(String key) {
        return server.portalUrl() + "qrlogin?QRKey=" + key;
    }

    private String qrLoginPage() {
        String key = UUID.randomUUID().toString().replace("-", "");
        synchronized (data) {
            data.qrKeys.put(key, "");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>扫码登录</title></head><body><p>请使用 VP+ 扫一扫登录</p>"
                + "<img src=\"qrlogin.png?QRKey=" + key + "\"/><p id=\"key\">" + key + "</p></body></html>";
    }

    private String qrState(String key) {
        synchronized (data) {
            String userNo = key == null ? null : data.qrKeys.get(key);
            JSONObject o = new JSONObject();
            o.put("known", userNo != null);
            o.put("confirmed", userNo != null && !userNo.isEmpty());
            o.put("UserName", userNo == null || userNo.isEmpty() ? "" : data.userName(userNo));
            return o.toJSONString();
        }
    }

    // ---- generated content ----

    synchronized byte[] image(String path) throws IOException {
        byte[] b = cache.get(path);
        if (b == null) {
            JSONObject spec = data.seed.getJSONObject("images").getJSONObject(path);
            int w = spec.getIntValue("w");
            int h = spec.getIntValue("h");
            int rgb = Integer.parseInt(spec.getString("color"), 16);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int light = blend(rgb, 0xFFFFFF);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // a lighter band across the middle third, so the picture shows its size
                    img.setRGB(x, y, y > h / 3 && y < 2 * h / 3 && x > w / 8 && x < 7 * w / 8 ? light : rgb);
                }
            }
            String qr = spec.getString("qr");
            if (qr != null) {
                int size = Math.min(w, h) * 2 / 3;
                BitMatrix m = qrMatrix(server.portalUrl() + qr, size);
                int ox = (w - size) / 2;
                int oy = (h - size) / 2;
                for (int y = 0; y < size; y++) {
                    for (int x = 0; x < size; x++) {
                        img.setRGB(ox + x, oy + y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
            }
            b = png(img);
            cache.put(path, b);
        }
        return b;
    }

    private static int blend(int a, int b) {
        int r = (((a >> 16) & 0xFF) + ((b >> 16) & 0xFF)) / 2;
        int g = (((a >> 8) & 0xFF) + ((b >> 8) & 0xFF)) / 2;
        int bl = ((a & 0xFF) + (b & 0xFF)) / 2;
        return (r << 16) | (g << 8) | bl;
    }

    static BitMatrix qrMatrix(String text, int size) {
        try {
            Map<com.google.zxing.EncodeHintType, Object> hints = new HashMap<>();
            hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(com.google.zxing.EncodeHintType.MARGIN, 1);
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] qrPng(String text, int size) throws IOException {
        BitMatrix m = qrMatrix(text, size);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(img);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The VX package: its seed entries in a zip locked with the package's ZipPassword. */
    synchronized byte[] zip(String zipId) throws IOException {
        String path = zipPath(zipId);
        byte[] b = cache.get(path);
        if (b != null) {
            return b;
        }
        JSONObject spec = null;
        for (Object o : data.seed.getJSONArray("zips")) {
            if (((JSONObject) o).getString("ZipId").equals(zipId)) {
                spec = (JSONObject) o;
            }
        }
        if (spec == null) {
            return null;
        }
        File dir = Files.createTempDirectory("vpzip").toFile();
        File f = new File(dir, zipId + ".zip");
        try {
            ZipFile zf = new ZipFile(f);
            for (Map.Entry<String, Object> e : spec.getJSONObject("entries").entrySet()) {
                ZipParameters zp = new ZipParameters();
                zp.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                zp.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                zp.setEncryptFiles(true);
                zp.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
                zp.setPassword(spec.getString("ZipPassword"));
                zp.setFileNameInZip(e.getKey());
                zp.setSourceExternalStream(true);
                zf.addStream(new ByteArrayInputStream(String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8)), zp);
            }
            b = Files.readAllBytes(f.toPath());
        } catch (net.lingala.zip4j.exception.ZipException e) {
            throw new IOException(e);
        } finally {
            f.delete();
            dir.delete();
        }
        cache.put(path, b);
        return b;
    }

    /** The release package named by the seed's "app": an archive that says which version it is. */
    synchronized byte[] apk() throws IOException {
        byte[] b = cache.get(apkPath());
        if (b == null) {
            JSONObject app = data.seed.getJSONObject("app");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Unlike an installable Android package, this archive holds only assets/version.txt,
            // with no AndroidManifest.xml or compiled code, so a device cannot install it.
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry("assets/version.txt"));
                z.write(("versionCode=" + app.getIntValue("versionCode") + "\nversionName=" + app.getString("versionNumber") + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            b = out.toByteArray();
            cache.put(apkPath(), b);
        }
        return b;
    }
}
