package com.norrovan.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static com.norrovan.stub.server.StubServer.Level.LOGIN;
import static com.norrovan.stub.server.StubServer.Reply.fail;
import static com.norrovan.stub.server.StubServer.Reply.ok;

/**
 * Server stand-in: mine page, settings, passwords, phone, notices.
 * Endpoints are registered in the constructor; test hooks are its public methods.
 * SMS validateType of HsyMerchantSessionIdObtainValidateInfo (sent to the logged-in number):
 * "6" set the pay password, "7" reset it, "10" the old number of a phone change (the new number
 * gets its code from AppHsyMerchantValidateMsg, type "10").
 * Logout, a login password change and a phone change end the session; cancelling removes the
 * account. Merchant details written here: details "companyName", "companyAbbr", "email".
 * Token types (GetToken): "59" cancel, "34" login password, "45" phone, "36" merchant names.
 * Reference data: stubserver/mine.json (announcements, the default team leader).
 */
public final class MineApi {
    private final StubServer server;
    private final JsonObject data;

    MineApi(StubServer server) {
        this.server = server;
        try (InputStream in = MineApi.class.getClassLoader().getResourceAsStream("stubserver/mine.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/mine.json not readable", e);
        }
        Store st = server.store;

        server.on("MerchLogout", LOGIN, call -> {
            endSession(call.account);
            return ok("退出成功", null);
        });

        server.on("MerchantCancel", LOGIN, call -> {
            if (!tokenValid(call, "59")) {
                return fail("03000003", "令牌无效，请重试");
            }
            endSession(call.account);
            st.accounts.remove(call.account.mobile);
            return ok("注销成功", null);
        });

        server.on("AppHsyMerchantPwdEdit", LOGIN, call -> {
            if (!tokenValid(call, "34")) {
                return fail("03000003", "令牌无效，请重试");
            }
            if (!call.account.passwordHash.equals(Store.hash(call.param("oldLoginPwd")))) {
                return fail("05010910", "原登录密码错误");
            }
            String password = call.param("newLoginPwd");
            if (password.length() < 8) {
                return fail("03000014", "新登录密码不能少于8位");
            }
            call.account.passwordHash = Store.hash(password);
            endSession(call.account);
            return ok("修改成功，请重新登录", null);
        });

        server.on("HsyMerchantSessionIdObtainValidateInfo", LOGIN, call -> {
            String type = call.param("validateType");
            if ("6".equals(type) && call.account.payPasswordHash != null) {
                return fail("05010360", "支付密码已设置");
            }
            if ("7".equals(type) && call.account.payPasswordHash == null) {
                return fail("05010361", "尚未设置支付密码");
            }
            st.sendSms(call.account.mobile, type);
            return ok("验证码已发送", null);
        });

        server.on("HsyPayPwdSetting", LOGIN, call -> {
            String type = call.param("validateType");
            if (!"6".equals(type) && !"7".equals(type)) {
                return fail("05010362", "验证类型错误");
            }
            if (!st.checkSms(call.account.mobile, type, call.param("validateMsg"))) {
                return fail("03000020", "验证码错误或已失效");
            }
            String payPwd = call.param("payPwd");
            if (!payPwd.matches("\\d{6}")) {
                return fail("05010363", "支付密码须为6位数字");
            }
            call.account.payPasswordHash = Store.hash(payPwd);
            return ok("6".equals(type) ? "设置成功" : "找回成功", null);
        });

        server.on("UpdateMerchantPayPwd", LOGIN, call -> {
            if (call.account.payPasswordHash == null) {
                return fail("05010361", "尚未设置支付密码");
            }
            if (!call.account.payPasswordHash.equals(Store.hash(call.param("oldPayPwd")))) {
                return fail("05010358", "原支付密码错误");
            }
            String payPwd = call.param("newPayPwd");
            if (!payPwd.matches("\\d{6}")) {
                return fail("05010363", "支付密码须为6位数字");
            }
            call.account.payPasswordHash = Store.hash(payPwd);
            return ok("修改成功", null);
        });

        server.on("AppMerchantMobileEdit", LOGIN, call -> {
            if (!tokenValid(call, "45")) {
                return fail("03000003", "令牌无效，请重试");
            }
            String newMobile = call.param("newMobile");
            if (!newMobile.matches("1\\d{10}")) {
                return fail("03000013", "手机号码格式不正确");
            }
            if (st.accounts.containsKey(newMobile)) {
                return fail("03000011", "该手机号已注册");
            }
            Store.Account account = call.account;
            if (!st.checkSms(account.mobile, "10", call.param("oldValidMsg"))) {
                return fail("03000020", "原手机号验证码错误或已失效");
            }
            if (!st.checkSms(newMobile, "10", call.param("newValidMsg"))) {
                return fail("03000020", "新手机号验证码错误或已失效");
            }
            endSession(account);
            st.accounts.remove(account.mobile);
            account.mobile = newMobile;
            st.accounts.put(newMobile, account);
            return ok("更换成功", null);
        });

        server.on("AppMerchantBaseInfoEdit", LOGIN, call -> {
            if (!tokenValid(call, "36")) {
                return fail("03000003", "令牌无效，请重试");
            }
            String name = call.param("companyName");
            String abbr = call.param("companyAbbr");
            if (name.isEmpty() || abbr.isEmpty()) {
                return fail("03000014", "商户名称不能为空");
            }
            Map<String, String> details = call.account.details;
            details.put("companyName", name);
            details.put("companyAbbr", abbr);
            details.put("email", call.param("email"));
            return ok("修改成功", null);
        });

        // Newest first, as the data file lists them.
        server.on("FindHsyAnnounce", LOGIN, call -> ok("成功", data.getAsJsonArray("announcements")));

        server.on("GetYcTeamleaderInfo", LOGIN, call -> {
            JsonObject leader = data.getAsJsonObject("teamLeader").deepCopy();
            String mobile = call.account.details.get("teamLeaderMobile");
            if (mobile != null && !mobile.isEmpty()) {
                leader.addProperty("mobile", mobile);
            }
            return ok("成功", leader);
        });
    }

    /** Ends the account's session: its next call needs a new login. */
    private void endSession(Store.Account account) {
        if (account.sessionId != null) {
            server.store.sessions.remove(account.sessionId);
            account.sessionId = null;
        }
    }

    /** A token of the type from GetToken (MerchantApi), used up here. */
    private boolean tokenValid(StubServer.Call call, String tokenType) {
        return server.merchant.useToken(call.account, tokenType, call.param("token"));
    }

    // ---- test hooks ----

    /** Whether an account with this mobile exists. */
    public boolean hasAccount(String mobile) {
        synchronized (server) {
            return server.store.accounts.containsKey(mobile);
        }
    }

    /** Whether the account has a session (it logged in and has not logged out since). */
    public boolean hasSession(String mobile) {
        synchronized (server) {
            Store.Account account = server.store.accounts.get(mobile);
            return account != null && account.sessionId != null && server.store.sessions.containsKey(account.sessionId);
        }
    }

    /** Whether the account's pay password is the given one. */
    public boolean payPasswordIs(String mobile, String payPwd) {
        synchronized (server) {
            Store.Account account = server.store.accounts.get(mobile);
            return account != null && Store.hash(payPwd).equals(account.payPasswordHash);
        }
    }
}
