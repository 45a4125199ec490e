package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The stand-in server's endpoints for the app's personal area: the profile of the user (table "users", see
 * AccountEndpoints), the delivery addresses (table "receivers": receiverId, clientId, name, phone, area (region
 * text), address (street), detailAddress (both), cityId, isDefault 1/0; the first address of a user is the default)
 * and feedback (table "feedback": id, clientId, content, addTime).
 */
class PersonalEndpoints implements StandInServer.Module {
    private static final String[] PROFILE = {"nickName", "birthday", "sex", "addr", "cityId"};

    @Override
    public void register(StandInServer s) {
        // 获取用户基本资料
        s.on("/my/getUserInfo.do", req -> {
            JSONObject u = req.user();
            return u == null ? StandInServer.fail("请重新登录") : StandInServer.ok(AccountEndpoints.info(u));
        });
        // 用户修改头像 (multipart, file "file"): kept and served back
        s.on("/client/uploadAvatar.do", req -> {
            JSONObject u = req.user();
            if (u == null) return StandInServer.fail("请重新登录");
            if (req.files.get("file") == null) return StandInServer.fail("请选择头像");
            u.put("avatar", s.store(req.files.get("file")));
            JSONObject info = new JSONObject();
            info.put("avatar", u.getString("avatar"));
            return StandInServer.ok(info);
        });
        // 更改用户注册信息: the whole profile; a field sent empty keeps its value
        s.on("/client/updateUser.do", req -> {
            JSONObject u = req.user();
            if (u == null) return StandInServer.fail("请重新登录");
            for (String k : PROFILE) {
                u.put(k, req.get(k, u.getString(k)));
            }
            return StandInServer.ok(AccountEndpoints.info(u));
        });
        // 获取用户地址 (isDefault "1": only the default one)
        s.on("/receiver/listReceiver.do", req -> {
            JSONObject u = req.user();
            if (u == null) return StandInServer.fail("请重新登录");
            JSONArray list = new JSONArray();
            for (JSONObject r : receivers(s, u)) {
                if (!"1".equals(req.get("isDefault")) || r.getIntValue("isDefault") == 1) list.add(r);
            }
            return StandInServer.ok(list);
        });
        // 添加/修改地址
        s.on("/receiver/saveReceiver.do", req -> {
            JSONObject u = req.user();
            if (u == null) return StandInServer.fail("请重新登录");
            JSONObject r = own(s, u, req.get("receiverId", null));
            if (r == null) {
                if (req.get("receiverId", null) != null) return StandInServer.fail("地址不存在");
                r = new JSONObject(true);
                r.put("receiverId", s.newId());
                r.put("clientId", u.getString("ucode"));
                r.put("isDefault", receivers(s, u).length == 0 ? 1 : 0);
                s.table("receivers").add(r);
            }
            for (String k : new String[]{"name", "phone", "area", "address"}) {
                r.put(k, req.get(k, ""));
            }
            r.put("cityId", req.getInt("cityId", 0));
            r.put("detailAddress", r.getString("area") + r.getString("address"));
            return StandInServer.ok(r);
        });
        // 设置默认地址
        s.on("/receiver/setDefaultAddr.do", req -> {
            JSONObject u = req.user();
            if (u == null) return StandInServer.fail("请重新登录");
            JSONObject chosen = own(s, u, req.get("receiveId"));
            if (chosen == null) return StandInServer.fail("地址不存在");
            for (JSONObject r : receivers(s, u)) {
                r.put("isDefault", r == chosen ? 1 : 0);
            }
            return StandInServer.ok(null);
        });
        // 删除地址 (ids: comma-separated); when the default goes, the first one left becomes the default
        s.on("/receiver/deleteReceiver.do", req -> {
            JSONObject u = req.user();
            if (u == null) return StandInServer.fail("请重新登录");
            for (String id : req.get("ids", "").split(",")) {
                JSONObject r = own(s, u, id);
                if (r == null) return StandInServer.fail("地址不存在");
                s.table("receivers").remove(r);
            }
            JSONObject[] left = receivers(s, u);
            boolean hasDefault = false;
            for (JSONObject r : left) hasDefault |= r.getIntValue("isDefault") == 1;
            if (!hasDefault && left.length > 0) left[0].put("isDefault", 1);
            return StandInServer.ok(null);
        });
        // 提交建议
        s.on("/client/advice.do", req -> {
            if (req.get("content", "").trim().isEmpty()) return StandInServer.fail("请输入反馈信息");
            JSONObject f = new JSONObject(true);
            f.put("id", s.newId());
            f.put("clientId", req.get("clientId", ""));
            f.put("content", req.get("content"));
            f.put("addTime", System.currentTimeMillis());
            s.table("feedback").add(f);
            return StandInServer.ok(null);
        });
    }

    private static JSONObject[] receivers(StandInServer s, JSONObject u) {
        return s.select("receivers", "clientId", u.getString("ucode")).toArray(new JSONObject[0]);
    }

    /** The user's address with the id, or null. */
    private static JSONObject own(StandInServer s, JSONObject u, String receiverId) {
        for (JSONObject r : receivers(s, u)) {
            if (r.getString("receiverId").equals(receiverId)) return r;
        }
        return null;
    }
}
