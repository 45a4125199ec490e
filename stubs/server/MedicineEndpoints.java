package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * The stand-in server's endpoints for the app's medicine area (中药到家). Herbal orders live in the shared
 * table "orders" (type 3: prescription orders from the app, type 9: orders a doctor advised), also seeded from
 * data/medicine.json, as are the 药品单位 (categoryType 31) in the table "categories". A row keeps its items
 * with both prices (decoction pieces and granules, "granulePrice"), the doses, the processing options, the send
 * fee and, once confirmed, the chosen ways ("chosen") with the fees that were added ("fees").
 */
class MedicineEndpoints implements StandInServer.Module {
    static final int WAITOFFER = 6, OFFERED = 7;

    static boolean isMedicine(JSONObject order) {
        String type = order.getString("type");
        return "3".equals(type) || "9".equals(type) || "13".equals(type);
    }

    @Override
    public void register(StandInServer s) {
        JSONObject config = s.table("medicineConfig").getJSONObject(0);

        // 中药到家下订单: a prescription (its pictures) or a list of medicines; it waits to be priced
        s.on("/order/addChineseMedicineOrder.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            List<String> urls = new ArrayList<>();
            for (byte[] image : new TreeMap<>(req.files).values()) urls.add(s.store(image));
            if (req.getInt("paymentType", 0) == 0 && urls.isEmpty()) return StandInServer.fail("请上传图片!");
            JSONObject order = new JSONObject();
            order.put("orderId", s.newId());
            order.put("orderSn", "ZY" + System.currentTimeMillis());
            order.put("clientId", user.getString("ucode"));
            order.put("type", req.get("type", "3"));
            order.put("orderStatus", WAITOFFER);
            order.put("addTime", System.currentTimeMillis());
            order.put("memo", req.get("memo", ""));
            order.put("storeId", req.get("storeId", ""));
            order.put("cityId", req.get("cityId", ""));
            order.put("phone", req.get("phone", user.getString("phone")));
            order.put("traditionalType", req.getInt("traditionalType", 0));
            order.put("images", String.join(",", urls));
            JSONArray goods = new JSONArray();
            JSONArray typed = JSONArray.parseArray(req.get("goodsList", "[]"));
            for (int i = 0; i < typed.size(); i++) {
                JSONObject m = typed.getJSONObject(i);
                JSONObject item = new JSONObject();
                item.put("goodsName", m.getString("goodsId"));
                item.put("quantity", m.getString("quantity"));
                item.put("spec", m.getString("spec"));
                goods.add(item);
            }
            order.put("goodsList", goods);
            order.put("productTotalQuantity", 0);
            order.put("sendFee", config.get("sendFee"));
            order.put("processOptions", config.get("processOptions"));
            JSONObject store = s.find("stores", "storeId", order.getString("storeId"));
            order.put("bnytAddr", store != null ? store.getString("adress") : config.getString("bnytAddr"));
            order.put("reviewStatus", 0);
            s.table("orders").add(order);
            return StandInServer.ok(order.getString("orderId"));
        });

