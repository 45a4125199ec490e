package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's endpoints for the app's doctor area. Tables (seeded from data/doctor.json):
 * "departments" (departmentId, name, pid "0" for a first-level one); "doctors" (internetId, docName, imageUrl,
 * title, departmentId, price, reviewScore, goodAt, content, arrayWork, imageUrlInfo, status, treatTotal, keyWord,
 * refferStatus "1" = recommended, meetId; arrayNum is kept equal to the doctor's queue); "records" (one medical
 * record a user: id, clientId and the record's fields); "docNotes" (a consultation's complaint and the doctor's
 * advice: id, clientId, eId, orderId, orderSn, docName, note, imageUrl, vital signs, addTime); "consultOrders"
 * (orderId, orderSn, clientId, expertId, docName, title, departmentName, arrayWork, imageUrl, type "7" expert
 * consultation / "12" private doctor, orderStatus "0" 待付款 / "9" 待咨询 / "3" 已完成, totalAmount, meetId,
 * addTime, reviewId, note and the vital signs of its complaint); "reviews" (reviewId, orderId, goodsId, clientId,
 * nickName, handImageUrl, type, info "first/@second", imageUrlList "c1,c2@r1", postOne..postThree, addTime).
 */
class DoctorEndpoints implements StandInServer.Module {
    static final String[] RECORD = {"name", "sex", "age", "phone", "address", "idCard", "familyNumber", "marryStatus",
            "jobStatus", "foodHabit", "sleep", "smokeContent", "sport", "menstruation", "nowIllness", "anamnesis",
            "allergy", "inheritedIllness", "other"};
    /** The complaint's fields as SAVE_DOCTOR_NOTE sends them and as the order and the note keep them. */
    static final String[] NOTE = {"mainComplaint", "animalHeat", "pubse", "bloodPressure", "heartRate", "breathe",
            "psychosis", "takeMedicine"};

