/*
 * Serves the mall area from in-memory JSON tables held by StandInServer: each handler registered
 * with s.on checks for a logged-in user where it needs one, finds or selects rows, and answers
 * with StandInServer.ok or fail. An order starts in price, which turns the posted lines into goods
 * lines and totals taken from the stored specs. The addOrder endpoint then applies a coupon, takes
 * the quantities off the stock, adds them to salesCnt and drops the ordered cart rows before it
 * stores the row with status 0. Later, change moves an order's status, and on cancel it puts the
 * stock back and frees the coupon. Times are kept as formatted strings from now, so the
 * newest-first review order compares those strings. The order endpoints find the user's order
 * through MedicineEndpoints.owned.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The stand-in server's endpoints for the app's mall area, on tables seeded from data/mall.json:
 * "ads" (imgurl, category), "mallCities" (cityId, lat, lng), "categories" (categoryId, name, parentid "0" for the
 * first level, categoryType, thumbnailUrl), "goods" (goodsId, name, content, description, thumbnailUrl, price,
 * salesCnt, type, categoryId, postFee, scoreid, goodsImgList, goodsDescImgList, stocks[] of spec/price/stock),
 * "favourites" (clientId, goodsId), "carts" (cartId, clientId, goodsId, spec, count, type), "coupons" (couponId,
 * clientId, conditions, price, orderType, used), "goodsReviews" (goodsId, orderId, clientId, userName, avatar, score,
 * content, spec, addTime), "kefu" (type, phone) and the receivers of table "receivers" (clientId, isDefault 1).
 * Orders are rows of table "orders": orderId, orderSn, clientId, type, orderStatus (int: 0 待付款, 1 待发货,
 * 2 待收货, 3 已完成, 4 已取消, ...), name, phone, address, cityId, memo, goodsList[] (goodsId, goodsImg, goodsName,
 * price, quantity, spec, content), productTotalQuantity, postFee, totalAmount, couponId, addTime, paymentTime,
 * postTime, endTime ("yyyy-MM-dd HH:mm:ss"), reviewStatus (0 not reviewed, 1 reviewed), postType (carrier code),
 * postSn ("" until shipped).
 * The order detail adds orderStatusName and the formatted* times; the endpoints that change an order check its
 * status first.
 */
class MallEndpoints implements StandInServer.Module {
    static final String[] STATUS_NAMES = {"待付款", "待发货", "待收货", "已完成", "已取消", "等待接单", "未划价", "已划价",
            "已付款", "待咨询", "正在配置"};
    static final int WAITPAYMENT = 0, WAITRECEIVED = 2, FINISHED = 3, CANCELED = 4, WAITTAKE = 5;
    static final int REVIEW_PAGE_SIZE = 10;

