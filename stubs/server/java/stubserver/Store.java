// Stand-in for the app's backend server: its in-memory state (catalogue, members, carts, orders...),
// loaded from the seed file (stubs/server/seed.json) and reset to it on demand.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;

final class Store {

    static final class Product {
        int id, categoryId, parentCategoryId, sale;
        String name, subTitle, pic, services, detail;
        double price, vipPrice, originalPrice, expressPrice;
        boolean hot, fresh, spicyRoom;
        List<String> album = new ArrayList<>(), specNames = new ArrayList<>();
        List<List<String>> specValues = new ArrayList<>();
        List<Sku> skus = new ArrayList<>();

        int stock() { int s = 0; for (Sku k : skus) s += k.stock; return s; }
        Sku firstSku() { for (Sku k : skus) if (k.stock > 0) return k; return skus.get(0); }
    }

    static final class Sku {
        int id, stock;
        Product product;
        List<String> sp = new ArrayList<>();
        double price;

        String sp(int i) { return i < sp.size() ? sp.get(i) : ""; }
        /** The member price of this SKU: its price less the product's member discount. */
        double vipPrice() { return r2(price - (product.price - product.vipPrice)); }
        double priceFor(Member m) { return m != null && "1".equals(m.vip) ? vipPrice() : price; }
    }

    static final class Member {
        long id;
        String phone, password, nickname, inviteCode, invitedBy = "", vip = "0", createTime, avatarUrl;
        double balance, waitMoney, withdrawing, profit, bonus, consumed;
        List<CartItem> cart = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<BankCard> cards = new ArrayList<>();
        List<Txn> records = new ArrayList<>();   // newest first
        Set<Integer> collections = new LinkedHashSet<>();
    }

    static final class CartItem { long id; Sku sku; int quantity; }

    static final class Address {
        long id;
        String name, phone, province, city, region, detail, areaId;
        boolean isDefault;
    }

    static final class BankCard {
        long id;
        String cardNo, legalName, legalIdCard, merLegalPhone, headBankName;
        boolean isDefault;
    }

    static final class Txn { String title, status, createTime; double amount; }

    static final class OrderItem { Sku sku; int quantity; double price; }

    static final class Order {
        long id;
        String sn, statusName, createTime, paymentTime = "", deliveryTime = "", payTypeName = "",
                deliveryCompany = "", deliverySn = "", note = "", receiverName, receiverPhone, receiverProvince,
                receiverCity, receiverRegion, receiverDetail;
        Member member;
        String storeName;
        int status, logisticsState = -1, payAttempts;
        double productAmount, freight, payAmount, commission;
        boolean deleted, commented;
        List<OrderItem> items = new ArrayList<>();
        List<String[]> logistics = new ArrayList<>();   // {time, context}, oldest first
    }

    static final class Area { int id, pid, level; String name; }

    final String base;
    long nextId = 10001;
    int storeId;
    String storeName, logisticsCompany;
    JsonArray categories, advertises, cards;
    JsonObject version;
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Sku> skus = new HashMap<>();
    final Map<Integer, Area> areas = new LinkedHashMap<>();
    final Map<String, Member> members = new LinkedHashMap<>();      // by phone
    final Map<String, Member> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final List<JsonObject> feedbacks = new ArrayList<>();

