// Stand-in for the app's backend server: the shop paths (catalogue, collections, cart, addresses and
// areas, orders, logistics, comments, the always-unpaid payment paths, cards).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.*;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class MallApi {

    static final String[] STATUS = {"待付款", "待发货", "待收货", "已完成", "已关闭", "已取消"};
    static final String UNPAID = "支付服务暂不可用，订单仍为待付款，请稍后再试";

    static void register(StubServer s) {
        Map<String, java.util.function.Function<Req, Object>> m = s.routes;
        // catalogue
        m.put("home/content", r -> content(s.st, r));
        m.put("home/productCateList", r -> cateList(s.st));
        m.put("home/getProductCateList", r -> cateList(s.st));
        m.put("home/getAppClassifyOpenList", r -> classifyList(s.st));
        m.put("home/getBannerList", r -> bannerList(s.st));
        m.put("home/queryProductList", r -> productPage(s.st, r, p -> true));
        m.put("home/getProductList", r -> productPage(s.st, r, p -> true));
        m.put("home/getSpicyRoomProductList", r -> productPage(s.st, r, p -> p.spicyRoom));
        m.put("home/getProductInfo/", r -> productInfo(s.st, r));
        m.put("home/getProductSku", r -> productSku(s.st, r));
        m.put("card/allowList", r -> s.st.cards);
        // collections
        m.put("member/collection/addProduct", r -> {
            r.me().collections.add(product(s.st, r.s("productId")).id);
            return new Reply("收藏成功", null);
        });
        m.put("member/collection/deleteProduct/", r -> {
            r.me().collections.remove(product(s.st, r.tail).id);
            return new Reply("已取消收藏", null);
        });
        // cart
        m.put("cart/add", r -> cartAdd(s.st, r));
        m.put("cart/list", r -> cartList(s.st, r));
        m.put("cart/update/quantity", r -> cartQuantity(s.st, r));
        m.put("cart/app/delete", r -> cartDelete(r));
        // addresses
        m.put("member/address/list", r -> page(r.me().addresses, r).stream().map(MallApi::address).collect(Collectors.toList()));
        m.put("member/address/add", r -> addressSave(s.st, r, null));
        m.put("member/address/update", r -> addressSave(s.st, r, address(r.me(), r.l("id"))));
        m.put("member/address/delete", r -> addressDelete(r));
        m.put("member/address/defaultAddress", r -> {
            Address a = address(r.me(), r.l("id"));
            for (Address x : r.me.addresses) x.isDefault = x == a;
            return new Reply("设置成功", null);
        });
        m.put("member/address/getDefaultReceivingAddress", r -> {
            for (Address a : r.me().addresses) if (a.isDefault) return address(a);
            return new LinkedHashMap<>();   // no default address: an empty object
        });
        m.put("member/address/getAllArea", r -> areas(s.st, r));
        // orders
        m.put("member/order/createOrder", r -> createOrder(s.st, r));
        m.put("member/order/createCartOrder", r -> createCartOrder(s.st, r));
        m.put("member/order/getOrderList", r -> orderList(s.st, r));
        m.put("member/order/getOrderDetail", r -> order(order(s.st, r)));
        m.put("member/order/cancelOrder", r -> {
            Order o = order(s.st, r, 0, "当前订单状态不可取消");
            close(s.st, o, "已取消");
            return new Reply("订单已取消", null);
        });
        m.put("member/order/refundOrder", r -> {
            Order o = order(s.st, r, 1, "当前订单状态不可申请退款");
            close(s.st, o, "已退款");
            return new Reply("退款成功，款项将原路退回", null);
        });
        m.put("member/order/confirmReceiving", r -> {
            confirm(s.st, order(s.st, r, 2, "当前订单状态不可确认收货"));
            return new Reply("确认收货成功", null);
        });
        m.put("member/order/deleteOrder", r -> {
            Order o = order(s.st, r);
            if (o.status < 3) throw new ApiError(400, "当前订单状态不可删除");
            o.deleted = true;
            return new Reply("订单已删除", null);
        });
        m.put("member/order/comment", r -> comment(s.st, r));
        m.put("member/order/getLogistics", r -> logistics(order(s.st, r)));
        // payment: a billing service; it never marks an order paid
        for (String p : new String[]{"financial/pay", "member/order/alipay", "member/order/app/wxPrePay", "member/order/offlinePayment"})
            m.put(p, r -> unpaid(s.st, r, UNPAID));
        // the offline payment's note (order_id, payType, pay_msg): no transfer is ever seen here
        m.put("3015", r -> {
            r.p.add("orderId", r.p.get("order_id"));
            return unpaid(s.st, r, "未收到线下付款，请稍后再试");
        });
    }

    /** A payment attempt on the caller's unpaid order, answered "not paid" with this message. */
    static Object unpaid(Store st, Req r, String message) {
        Order o = order(st, r, 0, "订单不是待付款状态");
        o.payAttempts++;
        throw new ApiError(503, message);
    }

    // ---------------------------------------------------------------- catalogue

    static <T> List<T> page(List<T> all, Req r) {
        int size = r.pageSize(), from = (r.pageNo() - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static Product product(Store st, String id) {
        Product p = null;
        try { p = st.products.get(Integer.parseInt(id.trim())); } catch (NumberFormatException ignored) { }
        if (p == null) throw new ApiError(404, "商品不存在或已下架");
        return p;
    }

    /** A product as every list reader reads it (ClassifyDetails, AllProductBean, the community list...). */
    static Map<String, Object> summary(Product p) {
        return m("id", p.id, "productId", p.id, "skuId", p.firstSku().id, "name", p.name, "subTitle", p.subTitle,
                "description", p.subTitle, "label", p.hot ? "爆款" : p.fresh ? "新品" : "精选", "pic", p.pic, "picture", p.pic,
                "albumPics", String.join(",", p.album), "price", p.price, "vipPrice", p.vipPrice,
                "originalPrice", p.originalPrice, "sale", p.sale, "stock", p.stock(),
                "productCategoryId", p.categoryId, "productSn", String.format("GS%06d", p.id),
                "newStatus", p.fresh ? 1 : 0, "recommandStatus", p.hot ? 1 : 0, "sort", p.id);
    }

    static Object productPage(Store st, Req r, Predicate<Product> filter) {
        String cat = r.s("categoryId"), kw = r.has("keyword") ? r.s("keyword") : r.s("name");
        List<Product> all = new ArrayList<>();
        for (Product p : st.products.values()) {
            if (!filter.test(p)) continue;
            if (!cat.isEmpty() && !cat.equals("0") && !cat.equals("" + p.categoryId) && !cat.equals("" + p.parentCategoryId)) continue;
            if (!kw.isEmpty() && !p.name.contains(kw) && !p.subTitle.contains(kw)) continue;
            all.add(p);
        }
        if ("1".equals(r.s("sortType"))) all.sort((a, b) -> b.sale - a.sale);
        return page(all, r).stream().map(MallApi::summary).collect(Collectors.toList());
    }

    static Object content(Store st, Req r) {
        List<Object> ads = new ArrayList<>(), cats = new ArrayList<>(), hot = new ArrayList<>(), fresh = new ArrayList<>(), all = new ArrayList<>();
        int sort = 0;
        for (JsonElement e : st.advertises) {
            JsonObject a = e.getAsJsonObject();
            ads.add(m("id", a.get("id").getAsInt(), "name", a.get("name").getAsString(), "pic", a.get("pic").getAsString(),
                    "url", "", "note", a.get("note").getAsString(),
                    "detailDesc", a.get("note").getAsString(), "sort", ++sort, "status", 1, "clickCount", 0, "orderCount", 0));
        }
        for (Map<String, Object> c : cateList(st)) { c.remove("children"); cats.add(c); }
        for (Product p : st.products.values()) {
            if (p.hot) hot.add(summary(p));
            if (p.fresh) fresh.add(summary(p));
            if (all.size() < 20) all.add(summary(p));
        }
        return m("advertiseList", ads, "categories", cats, "hotProductList", hot, "newProductList", fresh, "allProductList", all);
    }

    static List<Map<String, Object>> cateList(Store st) {
        List<Map<String, Object>> out = new ArrayList<>();
        int sort = 0;
        for (JsonElement e : st.categories) {
            JsonObject c = e.getAsJsonObject();
            int id = c.get("id").getAsInt(), count = 0;
            List<Object> children = new ArrayList<>();
            for (JsonElement ce : c.getAsJsonArray("children")) {
                JsonObject ch = ce.getAsJsonObject();
                int cid = ch.get("id").getAsInt();
                for (Product p : st.products.values()) if (p.categoryId == cid) count++;
                children.add(m("id", cid, "name", ch.get("name").getAsString(), "icon", ch.get("icon").getAsString(),
                        "level", 1, "pid", id));
            }
            out.add(m("id", id, "name", c.get("name").getAsString(), "icon", c.get("icon").getAsString(),
                    "description", c.get("description").getAsString(), "level", 0, "parentId", 0, "productCount", count,
                    "showStatus", 1, "sort", ++sort, "children", children));
        }
        return out;
    }

    static Object classifyList(Store st) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : cateList(st)) out.add(m("title", c.get("name"), "logo", c.get("icon")));
        return out;
    }

    static Object bannerList(Store st) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : st.advertises) {
            JsonObject a = e.getAsJsonObject();
            out.add(m("name", a.get("name").getAsString(), "imageUrl", a.get("pic").getAsString(), "bannerType", "1",
                    "clickType", "1", "clickValue", a.get("productId").getAsString()));
        }
        return out;
    }

    static Object productInfo(Store st, Req r) {
        Product p = product(st, r.tail);
        List<Object> specs = new ArrayList<>(), children = new ArrayList<>();
        for (int i = 0; i < p.specNames.size(); i++) {
            int gid = p.id * 10 + i + 1;
            specs.add(m("id", "" + gid, "pid", "" + gid, "name", p.specNames.get(i)));
            for (int j = 0; j < p.specValues.get(i).size(); j++)
                children.add(m("id", "" + (gid * 100 + j + 1), "pid", "" + gid, "name", p.specValues.get(i).get(j)));
        }
        return m("name", p.name, "subTitle", p.subTitle, "price", Store.money(p.price), "pic", p.pic, "picture", p.pic,
                "vipPrice", p.vipPrice, "stock", p.stock(), "sale", p.sale, "expressPrice", p.expressPrice,
                "listAlbumPics", p.album, "serviceIds", p.services, "detailMobileHtml", p.detail,
                "collectionStatus", r.me != null && r.me.collections.contains(p.id) ? "1" : "0",
                "specList", specs, "specChildList", children);
    }

    static Object productSku(Store st, Req r) {
        Product p = product(st, r.s("productId"));
        for (Sku k : p.skus)
            if (k.sp(0).equals(r.s("sp1")) && k.sp(1).equals(r.s("sp2")) && k.sp(2).equals(r.s("sp3")))
                return m("skuId", k.id, "price", Store.money(k.price), "stock", k.stock, "pic", k.product.pic);
        throw new ApiError(400, "所选规格不存在");
    }

    // ---------------------------------------------------------------- cart

    static Sku skuOf(Store st, Req r) {
        Sku k = st.skus.get(r.i("skuId", -1));
        if (k == null) throw new ApiError(400, "请选择商品规格");
        return k;
    }

    static Object cartAdd(Store st, Req r) {
        Sku k = skuOf(st, r);
        int q = r.i("quantity", 1);
        if (q < 1) throw new ApiError(400, "购买数量有误");
        CartItem line = null;
        for (CartItem c : r.me().cart) if (c.sku == k) line = c;
        int total = q + (line == null ? 0 : line.quantity);
        if (total > k.stock) throw new ApiError(400, k.stock <= 0 ? "该规格已售罄" : "库存不足，最多可购买" + k.stock + "件");
        if (line == null) {
            line = new CartItem();
            line.id = st.id();
            line.sku = k;
            r.me.cart.add(0, line);
        }
        line.quantity = total;
        return new Reply("加入购物车成功", null);
    }

    static double cartTotal(Member me) {
        double t = 0;
        for (CartItem c : me.cart) t += c.sku.priceFor(me) * c.quantity;
        return Store.r2(t);
    }

    static Object cartList(Store st, Req r) {
        Member me = r.me();
        List<Object> lines = new ArrayList<>();
        int count = 0;
        for (CartItem c : me.cart) {
            Product p = c.sku.product;
            count += c.quantity;
            lines.add(m("cartItemId", "" + c.id, "productId", "" + p.id, "productSkuId", "" + c.sku.id,
                    "productName", p.name, "productSubTitle", p.subTitle, "productPicture", p.pic, "price", c.sku.priceFor(me),
                    "quantity", c.quantity, "expressPrice", p.expressPrice,
                    "sp1", c.sku.sp(0), "sp2", c.sku.sp(1), "sp3", c.sku.sp(2), "usePointLimit", 0));
        }
        List<Object> stores = new ArrayList<>();
        if (!lines.isEmpty()) stores.add(m("storeId", "" + st.storeId, "storeCartId", "" + st.storeId, "storeName", st.storeName,
                "totalPrice", cartTotal(me), "count", count, "productList", lines));
        return page(stores, r);
    }

    static CartItem line(Member me, String id) {
        for (CartItem c : me.cart) if (("" + c.id).equals(id)) return c;
        throw new ApiError(404, "购物车商品不存在");
    }

    static Object cartQuantity(Store st, Req r) {
        CartItem c = line(r.me(), r.s("id"));
        int q = r.i("quantity", 0);
        if (q < 1) throw new ApiError(400, "购买数量不能少于1件");
        if (q > c.sku.stock) throw new ApiError(400, "库存不足，最多可购买" + c.sku.stock + "件");
        c.quantity = q;
        return cartTotal(r.me);
    }

    static Object cartDelete(Req r) {
        List<String> ids = r.list("ids");
        if (ids.isEmpty()) throw new ApiError(400, "请选择要删除的商品");
        for (String id : ids) r.me().cart.remove(line(r.me(), id));
        return new Reply("删除成功", null);
    }

    // ---------------------------------------------------------------- addresses

    static Map<String, Object> address(Address a) {
        return m("id", a.id, "name", a.name, "phoneNumber", a.phone, "province", a.province, "city", a.city,
                "region", a.region, "detailAddress", a.detail, "areaId", a.areaId, "defaultStatus", a.isDefault ? 1 : 0);
    }

    static Address address(Member me, long id) {
        for (Address a : me.addresses) if (a.id == id) return a;
        throw new ApiError(404, "收货地址不存在");
    }

    static Object addressSave(Store st, Req r, Address a) {
        Member me = r.me();
        if (!r.has("name") || !r.has("phoneNumber") || !r.has("detailAddress")) throw new ApiError(400, "请填写完整的收货信息");
        Area area = st.areas.get(r.i("areaId", -1));
        String province = r.s("province"), city = r.s("city"), region = r.s("region");
        if (area != null && (province.isEmpty() || city.isEmpty() || region.isEmpty())) {
            List<String> names = new ArrayList<>();
            for (Area x = area; x != null; x = st.areas.get(x.pid)) names.add(0, x.name);
            while (names.size() < 3) names.add("");
            province = names.get(0); city = names.get(1); region = names.get(2);
        }
        if (province.isEmpty() && (a == null || a.province.isEmpty())) throw new ApiError(400, "请选择所在地区");
        boolean add = a == null;
        if (add) {
            a = new Address();
            a.id = st.id();
            a.isDefault = me.addresses.stream().noneMatch(x -> x.isDefault);   // the first one becomes the default
            me.addresses.add(a);
        }
        a.name = r.s("name");
        a.phone = r.s("phoneNumber");
        a.detail = r.s("detailAddress");
        if (!province.isEmpty()) { a.province = province; a.city = city; a.region = region; }
        if (r.has("areaId")) a.areaId = r.s("areaId");
        if (a.areaId == null) a.areaId = "";
        if (r.i("defaultStatus", 0) == 1) for (Address x : me.addresses) x.isDefault = x == a;
        return new Reply(add ? "添加成功" : "修改成功", null);
    }

    static Object addressDelete(Req r) {
        Address a = address(r.me(), r.l("id"));
        r.me.addresses.remove(a);
        if (a.isDefault && !r.me.addresses.isEmpty()) r.me.addresses.get(0).isDefault = true;
        return new Reply("删除成功", null);
    }

    static Object areas(Store st, Req r) {
        if (r.p.has("pid")) {   // the picker: children of pid; "-1" and "1" both mean the provinces
            String pid = r.s("pid");
            int parent = pid.equals("-1") || pid.equals("1") || pid.isEmpty() ? 0 : r.i("pid", 0);
            List<Object> out = new ArrayList<>();
            for (Area a : st.areas.values())
                if (a.pid == parent) out.add(m("id", a.id, "areaName", a.name, "level", a.level));
            return out;
        }
        // the picker's "sync" button: {level:"0"} or {id}; reads data.code and data.area[]
        int parent = r.has("id") ? r.i("id", 0) : 0;
        List<Object> area = new ArrayList<>();
        for (Area a : st.areas.values())
            if (a.pid == parent) area.add(m("id", "" + a.id, "name", a.name, "level", "" + a.level, "deleteStatus", false, "parent_id", "" + a.pid));
        return m("code", 200, "area", area);
    }

    // ---------------------------------------------------------------- orders

    static Map<String, Object> order(Order o) {
        List<Object> items = new ArrayList<>();
        for (OrderItem it : o.items) {
            Sku k = it.sku;
            items.add(m("productId", "" + k.product.id, "productName", k.product.name, "productPic", k.product.pic,
                    "productPrice", it.price, "productQuantity", it.quantity, "sp1", k.sp(0), "sp2", k.sp(1), "sp3", k.sp(2)));
        }
        return m("orderId", "" + o.id, "orderSn", o.sn, "storeName", o.storeName, "orderStatus", "" + o.status,
                "orderStatusName", o.statusName, "payAmount", o.payAmount, "payTypeName", o.payTypeName,
                "createTime", o.createTime, "paymentTime", o.paymentTime, "deliveryTime", o.deliveryTime,
                "deliveryCompany", o.deliveryCompany, "deliverySn", o.deliverySn, "commentStatus", o.commented ? "1" : "0", "note", o.note,
                "receiverName", o.receiverName, "receiverPhone", o.receiverPhone, "receiverProvince", o.receiverProvince,
                "receiverCity", o.receiverCity, "receiverRegion", o.receiverRegion, "receiverDetailAddress", o.receiverDetail,
                "orderProductDetailList", items);
    }

    static Order order(Store st, Req r) {
        Order o = st.orders.get(r.l("orderId"));
        if (o == null || o.deleted || o.member != r.me()) throw new ApiError(404, "订单不存在");
        return o;
    }

    static Order order(Store st, Req r, int status, String refusal) {
        Order o = order(st, r);
        if (o.status != status) throw new ApiError(400, refusal);
        return o;
    }

    /** Creates an order from (sku, quantity) lines, taking the stock; the address must be the caller's. */
    static Object newOrder(Store st, Req r, List<Sku> skus, List<Integer> qty) {
        Member me = r.me();
        if (!r.has("memberReceiveAddressId")) throw new ApiError(400, "请选择收货地址");
        Address a = address(me, r.l("memberReceiveAddressId"));
        for (int i = 0; i < skus.size(); i++) {
            Sku k = skus.get(i);
            if (qty.get(i) < 1) throw new ApiError(400, "购买数量有误");
            if (qty.get(i) > k.stock) throw new ApiError(400, k.product.name + " 库存不足");
        }
        Order o = new Order();
        o.id = st.id();
        o.sn = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.member = me;
        o.storeName = st.storeName;
        o.createTime = Store.now();
        o.note = r.s("note");
        o.receiverName = a.name; o.receiverPhone = a.phone; o.receiverProvince = a.province;
        o.receiverCity = a.city; o.receiverRegion = a.region; o.receiverDetail = a.detail;
        for (int i = 0; i < skus.size(); i++) {
            OrderItem it = new OrderItem();
            it.sku = skus.get(i);
            it.quantity = qty.get(i);
            it.price = it.sku.priceFor(me);
            it.sku.stock -= it.quantity;
            o.items.add(it);
            o.productAmount += it.price * it.quantity;
            o.freight = Math.max(o.freight, it.sku.product.expressPrice);
        }
        o.productAmount = Store.r2(o.productAmount);
        o.payAmount = Store.r2(o.productAmount + o.freight);
        setStatus(o, 0, null);
        st.orders.put(o.id, o);
        return new Reply("下单成功", m("orderId", "" + o.id, "totalAmount", Store.money(o.payAmount)));
    }

    static Object createOrder(Store st, Req r) {
        return newOrder(st, r, Collections.singletonList(skuOf(st, r)), Collections.singletonList(r.i("quantity", 0)));
    }

    static Object createCartOrder(Store st, Req r) {
        List<String> ids = r.list("ids");
        if (ids.isEmpty()) throw new ApiError(400, "请选择要结算的商品");
        List<CartItem> lines = new ArrayList<>();
        for (String id : ids) lines.add(line(r.me(), id));
        Object reply = newOrder(st, r, lines.stream().map(c -> c.sku).collect(Collectors.toList()),
                lines.stream().map(c -> c.quantity).collect(Collectors.toList()));
        r.me.cart.removeAll(lines);
        return reply;
    }

    static Object orderList(Store st, Req r) {
        int tab = r.i("orderStatus", 0);
        List<Order> mine = new ArrayList<>();
        for (Order o : st.orders.values())   // tab 0 all, tab n: status n-1 (tab 4, to review: not reviewed yet); newest first
            if (!o.deleted && o.member == r.me() && (tab <= 0 || o.status == tab - 1) && !(tab == 4 && o.commented)) mine.add(0, o);
        return page(mine, r).stream().map(MallApi::order).collect(Collectors.toList());
    }

    static void setStatus(Order o, int status, String name) {
        o.status = status;
        o.statusName = name != null ? name : STATUS[Math.max(0, Math.min(5, status))];
    }

    static boolean pay(Store st, long id) {
        Order o = st.orders.get(id);
        if (o == null || o.status != 0) return false;
        setStatus(o, 1, null);
        o.paymentTime = Store.now();
        o.payTypeName = "微信支付";
        for (OrderItem it : o.items) it.sku.product.sale += it.quantity;
        Member m = o.member;
        m.consumed = Store.r2(m.consumed + o.payAmount);
        if (m.consumed >= 88) m.vip = "1";
        Member inviter = m.invitedBy.isEmpty() ? null : st.byInvite(m.invitedBy);
        if (inviter != null) {   // 10% of a fan's order is the inviter's pending commission
            o.commission = Store.r2(o.payAmount * 0.1);
            inviter.waitMoney = Store.r2(inviter.waitMoney + o.commission);
        }
        return true;
    }

    static boolean ship(Store st, long id) {
        Order o = st.orders.get(id);
        if (o == null || o.status != 1) return false;
        setStatus(o, 2, null);
        o.deliveryTime = Store.now();
        o.deliveryCompany = st.logisticsCompany;
        o.deliverySn = "SF" + (1000000000L + o.id);
        o.logistics.add(new String[]{o.deliveryTime, "商家已发货，等待快递员揽收"});
        o.logistics.add(new String[]{o.deliveryTime, "【成都市】" + st.logisticsCompany + " 已揽收"});
        o.logistics.add(new String[]{o.deliveryTime, "快件已发往 " + o.receiverCity + "，运输中"});
        o.logisticsState = 0;
        return true;
    }

    static void confirm(Store st, Order o) {
        setStatus(o, 3, null);
        String now = Store.now();
        if (o.logistics.isEmpty()) o.logistics.add(new String[]{now, "商家已发货"});
        o.logistics.add(new String[]{now, "快件已签收，签收人：" + o.receiverName});
        o.logisticsState = 3;
        Member inviter = o.member.invitedBy.isEmpty() ? null : st.byInvite(o.member.invitedBy);
        if (inviter != null && o.commission > 0) {   // the pending commission is settled into the balance
            inviter.waitMoney = Store.r2(inviter.waitMoney - o.commission);
            inviter.profit = Store.r2(inviter.profit + o.commission);
            inviter.bonus = Store.r2(inviter.bonus + o.commission);
            st.addRecord(inviter, 1, "粉丝订单佣金", o.commission, "已到账");
        }
    }

    /** Cancel (unpaid) or refund (paid, not shipped): the order closes and its stock comes back. */
    static void close(Store st, Order o, String name) {
        for (OrderItem it : o.items) it.sku.stock += it.quantity;
        if (o.status == 1) {
            for (OrderItem it : o.items) it.sku.product.sale -= it.quantity;
            o.member.consumed = Store.r2(o.member.consumed - o.payAmount);
            Member inviter = o.member.invitedBy.isEmpty() ? null : st.byInvite(o.member.invitedBy);
            if (inviter != null) inviter.waitMoney = Store.r2(inviter.waitMoney - o.commission);
            o.commission = 0;
        }
        setStatus(o, 4, name);
    }

    static boolean setStatus(Store st, long id, int status) {
        Order o = st.orders.get(id);
        if (o == null || status < 0 || status > 5) return false;
        if (status >= 1 && o.status == 0) pay(st, id);
        if (status >= 2 && status <= 3 && o.status == 1) ship(st, id);
        if (status == 3 && o.status == 2) confirm(st, o);
        if (o.status != status) setStatus(o, status, null);
        return true;
    }

    static Object comment(Store st, Req r) {
        Order o = order(st, r);
        if (o.status != 3) throw new ApiError(400, "订单完成后才能评价");
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = r.p.get("commentList");
        if (e != null && e.isJsonPrimitive()) e = com.google.gson.JsonParser.parseString(e.getAsString());
        if (e != null && e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) list.add(c.getAsJsonObject());
        if (list.isEmpty()) throw new ApiError(400, "评价内容不能为空");
        for (JsonObject c : list)
            if (!c.has("content") || c.get("content").getAsString().trim().isEmpty()) throw new ApiError(400, "请填写评价内容");
        o.commented = true;
        return new Reply("评价成功", null);
    }

    static Object logistics(Order o) {
        List<Object> rows = new ArrayList<>();
        for (String[] x : o.logistics) rows.add(m("time", x[0], "context", x[1]));   // oldest first; the app reverses
        return m("state", o.logisticsState, "data", rows);
    }
}
