package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's endpoints for the app's start area: the splash advertisements (table "activities":
 * type, sort, imageUrl), the published app versions (table "versions": deviceType, type, sysVersioin, sysUrl,
 * sysType), the count of a user's unfinished orders (the order area's tables "orders" and "consultOrders": clientId,
 * orderStatus) and the region tree
 * (table "districts": id, name, parentId "0" for a province; table "districtVersion": its one row's lastTime).
 */
class StartEndpoints implements StandInServer.Module {
    /** Order states that are over: 3 已完成, 4 已取消. */
    static final String[] OVER = {"3", "4"};

    @Override
    public void register(StandInServer s) {
        // 启动页广告: the advertisements of the asked type, in their sort order
        s.on("/activity/queryActivity.do", req -> {
            List<JSONObject> ads = s.select("activities", "type", req.get("type", "0"));
            ads.sort(Comparator.comparingInt((JSONObject a) -> a.getIntValue("sort")));
            JSONArray items = new JSONArray();
            for (JSONObject a : ads) {
                JSONObject item = new JSONObject();
                item.put("imageUrl", a.getString("imageUrl"));
                items.add(item);
            }
            JSONObject info = new JSONObject();
            info.put("listItems", items);
            return StandInServer.ok(info);
        });
        // 版本检测: the highest published version for the device type and app type
        s.on("/system/queryLastApk.do", req -> {
            JSONObject last = null;
            for (Object o : s.table("versions")) {
                JSONObject v = (JSONObject) o;
                if (v.getString("deviceType").equals(req.get("dviceType")) && v.getString("type").equals(req.get("type"))
                        && (last == null || v.getIntValue("sysVersioin") > last.getIntValue("sysVersioin"))) {
                    last = v;
                }
            }
            if (last == null) return StandInServer.fail("没有可用的版本");
            JSONObject info = new JSONObject();
            info.put("sysVersioin", last.getString("sysVersioin"));
            info.put("sysUrl", last.getString("sysUrl"));
            info.put("sysType", last.getString("sysType"));
            return StandInServer.ok(info);
        });
        // 未完成订单数: the user's orders that are neither finished nor cancelled
        s.on("/order/selectPendingOrderCount.do", req -> {
            String clientId = req.get("clientId", null);
            if (clientId == null || s.find("users", "ucode", clientId) == null) return StandInServer.fail("用户不存在");
            int count = 0;
            for (String table : new String[]{"orders", "consultOrders"}) {
                for (Object o : s.table(table)) {
                    JSONObject order = (JSONObject) o;
                    if (clientId.equals(order.getString("clientId")) && !isOver(order.getString("orderStatus"))) count++;
                }
            }
            return StandInServer.ok(String.valueOf(count));
        });
        // 省市区: the whole region tree, unless the app's copy (its lastTime) is already current
        s.on("/homepage/queryCityJson.do", req -> {
            JSONArray version = s.table("districtVersion");
            String lastTime = version.isEmpty() ? "" : version.getJSONObject(0).getString("lastTime");
            if (lastTime.equals(req.get("time", ""))) return StandInServer.ok(null);
            JSONObject info = new JSONObject();
            info.put("lastTime", lastTime);
            info.put("districtList", children(s, "0"));
            return StandInServer.ok(info);
        });
    }

    private static boolean isOver(String status) {
        for (String over : OVER) {
            if (over.equals(status)) return true;
        }
        return false;
    }

    /** The regions under the parent, each with its own subDistrictList. */
    private static JSONArray children(StandInServer s, String parentId) {
        JSONArray list = new JSONArray();
        for (Object o : s.table("districts")) {
            JSONObject d = (JSONObject) o;
            if (parentId.equals(d.getString("parentId"))) {
                JSONObject node = new JSONObject(true);
                node.put("id", d.getString("id"));
                node.put("name", d.getString("name"));
                node.put("subDistrictList", children(s, d.getString("id")));
                list.add(node);
            }
        }
        return list;
    }
}
