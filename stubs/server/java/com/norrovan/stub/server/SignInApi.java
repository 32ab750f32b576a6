package com.norrovan.stub.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.norrovan.stub.server.StubServer.Level.KEY;
import static com.norrovan.stub.server.StubServer.Level.LOGIN;
import static com.norrovan.stub.server.StubServer.Level.OPEN;
import static com.norrovan.stub.server.StubServer.Reply.fail;
import static com.norrovan.stub.server.StubServer.Reply.ok;

/**
 * Server stand-in: start and sign-in calls (client key exchange, environment report, licence,
 * version, login token, password / gesture / SMS login, SMS codes, registration, password reset,
 * gesture password, reader deposit lookup).
 * SMS validateType: "1" register, "2" password reset, "18" login, "10" the new number of a phone change.
 * AppHsyMerchLogin passwordType: "1" password, "2" gesture, "3" SMS code (validateType 18).
 */
final class SignInApi {
    private static final int GESTURE_TRIES = 5;

    private SignInApi() {
    }

    static void register(StubServer server) {
        Store st = server.store;
        String signKey = st.data.get("signKey").getAsString();

        // masterKey = SM2(secret key), sign = SM4(deviceNo, secret key); replies SM4(client key, secret key)
        server.on("GetClientPrivateKey", OPEN, call -> {
            String secret;
            try {
                secret = Sm.sm2Decrypt(call.param("masterKey"), st.data.get("sm2PrivateKey").getAsString());
                if (!call.param("deviceNo").equals(Sm.sm4Decrypt(call.param("sign"), secret))) {
                    return fail("03000004", "签名校验失败");
                }
            } catch (Exception e) {
                return fail("03000004", "密钥解析失败");
            }
            Store.Client client = new Store.Client();
            client.key = st.hex(16);
            client.deviceNo = call.param("deviceNo");
            client.appVersion = call.param("appVersion");
            client.expiresAt = Store.now() + Store.CLIENT_KEY_TTL;
            st.clients.put(Sm.sm3(client.key), client);
            Map<String, String> data = new HashMap<>();
            data.put("key", Sm.sm4Encrypt(client.key, secret));
            return ok("成功", data);
        });

        server.on("AppEnvironmentalDetection", KEY, call -> {
            Map<String, String> report = new LinkedHashMap<>(call.params);
            report.put("deviceNo", call.client.deviceNo);
            st.environmentReports.add(report);
            return ok("成功", null);
        });

        // The licence is never valid on the stand-in.
        server.on("AppTestLicense", OPEN, call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("status", 0);
            return ok("成功", data);
        });

        server.on("FindNewestVersion", OPEN, call -> {
            String current = call.param("version");
            boolean newer = st.newestVersion != null && compareVersions(current, st.newestVersion) < 0;
            String version = newer ? st.newestVersion : current;
            String fileName = st.data.get("appFileName").getAsString() + "-" + version;
            Map<String, Object> data = new HashMap<>();
            data.put("needUpgrade", newer ? (st.forcedUpgrade ? 2 : 1) : 0);
            data.put("fileVersion", version);
            data.put("fileName", fileName);
            data.put("filePath", server.url() + "download/" + fileName + ".apk");
            data.put("upgradeDescription", newer ? st.upgradeDescription : "当前已是最新版本");
            return ok("成功", data);
        });

        server.on("GetDxyTokenForLogin", OPEN, call -> {
            String token = st.hex(16);
            st.loginTokens.put(token, Store.now() + Store.SHORT_TTL);
            Map<String, String> data = new HashMap<>();
            data.put("token", token);
            return ok("成功", data);
        });

        server.on("AppHsyMerchLogin", KEY, call -> {
            Long tokenExpiry = st.loginTokens.remove(call.param("token"));
            if (tokenExpiry == null || tokenExpiry < Store.now()) {
                return fail("03000003", "登录令牌无效，请重新登录");
            }
            if (st.forcedUpgrade && st.newestVersion != null && compareVersions(call.client.appVersion, st.newestVersion) < 0) {
                return fail("03000445", "当前版本过低，请升级后再登录");
            }
            String mobile = Texts.urlDecoded(call.param("loginName"));
            String secret = Texts.urlDecoded(call.param("loginPwd"));
            Store.Account account = st.accounts.get(mobile);
            String type = call.param("passwordType");
            boolean needSms = false;
            if ("2".equals(type)) {
                if (account == null || account.gestureHash == null) {
                    return fail("05010005", "未设置手势密码，请使用账号密码登录");
                }
                if (account.gestureErrors >= GESTURE_TRIES) {
                    return fail("05010007", "手势密码错误次数过多，请使用账号密码登录");
                }
                if (!account.gestureHash.equals(Store.hash(secret))) {
                    account.gestureErrors++;
                    return fail("05010006", "手势密码错误");
                }
                account.gestureErrors = 0;
            } else if ("3".equals(type)) {
                if (account == null) {
                    return fail("03000012", "该手机号未注册");
                }
                if (!st.checkSms(mobile, "18", secret)) {
                    return fail("03000020", "验证码错误或已失效");
                }
            } else {
                if (account == null || !account.passwordHash.equals(Store.hash(secret))) {
                    return fail("03000010", "用户名或密码错误");
                }
                needSms = st.loginSmsRequired || !call.client.deviceNo.equals(account.trustedDevice);
            }
            Store.Session session = st.openSession(account, call.client, !needSms);
            if (needSms) {
                st.sendSms(mobile, "18");
            } else {
                account.trustedDevice = call.client.deviceNo;
            }
            return ok("登录成功", userInfo(account, session));
        });

