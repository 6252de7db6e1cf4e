// Stand-in for the app's backend server: members (SMS codes, register, login, password), the user
// centre (wallet, records, withdrawals, bank card, fans, sales, invite QR code), feedback, uploads,
// and the app version. The SMS gateway's stand-in is the console: codes are printed there.
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.StubServer.Upload;
import stubserver.Store.*;

import java.awt.image.BufferedImage;
import java.util.*;

import static stubserver.MallApi.m;

final class UserApi {

    static void register(StubServer s) {
        Map<String, java.util.function.Function<Req, Object>> m = s.routes;
        m.put("member/sendCode", r -> sendCode(s.st, r));
        m.put("member/register", r -> register(s.st, r));
        m.put("member/login", r -> {
            Member me = s.st.members.get(r.s("phone"));
            if (me == null) throw new ApiError(400, "该手机号未注册");
            if (!me.password.equals(r.s("password"))) throw new ApiError(400, "密码错误");
            return new Reply("登录成功", session(s.st, me));
        });
        m.put("member/modifyPassword", r -> {
            Member me = s.st.members.get(phone(r));
            if (me == null) throw new ApiError(400, "该手机号未注册");
            if (r.s("newPassword").length() < 6) throw new ApiError(400, "密码长度不能少于6位");
            checkCode(s.st, me.phone, r.s("authCode"));
            me.password = r.s("newPassword");
            return new Reply("密码修改成功", null);
        });
        m.put("member/getMemberInfo", r -> info(r.me()));
        m.put("ecc/getVersionUpgrade", r -> s.st.version);
        m.put("financial/getUserAccountInfo", r -> account(s.st, r));
        m.put("financial/withdrawApply", r -> withdraw(s.st, r));
        m.put("member/bank/getDefaultReceivingBank", r -> {
            for (BankCard c : r.me().cards) if (c.isDefault) return card(c);
            return new LinkedHashMap<>();   // no card yet: an empty object
        });
        m.put("member/bank/add", r -> saveCard(s.st, r, null));
        m.put("member/bank/update", r -> {
            for (BankCard c : r.me().cards) if (c.id == r.l("id")) return saveCard(s.st, r, c);
            throw new ApiError(404, "银行卡不存在");
        });
        m.put("member/getMyGroup", r -> {
            List<Object> fans = new ArrayList<>();
            for (Member f : s.st.members.values())
                if (f.invitedBy.equalsIgnoreCase(r.me().inviteCode))
                    fans.add(m("nickname", f.nickname, "phone", mask(f.phone), "headPicture", f.avatarUrl, "vip", f.vip,
                            "createTime", f.createTime));
            return MallApi.page(fans, r);
        });
        m.put("member/mySale", r -> sales(s.st, r.me()));
        m.put("smallProgram/generateCode", r -> {
            if (!r.has("scene")) throw new ApiError(400, "邀请码不能为空");
            return qr(s.st.base + "invite?code=" + r.s("scene"));
        });
        m.put("content/issueFeedback", r -> {
            if (!r.has("content")) throw new ApiError(400, "请输入问题或反馈");
            if (!r.has("contactWay")) throw new ApiError(400, "请输入您的手机号或邮箱");
            com.google.gson.JsonObject f = r.p.deepCopy();
            f.addProperty("memberId", r.me == null ? "" : "" + r.me.id);
            f.addProperty("createTime", Store.now());
            s.st.feedbacks.add(f);
            return new Reply("提交成功，感谢您的反馈", null);
        });
        m.put("file/upload", r -> {
            if (r.files.isEmpty()) throw new ApiError(400, "请选择要上传的文件");
            List<String> urls = new ArrayList<>();
            for (Upload u : r.files) {
                String name = s.st.id() + (u.fileName.contains(".") ? u.fileName.substring(u.fileName.lastIndexOf('.')) : "");
                s.uploads.put(name, u);
                urls.add(s.st.base + "upload/" + name);
            }
            return new Reply("上传成功", String.join(",", urls));
        });
    }

