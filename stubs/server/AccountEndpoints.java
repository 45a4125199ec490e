package server;

import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * The stand-in server's endpoints for the app's account area: table "users" (ucode = the clientId, token, phone,
 * password (MD5 as the app sends it), nickName, avatar, sex, birthday, addr, cityId, wxOpenId, qqOpenId, eId,
 * eHistoryName, expertNum, refferCode, type, userRole), table "smsCodes" (mobile, code: the last code "sent" to
 * the phone; the SMS gateway stand-in prints it) and the session socket: each server has one WebSocket server
 * (Java-WebSocket) for ".../ScadaSocket/<clientId>", stopped with it; a new login of the account sends {"status":4} to the
 * sockets that are open for it (logged in elsewhere). Its address: {@link #socketUrl(StandInServer)}.
 */
public class AccountEndpoints implements StandInServer.Module {
    private static final Map<StandInServer, Sessions> SESSIONS = new WeakHashMap<>();
    private final Random random = new Random();

    /** The address that the app's session socket is pointed at (system property cloudplatform.socket). */
    public static synchronized String socketUrl(StandInServer s) {
        return "http://127.0.0.1:" + SESSIONS.get(s).getPort() + "/webservice";
    }

    /** How many session sockets are open for the account. */
    public static synchronized int sockets(StandInServer s, String clientId) {
        Set<WebSocket> open = SESSIONS.get(s).open.get(clientId);
        return open == null ? 0 : open.size();
    }

    @Override
    public void register(StandInServer s) {
        Sessions sessions = new Sessions();
        synchronized (AccountEndpoints.class) {
            SESSIONS.put(s, sessions);
        }
        // 注册获取短信验证码
        s.on("/client/getNoteCode.do", req -> {
            if (s.find("users", "phone", req.get("mobile")) != null) return StandInServer.fail("该手机号已注册");
            return sendCode(s, req.get("mobile"));
        });
        // 找回密码获取短信验证码
        s.on("/client/getCodeOfFindPass.do", req -> {
            if (s.find("users", "phone", req.get("mobile")) == null) return StandInServer.fail("该手机号未注册");
            return sendCode(s, req.get("mobile"));
        });
        // 校验短信验证码 (the code stays valid for the step that follows)
        s.on("/client/checkNoteCode.do", req -> codeOk(s, req) ? StandInServer.ok(null) : StandInServer.fail("验证码错误"));
        // 用户注册
        s.on("/client/saveUser.do", req -> {
            if (!codeOk(s, req)) return StandInServer.fail("验证码错误");
            if (s.find("users", "phone", req.get("phone")) != null) return StandInServer.fail("该手机号已注册");
            s.table("smsCodes").remove(s.find("smsCodes", "mobile", req.get("phone")));
            JSONObject u = new JSONObject();
            u.put("ucode", s.newId());
            u.put("phone", req.get("phone"));
            u.put("password", req.get("password"));
            u.put("nickName", "用户" + req.get("phone").substring(7));
            u.put("eId", "");
            u.put("type", 1);
            s.table("users").add(u);
            return StandInServer.ok(null);
        });
        // 用户登录
        s.on("/client/login.do", req -> {
            JSONObject u = s.find("users", "phone", req.get("phone"));
            if (u == null || !u.getString("password").equals(req.get("password"))) return StandInServer.fail("手机号或密码错误");
            return login(u, sessions);
        });
        // 微信/QQ登录: the account bound to the id, or "未绑定" with the id
        s.on("/client/userByPhoneWxLogin.do", req -> {
            String field = req.get("wxOpenId", null) != null ? "wxOpenId" : "qqOpenId";
            JSONObject u = s.find("users", field, req.get(field, null));
            if (u != null) return login(u, sessions);
            JSONObject info = new JSONObject();
            info.put(field, req.get(field));
            JSONObject answer = StandInServer.fail("wxOpenId".equals(field) ? "该微信未绑定账户" : "该QQ未绑定账户");
            answer.put("info", info);
            return answer;
        });
        // 用户绑定账户: logs in with phone and password and binds the WeChat/QQ id to the account
        s.on("/client/userBindingPhone.do", req -> {
            JSONObject u = s.find("users", "phone", req.get("phone"));
            if (u == null || !u.getString("password").equals(req.get("password"))) return StandInServer.fail("手机号或密码错误");
            for (String field : new String[]{"wxOpenId", "qqOpenId"}) {
                if (req.get(field, null) != null) u.put(field, req.get(field));
            }
            return login(u, sessions);
        });
        // 修改密码: ends the account's sessions; the app logs in again with the new password
        s.on("/client/updatePassword.do", req -> {
            JSONObject u = req.user();
            if (u == null) return StandInServer.fail("请重新登录");
            if (!u.getString("password").equals(req.get("oldPwd"))) return StandInServer.fail("原密码错误");
            if (!req.get("pwd", "").equals(req.get("Nextpwd"))) return StandInServer.fail("两次输入密码不一致");
            u.put("password", req.get("pwd"));
            sessions.drop(u.getString("ucode"));
            return StandInServer.ok(null);
        });
        // 用户忘记密码
        s.on("/client/forgerPassword.do", req -> {
            if (!codeOk(s, req)) return StandInServer.fail("验证码错误");
            JSONObject u = s.find("users", "phone", req.get("phone"));
            if (u == null) return StandInServer.fail("该手机号未注册");
            s.table("smsCodes").remove(s.find("smsCodes", "mobile", req.get("phone")));
            u.put("password", req.get("pwd"));
            return StandInServer.ok(null);
        });
    }

    @Override
    public void stop(StandInServer s) {
        Sessions sessions;
        synchronized (AccountEndpoints.class) {
            sessions = SESSIONS.remove(s);
        }
        if (sessions == null) return;
        try {
            sessions.stop(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SMS gateway stand-in: keeps a new 6-digit code for the phone and prints it. */
    private JSONObject sendCode(StandInServer s, String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) return StandInServer.fail("手机号码不正确");
        JSONObject row = s.find("smsCodes", "mobile", mobile);
        if (row == null) {
            row = new JSONObject();
            row.put("mobile", mobile);
            s.table("smsCodes").add(row);
        }
        row.put("code", String.format("%06d", random.nextInt(1000000)));
        System.out.println("[SMS] " + mobile + ": " + row.getString("code"));
        return StandInServer.ok(null);
    }

    private static boolean codeOk(StandInServer s, StandInServer.Req req) {
        JSONObject row = s.find("smsCodes", "mobile", req.get("mobile", req.get("phone")));
        return row != null && row.getString("code").equals(req.get("noteCode"));
    }

    /** A new session (token) for the user; sockets still open for the account are told it logged in elsewhere. */
    private static JSONObject login(JSONObject u, Sessions sessions) {
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        sessions.kick(u.getString("ucode"));
        JSONObject answer = StandInServer.ok(info(u));
        answer.put("token", u.getString("token"));
        return answer;
    }

    /** The user as the app reads it (SysUser). */
    static JSONObject info(JSONObject u) {
        JSONObject info = new JSONObject(true);
        info.put("clientId", u.getString("ucode"));
        info.put("nickname", u.getString("nickName"));
        info.put("birthDay", u.getString("birthday"));
        for (String k : new String[]{"phone", "avatar", "sex", "addr", "cityId", "wxOpenId", "qqOpenId", "eHistoryName",
                "expertNum", "refferCode", "type", "userRole"}) {
            info.put(k, u.get(k));
        }
        info.put("eId", u.getString("eId") == null ? "" : u.getString("eId"));
        return info;
    }

    /** The session sockets of one server: ws://127.0.0.1:port/webservice/ScadaSocket/<clientId>. */
    static class Sessions extends WebSocketServer {
        private final Map<String, Set<WebSocket>> open = new ConcurrentHashMap<>();
        private final CountDownLatch started = new CountDownLatch(1);

        Sessions() {
            super(new InetSocketAddress("127.0.0.1", Integer.getInteger("socket.port", 0)), 1);
            setReuseAddr(true);
            setDaemon(true);
            start();
            try {
                started.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }

        void kick(String clientId) {
            Set<WebSocket> sockets = open.remove(clientId);
            if (sockets != null) {
                for (WebSocket ws : sockets) ws.send("{\"status\":4}");
            }
        }

        void drop(String clientId) {
            Set<WebSocket> sockets = open.remove(clientId);
            if (sockets != null) {
                for (WebSocket ws : sockets) ws.close(1000, "bye");
            }
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String path = handshake.getResourceDescriptor();
            String clientId = path.substring(path.lastIndexOf('/') + 1);
            conn.setAttachment(clientId);
            open.computeIfAbsent(clientId, k -> ConcurrentHashMap.newKeySet()).add(conn);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Set<WebSocket> sockets = open.get(conn.<String>getAttachment());
            if (sockets != null) sockets.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) started.countDown();
        }

        @Override
        public void onStart() {
            started.countDown();
            System.out.println("session socket at ws://127.0.0.1:" + getPort() + "/webservice/ScadaSocket/<clientId>");
        }
    }
}