    /** Loads the seed file; every "{BASE}" in it becomes {@code base} (e.g. http://127.0.0.1:8080/). */
    Store(Path seedFile, String base) throws java.io.IOException {
        this.base = base;
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{BASE}", base);
        JsonObject s = JsonParser.parseString(text).getAsJsonObject();
        storeId = s.getAsJsonObject("store").get("id").getAsInt();
        storeName = s.getAsJsonObject("store").get("name").getAsString();
        logisticsCompany = s.get("logisticsCompany").getAsString();
        categories = s.getAsJsonArray("categories");
        advertises = s.getAsJsonArray("advertises");
        cards = s.getAsJsonArray("cards");
        version = s.getAsJsonObject("version");
        Map<Integer, Integer> parentOf = new HashMap<>();
        for (JsonElement c : categories)
            for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("children"))
                parentOf.put(ch.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject().get("id").getAsInt());
        for (JsonElement e : s.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject();
            Product p = new Product();
            p.id = o.get("id").getAsInt();
            p.name = o.get("name").getAsString();
            p.subTitle = o.get("subTitle").getAsString();
            p.categoryId = o.get("categoryId").getAsInt();
            p.parentCategoryId = parentOf.getOrDefault(p.categoryId, 0);
            p.price = o.get("price").getAsDouble();
            p.vipPrice = o.get("vipPrice").getAsDouble();
            p.originalPrice = o.get("originalPrice").getAsDouble();
            p.expressPrice = o.get("expressPrice").getAsDouble();
            p.sale = o.get("sale").getAsInt();
            p.services = o.get("services").getAsString();
            p.hot = o.get("hot").getAsBoolean();
            p.fresh = o.get("new").getAsBoolean();
            p.spicyRoom = o.get("spicyRoom").getAsBoolean();
            p.pic = base + "img/p" + p.id + ".png";
            p.album.addAll(Arrays.asList(p.pic, base + "img/p" + p.id + "_a1.png", base + "img/p" + p.id + "_a2.png"));
            p.detail = o.get("detail").getAsString();
            for (JsonElement sp : o.getAsJsonArray("specs")) {
                p.specNames.add(sp.getAsJsonObject().get("name").getAsString());
                List<String> vals = new ArrayList<>();
                for (JsonElement v : sp.getAsJsonObject().getAsJsonArray("values")) vals.add(v.getAsString());
                p.specValues.add(vals);
            }
            for (JsonElement k : o.getAsJsonArray("skus")) {
                JsonObject ko = k.getAsJsonObject();
                Sku sku = new Sku();
                sku.id = 1001 + skus.size();
                sku.product = p;
                sku.price = ko.get("price").getAsDouble();
                sku.stock = ko.get("stock").getAsInt();
                for (JsonElement v : ko.getAsJsonArray("sp")) sku.sp.add(v.getAsString());
                p.skus.add(sku);
                skus.put(sku.id, sku);
            }
            products.put(p.id, p);
        }
        addAreas(s.getAsJsonArray("areas"), 0, 1);
        for (JsonElement e : s.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = newMember(o.get("phone").getAsString(), o.get("password").getAsString(),
                    o.get("nickname").getAsString(), o.get("invitedBy").getAsString());
            m.inviteCode = o.get("inviteCode").getAsString();
            m.vip = o.get("vip").getAsString();
            double bal = o.get("balance").getAsDouble();
            if (bal > 0) addRecord(m, 1, "新人奖励", bal, "已到账");
        }
    }

    private void addAreas(JsonArray list, int pid, int level) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Area a = new Area();
            a.id = o.get("id").getAsInt();
            a.pid = pid;
            a.level = level;
            a.name = o.get("name").getAsString();
            areas.put(a.id, a);
            if (o.has("children")) addAreas(o.getAsJsonArray("children"), a.id, level + 1);
        }
    }

    long id() { return nextId++; }

    Member newMember(String phone, String password, String nickname, String invitedBy) {
        Member m = new Member();
        m.id = id();
        m.phone = phone;
        m.password = password;
        m.nickname = nickname;
        m.invitedBy = invitedBy == null ? "" : invitedBy;
        m.createTime = now();
        m.avatarUrl = base + "img/avatar" + m.id + "_120x120.png";
        String code;
        do {
            code = "GS" + Long.toString(Math.abs(new Random().nextLong()), 36).toUpperCase(Locale.ROOT).substring(0, 4);
        } while (byInvite(code) != null);
        m.inviteCode = code;
        members.put(phone, m);
        return m;
    }

    Member byInvite(String code) {
        for (Member m : members.values()) if (m.inviteCode.equalsIgnoreCase(code)) return m;
        return null;
    }

    String login(Member m) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, m);
        return t;
    }

    void addRecord(Member m, int type, String title, double amount, String status) {
        if (type == 1) m.balance = r2(m.balance + amount);
        Txn r = new Txn();
        r.title = title;
        r.amount = amount;
        r.status = status;
        r.createTime = now();
        m.records.add(0, r);
    }

    static double r2(double v) { return Math.round(v * 100.0) / 100.0; }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()); }
}
