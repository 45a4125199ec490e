package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's endpoints for the app's health area: the user's free health-check (constitution test)
 * reports. Table "reports" (seeded from data/health.json): reportId, clientId (the owner's ucode), name, addTime,
 * the report's texts and score, and the ids of the recommended doctors (docIds, rows of "doctors") and goods
 * (goodsIds, rows of "goods").
 */
class HealthEndpoints implements StandInServer.Module {
    static final String[] REPORT = {"userName", "sex", "age", "contentOne", "contentTwo", "contentThree", "contentFour",
            "contentFive", "contentSix", "contentSeven", "contentEight", "contentNine", "contentTen", "contentEleven",
            "contentTwelve", "contentThirteen", "contentFourTeen", "contentFifteen", "contentSixteen", "score"};
    static final String[] DOC = {"internetId", "docName", "title", "price", "keyWord", "reviewScore", "treatTotal",
            "status", "arrayNum", "imageUrl"};
    static final String[] GOOD = {"goodsId", "name", "content", "price", "thumbnailUrl"};

    @Override
    public void register(StandInServer s) {
        // 免费体检列表: the user's reports, newest first, one page
        s.on("/corporeity/queryUserReportList.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            List<JSONObject> mine = s.select("reports", "clientId", user.getString("ucode"));
            mine.sort(Comparator.comparing((JSONObject r) -> r.getString("addTime")).reversed());
            JSONArray items = new JSONArray();
            for (JSONObject r : StandInServer.page(mine, req.getInt("page", 0), req.getInt("pageSize", 10))) {
                items.add(pick(r, "reportId", "name", "addTime"));
            }
            JSONObject info = new JSONObject();
            info.put("listItems", items);
            return StandInServer.ok(info);
        });
        // 免费体检详情: the report with its score, and the recommended doctors and goods as they are now
        s.on("/corporeity/queryUserReportInfo.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            JSONObject r = s.find("reports", "reportId", req.get("reportId"));
            if (r == null || !user.getString("ucode").equals(r.getString("clientId"))) {
                return StandInServer.fail("体检报告不存在");
            }
            JSONObject info = new JSONObject();
            info.put("report", pick(r, REPORT));
            info.put("docList", rows(s, r.getJSONArray("docIds"), "doctors", DOC));
            info.put("goodsList", rows(s, r.getJSONArray("goodsIds"), "goods", GOOD));
            return StandInServer.ok(info);
        });
    }

    /** The rows of the table named by the ids (its key is the first field), each cut to the fields. */
    private static JSONArray rows(StandInServer s, JSONArray ids, String table, String[] fields) {
        JSONArray out = new JSONArray();
        if (ids == null) return out;
        for (Object id : ids) {
            JSONObject row = s.find(table, fields[0], id);
            if (row != null) out.add(pick(row, fields));
        }
        return out;
    }

    private static JSONObject pick(JSONObject row, String... fields) {
        JSONObject out = new JSONObject(true);
        for (String f : fields) {
            if (row.containsKey(f)) out.put(f, row.get(f));
        }
        return out;
    }
}
