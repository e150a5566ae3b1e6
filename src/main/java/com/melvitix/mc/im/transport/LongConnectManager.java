/*
 * Keeps one Apache MINA TCP session to the configured host and port and writes JSON maps over it.
 * init must run first: it builds the NioSocketConnector with a JSON codec filter, a SessionHandler
 * and a reader-idle keep-alive filter, and until then connect returns false. connect dials on a
 * single-thread executor and waits for the result, storing connectFuture and session for the send
 * methods. Each send blocks until its write completes; sendConnMessage and sendAckMessage set the
 * "isRegist" session attribute, which sendMessage checks before every message.
 */
package com.melvitix.mc.im.transport;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.lc.JsonCodecFactory;
import com.melvitix.mc.im.lc.KeepAliveMessageFactoryImp;
import com.melvitix.mc.im.lc.LongConnectEventListener;
import com.melvitix.mc.im.lc.SessionHandler;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.MessageEncoder;
import com.melvitix.mc.im.util.CommonUtils;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class LongConnectManager implements ConnectManager {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static LongConnectManager longConnectManager;
    private static final String TAG = LogUtils.makeLogTag(LongConnectManager.class);

    private NioSocketConnector connector;
    private Context context;
    /**
     * Session from the latest successful connect; null before that, and read by isConnected and
     * every send method.
     */
    private IoSession session;
    private ConnectFuture connectFuture;
    /**
     * One worker thread, so connect attempts run one at a time while the calling thread waits on
     * the FutureTask.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static LongConnectManager getInstance() {
        if (longConnectManager == null) {
            longConnectManager = new LongConnectManager();
        }
        return longConnectManager;
    }

    /**
     * 网络连接
     */
    @Override
    public boolean connect() {
        // Precondition: the network is up and init has built the connector; otherwise fail without
        // dialing.
        if (!CommonUtils.isNetWorkConnected(context) || connector == null) {
            return false;
        }
        // An existing session is reused only when connector, future and session all report
        // connected; any stale piece forces a new dial.
        if (connector != null && connector.isActive() && connectFuture != null && connectFuture.isConnected()
                && session != null && session.isConnected()) {
            return true;
        }
        FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    connectFuture = connector.connect(new InetSocketAddress(MCConfig.getInstance().getHostname(),
                            MCConfig.getInstance().getPort()));
                    // Blocks the worker until the attempt ends, bounded by the connect timeout set
                    // in init; getSession throws when the attempt failed, and the catch turns that
                    // into false.
                    connectFuture.awaitUninterruptibly();
                    session = connectFuture.getSession();
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        });
        executorService.submit(future);
        boolean succ = false;
        try {
            // The caller blocks here until the worker finishes; an execution failure or interrupt
            // yields false.
            succ = future.get();
        } catch (Exception e) {
            succ = false;
        }
        return succ;
    }

    @Override
    public void disConnect() {
        try {
            // close(true) closes at once without flushing queued writes; when connect never
            // succeeded the session is null and the exception is only logged.
            session.close(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络初始化
     */
    @Override
    public void init() {
        context = MC_IM.getInstance().getContext();
        if (connector == null) {
            connector = new NioSocketConnector();
            // This timeout bounds the awaitUninterruptibly wait in connect.
            connector.setConnectTimeoutMillis(MCConfig.getInstance().getSocketConnectTimeout());
            //添加socket自定义handler
            connector.setHandler(new SessionHandler());
            //注册filter
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new JsonCodecFactory()));
            //注册keeplive心跳filter
            connector.getFilterChain().addLast("keepalive",
                    new KeepAliveFilter(new KeepAliveMessageFactoryImp(), IdleStatus.READER_IDLE,
                            KeepAliveRequestTimeoutHandler.CLOSE, MCConfig.getInstance().keepAliveTimeInterval,
                            MCConfig.getInstance().keepAliveResponseTimeout));
        }
    }

    @Override
    public boolean isConnected() {
        // Reflects only the session, not whether the connector is still active.
        return session != null && session.isConnected();
    }

    /**
     * 判断是否初始化
     */
    @Override
    public boolean isInited() {
        // True once init has built the connector; nothing resets it to null.
        return connector != null;
    }

    @Override
    public boolean sendAckMessage(String msgId, MsgKind msgKind) {
        try {
            // Ack frame: MsgId of the acknowledged message, a top-level MsgKind of "02", and the
            // given kind nested under MultiContent.
            Map<String, Object> connMap = new HashMap<String, Object>();
            connMap.put("MsgId", msgId);
            connMap.put("MsgKind", "02");

            Map<String, Object> multiContent = new HashMap<String, Object>();
            multiContent.put("MsgKind", msgKind);
            connMap.put("MultiContent", multiContent);

            // With no session yet this throws, and the catch returns false.
            WriteFuture write = session.write(JSON.toJSON(connMap));
            if (write == null) {
                Log.d(TAG, ">>>>>> connect message send error-1!!");
                return false;
            }
            // Waiting makes the return value reflect whether the bytes were written, not whether
            // the server replied.
            write.awaitUninterruptibly();
            if (write.isWritten()) {
                Log.d(TAG, ">>>>>> connect message send success!!");
                // Marks the session registered so sendMessage does not send a connect frame first.
                session.setAttribute("isRegist", true);
                return true;
            } else {
                Log.d(TAG, ">>>>>> connect message send error-2!!");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Registration frame: FromUser from SessionManager, MsgKind "00", and EncryptFlag under
     * MultiContent only when encryption is enabled; unlike sendAckMessage there is no catch, so
     * write exceptions reach the caller.
     */
    public boolean sendConnMessage() {

        //注册统一使用长连接中的connect完成
        Map<String, Object> connMap = new HashMap<String, Object>();
        connMap.put("FromUser", SessionManager.getInstance().getUserName());
        connMap.put("MsgKind", "00");

        if (MCConfig.getInstance().isEncrypt()) {
            Map<String, Object> multiContent = new HashMap<String, Object>();
            multiContent.put("EncryptFlag", "1");
            connMap.put("MultiContent", multiContent);
        }

        WriteFuture write = session.write(JSON.toJSON(connMap));
        if (write == null) {
            Log.d(TAG, ">>>>>> connect message send error-1!!");
            return false;
        }
        write.awaitUninterruptibly();
        if (write.isWritten()) {
            Log.d(TAG, ">>>>>> connect message send success!!");
            session.setAttribute("isRegist", true);
            return true;
        } else {
            Log.d(TAG, ">>>>>> connect message send error-2!!");
            return false;
        }
    }

    @Override
    public boolean sendMessage(MCMessage msg) {

        //判断网络是否可用
        if (session == null || !session.isConnected()) {
            return false;
        }

        // The attribute is set by sendConnMessage or sendAckMessage; when false the connect frame
        // goes out first on the same session and its result is not checked.
        boolean isRegist = (Boolean) session.getAttribute("isRegist");
        if (!isRegist) {
            sendConnMessage();
        }

        // The return says whether the encoded message reached the socket, not whether the server
        // acknowledged it.
        JSONObject sendJson = MessageEncoder.msg2ServerJson(msg);
        WriteFuture write = session.write(sendJson);
        if (write == null) {
            return false;
        }
        write.awaitUninterruptibly();
        return write.isWritten();
    }

    @Override
    public void setLongConnectEventListener(LongConnectEventListener connectEventListener) {
        // The listener is attached only when the connector exists with a SessionHandler, so before
        // init the call does nothing.
        if (connector != null && connector.getHandler() != null
                && connector.getHandler() instanceof SessionHandler) {
            SessionHandler handler = (SessionHandler) connector.getHandler();
            handler.setLongConnectEventListener(connectEventListener);
        }
    }
}
