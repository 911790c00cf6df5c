// Stand-in for the account services, served by StubServer: the account backend
// (api.sdk-backend.example/app/v1/: SMS code, logins, activation, float-ball switch, real-name,
// amount upload, order creation), the stats host (landing.sdk-stats.example/api/v1/) and the vendor
// landing host (landing.vendor.example/api/v1/: bind phone, check bound phone, change password).
// Users, tokens and orders live in memory for the life of the JVM.
package com.welretia.stub;

import com.google.gson.JsonObject;
import com.welretia.stub.StubServer.Reply;
import com.welretia.stub.StubServer.Req;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import static com.welretia.stub.StubServer.blank;
import static com.welretia.stub.StubServer.map;
import static com.welretia.stub.StubServer.md5;

final class StubAccounts {

    private static final class User {
        int uuid;
        String account, password, phone = "", device, token;
        String idName = "", idNumber = "", pi = "";
        LocalDate birth;
        int monthly;
    }

    private static final Map<Integer, User> USERS = new LinkedHashMap<>();
    private static final Map<String, User> TOKENS = new HashMap<>();
    /** Activation: app code -> secret; sign = md5(code + secret). */
    private static final Map<String, String> SECRETS = Map.of("tt20001", "tts-demo-secret");
    /** Apps with the float ball on. */
    private static final Set<String> MINISNS = Set.of("at30001");
    private static final Set<String> ACTIVATED = new HashSet<>();
    private static final Map<String, Map<String, Object>> ORDERS = new LinkedHashMap<>();
    private static final Map<String, Integer> BEHAVIORS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        User u = newUser("player0001", "password01");
        u.phone = "13800000001";
        u = newUser("minor00001", "password01");
        realName(u, "测试未成年", "110101" + LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE) + "0011");
    }

    private static User newUser(String account, String password) {
        User u = new User();
        u.uuid = 10001 + USERS.size();
        u.account = account;
        u.password = password;
        u.token = UUID.randomUUID().toString().replace("-", "");
        USERS.put(u.uuid, u);
        TOKENS.put(u.token, u);
        return u;
    }

    private static User byAccount(String account) {
        for (User u : USERS.values()) if (u.account.equals(account)) return u;
        return null;
    }

    private static User byPhone(String phone) {
        for (User u : USERS.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** The user of "Authorization: Bearer <token>", or null. */
    private static User byToken(Req r) {
        String a = r.header("Authorization");
        return a != null && a.startsWith("Bearer ") ? TOKENS.get(a.substring(7).trim()) : null;
    }

    static Reply route(Req r) {
        if (r.host.equals("api.sdk-backend.example") && r.path.startsWith("/app/v1/")) {
            switch (r.path.substring(8)) {
                case "commons/auth/SdkCode": return sdkCode(r);
                case "sdkuser/login": return phoneLogin(r);
                case "sdkuser/account/login": return accountLogin(r);
                case "sdkuser/get/user": return getUser(r);
                case "sdkentry": return activation(r);
                case "sdkuser/get/minisns": return minisns(r);
                case "sdkuser/idcard": return idCard(r);
                case "sdkuser/upload/amount": return amount(r);
                case "sdkorder/create": return order(r);
                default: return null;
            }
        }
        if (r.host.equals("landing.sdk-stats.example")) {
            if (r.path.equals("/api/v1/behavior")) return behavior(r);
            if (r.path.equals("/api/v1/user/upload/idInfo")) return idInfo(r);
            return null;
        }
        if (r.host.equals("landing.vendor.example")) {
            if (r.path.equals("/api/v1/bind_phone")) return bindPhone(r);
            if (r.path.equals("/api/v1/check_phone")) return checkPhone(r);
            if (r.path.equals("/api/v1/change_pwd")) return changePwd(r);
            if (r.method.equals("GET") && !r.path.startsWith("/api/")) {
                return Reply.text(200, "text/html; charset=utf-8", "<html><body><h1>landing.vendor.example" + r.path + "</h1></body></html>");
            }
        }
        return null;
    }

    /** The backend's envelope; a failure carries an empty data object. */
    private static Reply answer(int code, String msg, Object data) {
        return Reply.json(map("code", code, "msg", msg, "timestamp", System.currentTimeMillis(), "data", data == null ? map() : data));
    }

    // ---------------------------------------------------------------- account backend

    private static Reply sdkCode(Req r) {
        String number = r.field("number");
        if (number == null || !number.matches("\\d{11}")) return answer(1, "手机号格式不正确", null);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        // No SMS is sent here. The code is only logged and kept in a system property, and
        // phoneLogin reads it back through StubServer.smsCode.
        System.setProperty("stub.sms." + number, code);
        StubServer.log("SMS code for " + number + ": " + code);
        return answer(0, "ok", map("nonce", Long.toHexString(RANDOM.nextLong())));
    }

    private static Reply phoneLogin(Req r) {
        String number = r.field("number"), code = r.field("auth_code");
        if (blank(number) || code == null || !code.equals(StubServer.smsCode(number))) return answer(1, "验证码错误", null);
        User u = byPhone(number);
        if (u == null) {
            u = newUser(number, null);
            u.phone = number;
        }
        return loginAnswer(u);
    }

    /** Creates the account on first use, checks the password after. */
    private static Reply accountLogin(Req r) {
        String account = r.field("account"), password = r.field("password");
        if (blank(account) || blank(password)) return answer(1, "账号或密码为空", null);
        User u = byAccount(account);
        if (u == null) u = newUser(account, password);
        else if (!Objects.equals(u.password, password)) return answer(1, "密码错误", null);
        return loginAnswer(u);
    }

    /** The token's user; with no valid token, the one-click account of the device in the app-uuid header. */
    private static Reply getUser(Req r) {
        User u = byToken(r);
        if (u == null) {
            String device = r.header("app-uuid");
            if (blank(device)) return answer(1, "缺少设备标识", null);
            for (User x : USERS.values()) if (device.equals(x.device)) u = x;
            if (u == null) {
                u = newUser("guest" + (10001 + USERS.size()), null);
                u.device = device;
            }
        }
        return loginAnswer(u);
    }

    private static Reply activation(Req r) {
        String app = r.param("app_udid"), sign = r.param("sign");
        String secret = app == null ? null : SECRETS.get(app);
        if (secret == null) return answer(1, "未知应用", null);
        if (sign == null || !sign.equalsIgnoreCase(md5(app + secret))) return answer(2, "签名错误", null);
        boolean first = ACTIVATED.add(app + "|" + r.header("app-uuid"));
        return answer(0, "ok", map("app_udid", app, "first_activation", first));
    }

    private static Reply minisns(Req r) {
        if (byToken(r) == null) return answer(401, "登录已失效", null);
        return answer(0, "ok", map("minisns_status", MINISNS.contains(r.param("app_udid")) ? 1 : 0));
    }

    private static Reply idCard(Req r) {
        User u = byToken(r);
        if (u == null) return answer(401, "登录已失效", null);
        String uid = r.field("user_uuid");
        if (!blank(uid) && !uid.equals(String.valueOf(u.uuid))) return answer(1, "用户不匹配", null);
        String name = r.field("id_name"), number = r.field("id_number");
        Map<String, Object> data;
        if (blank(name) || !realName(u, name, number)) {
            data = map("errcode", 1, "msg", "身份信息无效", "cert", 0, "pi", "", "allow", 0, "adult", 0, "age", 0);
        } else {
            int age = age(u);
            data = map("errcode", 0, "msg", "认证成功", "cert", 2, "pi", u.pi, "allow", allow(u), "adult", age >= 18 ? 1 : 0, "age", age);
        }
        return Reply.json(map("code", 0, "msg", "ok", "timestamp", String.valueOf(System.currentTimeMillis()), "data", data));
    }

    /** Real-names the user when the number has 18 characters with a valid birth date (characters 7-14, yyyyMMdd). */
    private static boolean realName(User u, String name, String number) {
        // Only the length and the birth date are checked. The check character at the end, which
        // the national ID standard defines, is not verified, and the name is never matched against
        // the number, so any name with such a number passes.
        if (number == null || number.length() != 18) return false;
        LocalDate birth;
        try {
            birth = LocalDate.parse(number.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (RuntimeException e) {
            return false;
        }
        if (birth.isAfter(LocalDate.now())) return false;
        u.idName = name;
        u.idNumber = number;
        u.birth = birth;
        u.pi = md5(number + name);
        return true;
    }

    private static int age(User u) {
        return u.birth == null ? 0 : Period.between(u.birth, LocalDate.now()).getYears();
    }

    /** 1 for an adult; a real-named minor only between 20:00 and 21:00 (the client's own MTimer window). */
    private static int allow(User u) {
        if (u.birth == null) return 0;
        return age(u) >= 18 || LocalTime.now().getHour() == 20 ? 1 : 0;
    }

    private static Reply amount(Req r) {
        User u = byToken(r);
        if (u == null) return answer(401, "登录已失效", null);
        try {
            u.monthly += new BigDecimal(r.field("amount")).intValue();
        } catch (RuntimeException e) {
            return answer(1, "金额无效", null);
        }
        return loginAnswer(u);
    }

    private static Reply loginAnswer(User u) {
        int age = age(u);
        String masked = u.idNumber.isEmpty() ? "" : u.idNumber.substring(0, 6) + "********" + u.idNumber.substring(14);
        Map<String, Object> user = map("user_uuid", u.uuid, "user_nickname", u.account, "user_credit", 0,
                "user_avatar_url", "https://ad.adservice.example/files/ad.png", "id_bumber", masked, "id_name", u.idName,
                "pi", u.pi, "monthly_amount", u.monthly, "account", u.account, "phone", u.phone);
        return answer(0, "ok", map("allow", allow(u), "adult", u.birth != null && age >= 18 ? 1 : 0, "age", age,
                "token", u.token, "user", user));
    }

    /** Order of WelretiaSDK.newOrder: answers the server order id and the Alipay order string. */
    private static Reply order(Req r) {
        String app = r.field("app_udid"), cpOrder = r.field("cp_order_id"), product = r.field("product_id"),
                name = r.field("product_name"), price = r.field("price"), num = r.field("buy_num");
        if (blank(app) || blank(cpOrder) || blank(product) || blank(name)) return answer(1, "订单参数不完整", null);
        try {
            if (new BigDecimal(price).signum() <= 0 || (num != null && Integer.parseInt(num) < 1)) return answer(1, "价格或数量无效", null);
        } catch (RuntimeException e) {
            return answer(1, "价格或数量无效", null);
        }
        String id = "SO" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (1001 + ORDERS.size());
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", cpOrder);
        biz.addProperty("total_amount", price);
        biz.addProperty("subject", name);
        String alipay;
        try {
            // Alipay's alipay.trade.app.pay order string also carries charset, timestamp, version,
            // sign_type and sign. This one holds only app_id, method and biz_content, and its
            // app_id is the SDK's app code.
            alipay = "app_id=" + app + "&method=alipay.trade.app.pay&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        User u = byToken(r);
        ORDERS.put(id, map("cp_order_id", cpOrder, "product_id", product, "price", price, "user", u == null ? "" : String.valueOf(u.uuid), "paid", false));
        return answer(0, "ok", map("order_id", id, "extension", alipay));
    }

    // ---------------------------------------------------------------- stats host

    private static Reply behavior(Req r) {
        String app = r.field("app_udid"), pi = r.field("pi");
        if (blank(app) || blank(pi)) return Reply.json(map("errcode", 1, "errmsg", "缺少app_udid或pi"));
        int n = BEHAVIORS.merge(app + "|" + pi + "|" + r.field("bt"), 1, Integer::sum);
        return Reply.json(map("errcode", 0, "errmsg", "ok", "count", n));
    }

    private static Reply idInfo(Req r) {
        JsonObject data = r.jsonObject("data");
        String app = r.field("app_udid");
        if (blank(app) || data == null || !data.has("id_number") || !data.has("id_name")) return answer(1, "参数不完整", null);
        String number = data.get("id_number").getAsString();
        return answer(0, "ok", map("app_udid", app, "id_number_length", number.length()));
    }

    // ---------------------------------------------------------------- vendor landing host

    private static Reply status(int status, String desc) {
        return Reply.json(map("status", status, "desc", desc));
    }

    private static Reply bindPhone(Req r) {
        String uid = r.field("uid"), phone = r.field("phone");
        User u = uid != null && uid.matches("\\d+") ? USERS.get(Integer.parseInt(uid)) : null;
        if (u == null) return status(0, "用户不存在");
        if (phone == null || !phone.matches("\\d{11}")) return status(0, "手机号格式不正确");
        User other = byPhone(phone);
        if (other != null && other != u) return status(0, "该手机号已绑定其他账号");
        u.phone = phone;
        return Reply.json(map("status", 1, "desc", "绑定成功", "uid", uid, "phone", phone));
    }

    private static Reply checkPhone(Req r) {
        User u = byAccount(String.valueOf(r.field("account")));
        if (u == null) return status(0, "账号不存在");
        return u.phone.isEmpty() ? status(0, "未绑定手机号") : status(1, u.phone);
    }

    private static Reply changePwd(Req r) {
        User u = byAccount(String.valueOf(r.field("account")));
        String pwd = r.field("pwd");
        if (u == null) return status(0, "账号不存在");
        if (blank(pwd)) return status(0, "密码不能为空");
        u.password = pwd;
        return status(1, "密码已修改");
    }
}