    @Override
    public void register(StandInServer s) {
        // 找专家一二级目录: the departments under pid ("0" = first level)
        s.on("/searchExpert/selectDepartment.do", req -> {
            JSONArray info = new JSONArray();
            for (JSONObject d : rows(s, "departments")) {
                if (req.get("pid", "0").equals(d.getString("pid"))) info.add(pick(d, "departmentId", "name"));
            }
            return StandInServer.ok(info);
        });
        // 专家列表: by department (or its sub-departments), by keyword (obj) or the recommended ones, one page
        s.on("/InternetHospital/DoctorList.do", req -> {
            String dep = req.get("departmentId", null), key = req.get("obj", null);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject d : rows(s, "doctors")) {
                JSONObject dept = s.find("departments", "departmentId", d.getString("departmentId"));
                String deptName = dept == null ? "" : dept.getString("name");
                if (dep != null && !dep.equals(d.getString("departmentId"))
                        && (dept == null || !dep.equals(dept.getString("pid")))) continue;
                if (key != null && !(d.getString("docName") + deptName + d.getString("keyWord")
                        + d.getString("goodAt")).contains(key)) continue;
                if ("1".equals(req.get("refferStatus")) && !"1".equals(d.getString("refferStatus"))) continue;
                found.add(doctor(s, d));
            }
            if (req.get("orderBystatus") != null) found.sort(Comparator.comparing((JSONObject d) -> d.getString("status")));
            JSONArray items = new JSONArray();
            items.addAll(StandInServer.page(found, req.getInt("page", 0), req.getInt("pageSize", found.size() + 1)));
            JSONObject info = new JSONObject();
            info.put("listItems", items);
            return StandInServer.ok(info);
        });
        // 医生详情
        s.on("/InternetHospital/getDoctorDetail.do", req -> {
            JSONObject d = s.find("doctors", "internetId", req.get("internetId"));
            return d == null ? StandInServer.fail("医生信息不存在") : StandInServer.ok(doctor(s, d));
        });
        // 我的专家: the doctors of the user's consultations, newest first, each with its latest order
        s.on("/InternetHospital/HistoryDoctor.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            JSONArray info = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (JSONObject o : newestFirst(mine(s, "consultOrders", user))) {
                JSONObject d = s.find("doctors", "internetId", o.getString("expertId"));
                if (d == null || seen.contains(d.getString("internetId"))) continue;
                seen.add(d.getString("internetId"));
                JSONObject row = doctor(s, d);
                row.put("orderid", o.getString("orderId"));
                info.add(row);
            }
            return StandInServer.ok(info);
        });
        // 查询用户病例: the user's record (ec, absent when none) and the notes of the consultations (docNote)
        s.on("/EcaseHistory/queryUserEcaseHitory.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            JSONObject info = new JSONObject();
            info.put("ec", record(s, user));
            info.put("docNote", newestFirst(mine(s, "docNotes", user)));
            return StandInServer.ok(info);
        });
        // 保存用户病历: creates the user's record or updates it
        s.on("/EcaseHistory/saveEcaseHistory.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            JSONObject r = record(s, user);
            if (r == null) {
                r = new JSONObject();
                r.put("id", s.newId());
                r.put("clientId", user.getString("ucode"));
                r.put("imagesUrl", "");
                s.table("records").add(r);
            }
            for (String f : RECORD) r.put(f, req.get(f, ""));
            return StandInServer.ok(pick(r, "id"));
        });
        // 提交病例图片: the uploaded pictures join the record's
        s.on("/EcaseHistory/addImageUrlList.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            JSONObject r = record(s, user);
            if (r == null) return StandInServer.fail("病历不存在");
            r.put("imagesUrl", join(r.getString("imagesUrl"), ",", stored(s, req, "image")));
            return StandInServer.ok(null);
        });
        // 云平台下单 and 私人订制下单: a consultation order with the doctor
        s.on("/order/addInternetDoctorOrder.do", req -> addOrder(s, req, "7", "0"));
        s.on("/order/addPrivateOrder.do", req -> addOrder(s, req, "12", "9"));
        // 保存主诉: the complaint goes on the order and into the record's consultation notes
        s.on("/EcaseHistory/saveDoctorNote.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            JSONObject o = s.find("consultOrders", "orderId", req.get("orderId"));
            if (o == null || !user.getString("ucode").equals(o.getString("clientId"))) return StandInServer.fail("订单不存在");
            JSONObject r = record(s, user);
            JSONObject n = new JSONObject();
            n.put("id", s.newId());
            n.put("clientId", user.getString("ucode"));
            n.put("eId", r == null ? req.get("eId") : r.getString("id"));
            for (String k : new String[]{"orderId", "orderSn", "docName"}) n.put(k, o.getString(k));
            for (String f : NOTE) o.put(f, req.get(f, ""));
            for (String f : NOTE) n.put(f.equals("heartRate") ? "heatRate" : f, req.get(f, ""));
            n.put("imageUrl", join("", ",", stored(s, req, "image")));
            n.put("note", "");
            n.put("noteStatus", "0");
            n.put("addTime", System.currentTimeMillis());
            s.table("docNotes").add(n);
            return StandInServer.ok(null);
        });
        // 诊疗订单详情 (a consultation's; the order area's other orders answer with their own row)
        s.on("/order/getInternetOrderDetail.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            JSONObject o = s.find("consultOrders", "orderId", req.get("orderId"));
            if (o == null) o = s.find("orders", "orderId", req.get("orderId"));
            if (o == null || !user.getString("ucode").equals(o.getString("clientId"))) return StandInServer.fail("订单不存在");
            JSONObject info = o.clone();
            if ("9".equals(o.getString("orderStatus")) && o.getString("expertId") != null) info.put("arrayNum", String.valueOf(ahead(s, o)));
            return StandInServer.ok(info);
        });
        // 查询评价: an order's reviews, or one page of a doctor's (goodsId), newest first
        s.on("/review/queryReview.do", req -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject r : rows(s, "reviews")) {
                if (req.get("orderId") != null ? req.get("orderId").equals(r.getString("orderId"))
                        : req.get("goodsId", "").equals(r.getString("goodsId")) && req.get("type", "0").equals(r.getString("type"))) {
                    found.add(r);
                }
            }
            found = newestFirst(found);
            JSONArray data = new JSONArray();
            data.addAll(StandInServer.page(found, req.getInt("page", 0), req.getInt("pageSize", found.size() + 1)));
            JSONObject info = new JSONObject();
            info.put("allCount", String.valueOf(found.size()));
            info.put("data", data.isEmpty() ? null : data);
            return StandInServer.ok(info);
        });
        // 保存评价: a first review, or the second one joined to it (info then holds both, "first/@second"); no third
        s.on("/review/saveSysReview.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            JSONObject r = null;
            for (JSONObject x : mine(s, "reviews", user)) {   // the review named, else the order's: one review an order
                if (req.get("reviewId", "").equals(x.getString("reviewId"))
                        || r == null && req.get("orderId", "").equals(x.getString("orderId"))) r = x;
            }
            if (r != null && r.getString("info").split("/@").length >= 2) return StandInServer.fail("您已评价过两次");
            String info = req.get("info", "");
            if (r != null && !info.startsWith(r.getString("info"))) info = r.getString("info") + info.replaceAll("/@$", "");
            String images = join("", ",", stored(s, req, "img"));
            if (r == null) {
                r = new JSONObject();
                r.put("reviewId", s.newId());
                r.put("clientId", user.getString("ucode"));
                r.put("nickName", user.getString("nickName"));
                r.put("handImageUrl", user.getString("avatar"));
                r.put("orderId", req.get("orderId"));
                r.put("goodsId", req.get("goodsId"));
                r.put("type", req.get("type", "0"));
                r.put("imageUrlList", images.isEmpty() ? "" : images + "@");
                s.table("reviews").add(r);
            } else if (!images.isEmpty()) {
                r.put("imageUrlList", (r.getString("imageUrlList").isEmpty() ? "@" : r.getString("imageUrlList")) + images);
            }
            r.put("info", info);
            for (String k : new String[]{"postOne", "postTwo", "postThree"}) r.put(k, req.get(k, "0"));
            r.put("addTime", System.currentTimeMillis());
            JSONObject o = s.find("consultOrders", "orderId", r.getString("orderId"));
            if (o != null) o.put("reviewId", r.getString("reviewId"));
            JSONObject d = s.find("doctors", "internetId", r.getString("goodsId"));
            if (d != null && "0".equals(r.getString("type"))) d.put("reviewScore", score(s, d));
            return StandInServer.ok(null);
        });
    }

    private static JSONObject addOrder(StandInServer s, StandInServer.Req req, String type, String status) {
        JSONObject user = req.user();
        if (user == null) return StandInServer.fail("请先登录");
        JSONObject d = s.find("doctors", "internetId", req.get("doctorId"));
        if (d == null) return StandInServer.fail("医生信息不存在");
        JSONObject dept = s.find("departments", "departmentId", d.getString("departmentId"));
        JSONObject o = new JSONObject();
        o.put("orderId", s.newId());
        o.put("orderSn", "YS" + o.getString("orderId"));
        o.put("clientId", user.getString("ucode"));
        o.put("expertId", d.getString("internetId"));
        for (String k : new String[]{"docName", "title", "arrayWork", "imageUrl", "meetId"}) o.put(k, d.getString(k));
        o.put("departmentName", dept == null ? "" : dept.getString("name"));
        o.put("type", type);
        o.put("orderStatus", status);
        o.put("totalAmount", "12".equals(type) ? "0" : d.getString("price"));
        o.put("addTime", System.currentTimeMillis());
        o.put("note", "");
        s.table("consultOrders").add(o);
        return StandInServer.ok(o.getString("orderId"));
    }

    /** A doctor as the lists and the detail show it: with its department's name and its queue now. */
    private static JSONObject doctor(StandInServer s, JSONObject d) {
        int queue = 0;
        for (JSONObject o : rows(s, "consultOrders")) {
            if (d.getString("internetId").equals(o.getString("expertId")) && "9".equals(o.getString("orderStatus"))) queue++;
        }
        d.put("arrayNum", String.valueOf(queue));
        JSONObject out = d.clone();
        JSONObject dept = s.find("departments", "departmentId", d.getString("departmentId"));
        out.put("departmentName", dept == null ? "" : dept.getString("name"));
        return out;
    }

    /** How many of the doctor's waiting consultations were ordered before this one. */
    private static int ahead(StandInServer s, JSONObject order) {
        int n = 0;
        for (JSONObject o : rows(s, "consultOrders")) {
            if (o != order && order.getString("expertId").equals(o.getString("expertId")) && "9".equals(o.getString("orderStatus"))
                    && o.getLongValue("addTime") <= order.getLongValue("addTime")) n++;
        }
        return n;
    }

    /** The mean of the doctor's reviews' three marks, one decimal. */
    private static String score(StandInServer s, JSONObject d) {
        double sum = 0;
        int n = 0;
        for (JSONObject r : rows(s, "reviews")) {
            if (d.getString("internetId").equals(r.getString("goodsId")) && "0".equals(r.getString("type"))) {
                sum += (r.getDoubleValue("postOne") + r.getDoubleValue("postTwo") + r.getDoubleValue("postThree")) / 3;
                n++;
            }
        }
        return String.format("%.1f", sum / n);
    }

    private static JSONObject record(StandInServer s, JSONObject user) {
        return s.find("records", "clientId", user.getString("ucode"));
    }

    /** Keeps the uploads named prefix0, prefix1... and gives their URLs, comma-joined. */
    private static String stored(StandInServer s, StandInServer.Req req, String prefix) {
        String urls = "";
        for (int i = 0; req.files.containsKey(prefix + i); i++) urls = join(urls, ",", s.store(req.files.get(prefix + i)));
        return urls;
    }

    private static String join(String a, String sep, String b) {
        return a == null || a.isEmpty() ? b : b.isEmpty() ? a : a + sep + b;
    }

    private static List<JSONObject> rows(StandInServer s, String table) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.table(table)) rows.add((JSONObject) o);
        return rows;
    }

    private static List<JSONObject> mine(StandInServer s, String table, JSONObject user) {
        return s.select(table, "clientId", user.getString("ucode"));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("addTime")).reversed());
        return rows;
    }

    private static JSONObject pick(JSONObject row, String... keys) {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, row.get(k));
        return out;
    }
}