        // The SMS check after a password login: opens the session the login left pending.
        server.on("MerchantLoginMsgValid", KEY, call -> {
            String mobile = call.param("mobile");
            Store.Account account = st.accounts.get(mobile);
            if (account == null) {
                return fail("03000012", "该手机号未注册");
            }
            Store.Session session = account.sessionId == null ? null : st.sessions.get(account.sessionId);
            if (session == null || session.expiresAt < Store.now()) {
                return fail("03000077", "登录信息已失效,请重新登录");
            }
            if (!st.checkSms(mobile, call.param("validateType"), call.param("validateMsg"))) {
                return fail("03000020", "验证码错误或已失效");
            }
            session.verified = true;
            account.trustedDevice = session.deviceNo;
            return ok("验证成功", userInfo(account, session));
        });

        server.on("AppHsyMerchantValidateMsg", KEY, call -> {
            if (!Texts.unsign(call.params, signKey)) {
                return fail("03000004", "签名校验失败");
            }
            String mobile = call.param("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return fail("03000013", "手机号码格式不正确");
            }
            String type = call.param("validateType");
            boolean registered = st.accounts.containsKey(mobile);
            // "1" registers a number and "10" moves an account to a new number: both need a free one
            boolean newNumber = "1".equals(type) || "10".equals(type);
            if (newNumber && registered) {
                return fail("03000011", "该手机号已注册");
            }
            if (!newNumber && !registered) {
                return fail("03000012", "该手机号未注册");
            }
            st.sendSms(mobile, type);
            return ok("验证码已发送", null);
        });

        server.on("AppHsyMerchantMsgValid", KEY, call -> {
            if (!Texts.unsign(call.params, signKey)) {
                return fail("03000004", "签名校验失败");
            }
            String mobile = call.param("mobile");
            if (!st.accounts.containsKey(mobile)) {
                return fail("03000012", "该手机号未注册");
            }
            if (!st.checkSms(mobile, call.param("validateType"), call.param("validateMsg"))) {
                return fail("03000020", "验证码错误或已失效");
            }
            Store.ResetTicket ticket = new Store.ResetTicket();
            ticket.mobile = mobile;
            ticket.simuSessionId = st.hex(16);
            ticket.expiresAt = Store.now() + Store.SHORT_TTL;
            String validToken = st.hex(16);
            st.resetTickets.put(validToken, ticket);
            Map<String, String> data = new HashMap<>();
            data.put("simuSessionId", ticket.simuSessionId);
            data.put("validToken", validToken);
            data.put("valid", String.valueOf(Store.SHORT_TTL / 1000));
            return ok("验证成功", data);
        });

        server.on("AppHsyMerchantPwdReSet", KEY, call -> {
            if (!Texts.unsign(call.params, signKey)) {
                return fail("03000004", "签名校验失败");
            }
            String mobile = call.param("mobile");
            Store.ResetTicket ticket = st.resetTickets.get(call.param("tokenValidMsg"));
            if (ticket == null || ticket.expiresAt < Store.now() || !ticket.mobile.equals(mobile)
                    || !ticket.simuSessionId.equals(call.param("simuSessionId"))) {
                return fail("03000021", "校验信息已失效，请重新获取验证码");
            }
            String password = call.param("newLoginPwd");
            if (password.isEmpty()) {
                return fail("03000014", "新密码不能为空");
            }
            st.resetTickets.remove(call.param("tokenValidMsg"));
            st.accounts.get(mobile).passwordHash = Store.hash(password);
            return ok("密码重置成功", null);
        });

        server.on("AppHsyMerchantReg", KEY, call -> {
            if (!Texts.unsign(call.params, signKey)) {
                return fail("03000004", "签名校验失败");
            }
            String mobile = call.param("mobile");
            if (st.accounts.containsKey(mobile)) {
                return fail("03000011", "该手机号已注册");
            }
            String password = call.param("loginPwd");
            if (password.isEmpty()) {
                return fail("03000014", "登录密码不能为空");
            }
            if (!st.checkSms(mobile, "1", call.param("validateMsg"))) {
                return fail("03000020", "验证码错误或已失效");
            }
            Store.Account account = st.newAccount(mobile, password);
            account.trustedDevice = call.client.deviceNo;
            account.refServerProviderCode = call.param("refServerProviderCode");
            account.bodyNo = call.param("bodyNo");
            Map<String, String> data = new HashMap<>();
            data.put("merchantNo", account.merchantNo);
            data.put("mobile", mobile);
            return ok("注册成功", data);
        });

        server.on("SetLoginGesturePwd", LOGIN, call -> {
            call.account.gestureHash = Store.hash(call.param("gesturePwd"));
            call.account.gestureErrors = 0;
            return ok("成功", null);
        });

        // Deposit terms of a card reader the data file lists; others are not activated.
        server.on("ActiveDepositSearch", LOGIN, call -> {
            JsonObject terminals = st.data.getAsJsonObject("terminals");
            if (!terminals.has(call.param("bodyNo"))) {
                return fail("05020001", "该设备未免押激活");
            }
            return ok("成功", terminals.get(call.param("bodyNo")));
        });
    }

    private static Map<String, Object> userInfo(Store.Account account, Store.Session session) {
        Map<String, Object> data = new HashMap<>();
        data.put("sessionId", session.id);
        data.put("merchantNo", account.merchantNo);
        data.put("mobile", account.mobile);
        data.put("isNeedSendSms", session.verified ? "0" : "1");
        data.put("valid", session.verified);
        return data;
    }

    /** Compares dotted version names by their numbers, e.g. "1.2.10" > "1.2.9". */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
