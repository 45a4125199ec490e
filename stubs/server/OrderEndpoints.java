package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The stand-in server's endpoints for the app's order area: "My orders" over every order type (the shared
 * table "orders": mall type 0 and herbal types 3/9/13; "consultOrders": consultations, types 7..12), the
 * status changes (cancel, delete, confirm receipt), payment (the prepay answer for WeChat Pay or Alipay, the
 * billing service's paid notice, the status check) and shipment tracks (table "expressTraces").
 * Status codes: 0 待付款, 1 待发货, 2 待收货, 3 已完成, 4 已取消, 5 等待接单, 6 未划价, 7 已划价, 8 已付款, 9 待咨询.
 */
class OrderEndpoints implements StandInServer.Module {
    @Override
    public void register(StandInServer s) {
        // 查询所有订单: the user's orders of every type, newest first, one page; orderStatus filters
        s.on("/order/InternetDoctorOrderList.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            String wanted = req.get("orderStatus", null);
            List<JSONObject> found = new ArrayList<>();
            for (String table : new String[]{"orders", "consultOrders"}) {
                for (Object o : s.table(table)) {
                    JSONObject order = (JSONObject) o;
                    if (user.getString("ucode").equals(order.getString("clientId")) && matches(wanted, order.getString("orderStatus"))) {
                        found.add(order);
                    }
                }
            }
            found.sort((a, b) -> Long.compare(time(b), time(a)));
            JSONArray items = new JSONArray();
            for (JSONObject order : StandInServer.page(found, req.getInt("page", 0), req.getInt("pageSize", 10))) items.add(listItem(order));
            JSONObject info = new JSONObject();
            info.put("listItems", items);
            return StandInServer.ok(info);
        });

        // 取消订单: only before payment
        final StandInServer.Endpoint mallCancel = s.endpoint("/order/cancelOrder.do");
        s.on("/order/cancelOrder.do", req -> change(s, req, mallCancel, order -> {
            int status = order.getIntValue("orderStatus");
            if (status != 0 && status != 5 && status != 6 && status != 7) return "订单已付款，不能取消";
            order.put("orderStatus", keepType(order, 4));
            return null;
        }));
        // 确认收货: only while on its way
        final StandInServer.Endpoint mallConfirm = s.endpoint("/order/confirmReceiving.do");
        s.on("/order/confirmReceiving.do", req -> change(s, req, mallConfirm, order -> {
            if (order.getIntValue("orderStatus") != 2) return "订单不是待收货状态";
            order.put("orderStatus", keepType(order, 3));
            return null;
        }));
        // 删除订单: only a cancelled or finished one
        for (String path : new String[]{"/order/deleteOrder.do", "/expert/expertDelOrder.do"}) {
            final StandInServer.Endpoint mallDelete = s.endpoint(path);
            s.on(path, req -> change(s, req, mallDelete, order -> {
                int status = order.getIntValue("orderStatus");
                if (status != 3 && status != 4) return "只有已取消或已完成的订单可以删除";
                s.table("orders").remove(order);
                s.table("consultOrders").remove(order);
                return null;
            }));
        }

        // 支付订单签名信息: a prepay for the unpaid order; WeChat (6) gets the signed request, Alipay (0) the order text
        s.on("/prepay/payinfo.do", req -> {
            JSONObject order = mine(s, req);
            if (order == null) return StandInServer.fail("订单不存在");
            if (order.getIntValue("orderStatus") != 0) return StandInServer.fail("订单不是待付款状态");
            int payType = req.getInt("payType", -1);
            if (payType != 6 && payType != 0) return StandInServer.fail("不支持的支付方式");
            JSONObject prepay = new JSONObject();
            prepay.put("prepayid", "wx" + s.newId());
            prepay.put("orderId", order.getString("orderId"));
            prepay.put("totalAmount", order.getString("totalAmount"));
            prepay.put("paid", false);
            s.table("prepays").add(prepay);
            JSONObject info = new JSONObject();
            if (payType == 0) {
                info.put("payinfo", "out_trade_no=" + prepay.getString("prepayid") + "&total_amount=" + order.getString("totalAmount"));
                return StandInServer.ok(info);
            }
            info.put("appid", "YOUR_WECHAT_APP_ID");
            info.put("partnerid", "1900000109");
            info.put("prepayid", prepay.getString("prepayid"));
            info.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
            info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.put("package", "Sign=WXPay");
            info.put("sign", Integer.toHexString((prepay.getString("prepayid") + info.getString("noncestr")).hashCode()).toUpperCase());
            return StandInServer.ok(info);
        });

        // The billing service's paid notice for a prepay: the order is paid (a consultation then waits its turn)
        s.on("/prepay/notify.do", req -> {
            JSONObject prepay = s.find("prepays", "prepayid", req.get("prepayid"));
            if (prepay == null) return StandInServer.fail("prepay not found");
            JSONObject order = order(s, prepay.getString("orderId"));
            if (order != null && order.getIntValue("orderStatus") == 0) {
                order.put("orderStatus", keepType(order, s.table("consultOrders").contains(order) ? 9 : 1));
                order.put("paymentTime", MallEndpoints.now());
            }
            prepay.put("paid", true);
            return StandInServer.ok(null);
        });

        // 查询订单状态支付结果 (a GET with orderId): info "1" once a payment of the order was noticed
        s.on("/order/getOrderStatus.do", req -> {
            for (Object o : s.table("prepays")) {
                JSONObject prepay = (JSONObject) o;
                if (prepay.getString("orderId").equals(req.get("orderId")) && prepay.getBooleanValue("paid")) return StandInServer.ok("1");
            }
            return StandInServer.ok("0");
        });

        // 获取物流信息: the track of a shipment, or the reason there is none
        s.on("/order/PassSnSelect.do", req -> {
            JSONObject track = s.find("expressTraces", "LogisticCode", req.get("passSn"));
            if (track != null) return StandInServer.ok(track);
            JSONObject info = new JSONObject();
            info.put("LogisticCode", req.get("passSn", ""));
            info.put("ShipperCode", req.get("passName", ""));
            info.put("Reason", "暂无轨迹信息");
            return StandInServer.ok(info);
        });
    }

    interface Change { String apply(JSONObject order); }

    /**
     * A status change on the user's order; a mall order goes to the mall's own handler when it has one.
     * The change answers null when done, or the reason it is refused.
     */
    private static JSONObject change(StandInServer s, StandInServer.Req req, StandInServer.Endpoint mall, Change change) throws Exception {
        JSONObject order = mine(s, req);
        if (order != null && mall != null && "0".equals(order.getString("type")) && s.table("orders").contains(order)) {
            return mall.handle(req);
        }
        if (order == null) return StandInServer.fail("订单不存在");
        String refused = change.apply(order);
        return refused == null ? StandInServer.ok(null) : StandInServer.fail(refused);
    }

    private static JSONObject order(StandInServer s, String orderId) {
        JSONObject order = s.find("orders", "orderId", orderId);
        return order != null ? order : s.find("consultOrders", "orderId", orderId);
    }

    /** The order named by orderId when it is the requesting user's (or, for an expert, one of theirs). */
    private static JSONObject mine(StandInServer s, StandInServer.Req req) {
        JSONObject user = req.user();
        JSONObject order = order(s, req.get("orderId"));
        if (user == null || order == null) return null;
        String me = user.getString("ucode");
        return me.equals(order.getString("clientId")) || me.equals(order.getString("expertId")) ? order : null;
    }

    /** The new status, as text where the table keeps it as text. */
    private static Object keepType(JSONObject order, int status) {
        return order.get("orderStatus") instanceof String ? String.valueOf(status) : (Object) status;
    }

    /** 待咨询 (9) and 已付款 (8) are one tab: paid and waiting for the consultation. */
    private static boolean matches(String wanted, String status) {
        if (wanted == null) return true;
        if (wanted.equals("8") || wanted.equals("9")) return "8".equals(status) || "9".equals(status);
        return wanted.equals(status);
    }

    private static long time(JSONObject order) {
        Date d = order.getDate("addTime");
        return d == null ? 0 : d.getTime();
    }

    /** A row of the list as the app reads it (OrderInfo). */
    private static JSONObject listItem(JSONObject order) {
        JSONObject item = new JSONObject();
        for (String k : new String[]{"type", "orderStatus", "orderId", "orderSn", "totalAmount", "addTime", "docName",
                "departmentName", "note", "imageUrl", "images", "reviewId", "expertId", "passName", "passSn"}) {
            if (order.get(k) != null) item.put(k, order.getString(k));
        }
        if (MedicineEndpoints.isMedicine(order) && (order.getIntValue("orderStatus") == MedicineEndpoints.OFFERED
                || order.get("totalAmount") == null)) {
            item.put("totalAmount", MedicineEndpoints.base(order).toString());
        }
        item.put("addTime", time(order));
        return item;
    }
}
