// Stands in for the wallet SDK's payment server (the API of
// com.fenretix.sdk.wepay.net.api.WepayApi): wallet users opened by the provider (register), their
// pay password (kept as a salted SHA-256), bound bank cards, SMS codes (kept per phone: lastSms is
// the phone's inbox), the certificate, the real-name data and ID-card photos, and the payments:
// orders the provider makes (order), each wallet's balance, transfers, recharges, withdrawals, red
// envelopes and payments to merchants.
package walletserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stands in for the wallet SDK's payment server (the API of com.fenretix.sdk.wepay.net.api.WepayApi):
 * wallet users opened by the provider (register), their pay password (kept as a salted SHA-256),
 * bound bank cards, SMS codes (kept per phone: lastSms is the phone's inbox), the certificate, and
 * the real-name data; and the payments: orders the provider makes (order) for a user to pay in the
 * wallet's cashier, each wallet's balance (in fen), transfers, recharges from a card, withdrawals
 * to a card, red envelopes and payments to merchants. Listens on 127.0.0.1 only. A user is known
 * by the "token" header. ID-card OCR is an engine this server doesn't have: it recognises only the
 * sides of the ID card the provider put on record (idCard), with what is printed on them. Face and
 * ID-card comparison is a plain one: the picture against the one on record, both reduced to 32x32 grey.
 */
public class WalletServer {
    /** Card number prefixes this server's banks issue: prefix, bank, card type. */
    private static final String[][] BINS = {
            {"622202", "工商银行", "DEBIT_CARD"}, {"621700", "建设银行", "DEBIT_CARD"},
            {"622588", "招商银行", "DEBIT_CARD"}, {"625802", "招商银行", "CREDIT_CARD"},
            {"622848", "农业银行", "DEBIT_CARD"}, {"436742", "建设银行", "CREDIT_CARD"},
    };

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** kaptchaId -> {mobile, code, token, purpose, bindCardId}. */
    private final Map<String, JSONObject> sms = new LinkedHashMap<>();
    private final Map<String, String> inbox = new LinkedHashMap<>();
    /** forget-password token -> user token. */
    private final Map<String, String> resetTokens = new LinkedHashMap<>();
    private int nextCard = 1;
    /** tokenId -> {business, amount (fen), payer (user token), target, orderName, paid}. */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Red envelopes sent: {from, amount, count}. */
    private final List<JSONObject> envelopes = new ArrayList<>();
    /** Merchant name -> what it was paid (fen). */
    private final Map<String, Long> merchants = new LinkedHashMap<>();

    private WalletServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "WalletServer");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Listens on 127.0.0.1 at port (0: any free port). */
    public static WalletServer start(int port) throws IOException {
        return new WalletServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Opens the wallet of a user the provider has checked (real name, ID number, phone). */
    public synchronized void register(String token, String name, String idCardNo, String mobile) {
        register(token, null, name, idCardNo, mobile);
    }

    /** As above, for the user openId of the app (the payee of transfers). */
    public synchronized void register(String token, String openId, String name, String idCardNo, String mobile) {
        JSONObject u = new JSONObject();
        u.put("openId", openId);
        u.put("balance", 0L);
        u.put("name", name);
        u.put("idCardNo", idCardNo);
        u.put("mobile", mobile);
        u.put("faceScanSwitch", "CLOSE");
        u.put("cards", new JSONArray());
        u.put("cert", false);
        users.put(token, u);
    }

    /**
     * The provider's order for the user of token to pay in the cashier: business is an AuthType name
     * (TRANSFER, RECHARGE, WITHHOLDING, REDPACKET, ONLINEPAY, APP_PAY, VALIDATE_PASSWORD), amount in
     * yuan; target is the payee's openId (TRANSFER), the number of envelopes (REDPACKET) or the
     * merchant (ONLINEPAY, APP_PAY). Returns the tokenId the wallet is started with.
     */
    public synchronized String order(String token, String business, String amount, String target) {
        JSONObject payer = users.get(token);
        if (payer == null) {
            throw new IllegalArgumentException("no wallet for " + token);
        }
        JSONObject o = new JSONObject();
        o.put("business", business);
        o.put("payer", token);
        o.put("target", target);
        o.put("amount", amount == null ? 0L : new BigDecimal(amount).movePointRight(2).longValueExact());
        String name;
        switch (business) {
            case "TRANSFER":
                JSONObject payee = byOpenId(target);
                if (payee == null) {
                    throw new IllegalArgumentException("no wallet for user " + target);
                }
                name = "转账给" + "*" + payee.getString("name").substring(1);
                break;
            case "RECHARGE": name = "零钱充值"; break;
            case "WITHHOLDING": name = "零钱提现"; break;
            case "REDPACKET": name = "红包 " + Integer.parseInt(target) + " 个"; break;
            case "ONLINEPAY": case "APP_PAY": name = "付款给" + target; break;
            default: name = "";
        }
        o.put("orderName", name);
        String id = UUID.randomUUID().toString();
        orders.put(id, o);
        return id;
    }

    /** The balance of the wallet of user openId, in yuan. */
    public synchronized String balance(String openId) {
        return yuan(byOpenId(openId).getLongValue("balance"));
    }

    /** What merchant has been paid, in yuan. */
    public synchronized String merchant(String name) {
        return yuan(merchants.getOrDefault(name, 0L));
    }

    /** The red envelopes sent so far: from (openId), amount (yuan), count. */
    public synchronized List<JSONObject> envelopes() {
        return new ArrayList<>(envelopes);
    }

    private JSONObject byOpenId(String openId) {
        for (JSONObject u : users.values()) {
            if (openId != null && openId.equals(u.getString("openId"))) {
                return u;
            }
        }
        return null;
    }

    /** The last SMS code sent to mobile (what the phone shows), or null. */
    public synchronized String lastSms(String mobile) {
        return inbox.get(mobile);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        JSONObject p;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            p = body.startsWith("{") ? JSON.parseObject(body) : new JSONObject();
        }
        JSONObject answer;
        int status = 200;
        synchronized (this) {
            JSONObject user = users.get(ex.getRequestHeaders().getFirst("token"));
            answer = user == null ? fail("EJ0000120", "用户未开通钱包") : api(path, p, user);
            if (answer == null) {
                status = 404;
                answer = fail("", "no such API: " + path);
            }
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private JSONObject api(String path, JSONObject p, JSONObject u) {
        switch (path) {
            case "wallet/info": {
                JSONObject r = ok();
                r.put("hasPassword", u.containsKey("password"));
                r.put("hasFaceScan", "true");
                r.put("faceScanSwitch", u.getString("faceScanSwitch"));
                JSONObject o = orders.get(String.valueOf(p.getString("tokenId")));
                if (o != null && users.get(o.getString("payer")) == u) {
                    r.put("amount", o.getLongValue("amount") == 0 ? "" : yuan(o.getLongValue("amount")));
                    r.put("orderName", o.getString("orderName"));
                }
                return r;
            }
            case "pay/cards":
                return payCards(u, orders.get(String.valueOf(p.getString("tokenId"))));
            case "pay/checkPwd": {
                JSONObject bad = checkPayPassword(u, p);
                if (bad != null) {
                    return bad;
                }
                JSONObject r = ok();
                r.put("orderStatus", "SUCCESS");
                return r;
            }
            case "pay/transfer":
                return pay(u, p, "TRANSFER", "transferStatus", "SEND");
            case "pay/deposit":
                return pay(u, p, "RECHARGE", "transferStatus", "SEND");
            case "pay/withdraw":
                return pay(u, p, "WITHHOLDING", "transferStatus", "SEND");
            case "pay/redEnvelope":
                return pay(u, p, "REDPACKET", "orderStatus", "SEND");
            case "pay/online":
                return pay(u, p, "ONLINEPAY", "onlinePayStatus", "SUCCESS");
            case "pay/app":
                return pay(u, p, "APP_PAY", "appPayStatus", "SUCCESS");
            case "face/close":
                u.put("faceScanSwitch", "CLOSE");
                return ok();
            case "cert/authSms": {
                JSONObject r = ok();
                r.put("nameDesc", "*" + u.getString("name").substring(1));
                String id = u.getString("idCardNo");
                r.put("idCardNoDesc", id.charAt(0) + "****************" + id.charAt(id.length() - 1));
                r.put("mobileDesc", maskMobile(u.getString("mobile")));
                r.put("kaptchaId", sendSms(u.getString("mobile"), "CERT", null));
                return r;
            }
            case "card/list": {
                JSONObject r = ok();
                JSONArray shown = new JSONArray();
                for (Object o : u.getJSONArray("cards")) {
                    JSONObject c = (JSONObject) ((JSONObject) o).clone();
                    c.remove("number");
                    shown.add(c);
                }
                r.put("bindCards", shown);
                return r;
            }
            case "password/check": {
                if (!u.containsKey("password")) {
                    return fail("EJ0000120", "未设置支付密码");
                }
                if (!u.getString("password").equals(hash(u, p.getString("password")))) {
                    return fail("EJ0000302", "支付密码错误");
                }
                return safe(ok());
            }
            case "password/set":
                if (u.containsKey("password")) {
                    return fail("EJ0000120", "支付密码已设置");
                }
                return setPassword(u, p.getString("password"));
            case "password/update":
                if (!u.containsKey("password") || !u.getString("password").equals(hash(u, p.getString("originalPayPassWord")))) {
                    return fail("EJ0000302", "原支付密码错误");
                }
                return setPassword(u, p.getString("payPassWord"));
            case "password/reset": {
                String owner = resetTokens.remove(String.valueOf(p.getString("token")));
                if (owner == null || users.get(owner) != u) {
                    return fail("EJ0000120", "找回密码已失效，请重新验证");
                }
                return setPassword(u, p.getString("payPassWord"));
            }
            case "card/unbind": {
                JSONArray cards = u.getJSONArray("cards");
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.getJSONObject(i).getString("id").equals(p.getString("bindCardId"))) {
                        cards.remove(i);
                        return ok();
                    }
                }
                return fail("EJ0000120", "银行卡不存在");
            }
            case "card/apply":
                return applyCard(u, p.getString("bankCardNumber"), p.getString("mobile"));
            case "card/submit": {
                JSONObject pending = u.getJSONObject("pending");
                if (pending == null || !pending.getString("mobile").equals(p.getString("mobile"))) {
                    return fail("EJ0000120", "请重新输入银行卡信息");
                }
                String bindId = "B" + (nextCard++);
                pending.put("id", bindId);
                pending.put("kaptchaId", sendSms(pending.getString("mobile"), "BIND", bindId));
                JSONObject r = ok();
                r.put("bindStatus", "PROCESS");
                r.put("bindCardId", bindId);
                return r;
            }
            case "card/confirm":
                return confirmCard(u, p);
            case "card/sms": {
                String mobile = p.getString("mobile");
                if (findCard(u, null, mobile) == null) {
                    return fail("EJ0000121", "该手机号未绑定银行卡");
                }
                JSONObject r = ok();
                r.put("kaptchaId", sendSms(mobile, "FORGETPASSWORD", null));
                return r;
            }
            case "card/smsAuth": {
                JSONObject s = sms.get(String.valueOf(p.getString("kaptchaId")));
                if (s == null || !s.getString("code").equals(p.getString("smsCode"))
                        || !s.getString("purpose").equals(p.getString("type"))
                        || !s.getString("mobile").equals(p.getString("mobile") == null ? u.getString("mobile") : p.getString("mobile"))) {
                    return fail("EJ0000120", "验证码错误");
                }
                sms.remove(p.getString("kaptchaId"));
                JSONObject r = ok();
                r.put("authStatus", "SUCCESS");
                if ("CERT".equals(s.getString("purpose"))) {
                    u.put("cert", true);
                } else {
                    r.put("token", resetToken(u));
                }
                return r;
            }
            case "auth/idCard": {
                JSONObject r = ok();
                boolean same = u.getString("idCardNo").equalsIgnoreCase(String.valueOf(p.getString("idCardNo")).trim());
                r.put("authStatus", same ? "SUCCESS" : "FAIL");
                r.put("cause", same ? "" : "身份证号与实名信息不符");
                return r;
            }
            // ---- Face pay (walletface): the real-person check and turning face payment on ----
            case "auth/person":
                return authPerson(u, p.getString("picture"));
            case "face/open":
                if (!Boolean.TRUE.equals(u.remove("faceChecked"))) {
                    return fail("EJ0000312", "请先完成人脸验证");
                }
                u.put("faceScanSwitch", "OPEN");
                return ok();
            // ---- end of face pay ----
            case "realName/ocr":
                return ocr(u, p.getString("image"));
            case "realName/idCardPic":
                return idCardPic(u, p);
            case "realName/info": {
                JSONObject r = ok();
                r.put("nameDesc", "*" + u.getString("name").substring(1));
                r.put("nationality", "中国");
                r.put("idCardType", "身份证");
                String id = u.getString("idCardNo");
                r.put("idCardNoDesc", id.substring(0, 3) + "***********" + id.substring(id.length() - 4));
                r.put("idCardPicStatus", u.containsKey("idCardValidity") ? "已上传" : "未上传");
                r.put("idCardValidity", u.getString("idCardValidity"));
                return r;
            }
            default:
                return null;
        }
    }

    /** Credit cards pay merchants only. */
    private static boolean creditAllowed(String business) {
        return "ONLINEPAY".equals(business) || "APP_PAY".equals(business);
    }

    /** Recharge and withdrawal move money between the balance and a card, so only cards are offered. */
    private static boolean balanceOffered(String business) {
        return !"RECHARGE".equals(business) && !"WITHHOLDING".equals(business);
    }

    /** What can pay the order: the balance first (usable if it covers the amount), then the cards. */
    private JSONObject payCards(JSONObject u, JSONObject o) {
        if (o == null || users.get(o.getString("payer")) != u) {
            return fail("EJ0000120", "订单不存在");
        }
        String business = o.getString("business");
        JSONArray list = new JSONArray();
        if (balanceOffered(business)) {
            JSONObject b = new JSONObject();
            b.put("id", "BALANCE");
            b.put("bankName", "零钱");
            b.put("bankCardType", "BALANCE");
            b.put("blance", yuan(u.getLongValue("balance")));
            b.put("usable", u.getLongValue("balance") >= o.getLongValue("amount"));
            list.add(b);
        }
        for (Object c : u.getJSONArray("cards")) {
            JSONObject card = (JSONObject) ((JSONObject) c).clone();
            card.remove("number");
            boolean credit = "CREDIT_CARD".equals(card.getString("bankCardType"));
            card.put("isSupportCredit", creditAllowed(business));
            card.put("usable", !credit || creditAllowed(business));
            if (credit && !creditAllowed(business)) {
                card.put("usableMessage", "此交易不支持使用信用卡");
            }
            list.add(card);
        }
        JSONObject r = ok();
        r.put("bindCards", list);
        return r;
    }

    /**
     * Null when the pay password is right (the keyboard sends its six keys joined by ';'), or, for a
     * payment confirmed by face, when the face was just checked (auth/person).
     */
    private JSONObject checkPayPassword(JSONObject u, JSONObject p) {
        if ("FACE_SCAN".equals(p.getString("payAuthType"))) {
            return Boolean.TRUE.equals(u.remove("faceChecked")) ? null : fail("EJ0000312", "人脸验证未通过");
        }
        if (!u.containsKey("password")) {
            return fail("EJ0000120", "未设置支付密码");
        }
        String pwd = String.valueOf(p.getString("password")).replace(";", "");
        if (!u.getString("password").equals(hash(u, pwd))) {
            return fail("EJ0000302", "支付密码错误");
        }
        return null;
    }

    /**
     * Pays the order p.tokenId of business: checks the password, takes the money from the balance
     * or the chosen card (the bank's side of a card is outside: its debits are granted), moves it
     * and answers statusField = done.
     */
    private JSONObject pay(JSONObject u, JSONObject p, String business, String statusField, String done) {
        JSONObject o = orders.get(String.valueOf(p.getString("tokenId")));
        if (o == null || users.get(o.getString("payer")) != u || !business.equals(o.getString("business"))) {
            return fail("EJ0000120", "订单不存在");
        }
        if (o.getBooleanValue("paid")) {
            return fail("EJ0000120", "订单已支付");
        }
        JSONObject bad = checkPayPassword(u, p);
        if (bad != null) {
            return bad;
        }
        long amount = o.getLongValue("amount");
        long balance = u.getLongValue("balance");
        JSONObject card = null;
        boolean fromBalance = "BALANCE".equals(p.getString("paymentModel")) && balanceOffered(business);
        if (!fromBalance) {
            for (Object c : u.getJSONArray("cards")) {
                if (((JSONObject) c).getString("id").equals(p.getString("bindCardId"))) {
                    card = (JSONObject) c;
                }
            }
            if (card == null) {
                return fail("EJ0000121", "请先绑定银行卡");
            }
            if ("CREDIT_CARD".equals(card.getString("bankCardType")) && !creditAllowed(business)) {
                return fail("EJ0000120", "此交易不支持使用信用卡");
            }
        } else if (balance < amount) {
            return fail("EJ0000121", "零钱余额不足");
        }
        if ("WITHHOLDING".equals(business) && balance < amount) {
            return fail("EJ0000120", "零钱余额不足");
        }
        if (fromBalance || "WITHHOLDING".equals(business)) {
            u.put("balance", balance - amount);
        }
        switch (business) {
            case "TRANSFER": {
                JSONObject payee = byOpenId(o.getString("target"));
                payee.put("balance", payee.getLongValue("balance") + amount);
                break;
            }
            case "RECHARGE":
                u.put("balance", balance + amount);
                break;
            case "REDPACKET": {
                JSONObject e = new JSONObject(true);
                e.put("from", u.getString("openId"));
                e.put("amount", yuan(amount));
                e.put("count", Integer.parseInt(o.getString("target")));
                envelopes.add(e);
                break;
            }
            case "ONLINEPAY":
            case "APP_PAY":
                merchants.merge(o.getString("target"), amount, Long::sum);
                break;
            default:
        }
        o.put("paid", true);
        JSONObject r = ok();
        r.put(statusField, done);
        return r;
    }

    private static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    // ---- Face pay (walletface) ----

    /** The provider's photo of the user on record with the real-name data (e.g. the ID card's). */
    public synchronized void photo(String token, java.awt.image.BufferedImage photo) {
        users.get(token).put("photo", grey(photo));
    }

    /**
     * Compares the face picture with the photo on record: both made 32x32 grey, the correlation of
     * their pixels must reach 0.9. A passed check lets the next face/open through.
     */
    private JSONObject authPerson(JSONObject u, String picture) {
        double[] photo = (double[]) u.get("photo");
        if (photo == null) {
            return fail("EJ0000312", "未留存实名照片，无法人脸验证");
        }
        double[] face = grey(picture);
        if (face == null) {
            return fail("EJ0000120", "照片无法识别");
        }
        JSONObject r = ok();
        boolean same = same(face, photo);
        u.put("faceChecked", same);
        r.put("authStatus", same ? "SUCCESS" : "FAIL");
        if (!same) {
            r.put("code", "EJ0000312");
            r.put("cause", "人脸与实名信息不符");
        }
        return r;
    }

    /** Whether two pictures made 32x32 grey are alike: the correlation of their pixels reaches 0.9. */
    private static boolean same(double[] a, double[] b) {
        double corr = 0;
        for (int i = 0; i < a.length; i++) {
            corr += a[i] * b[i];
        }
        return corr / a.length >= 0.9;
    }

    /** The 32x32 grey of a picture sent in base64, or null if it is none. */
    private static double[] grey(String picture) {
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(
                    new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(String.valueOf(picture))));
            return img == null ? null : grey(img);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** 32x32 luminance of img (area averaged), made zero mean and unit variance. */
    private static double[] grey(java.awt.image.BufferedImage img) {
        double[] v = new double[32 * 32];
        int w = img.getWidth();
        int h = img.getHeight();
        int[] n = new int[v.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                int i = (y * 32 / h) * 32 + x * 32 / w;
                v[i] += (((rgb >> 16) & 255) * 299 + ((rgb >> 8) & 255) * 587 + (rgb & 255) * 114) / 1000.0;
                n[i]++;
            }
        }
        double mean = 0;
        for (int i = 0; i < v.length; i++) {
            v[i] /= Math.max(1, n[i]);
            mean += v[i] / v.length;
        }
        double var = 0;
        for (int i = 0; i < v.length; i++) {
            v[i] -= mean;
            var += v[i] * v[i] / v.length;
        }
        double sd = Math.sqrt(var) + 1e-9;
        for (int i = 0; i < v.length; i++) {
            v[i] /= sd;
        }
        return v;
    }

    // ---- end of face pay ----

    // ---- ID-card photos ----

    /**
     * The provider's record of the user's ID card: the picture of each side, and what is printed on
     * them (the portrait side: name and number; the emblem side: the validity).
     */
    public synchronized void idCard(String token, java.awt.image.BufferedImage front, java.awt.image.BufferedImage back,
                                    String name, String number, String validity) {
        JSONObject f = new JSONObject();
        f.put("grey", grey(front));
        f.put("name", name);
        f.put("idCardNumber", number);
        JSONObject b = new JSONObject();
        b.put("grey", grey(back));
        b.put("period", validity);
        users.get(token).put("idCardFront", f);
        users.get(token).put("idCardBack", b);
    }

    /** The side on record (idCardFront, idCardBack) that picture shows, or null. */
    private static JSONObject idCardSide(JSONObject u, String side, double[] picture) {
        JSONObject s = u.getJSONObject(side);
        return s != null && picture != null && same(picture, (double[]) s.get("grey")) ? s : null;
    }

    /** Reads an ID card's side: a picture of a side on record gives its fields, any other is refused. */
    private JSONObject ocr(JSONObject u, String image) {
        double[] picture = grey(image);
        JSONObject s = idCardSide(u, "idCardFront", picture);
        if (s == null) {
            s = idCardSide(u, "idCardBack", picture);
        }
        if (s == null) {
            JSONObject r = new JSONObject();
            r.put("orderStatus", "FAIL");
            r.put("cause", "未识别到身份证，请重新选择");
            return r;
        }
        JSONObject r = (JSONObject) s.clone();
        r.remove("grey");
        r.put("orderStatus", "SUCCESS");
        return r;
    }

    /** Both sides of the wallet owner's ID card: then they count as uploaded, with the validity on record. */
    private JSONObject idCardPic(JSONObject u, JSONObject p) {
        JSONObject r = new JSONObject();
        r.put("orderStatus", "FAIL");
        JSONObject front = idCardSide(u, "idCardFront", grey(p.getString("frontImage")));
        JSONObject back = idCardSide(u, "idCardBack", grey(p.getString("backImage")));
        if (front == null || back == null) {
            r.put("tipsMessage", front == null ? "请上传身份证人像面" : "请上传身份证国徽面");
        } else if (!u.getString("idCardNo").equalsIgnoreCase(front.getString("idCardNumber"))) {
            r.put("tipsMessage", "身份证与实名信息不符");
        } else {
            u.put("idCardValidity", back.getString("period"));
            r.put("orderStatus", "SUCCESS");
        }
        return r;
    }

    // ---- end of ID-card photos ----

    private JSONObject applyCard(JSONObject u, String number, String mobile) {
        number = String.valueOf(number).replace(" ", "");
        if (!number.matches("\\d{16,19}") || !luhn(number)) {
            return fail("EJ0000120", "银行卡号有误");
        }
        String[] bin = null;
        for (String[] b : BINS) {
            if (number.startsWith(b[0])) {
                bin = b;
            }
        }
        if (bin == null) {
            return fail("EJ0000120", "暂不支持该银行卡");
        }
        JSONObject r = ok();
        r.put("bankName", bin[1]);
        r.put("cardType", bin[2]);
        r.put("allowCredit", "true");
        JSONObject bound = findCard(u, number, null);
        if (bound != null) {
            if (!bound.getString("phoneNumber").equals(mobile)) {
                return fail("EJ0000120", "手机号与银行预留手机号不一致");
            }
            r.put("bindStatus", "BOUND");
            return r;
        }
        JSONObject pending = new JSONObject();
        pending.put("number", number);
        pending.put("mobile", mobile);
        pending.put("bankName", bin[1]);
        pending.put("cardType", bin[2]);
        u.put("pending", pending);
        r.put("bindStatus", "NEW");
        return r;
    }

    private JSONObject confirmCard(JSONObject u, JSONObject p) {
        JSONObject pending = u.getJSONObject("pending");
        if (pending == null || !pending.getString("id").equals(p.getString("bindCardId"))) {
            return fail("EJ0000120", "绑卡已失效，请重新添加");
        }
        JSONObject s = sms.get(pending.getString("kaptchaId"));
        if (s == null || !s.getString("code").equals(p.getString("smsCode"))) {
            return fail("EJ0000120", "验证码错误");
        }
        if ("CREDIT_CARD".equals(pending.getString("cardType"))) {
            String cvv = String.valueOf(p.getString("cvv"));
            String mm = String.valueOf(p.getString("cardMonth"));
            String yy = String.valueOf(p.getString("cardYear"));
            if (!cvv.matches("\\d{3}") || !mm.matches("0[1-9]|1[0-2]") || !yy.matches("\\d{2}")) {
                return fail("EJ0000120", "信用卡有效期或安全码有误");
            }
            java.time.YearMonth end = java.time.YearMonth.of(2000 + Integer.parseInt(yy), Integer.parseInt(mm));
            if (end.isBefore(java.time.YearMonth.now())) {
                return fail("EJ0000120", "信用卡已过期");
            }
        }
        sms.remove(pending.getString("kaptchaId"));
        u.remove("pending");
        String number = pending.getString("number");
        JSONObject card = new JSONObject();
        card.put("id", pending.getString("id"));
        card.put("bankName", pending.getString("bankName"));
        card.put("bankCardType", pending.getString("cardType"));
        card.put("bankCardNumberDesc", "**** **** **** " + number.substring(number.length() - 4));
        card.put("number", number);
        card.put("phoneNumber", pending.getString("mobile"));
        card.put("nameDesc", "*" + u.getString("name").substring(1));
        card.put("usable", true);
        card.put("active", true);
        card.put("bindStatus", "SUCCESS");
        card.put("createDateTime", System.currentTimeMillis());
        u.getJSONArray("cards").add(card);
        JSONObject r = ok();
        r.put("bindStatus", "SUCCESS");
        r.put("bindCardId", card.getString("id"));
        r.put("bankName", card.getString("bankName"));
        r.put("cardType", card.getString("bankCardType"));
        if ("FORGETPASSWORD".equals(p.getString("bindCardType"))) {
            r.put("token", resetToken(u));
        }
        return r;
    }

    private JSONObject findCard(JSONObject u, String number, String mobile) {
        for (Object o : u.getJSONArray("cards")) {
            JSONObject c = (JSONObject) o;
            if ((number == null || number.equals(c.getString("number"))) && (mobile == null || mobile.equals(c.getString("phoneNumber")))) {
                return c;
            }
        }
        return null;
    }

    private JSONObject setPassword(JSONObject u, String password) {
        if (password == null || !password.matches("\\d{6}")) {
            return fail("EJ0000120", "支付密码须为6位数字");
        }
        u.put("salt", UUID.randomUUID().toString());
        u.put("password", hash(u, password));
        return safe(ok());
    }

    private String resetToken(JSONObject u) {
        String t = UUID.randomUUID().toString();
        for (Map.Entry<String, JSONObject> e : users.entrySet()) {
            if (e.getValue() == u) {
                resetTokens.put(t, e.getKey());
            }
        }
        return t;
    }

    private String sendSms(String mobile, String purpose, String bindCardId) {
        String id = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject s = new JSONObject();
        s.put("mobile", mobile);
        s.put("code", code);
        s.put("purpose", purpose);
        s.put("bindCardId", bindCardId);
        sms.put(id, s);
        inbox.put(mobile, code);
        return id;
    }

    private static String hash(JSONObject u, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((u.getString("salt") + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String maskMobile(String m) {
        return m.length() > 7 ? m.substring(0, 3) + "****" + m.substring(m.length() - 4) : m;
    }

    private static JSONObject ok() {
        JSONObject r = new JSONObject();
        r.put("status", "SUCCESS");
        return r;
    }

    private static JSONObject safe(JSONObject r) {
        r.put("safeStatus", "SUCCESS");
        return r;
    }

    private static JSONObject fail(String code, String cause) {
        JSONObject r = new JSONObject();
        r.put("status", "FAIL");
        r.put("code", code);
        r.put("cause", cause);
        return r;
    }
}