    @Override
    public void register(StandInServer s) {
        // 商城轮播: the ads of the category; with no city the nearest city to lat/lng is given back
        s.on("/homepage/queryHomepageShows.do", req -> {
            JSONObject info = new JSONObject();
            info.put("list", s.select("ads", "category", req.get("category", "")));
            info.put("cityId", req.get("cityId", nearestCity(s, req.get("lat", ""), req.get("lng", ""))));
            return StandInServer.ok(info);
        });
        s.on("/category/listFirstCategory.do", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : s.select("categories", "parentid", "0")) {
                if (req.get("categoryType", "").equals(c.getString("categoryType"))) list.add(c);
            }
            JSONObject info = new JSONObject();
            info.put("firstCategoryList", list);
            return StandInServer.ok(info);
        });
        s.on("/category/listSecondCategory.do", req -> {
            JSONObject info = new JSONObject();
            info.put("secondCategoryList", s.select("categories", "parentid", req.get("parentId", "")));
            return StandInServer.ok(info);
        });
        s.on("/goods/listGoods.do", req -> listGoods(s, req));
        s.on("/goods/getDetail.do", req -> {
            JSONObject goods = s.find("goods", "goodsId", req.get("goodsId"));
            if (goods == null) return StandInServer.fail("商品不存在");
            JSONObject info = goods.clone();
            info.remove("stocks");
            List<JSONObject> reviews = reviews(s, goods.getString("goodsId"));
            info.put("reviewsCnt", reviews.size());
            info.put("goodsReviewList", reviews.subList(0, Math.min(3, reviews.size())));
            info.put("storedFlag", favourite(s, req.get("clientId"), goods.getString("goodsId")) == null ? 0 : 1);
            return StandInServer.ok(info);
        });
        s.on("/goods/listGoodsReviews.do", req -> {
            List<JSONObject> reviews = reviews(s, req.get("goodsId", ""));
            JSONObject info = new JSONObject();
            info.put("listItems", StandInServer.page(reviews, Math.max(0, req.getInt("page", 0)), REVIEW_PAGE_SIZE));
            return StandInServer.ok(info);
        });
        // 收藏 (status 1) or 取消收藏 (status 0)
        s.on("/goods/goodsStore.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            if (s.find("goods", "goodsId", req.get("goodsId")) == null) return StandInServer.fail("商品不存在");
            JSONObject fav = favourite(s, user.getString("ucode"), req.get("goodsId"));
            if ("1".equals(req.get("status")) && fav == null) {
                fav = new JSONObject();
                fav.put("clientId", user.getString("ucode"));
                fav.put("goodsId", req.get("goodsId"));
                s.table("favourites").add(fav);
            } else if ("0".equals(req.get("status")) && fav != null) {
                s.table("favourites").remove(fav);
            }
            return StandInServer.ok(null);
        });
        s.on("/goods/getStock.do", req -> {
            JSONObject goods = s.find("goods", "goodsId", req.get("goodsId"));
            if (goods == null) return StandInServer.fail("商品不存在");
            JSONObject info = new JSONObject();
            info.put("goodsStockList", goods.getJSONArray("stocks"));
            return StandInServer.ok(info);
        });
        s.on("/shopcart/addGoods.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            JSONObject stock = stock(s, req.get("goodsId"), req.get("spec"));
            if (stock == null) return StandInServer.fail("商品规格不存在");
            JSONObject cart = null;
            for (JSONObject c : s.select("carts", "clientId", user.getString("ucode"))) {
                if (c.getString("goodsId").equals(req.get("goodsId")) && c.getString("spec").equals(req.get("spec"))) cart = c;
            }
            int count = req.getInt("count", 1) + (cart == null ? 0 : cart.getIntValue("count"));
            if (count > stock.getIntValue("stock")) return StandInServer.fail("库存不足");
            if (cart == null) {
                cart = new JSONObject();
                cart.put("cartId", s.newId());
                cart.put("clientId", user.getString("ucode"));
                cart.put("goodsId", req.get("goodsId"));
                cart.put("spec", req.get("spec"));
                cart.put("type", req.get("type", "0"));
                s.table("carts").add(cart);
            }
            cart.put("count", count);
            return StandInServer.ok(null);
        });
        s.on("/shopcart/listCart.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            JSONArray info = new JSONArray();
            for (JSONObject c : s.select("carts", "clientId", user.getString("ucode"))) {
                if (!req.get("type", "0").equals(c.getString("type"))) continue;
                JSONObject goods = s.find("goods", "goodsId", c.getString("goodsId"));
                JSONObject item = c.clone();
                item.remove("clientId");
                item.put("goodsImg", goods.getString("thumbnailUrl"));
                item.put("goodsName", goods.getString("name"));
                item.put("scoreid", goods.getString("scoreid"));
                item.put("price", stock(s, c.getString("goodsId"), c.getString("spec")).getBigDecimal("price"));
                info.add(item);
            }
            return StandInServer.ok(info);
        });
        s.on("/shopcart/changeGoods.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            for (Object o : JSON.parseArray(req.get("cartsInfo", "[]"))) {
                JSONObject change = (JSONObject) o;
                JSONObject cart = s.find("carts", "cartId", change.getString("cartId"));
                if (cart != null && user.getString("ucode").equals(cart.getString("clientId"))) {
                    cart.put("count", Math.max(1, change.getIntValue("count")));
                }
            }
            return StandInServer.ok(null);
        });
        s.on("/shopcart/deleteGoods.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            for (String id : req.get("cartIds", "").split(",")) {
                JSONObject cart = s.find("carts", "cartId", id);
                if (cart != null && user.getString("ucode").equals(cart.getString("clientId"))) s.table("carts").remove(cart);
            }
            return StandInServer.ok(null);
        });
        // 下单可用的优惠券: the user's unused coupons of the order type whose condition the total meets
        s.on("/coupon/getOrderCoupon.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            BigDecimal total = money(req.get("totalPrice", "0"));
            JSONArray info = new JSONArray();
            for (JSONObject c : s.select("coupons", "clientId", user.getString("ucode"))) {
                if (usable(c, total) && req.get("orderType", "").equals(c.getString("orderType"))) info.add(coupon(c));
            }
            return StandInServer.ok(info);
        });
        s.on("/order/prepareOrder.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            JSONObject order = price(s, JSON.parseArray(req.get("goodsList", "[]")));
            if (order.containsKey("error")) return StandInServer.fail(order.getString("error"));
            JSONObject pre = new JSONObject();
            pre.put("totalCount", order.get("productTotalQuantity"));
            pre.put("totalAmount", order.get("totalAmount"));
            pre.put("totalPostFee", order.get("postFee"));
            JSONObject info = new JSONObject();
            info.put("preOrderDate", pre);
            for (JSONObject r : s.select("receivers", "clientId", user.getString("ucode"))) {
                if (r.getIntValue("isDefault") == 1) info.put("defaultReceiver", r);
            }
            return StandInServer.ok(info);
        });
        s.on("/order/addOrder.do", req -> {
            JSONObject user = req.user();
            if (user == null) return StandInServer.fail("请先登录");
            JSONArray lines = JSON.parseArray(req.get("goodsList", "[]"));
            JSONObject order = price(s, lines);
            if (order.containsKey("error")) return StandInServer.fail(order.getString("error"));
            JSONObject coupon = s.find("coupons", "couponId", req.get("ChineseCouponId", req.get("couponId", "")));
            if (coupon != null) {
                if (!user.getString("ucode").equals(coupon.getString("clientId")) || !usable(coupon, order.getBigDecimal("totalAmount"))) {
                    return StandInServer.fail("优惠券不可用");
                }
                coupon.put("used", true);
                order.put("couponId", coupon.getString("couponId"));
                order.put("totalAmount", order.getBigDecimal("totalAmount").subtract(coupon.getBigDecimal("price")).setScale(2, RoundingMode.HALF_UP));
            }
            for (Object o : lines) {
                JSONObject line = (JSONObject) o;
                JSONObject stock = stock(s, line.getString("goodsId"), line.getString("spec"));
                stock.put("stock", stock.getIntValue("stock") - line.getIntValue("quantity"));
                JSONObject goods = s.find("goods", "goodsId", line.getString("goodsId"));
                goods.put("salesCnt", goods.getIntValue("salesCnt") + line.getIntValue("quantity"));
                JSONObject cart = s.find("carts", "cartId", line.getString("cartId"));
                if (cart != null && user.getString("ucode").equals(cart.getString("clientId"))) s.table("carts").remove(cart);
            }
            String id = s.newId();
            order.put("orderId", id);
            order.put("orderSn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            order.put("clientId", user.getString("ucode"));
            order.put("type", req.get("type", "0"));
            order.put("orderStatus", WAITPAYMENT);
            for (String k : new String[]{"name", "phone", "address", "cityId", "memo"}) order.put(k, req.get(k, ""));
            order.put("addTime", now());
            order.put("reviewStatus", 0);
            order.put("postType", "");
            order.put("postSn", "");
            s.table("orders").add(order);
            JSONObject info = new JSONObject();
            info.put("orderSaved", true);
            info.put("orderId", id);
            info.put("totalAmount", order.getBigDecimal("totalAmount"));
            return StandInServer.ok(info);
        });
        // 订单详情: info is the order; with a coupon used, msg "1" and info also carries {order, coupon}
        s.on("/order/getDetailForNewApp.do", req -> {
            JSONObject order = MedicineEndpoints.owned(s, req);
            if (order == null) return StandInServer.fail("订单不存在");
            JSONObject info = detail(order);
            JSONObject coupon = s.find("coupons", "couponId", order.getString("couponId"));
            if (coupon == null) return StandInServer.ok(info);
            info.put("order", detail(order));
            info.put("coupon", coupon(coupon));
            JSONObject answer = StandInServer.ok(info);
            answer.put("msg", "1");
            return answer;
        });
        s.on("/order/cancelOrder.do", req -> change(s, req, CANCELED, "当前订单不能取消", WAITPAYMENT, WAITTAKE));
        s.on("/order/confirmReceiving.do", req -> change(s, req, FINISHED, "当前订单不能确认收货", WAITRECEIVED));
        StandInServer.Endpoint delete = req -> {
            JSONObject order = MedicineEndpoints.owned(s, req);
            if (order == null) return StandInServer.fail("订单不存在");
            int status = order.getIntValue("orderStatus");
            if (status != CANCELED && status != FINISHED) return StandInServer.fail("当前订单不能删除");
            s.table("orders").remove(order);
            return StandInServer.ok(null);
        };
        s.on("/order/deleteOrder.do", delete);
        s.on("/expert/expertDelOrder.do", delete);
        s.on("/order/prepareOrderReview.do", req -> {
            JSONObject order = MedicineEndpoints.owned(s, req);
            if (order == null) return StandInServer.fail("订单不存在");
            // the lines to review, without the goods' content: the app reads content as the review text
            JSONArray lines = JSON.parseArray(order.getString("goodsList"));
            for (Object line : lines) ((JSONObject) line).remove("content");
            return StandInServer.ok(lines);
        });
        // 评价: one review per item of a finished order that has none yet
        s.on("/order/saveOrderReview.do", req -> {
            JSONObject order = MedicineEndpoints.owned(s, req);
            if (order == null) return StandInServer.fail("订单不存在");
            if (order.getIntValue("orderStatus") != FINISHED || order.getIntValue("reviewStatus") != 0) {
                return StandInServer.fail("当前订单不能评价");
            }
            JSONObject user = req.user();
            for (Object o : JSON.parseArray(req.get("reviewList", "[]"))) {
                JSONObject review = (JSONObject) o;
                review.put("orderId", order.getString("orderId"));
                review.put("clientId", user.getString("ucode"));
                review.put("userName", user.getString("nickName"));
                review.put("avatar", user.getString("avatar"));
                review.put("addTime", now());
                s.table("goodsReviews").add(review);
            }
            order.put("reviewStatus", 1);
            return StandInServer.ok(null);
        });
        s.on("/client/getKefuInfo.do", req -> {
            if (req.user() == null) return StandInServer.fail("请先登录");
            return StandInServer.ok(s.find("kefu", "type", req.get("type", "0")));
        });
    }

    /** 商品列表: filtered by type, category (or its parent) and keyword, sorted, one page. */
    private static JSONObject listGoods(StandInServer s, StandInServer.Req req) {
        String keyword = req.get("name", "");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : s.select("goods", "type", req.get("type", "0"))) {
            JSONObject category = s.find("categories", "categoryId", g.getString("categoryId"));
            if (!req.get("categoryId", g.getString("categoryId")).equals(g.getString("categoryId"))) continue;
            if (req.get("parentId", null) != null && (category == null || !req.get("parentId").equals(category.getString("parentid")))) continue;
            if (!g.getString("name").contains(keyword) && !String.valueOf(g.getString("content")).contains(keyword)) continue;
            JSONObject item = g.clone();
            for (String k : new String[]{"stocks", "goodsImgList", "goodsDescImgList", "description"}) item.remove(k);
            list.add(item);
        }
        String field = req.get("sortFields", "");
        if ("salesCnt".equals(field) || "price".equals(field)) {
            Comparator<JSONObject> c = Comparator.comparing(g -> g.getBigDecimal(field));
            list.sort("desc".equals(req.get("sortDirections")) ? c.reversed() : c);
        }
        JSONObject info = new JSONObject();
        info.put("listItems", StandInServer.page(list, Math.max(0, req.getInt("page", 0)), Math.max(1, req.getInt("pageSize", 8))));
        return StandInServer.ok(info);
    }

    /**
     * Prices order lines [{goodsId, spec, quantity}] from the stored specs: an order row's goodsList,
     * productTotalQuantity, postFee (the highest of the goods') and totalAmount (goods plus post), or {error}.
     */
    private static JSONObject price(StandInServer s, JSONArray lines) {
        JSONObject order = new JSONObject();
        JSONArray items = new JSONArray();
        BigDecimal amount = BigDecimal.ZERO, post = BigDecimal.ZERO;
        int count = 0;
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject goods = s.find("goods", "goodsId", line.getString("goodsId"));
            JSONObject stock = stock(s, line.getString("goodsId"), line.getString("spec"));
            int quantity = line.getIntValue("quantity");
            if (goods == null || stock == null || quantity < 1) {
                order.put("error", "商品不存在");
                return order;
            }
            if (quantity > stock.getIntValue("stock")) {
                order.put("error", goods.getString("name") + "库存不足");
                return order;
            }
            JSONObject item = new JSONObject();
            item.put("goodsId", goods.getString("goodsId"));
            item.put("goodsImg", goods.getString("thumbnailUrl"));
            item.put("goodsName", goods.getString("name"));
            item.put("content", goods.getString("content"));
            item.put("spec", stock.getString("spec"));
            item.put("price", stock.getBigDecimal("price"));
            item.put("quantity", quantity);
            items.add(item);
            count += quantity;
            amount = amount.add(stock.getBigDecimal("price").multiply(new BigDecimal(quantity)));
            post = post.max(goods.getBigDecimal("postFee") == null ? BigDecimal.ZERO : goods.getBigDecimal("postFee"));
        }
        order.put("goodsList", items);
        order.put("productTotalQuantity", count);
        order.put("postFee", post.setScale(2, RoundingMode.HALF_UP));
        order.put("totalAmount", amount.add(post).setScale(2, RoundingMode.HALF_UP));
        return order;
    }

    /** The copy of an order row that the app reads: with orderStatusName and the formatted times. */
    static JSONObject detail(JSONObject order) {
        JSONObject detail = order.clone();
        int status = order.getIntValue("orderStatus");
        detail.put("orderStatusName", status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : "");
        for (String k : new String[]{"addTime", "paymentTime", "postTime", "endTime"}) {
            detail.put("formatted" + Character.toUpperCase(k.charAt(0)) + k.substring(1), order.getString(k));
        }
        return detail;
    }

    /** Moves the user's order to the new status if it is in one of the given ones. */
    private static JSONObject change(StandInServer s, StandInServer.Req req, int to, String refusal, int... from) {
        JSONObject order = MedicineEndpoints.owned(s, req);
        if (order == null) return StandInServer.fail("订单不存在");
        for (int status : from) {
            if (order.getIntValue("orderStatus") == status) {
                order.put("orderStatus", to);
                if (to == FINISHED) order.put("endTime", now());
                if (to == CANCELED) {
                    for (Object o : order.getJSONArray("goodsList")) {
                        JSONObject item = (JSONObject) o;
                        JSONObject stock = stock(s, item.getString("goodsId"), item.getString("spec"));
                        if (stock != null) stock.put("stock", stock.getIntValue("stock") + item.getIntValue("quantity"));
                    }
                    JSONObject coupon = s.find("coupons", "couponId", order.getString("couponId"));
                    if (coupon != null) coupon.put("used", false);
                }
                return StandInServer.ok(null);
            }
        }
        return StandInServer.fail(refusal);
    }

    private static boolean usable(JSONObject coupon, BigDecimal total) {
        return !coupon.getBooleanValue("used") && coupon.getBigDecimal("conditions").compareTo(total) <= 0;
    }

    private static JSONObject coupon(JSONObject c) {
        JSONObject coupon = new JSONObject();
        for (String k : new String[]{"couponId", "conditions", "price"}) coupon.put(k, c.get(k));
        return coupon;
    }

    private static JSONObject stock(StandInServer s, String goodsId, String spec) {
        JSONObject goods = s.find("goods", "goodsId", goodsId);
        if (goods == null) return null;
        for (Object o : goods.getJSONArray("stocks")) {
            if (((JSONObject) o).getString("spec").equals(spec)) return (JSONObject) o;
        }
        return null;
    }

    private static JSONObject favourite(StandInServer s, String clientId, String goodsId) {
        for (JSONObject f : s.select("favourites", "clientId", clientId)) {
            if (f.getString("goodsId").equals(goodsId)) return f;
        }
        return null;
    }

    /** The goods' reviews, newest first, each with its formattedAddTime. */
    private static List<JSONObject> reviews(StandInServer s, String goodsId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : s.select("goodsReviews", "goodsId", goodsId)) {
            JSONObject review = r.clone();
            review.put("formattedAddTime", r.getString("addTime"));
            list.add(review);
        }
        list.sort(Comparator.comparing((JSONObject r) -> r.getString("addTime")).reversed());
        return list;
    }

    private static String nearestCity(StandInServer s, String lat, String lng) {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object o : s.table("mallCities")) {
            JSONObject city = (JSONObject) o;
            double d = lat.isEmpty() || lng.isEmpty() ? 0 : Math.pow(city.getDoubleValue("lat") - Double.parseDouble(lat), 2)
                    + Math.pow(city.getDoubleValue("lng") - Double.parseDouble(lng), 2);
            if (d < bestDistance) {
                best = city;
                bestDistance = d;
            }
        }
        return best == null ? "" : best.getString("cityId");
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