        // 中药到家附近门店: the stores, nearest to the user's location first
        s.on("/order/topStore.do", req -> {
            double lat = number(req.get("lat", null)), lng = number(req.get("lng", null));
            List<Object> stores = new ArrayList<>(s.table("stores"));
            if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                stores.sort((a, b) -> Double.compare(distance((JSONObject) a, lat, lng), distance((JSONObject) b, lat, lng)));
            }
            return StandInServer.ok(new JSONArray(stores));
        });

        // 判断是否有替换的药: msg empty = the order may switch to the other form
        s.on("/order/selectChangeMedical.do", req -> {
            JSONObject order = owned(s, req);
            if (order == null) return StandInServer.fail("订单不存在");
            int status = order.getIntValue("orderStatus");
            if (status != OFFERED && status != MallEndpoints.WAITPAYMENT) return StandInServer.fail("当前订单状态不能替换药品");
            int target = 1 - order.getIntValue("traditionalType");
            List<String> missing = new ArrayList<>();
            for (Object o : order.getJSONArray("goodsList")) {
                JSONObject item = (JSONObject) o;
                if (target == 1 && item.get("granulePrice") == null) missing.add(item.getString("goodsName"));
            }
            JSONObject answer = StandInServer.ok(null);
            answer.put("msg", missing.isEmpty() ? "" : String.join("、", missing) + "暂无免煎颗粒，无法替换");
            return answer;
        });

        // 保存替换药品: the order switches form; its prices follow
        s.on("/order/saveChangeMedical.do", req -> {
            JSONObject order = owned(s, req);
            if (order == null) return StandInServer.fail("订单不存在");
            order.put("traditionalType", 1 - order.getIntValue("traditionalType"));
            if (order.getIntValue("orderStatus") == MallEndpoints.WAITPAYMENT) order.put("totalAmount", base(order).add(fees(order)));
            return StandInServer.ok(null);
        });

        // 中药到家确认订单 (MEDICINE_CONFIRM / MEDICINE_OK): delivery or pickup, processing, coupon; then unpaid
        s.on("/order/userCheckChineseMedicineOrder.do", req -> {
            JSONObject order = owned(s, req);
            if (order == null) return StandInServer.fail("订单不存在");
            if (order.getIntValue("orderStatus") != OFFERED) return StandInServer.fail("订单状态已改变，请刷新");
            boolean send = req.getInt("takeFlag", 1) == 1;
            if (send && req.get("address", null) == null) return StandInServer.fail("请选择收货地址");
            JSONArray chosen = new JSONArray();
            BigDecimal fees = BigDecimal.ZERO;
            String way;
            if (send) {
                BigDecimal sendFee = order.getBigDecimal("sendFee");
                fees = fees.add(sendFee);
                chosen.add(dic("送药", sendFee));
                way = "送药@" + sendFee;
                order.put("name", req.get("name", ""));
                order.put("address", req.get("address"));
                order.put("phone", req.get("phone", ""));
                order.put("cityId", req.get("cityId", ""));
            } else {
                chosen.add(dic("到店自取", BigDecimal.ZERO));
                way = "到店自取@0";
                order.put("name", "");
                order.put("phone", req.get("phone", ""));
                order.put("bnytAddr", req.get("deliveryadr", "") + " " + req.get("storeadr", ""));
            }
            String process = "";
            for (String code : req.get("postType", "").split(",")) {
                int pos = code.isEmpty() || "1".equals(code) ? -1 : Integer.parseInt(code) - 2;
                JSONArray options = order.getJSONArray("processOptions");
                if (pos < 0 || pos >= options.size()) continue;
                JSONObject option = options.getJSONObject(pos);
                BigDecimal fee = BigDecimal.valueOf(option.getBigDecimal("price").intValue());
                fees = fees.add(fee);
                chosen.add(option);
                process = option.getString("name") + "@" + fee;
            }
            BigDecimal base = base(order);
            JSONObject coupon = s.find("coupons", "couponId", req.get("couponId", null));
            if (coupon != null && base.add(fees).compareTo(coupon.getBigDecimal("conditions")) >= 0) {
                fees = fees.subtract(BigDecimal.valueOf(coupon.getBigDecimal("price").intValue()));
                order.put("couponId", coupon.getString("couponId"));
            }
            order.put("fees", fees);
            order.put("totalAmount", base.add(fees));
            order.put("chosen", chosen);
            order.put("postType", way + "," + process);
            order.put("orderStatus", MallEndpoints.WAITPAYMENT);
            JSONObject info = new JSONObject();
            info.put("orderId", order.getString("orderId"));
            return StandInServer.ok(info);
        });

        // 订单详情 (ORDER_DETAIL / DRUG_GETDETAIL share the path): herbal orders here, the others to the mall's
        final StandInServer.Endpoint others = s.endpoint("/order/getDetailForNewApp.do");
        s.on("/order/getDetailForNewApp.do", req -> {
            JSONObject order = s.find("orders", "orderId", req.get("orderId"));
            if (order == null || !isMedicine(order)) {
                return others != null ? others.handle(req) : StandInServer.fail("订单不存在");
            }
            if (owned(s, req) == null) return StandInServer.fail("订单不存在");
            JSONObject info = detail(order);
            JSONObject coupon = s.find("coupons", "couponId", order.getString("couponId"));
            if (coupon == null) return StandInServer.ok(info);
            // msg "1": info carries the order and its coupon (the order's fields stay on info too)
            JSONObject answer = StandInServer.ok(info);
            info.put("order", detail(order));
            info.put("coupon", coupon);
            answer.put("msg", "1");
            return answer;
        });

        // 提交订单评论: a herbal order is reviewed as a whole; the others go to the mall's
        final StandInServer.Endpoint mallReview = s.endpoint("/order/saveOrderReview.do");
        s.on("/order/saveOrderReview.do", req -> {
            JSONObject order = s.find("orders", "orderId", req.get("orderId"));
            if (order == null || !isMedicine(order)) {
                return mallReview != null ? mallReview.handle(req) : StandInServer.fail("订单不存在");
            }
            JSONObject user = req.user();
            if (user == null || owned(s, req) == null) return StandInServer.fail("订单不存在");
            if (order.getIntValue("orderStatus") != 3) return StandInServer.fail("订单未完成，不能评价");
            JSONObject first = JSONArray.parseArray(req.get("reviewList", "[]")).getJSONObject(0);
            JSONObject review = new JSONObject();
            review.put("avatar", user.getString("avatar"));
            review.put("userName", user.getString("nickName"));
            review.put("score", first.getIntValue("score"));
            review.put("content", first.getString("content"));
            review.put("formattedAddTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            order.put("orderReview", review);
            order.put("reviewStatus", 1);
            return StandInServer.ok(null);
        });
    }

    /** The order named by orderId when it belongs to the requesting user, else null. */
    static JSONObject owned(StandInServer s, StandInServer.Req req) {
        JSONObject user = req.user();
        JSONObject order = s.find("orders", "orderId", req.get("orderId"));
        return user != null && order != null && user.getString("ucode").equals(order.getString("clientId")) ? order : null;
    }

    /** The medicines' price: doses x the sum of the per-dose prices of the order's form. */
    static BigDecimal base(JSONObject order) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : order.getJSONArray("goodsList")) sum = sum.add(price(order, (JSONObject) o));
        return sum.multiply(BigDecimal.valueOf(order.getIntValue("productTotalQuantity")));
    }

    static BigDecimal fees(JSONObject order) {
        return order.getBigDecimal("fees") == null ? BigDecimal.ZERO : order.getBigDecimal("fees");
    }

    private static BigDecimal price(JSONObject order, JSONObject item) {
        BigDecimal price = order.getIntValue("traditionalType") == 1 ? item.getBigDecimal("granulePrice") : item.getBigDecimal("price");
        return price == null ? BigDecimal.ZERO : price;
    }

    /** The order as the detail screens read it (MallOrder, and MedicineOrder for OrderDeatilActivity). */
    static JSONObject detail(JSONObject order) {
        JSONObject out = order.clone();
        out.remove("processOptions");
        out.remove("chosen");
        out.remove("fees");
        int status = order.getIntValue("orderStatus");
        out.put("orderStatusName", MallEndpoints.STATUS_NAMES[status]);
        JSONArray goods = new JSONArray();
        for (Object o : order.getJSONArray("goodsList")) {
            JSONObject item = ((JSONObject) o).clone();
            if (status != WAITOFFER) item.put("price", price(order, (JSONObject) o));
            goods.add(item);
        }
        out.put("goodsList", goods);
        boolean open = status == OFFERED || status == WAITOFFER;
        out.put("totalAmount", open || order.get("totalAmount") == null ? base(order) : order.getBigDecimal("totalAmount"));
        out.put("list", open ? order.getJSONArray("processOptions") : order.getJSONArray("chosen"));
        if (out.getString("postType") == null) out.put("postType", "");
        if (out.getString("name") == null) out.put("name", "");
        return out;
    }

    private static JSONObject dic(String name, BigDecimal price) {
        JSONObject d = new JSONObject();
        d.put("name", name);
        d.put("price", price);
        return d;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static double distance(JSONObject store, double lat, double lng) {
        double dLat = store.getDoubleValue("lat") - lat, dLng = store.getDoubleValue("lng") - lng;
        return dLat * dLat + dLng * dLng;
    }
}