    static String phone(Req r) {
        String p = r.s("phone");
        if (!p.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        return p;
    }

    static Object sendCode(Store st, Req r) {
        String phone = phone(r);
        boolean registration = "1".equals(r.s("isExists"));
        if (registration && st.members.containsKey(phone)) throw new ApiError(400, "该手机号已注册");
        if (!registration && !st.members.containsKey(phone)) throw new ApiError(400, "该手机号未注册");
        String code = String.format("%06d", new Random().nextInt(1000000));
        st.smsCodes.put(phone, code);
        System.out.println("[stub][SMS] " + phone + " 验证码: " + code);
        return new Reply("验证码已发送", null);
    }

    static void checkCode(Store st, String phone, String code) {
        String sent = st.smsCodes.get(phone);
        if (sent == null) throw new ApiError(400, "请先获取验证码");
        if (!sent.equals(code)) throw new ApiError(400, "验证码错误");
        st.smsCodes.remove(phone);
    }

    static Object register(Store st, Req r) {
        String phone = phone(r);
        if (st.members.containsKey(phone)) throw new ApiError(400, "该手机号已注册");
        if (r.s("password").length() < 6) throw new ApiError(400, "密码长度不能少于6位");
        if (!r.has("payPassword")) throw new ApiError(400, "请设置支付密码");
        if (!r.has("inviteCode")) throw new ApiError(400, "请填写邀请码");
        Member inviter = st.byInvite(r.s("inviteCode"));
        if (inviter == null) throw new ApiError(400, "邀请码不存在");
        checkCode(st, phone, r.s("authCode"));
        String nick = r.has("nickname") ? r.s("nickname") : "用户" + phone.substring(7);
        Member me = st.newMember(phone, r.s("password"), nick, inviter.inviteCode);
        return new Reply("注册成功", session(st, me));
    }

    static Object session(Store st, Member me) {
        return m("tokenHead", "Bearer", "token", st.login(me), "memberInfoVo", info(me));
    }

    /** The member as UserTools/User read it: all strings. */
    static Map<String, Object> info(Member me) {
        return m("memberId", "" + me.id, "phone", me.phone, "nickname", me.nickname, "headPicture", me.avatarUrl,
                "inviteCode", me.inviteCode, "vip", me.vip, "balance", Store.money(me.balance), "freeze", Store.money(me.withdrawing));
    }

    static String mask(String phone) { return phone.substring(0, 3) + "****" + phone.substring(7); }

    static Object account(Store st, Req r) {
        Member me = r.me();
        List<Object> rows = new ArrayList<>();
        for (Txn x : MallApi.page(me.records, r))
            rows.add(m("title", x.title, "money", (x.amount >= 0 ? "+" : "") + Store.money(x.amount), "statusName", x.status,
                    "createTime", x.createTime));
        Map<String, Object> sales = sales(st, me);
        return m("balance", Store.money(me.balance), "waitMoney", me.waitMoney,
                "amount", Store.r2(me.balance + me.waitMoney + me.withdrawing), "profit", me.profit,
                "to_withdrawn", me.withdrawing, "direct", me.bonus, "extension", 0.0,
                "sales_personal", sales.get("individualCumulativeSales"), "sales_team", sales.get("cumulativeSalesVolumeOfTheTeam"),
                "content", rows);
    }

    static Object withdraw(Store st, Req r) {
        Member me = r.me();
        double v = r.d("value");
        if (Double.isNaN(v) || v <= 0) throw new ApiError(400, "请输入正确的提现金额");
        if (me.cards.isEmpty()) throw new ApiError(400, "请先完善银行卡信息");
        if (Store.r2(v) > me.balance) throw new ApiError(400, "提现金额超出可提现余额");
        v = Store.r2(v);
        me.balance = Store.r2(me.balance - v);
        me.withdrawing = Store.r2(me.withdrawing + v);
        st.addRecord(me, 2, "提现申请", -v, "审核中");
        return new Reply("提现申请已提交，请等待审核", null);
    }

    static Map<String, Object> card(BankCard c) {
        return m("id", c.id, "cardNo", c.cardNo, "legalName", c.legalName, "legalIdCard", c.legalIdCard,
                "merLegalPhone", c.merLegalPhone, "headBankName", c.headBankName);
    }

    static Object saveCard(Store st, Req r, BankCard c) {
        for (String k : new String[]{"cardNo", "legalName", "legalIdCard", "merLegalPhone", "headBankName"})
            if (!r.has(k)) throw new ApiError(400, "请填写完整的信息");
        if (!r.s("cardNo").matches("\\d{12,19}")) throw new ApiError(400, "银行卡号格式不正确");
        boolean add = c == null;
        if (add) {
            c = new BankCard();
            c.id = st.id();
            r.me().cards.add(c);
        }
        c.cardNo = r.s("cardNo"); c.legalName = r.s("legalName"); c.legalIdCard = r.s("legalIdCard");
        c.merLegalPhone = r.s("merLegalPhone"); c.headBankName = r.s("headBankName");
        if (r.i("isDefault", 1) == 1 || r.me.cards.size() == 1) for (BankCard x : r.me.cards) x.isDefault = x == c;
        return new Reply(add ? "银行卡添加成功" : "银行卡修改成功", null);
    }

    /** Sales of paid orders: mine, and my fans' (the team); bonuses are settled commissions. */
    static Map<String, Object> sales(Store st, Member me) {
        String today = Store.now().substring(0, 10), month = today.substring(0, 7);
        double[] v = new double[6];
        for (Store.Order o : st.orders.values()) {
            if (o.paymentTime.isEmpty() || o.status < 1 || o.status > 3) continue;
            int base = o.member == me ? 0 : o.member.invitedBy.equalsIgnoreCase(me.inviteCode) ? 3 : -1;
            if (base < 0) continue;
            v[base] += o.payAmount;
            if (o.paymentTime.startsWith(month)) v[base + 1] += o.payAmount;
            if (o.paymentTime.startsWith(today)) v[base + 2] += o.payAmount;
        }
        double teamBonus = 0;
        for (Member f : st.members.values()) if (f.invitedBy.equalsIgnoreCase(me.inviteCode)) teamBonus += f.bonus;
        return m("individualDailySales", Store.r2(v[2]), "totalAchievement", Store.r2(v[1]), "individualCumulativeSales", Store.r2(v[0]),
                "cumulativeSalesVolumeOfTheTeamDaily", Store.r2(v[5]), "cumulativeSalesVolumeOfTheTeam", Store.r2(v[3]),
                "myBonus", me.bonus, "teamBonus", Store.r2(teamBonus));
    }

    /** A QR code PNG of {@code text}, Base64 without line breaks or "data:" prefix (Base64BitmapUtil decodes it). */
    static String qr(String text) {
        try {
            BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360,
                    Collections.singletonMap(EncodeHintType.MARGIN, 2));
            BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bits.getWidth(); x++)
                for (int y = 0; y < bits.getHeight(); y++) img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            return Base64.getEncoder().encodeToString(StubServer.png(img));
        } catch (WriterException e) {
            throw new ApiError(500, "二维码生成失败");
        }
    }
}
