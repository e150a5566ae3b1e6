/*
 * Replacement server for tests and local runs (not part of the app): stands in for the IM servers
 * the app talks to (business API http://203.0.113.10:10000/short/, file server :10002/file/,
 * WebSocket ws://203.0.113.10:5902/ws, MINA long connection 203.0.113.20:5902). One Netty listener on
 * 127.0.0.1 serves the first three, a MINA acceptor (ImTcp) the last; state is seeded from
 * stubs/data/im-seed.json and every reply is computed from the request and that state.
 */
package com.melvitix.stubs.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

public final class ImServer {
    /** -Dstubs.log=true prints every request, reply and WebSocket frame. */
    static final boolean LOG = Boolean.getBoolean("stubs.log");
    private final EventLoopGroup boss = new NioEventLoopGroup(1, new DefaultThreadFactory("im-boss", true));
    private final EventLoopGroup workers = new NioEventLoopGroup(2, new DefaultThreadFactory("im-worker", true));
    final ImData data;
    final ImRelay relay;
    final ImApi api;
    final ImFiles files;
    final ImTcp tcp;
    private Channel listener;
    private volatile long lastRequest;
    private String base;

    private ImServer(ImData data) {
        this.data = data;
        this.relay = new ImRelay(this);
        this.api = new ImApi(this);
        this.files = new ImFiles(this);
        this.tcp = new ImTcp(this);
    }

    /** Binds 127.0.0.1 on a free port, loads the seed and points the app's IM address properties here. */
    public static ImServer start() {
        ImServer s = new ImServer(ImData.load());
        s.bind();
        System.setProperty("mc.im.url", s.base + "short/");
        System.setProperty("mc.im.fileurl", s.fileUrl());
        System.setProperty("mc.im.ws", "ws://127.0.0.1:" + s.port() + "/ws");
        System.setProperty("mc.im.tcp", "127.0.0.1:" + s.tcp.bind());
        return s;
    }

    public void stop() {
        tcp.stop();
        if (listener != null) {
            listener.close().syncUninterruptibly();
        }
        workers.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
        boss.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    public int port() {
        return ((InetSocketAddress) listener.localAddress()).getPort();
    }

    String fileUrl() {
        return base + "file/";
    }

    String downloadUrl(String fileId) {
        return fileUrl() + "download.do?FileId=" + fileId;
    }

    private void bind() {
        ServerBootstrap b = new ServerBootstrap()
                .group(boss, workers)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec());
                        ch.pipeline().addLast(new HttpObjectAggregator(64 * 1024 * 1024));
                        ch.pipeline().addLast(new WebSocketServerProtocolHandler("/ws", null, true, 10 * 1024 * 1024));
                        ch.pipeline().addLast(new Handler());
                    }
                });
        listener = b.bind("127.0.0.1", 0).syncUninterruptibly().channel();
        base = "http://127.0.0.1:" + port() + "/";
    }

    private final class Handler extends SimpleChannelInboundHandler<Object> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
            lastRequest = System.currentTimeMillis();
            if (msg instanceof TextWebSocketFrame) {
                relay.onText(ctx.channel(), ((TextWebSocketFrame) msg).text());
            } else if (msg instanceof FullHttpRequest) {
                http(ctx, (FullHttpRequest) msg);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            relay.onClose(ctx.channel());
            super.channelInactive(ctx);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            cause.printStackTrace();
            ctx.close();
        }
    }

    /** The account publishes an article: each subscriber gets it (kind 81), online now or at the next login. */
    public void publish(String articleId) {
        synchronized (data) {
            JSONObject article = data.articles.get(articleId);
            Set<String> subscribers = data.subscriptions.get(article.getString("account"));
            if (subscribers != null) {
                for (String user : subscribers) {
                    data.deliver(user, api.articleMessage(article, user));
                }
            }
        }
    }

    /** When the last request or WebSocket frame came in (the runners wait for the app to go quiet). */
    public long lastRequestMillis() {
        return lastRequest;
    }

    private void http(ChannelHandlerContext ctx, FullHttpRequest req) {
        QueryStringDecoder q = new QueryStringDecoder(req.uri());
        String path = q.path();
        FullHttpResponse resp;
        final List<JSONObject> pushes = new ArrayList<>();
        try {
            if (path.startsWith("/short/")) {
                String name = path.substring("/short/".length());
                if (name.endsWith(".do")) {
                    name = name.substring(0, name.length() - 3);
                }
                String body = req.content().toString(StandardCharsets.UTF_8).trim();
                if (body.startsWith("\ufeff")) {
                    body = body.substring(1);
                }
                JSONObject in = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
                JSONObject out;
                synchronized (data) {
                    out = api.handle(name, in);
                    pushes.addAll(api.afterReply);
                    api.afterReply.clear();
                }
                if (LOG) {
                    System.out.println("IM-SERVER " + path + " " + in + " -> " + out);
                }
                resp = response(HttpResponseStatus.OK, "application/json;charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/file/")) {
                resp = files.handle(path.substring("/file/".length()), q, req);
                if (LOG) {
                    System.out.println("IM-SERVER " + req.method() + " " + req.uri() + " -> " + resp.status());
                }
            } else {
                resp = response(HttpResponseStatus.NOT_FOUND, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = response(HttpResponseStatus.INTERNAL_SERVER_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        boolean keepAlive = HttpUtil.isKeepAlive(req);
        HttpUtil.setKeepAlive(resp, keepAlive);
        ChannelFuture written = ctx.writeAndFlush(resp);
        if (!keepAlive) {
            written.addListener(ChannelFutureListener.CLOSE);
        }
        if (!pushes.isEmpty()) {
            written.addListener(f -> {
                synchronized (data) {
                    for (JSONObject m : pushes) {
                        data.deliver(m.getString("ToUser"), m);
                    }
                }
            });
        }
    }

    static FullHttpResponse response(HttpResponseStatus status, String type, byte[] body) {
        FullHttpResponse r = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
        r.headers().set(HttpHeaderNames.CONTENT_TYPE, type);
        r.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, body.length);
        return r;
    }
}
