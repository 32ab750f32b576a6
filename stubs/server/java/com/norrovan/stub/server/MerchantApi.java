package com.norrovan.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrovan.stub.server.StubServer.Level.KEY;
import static com.norrovan.stub.server.StubServer.Level.LOGIN;
import static com.norrovan.stub.server.StubServer.Reply.fail;
import static com.norrovan.stub.server.StubServer.Reply.ok;

/**
 * Server stand-in: shared calls: merchant details, tokens, addresses, risk check, reference lists
 * (areas, banks, MCC, careers), settle card, wallet, pay password status, order status, signed
 * quick-pay cards, terminals. Endpoints are registered in the constructor; test hooks are its
 * public methods.
 *
 * <p>Keys of {@code Store.Account.details}: realName, idCardNo, companyName, companyAbbr, email,
 * address; settle card: bankAccountNo, bankAccountName, bankName, bankCode, bankProvince,
 * bankCity, bankBranch, bankChannelNo; location: cityCode, cityName; riskStatus (QueryRiskValid
 * status, "0" when unset: ID photos first, else face check); cupMerStatus ("1" after AddCupMer);
 * and every field of QueryNeedSupplyStatus under its own name (supplyCheckStatus "0" unset, "1"
 * in review, "2" authenticated, "3" refused; checkRemark; isNeedSupplyHoldIdCardImg;
 * isNeedPerfectInfo; isIdCardNoSoonExpired; idCardNoCheckStatus; companyUserAuthStatus;
 * posReportStatus; ...), "" when unset except supplyCheckStatus, idCardNoCheckStatus and
 * companyUserAuthStatus ("0").
 *
 * <p>For other endpoint classes (package-private; call them inside an endpoint, which runs
 * synchronized on the server):
 * {@code useToken(account, tokenType, token)} true once for a token from GetToken;
 * {@code addPayment(account, amount, payType)} a pending payment, returns it;
 * {@code balance(account)} paid payments less withdrawals not failed (BigDecimal yuan);
 * {@code balance(account, walletType)} that of one wallet;
 * {@code addWithdrawal(account, amount, walletType)} returns it ("0" processing);
 * {@code signCard(account, cardNo, bankName, mobile)} returns the Store.Card;
 * {@code card(account, uuid)}; {@code bindTerminal(account, sn, modelName)} returns the
 * Store.Terminal, null when the SN is bound already (to anyone); {@code unbindTerminal(account, sn)};
 * {@code orderStatus(payment)} the app's orderStatus of a Store.Payment;
 * {@code areas(parentCode)} the provinces ("" / null), cities or counties under a code;
 * {@code areaName(code)}; {@code mask(value, head, tail)}.
 *
 * <p>Test hooks (public, by mobile): {@code setDetail(mobile, key, value)},
 * {@code detail(mobile, key)}, {@code setPayPassword(mobile, pwd)},
 * {@code addPayment(mobile, amount, payType, status)} returns the order number,
 * {@code addSignedCard(mobile, cardNo, bankName)} returns the card's uuid,
 * {@code setNeedReSign(mobile, uuid)}, {@code bindTerminal(mobile, sn, modelName)},
 * {@code addAddress(mobile, realName, phone, cityCode, street, isDefault)} returns the addressNo.
 */
public final class MerchantApi {
    /** QueryNeedSupplyStatus fields, read from the details under the same names. */
    private static final List<String> SUPPLY_FIELDS = Arrays.asList("isNeedInfoSupply", "supplyCheckStatus",
            "checkRemark", "isNeedPerfectInfo", "isIdCardNoSoonExpired", "perfectCheckStatus", "perfectCheckDescribe",
            "idCardNoCheckStatus", "idCardNoCheckDescribe", "wxInsertStatus", "alipayInsertStatus",
            "unionpayQrcodeChnMerStatus", "isNeedWxpay", "isNeedAlipay", "isNeedUnionpay", "unionReportStatus",
            "unionWxReportStatus", "unionAlipayReportStatus", "unionQrCodeReportStatus", "unionSwitch",
            "posReportStatus", "posReportSwitch", "isNeedSupplyHoldIdCardImg", "companyUnionWxReportStatus",
            "companyUnionAlipayReportStatus", "companyUnionPayQrCodeReportStatus", "companyUserAuthStatus",
            "companyAuthCheckRemark");
    /** The wallets: payType prefix of the payments each counts, its QueryAccountWallet field, walletType prefix of its withdrawals. */
    private static final String[][] WALLET_CHANNELS = {{"pos", "posT1WalletWithdrawBalance", "1"},
            {"1500", "quickT1WalletWithdrawBalance", "4"}, {"", "qrCodeT1WalletWithdrawBalance", "2"}};

    private final StubServer server;
    private final Store st;
    private int seq;
    /** Pending re-sign SMS orders: orderNo -> card uuid. */
    private final Map<String, String> reSignOrders = new HashMap<>();

    MerchantApi(StubServer server) {
        this.server = server;
        this.st = server.store;

        server.on("MerchantDetail", LOGIN, call -> {
            Map<String, String> d = call.account.details;
            Map<String, String> data = new LinkedHashMap<>();
            data.put("merchantNo", call.account.merchantNo);
            data.put("realName", d.getOrDefault("realName", ""));
            data.put("companyName", d.getOrDefault("companyName", ""));
            data.put("companyAbbr", d.getOrDefault("companyAbbr", ""));
            data.put("email", d.getOrDefault("email", ""));
            data.put("address", d.getOrDefault("address", ""));
            data.put("mobileMask", mask(call.account.mobile, 3, 4));
            data.put("idCardNoMask", mask(d.get("idCardNo"), 4, 4));
            data.put("bankAccountNoMask", mask(d.get("bankAccountNo"), 4, 4));
            data.put("bankAccountName", d.getOrDefault("bankAccountName", ""));
            data.put("bankProvince", d.getOrDefault("bankProvince", ""));
            data.put("bankCity", d.getOrDefault("bankCity", ""));
            data.put("bankName", d.getOrDefault("bankName", ""));
            return ok("成功", data);
        });

        server.on("GetToken", LOGIN, call -> {
            if (call.param("tokenType").isEmpty()) {
                return fail("01", "tokenType为空");
            }
            String token = st.hex(16);
            call.account.tokens.put(token, call.param("tokenType"));
            Map<String, String> data = new HashMap<>();
            data.put("token", token);
            return ok("成功", data);
        });

        server.on("QueryNeedSupplyStatus", LOGIN, call -> {
            Map<String, String> data = new LinkedHashMap<>();
            for (String field : SUPPLY_FIELDS) {
                String fallback = field.equals("supplyCheckStatus") || field.equals("idCardNoCheckStatus")
                        || field.equals("companyUserAuthStatus") ? "0" : "";
                data.put(field, call.account.details.getOrDefault(field, fallback));
            }
            return ok("成功", data);
        });

        server.on("QueryRiskValid", LOGIN, call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("status", Integer.parseInt(call.account.details.getOrDefault("riskStatus", "0")));
            return ok("成功", data);
        });

        server.on("ListQkUserAddress", LOGIN, call -> ok("成功", new ArrayList<>(call.account.addresses)));

        server.on("QueryAccountSettleCard", LOGIN, call -> {
            Map<String, String> d = call.account.details;
            if (d.getOrDefault("bankAccountNo", "").isEmpty()) {
                return fail("01", "未绑定结算卡");
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("bankAccountNo", d.get("bankAccountNo"));
            data.put("bankName", d.getOrDefault("bankName", ""));
            return ok("成功", data);
        });

        // walletTotalAmount: what the wallets hold; walletTotalWithdrawBalance: what has been withdrawn.
        server.on("QueryAccountWallet", LOGIN, call -> {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("walletTotalAmount", money(balance(call.account)));
            data.put("walletTotalWithdrawBalance", money(withdrawn(call.account)));
            for (Map.Entry<String, BigDecimal> e : wallets(call.account).entrySet()) {
                data.put(e.getKey(), money(e.getValue()));
            }
            data.put("posD0WalletWithdrawBalance", "0.00");
            data.put("qrCodeD0WalletWithdrawBalance", "0.00");
            data.put("quickD0WalletWithdrawBalance", "0.00");
            return ok("成功", data);
        });

        server.on("QueryMerchantPayPwdStatus", LOGIN, call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("isSetPayPwd", call.account.payPasswordHash == null ? 0 : 1);
            return ok("成功", data);
        });

        server.on("QueryTransStatus", LOGIN, call -> {
            Store.Payment p = payment(call.account, call.param("orderNo"));
            if (p == null) {
                return fail("01", "订单不存在");
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("orderAmount", p.amount);
            data.put("orderStatus", orderStatus(p));
            data.put("pushMsgType", p.payType == null ? "" : p.payType);
            data.put("respMsg", "1".equals(p.status) ? "支付成功" : "2".equals(p.status) ? "支付失败" : "处理中");
            return ok("成功", data);
        });

        server.on("GetUndersignCardPack", LOGIN, call -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Store.Card c : page(call.account.cards, call.param("pageNo"), call.param("pageSize"))) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("bankCardUuid", c.uuid);
                item.put("bankName", c.bankName);
                item.put("bankAccountNoMask", mask(c.cardNo, 4, 4));
                item.put("mobileMask", mask(c.mobile, 3, 4));
                item.put("isNeedReSigning", c.needReSign);
                list.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            return ok("成功", data);
        });

        // An SMS to the card's mobile; MerchantReSign takes its orderNo and code.
        server.on("MerchantReSignSms", LOGIN, call -> {
            Store.Card c = card(call.account, call.param("bankCardUuid"));
            if (c == null) {
                return fail("01", "银行卡不存在");
            }
            String orderNo = "RS" + call.account.merchantNo + (++seq);
            st.sendSms(c.mobile, "resign:" + orderNo);
            reSignOrders.put(orderNo, c.uuid);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("orderNo", orderNo);
            data.put("smsId", orderNo);
            data.put("signStatus", "1");
            data.put("respMsg", "短信已发送");
            return ok("成功", data);
        });

        server.on("MerchantReSign", LOGIN, call -> {
            Store.Card c = card(call.account, call.param("bankCardUuid"));
            String orderNo = call.param("orderNo");
            if (c == null || !c.uuid.equals(reSignOrders.get(orderNo))) {
                return fail("01", "签约订单不存在");
            }
            if (!"0".equals(call.param("isNeedSms")) && !st.checkSms(c.mobile, "resign:" + orderNo, call.param("smsCode"))) {
                return fail("01", "短信验证码错误");
            }
            reSignOrders.remove(orderNo);
            c.needReSign = "0";
            Map<String, String> data = new LinkedHashMap<>();
            data.put("orderNo", orderNo);
            data.put("signStatus", "2");
            data.put("respMsg", "签约成功");
            return ok("成功", data);
        });

        // The merchant's city by its name: the Area of the city (cityCode, cityName).
        server.on("MposMerchantLocation", LOGIN, call -> {
            for (JsonElement p : st.reference.getAsJsonArray("provinces")) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                    String name = c.getAsJsonObject().get("areaName").getAsString();
                    if (name.equals(call.param("cityName"))) {
                        String code = c.getAsJsonObject().get("areaCode").getAsString();
                        call.account.details.put("cityCode", code);
                        call.account.details.put("cityName", name);
                        Map<String, String> data = new LinkedHashMap<>();
                        data.put("cityCode", code);
                        data.put("cityName", name);
                        return ok("成功", data);
                    }
                }
            }
            return fail("01", "暂不支持该城市");
        });

        server.on("MerchUpSpInfo", LOGIN, call -> ok("成功", st.reference.getAsJsonObject("superior")));

        // 1 = that report is no longer open (already done, or not allowed before authentication).
        server.on("IsInsertUpperLimit", LOGIN, call -> {
            Map<String, String> d = call.account.details;
            int closed = "2".equals(d.getOrDefault("supplyCheckStatus", "0")) ? 0 : 1;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("alipayLimitStatus", "2".equals(d.get("alipayInsertStatus")) ? 1 : closed);
            data.put("wxLimitStatus", "2".equals(d.get("wxInsertStatus")) ? 1 : closed);
            data.put("posLimitStatus", "2".equals(d.get("posReportStatus")) ? 1 : closed);
            data.put("unionWxLimitStatus", "2".equals(d.get("unionWxReportStatus")) ? 1 : closed);
            data.put("unionAlipayLimitStatus", "2".equals(d.get("unionAlipayReportStatus")) ? 1 : closed);
            data.put("unionPayLimitStatus", "2".equals(d.get("unionQrCodeReportStatus")) ? 1 : closed);
            return ok("成功", data);
        });

        server.on("AddCupMer", LOGIN, call -> {
            if (call.param("address").isEmpty()) {
                return fail("01", "经营地址不能为空");
            }
            if (!"2".equals(call.account.details.getOrDefault("supplyCheckStatus", "0"))) {
                return fail("01", "请先完成实名认证");
            }
            call.account.details.put("address", call.param("address"));
            call.account.details.put("cupMerStatus", "1");
            return ok("提交成功", null);
        });

        server.on("MccSel", LOGIN, call -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement t : st.reference.getAsJsonArray("mccTypes")) {
                for (JsonElement m : t.getAsJsonObject().getAsJsonArray("mccs")) {
                    JsonObject o = m.getAsJsonObject();
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("code", o.get("mcc").getAsString());
                    item.put("name", o.get("mccName").getAsString());
                    item.put("shortName", o.get("shortName").getAsString());
                    list.add(item);
                }
            }
            return ok("成功", list);
        });

        // The MCCs of one type (mccType), paged (pageNum, pageSize).
        server.on("FindMcc", LOGIN, call -> {
            List<Map<String, String>> all = new ArrayList<>();
            for (JsonElement t : st.reference.getAsJsonArray("mccTypes")) {
                JsonObject type = t.getAsJsonObject();
                if (!type.get("mccCode").getAsString().equals(call.param("mccType"))) {
                    continue;
                }
                for (JsonElement m : type.getAsJsonArray("mccs")) {
                    JsonObject o = m.getAsJsonObject();
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("mcc", o.get("mcc").getAsString());
                    item.put("mccName", o.get("mccName").getAsString());
                    item.put("twoClass", o.get("shortName").getAsString());
                    item.put("threeClass", o.get("mccName").getAsString());
                    item.put("classId", type.get("mccCode").getAsString());
                    all.add(item);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("mccInfoList", page(all, call.param("pageNum"), call.param("pageSize")));
            data.put("totalPage", pages(all.size(), call.param("pageSize")));
            return ok("成功", data);
        });

        server.on("TerminalList", LOGIN, call -> {
            List<Store.Terminal> mine = new ArrayList<>();
            for (Store.Terminal t : call.account.terminals) {
                if (call.param("modelName").isEmpty() || call.param("modelName").equals(t.modelName)) {
                    mine.add(t);
                }
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (Store.Terminal t : page(mine, call.param("pageNo"), call.param("pageSize"))) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("bodyNo", t.sn);
                item.put("terminalNo", t.terminalNo);
                item.put("modelName", t.modelName);
                item.put("installAddress", t.installAddress);
                item.put("installTime", Store.time(t.bindTime));
                item.put("qkMerchantNo", call.account.merchantNo);
                item.put("merchantName", call.account.details.getOrDefault("realName", ""));
                item.put("status", "1");
                list.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("terminalList", list);
            data.put("pages", pages(mine.size(), call.param("pageSize")));
            return ok("成功", data);
        });

        server.on("ProvinceListAll", KEY, call -> ok("成功", areas(null)));

        server.on("CityListAll", KEY, call -> ok("成功", areas(call.param("provinceCode"))));

        server.on("BankTypeListAll", KEY, call -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement b : st.reference.getAsJsonArray("banks")) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("typeCode", b.getAsJsonObject().get("typeCode").getAsString());
                item.put("typeName", b.getAsJsonObject().get("typeName").getAsString());
                list.add(item);
            }
            return ok("成功", list);
        });

        // The branches of a bank (bankCode) in a city (cityCode) whose names hold the searched text (bankName; "" all).
        server.on("SubBankList", KEY, call -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement b : st.reference.getAsJsonArray("banks")) {
                JsonObject bank = b.getAsJsonObject();
                if (!bank.get("typeCode").getAsString().equals(call.param("bankCode"))) {
                    continue;
                }
                for (JsonElement br : bank.getAsJsonArray("branches")) {
                    JsonObject o = br.getAsJsonObject();
                    if (o.get("cityCode").getAsString().equals(call.param("cityCode"))
                            && o.get("bankName").getAsString().contains(call.param("bankName"))) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("bankName", o.get("bankName").getAsString());
                        item.put("bankChannelNo", o.get("bankChannelNo").getAsString());
                        list.add(item);
                    }
                }
            }
            return ok("成功", list);
        });

        server.on("listCareerAll", KEY, call -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement c : st.reference.getAsJsonArray("careers")) {
                Map<String, String> item = new HashMap<>();
                item.put("careerName", c.getAsString());
                list.add(item);
            }
            return ok("成功", list);
        });
    }

    // ---- for other endpoint classes ----

    /** True once for a token GetToken gave this account for this tokenType; the token is used up. */
    /** True when the account has signed the card (by its number) and needs no re-sign. */
    boolean hasSignedCard(Store.Account account, String cardNo) {
        for (Store.Card c : account.cards) {
            if (c.cardNo.equals(cardNo) && !"1".equals(c.needReSign)) {
                return true;
            }
        }
        return false;
    }

    /** True when the terminal (by its serial number) is bound to the account. */
    boolean hasTerminal(Store.Account account, String sn) {
        for (Store.Terminal t : account.terminals) {
            if (t.sn.equals(sn)) {
                return true;
            }
        }
        return false;
    }

    boolean useToken(Store.Account account, String tokenType, String token) {
        if (token == null || !tokenType.equals(account.tokens.get(token))) {
            return false;
        }
        account.tokens.remove(token);
        return true;
    }

    /** A new pending payment ("0") to the account. */
    Store.Payment addPayment(Store.Account account, String amount, String payType) {
        Store.Payment p = new Store.Payment();
        p.orderNo = "P" + account.merchantNo + String.format("%06d", ++seq);
        p.merchantNo = account.merchantNo;
        p.amount = money(new BigDecimal(amount));
        p.payType = payType;
        st.payments.add(p);
        return p;
    }

    /** Paid payments less the withdrawals that have not failed. */
    BigDecimal balance(Store.Account account) {
        BigDecimal paid = BigDecimal.ZERO;
        for (Store.Payment p : st.payments) {
            if (p.merchantNo.equals(account.merchantNo) && "1".equals(p.status)) {
                paid = paid.add(new BigDecimal(p.amount));
            }
        }
        return paid.subtract(withdrawn(account));
    }

    /** The balance of the wallet of a walletType (WalletApi's): see wallets. */
    BigDecimal balance(Store.Account account, String walletType) {
        return wallets(account).get(walletField(walletType, 2));
    }

    /** Each wallet's balance by its QueryAccountWallet field: its paid payments less the withdrawals from it that have not failed. */
    private Map<String, BigDecimal> wallets(Store.Account account) {
        Map<String, BigDecimal> byField = new LinkedHashMap<>();
        for (String[] channel : WALLET_CHANNELS) {
            byField.put(channel[1], BigDecimal.ZERO);
        }
        for (Store.Payment p : st.payments) {
            if (p.merchantNo.equals(account.merchantNo) && "1".equals(p.status)) {
                String field = walletField(p.payType == null ? "" : p.payType.toLowerCase(), 0);
                byField.put(field, byField.get(field).add(new BigDecimal(p.amount)));
            }
        }
        for (Store.Withdrawal w : st.withdrawals) {
            if (w.merchantNo.equals(account.merchantNo) && !"2".equals(w.status)) {
                String field = walletField(w.walletType, 2);
                byField.put(field, byField.get(field).subtract(new BigDecimal(w.amount)));
            }
        }
        return byField;
    }

    /** The QueryAccountWallet field of the first wallet whose column (0 payType, 2 walletType) begins the text. */
    private static String walletField(String text, int column) {
        for (String[] channel : WALLET_CHANNELS) {
            if (text.startsWith(channel[column])) {
                return channel[1];
            }
        }
        return null;
    }

    /** A new withdrawal ("0" processing) from the account's wallet of the walletType. */
    Store.Withdrawal addWithdrawal(Store.Account account, String amount, String walletType) {
        Store.Withdrawal w = new Store.Withdrawal();
        w.orderNo = "W" + account.merchantNo + String.format("%06d", ++seq);
        w.merchantNo = account.merchantNo;
        w.amount = money(new BigDecimal(amount));
        w.walletType = walletType;
        st.withdrawals.add(w);
        return w;
    }

    Store.Card signCard(Store.Account account, String cardNo, String bankName, String mobile) {
        Store.Card c = new Store.Card();
        c.uuid = st.hex(8);
        c.cardNo = cardNo;
        c.bankName = bankName;
        c.mobile = mobile;
        account.cards.add(c);
        return c;
    }

    Store.Card card(Store.Account account, String uuid) {
        for (Store.Card c : account.cards) {
            if (c.uuid.equals(uuid)) {
                return c;
            }
        }
        return null;
    }

    /** Binds the terminal; null when that SN is bound already (to any merchant). */
    Store.Terminal bindTerminal(Store.Account account, String sn, String modelName) {
        for (Store.Account a : st.accounts.values()) {
            for (Store.Terminal t : a.terminals) {
                if (t.sn.equals(sn)) {
                    return null;
                }
            }
        }
        Store.Terminal t = new Store.Terminal();
        t.sn = sn;
        t.modelName = modelName;
        t.terminalNo = String.format("T%07d", ++seq);
        account.terminals.add(t);
        return t;
    }

    boolean unbindTerminal(Store.Account account, String sn) {
        return account.terminals.removeIf(t -> t.sn.equals(sn));
    }

    /** The app's orderStatus: "1" processing, "2" paid, "5" failed. */
    static String orderStatus(Store.Payment p) {
        return "1".equals(p.status) ? "2" : "2".equals(p.status) ? "5" : "1";
    }

    /** The provinces (parentCode null or ""), else the cities of a province or the counties of a city: areaCode, areaName, cityCode, cityName. */
    List<Map<String, String>> areas(String parentCode) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement p : st.reference.getAsJsonArray("provinces")) {
            JsonObject province = p.getAsJsonObject();
            if (parentCode == null || parentCode.isEmpty()) {
                list.add(area(province));
                continue;
            }
            for (JsonElement c : province.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                if (province.get("areaCode").getAsString().equals(parentCode)) {
                    list.add(area(city));
                } else if (city.get("areaCode").getAsString().equals(parentCode)) {
                    for (JsonElement county : city.getAsJsonArray("counties")) {
                        list.add(area(county.getAsJsonObject()));
                    }
                }
            }
        }
        return list;
    }

    /** The name of a province, city or county code; "" when unknown. */
    String areaName(String code) {
        for (JsonElement p : st.reference.getAsJsonArray("provinces")) {
            JsonObject province = p.getAsJsonObject();
            if (province.get("areaCode").getAsString().equals(code)) {
                return province.get("areaName").getAsString();
            }
            for (Map<String, String> a : areas(province.get("areaCode").getAsString())) {
                if (a.get("areaCode").equals(code)) {
                    return a.get("areaName");
                }
                for (Map<String, String> county : areas(a.get("areaCode"))) {
                    if (county.get("areaCode").equals(code)) {
                        return county.get("areaName");
                    }
                }
            }
        }
        return "";
    }

    /** The value with all but head leading and tail trailing characters as '*'; "" for none. */
    static String mask(String value, int head, int tail) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        if (value.length() <= head + tail) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.substring(0, head));
        for (int i = head; i < value.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(value.substring(value.length() - tail)).toString();
    }

    private static Map<String, String> area(JsonObject o) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("areaCode", o.get("areaCode").getAsString());
        item.put("areaName", o.get("areaName").getAsString());
        item.put("cityCode", o.get("areaCode").getAsString());
        item.put("cityName", o.get("areaName").getAsString());
        return item;
    }

    private BigDecimal withdrawn(Store.Account account) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Withdrawal w : st.withdrawals) {
            if (w.merchantNo.equals(account.merchantNo) && !"2".equals(w.status)) {
                sum = sum.add(new BigDecimal(w.amount));
            }
        }
        return sum;
    }

    private Store.Payment payment(Store.Account account, String orderNo) {
        for (Store.Payment p : st.payments) {
            if (p.orderNo.equals(orderNo) && p.merchantNo.equals(account.merchantNo)) {
                return p;
            }
        }
        return null;
    }

    /** Yuan with two decimals, rounded half up. */
    static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Page pageNo (1-based) of size pageSize; the whole list when either is missing. */
    private static <T> List<T> page(List<T> all, String pageNo, String pageSize) {
        int size = Store.number(pageSize, 0);
        int no = Store.number(pageNo, 0);
        if (size <= 0 || no <= 0) {
            return all;
        }
        int from = Math.min(all.size(), (no - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int pages(int count, String pageSize) {
        int size = Store.number(pageSize, 0);
        return size <= 0 ? 1 : Math.max(1, (count + size - 1) / size);
    }


    private Store.Account account(String mobile) {
        Store.Account a = st.accounts.get(mobile);
        if (a == null) {
            throw new IllegalArgumentException("no account " + mobile);
        }
        return a;
    }

    // ---- test hooks ----

    public void setDetail(String mobile, String key, String value) {
        synchronized (server) {
            account(mobile).details.put(key, value);
        }
    }

    public String detail(String mobile, String key) {
        synchronized (server) {
            return account(mobile).details.get(key);
        }
    }

    public void setPayPassword(String mobile, String pwd) {
        synchronized (server) {
            account(mobile).payPasswordHash = Store.hash(pwd);
        }
    }

    /** A payment of amount (yuan) with status "0" pending, "1" paid or "2" failed; its order number. */
    public String addPayment(String mobile, String amount, String payType, String status) {
        synchronized (server) {
            Store.Payment p = addPayment(account(mobile), amount, payType);
            p.status = status;
            return p.orderNo;
        }
    }

    /** A signed quick-pay card (its mobile is the account's); its uuid. */
    public String addSignedCard(String mobile, String cardNo, String bankName) {
        synchronized (server) {
            return signCard(account(mobile), cardNo, bankName, mobile).uuid;
        }
    }

    public void setNeedReSign(String mobile, String uuid) {
        synchronized (server) {
            card(account(mobile), uuid).needReSign = "1";
        }
    }

    public void bindTerminal(String mobile, String sn, String modelName) {
        synchronized (server) {
            bindTerminal(account(mobile), sn, modelName);
        }
    }

    /** An address in a city of the reference data (address: the street; detailAddress: area names and street); its addressNo. */
    public String addAddress(String mobile, String realName, String phone, String cityCode, String street,
                             boolean isDefault) {
        synchronized (server) {
            Store.Account a = account(mobile);
            String provinceCode = cityCode.substring(0, 2) + "0000";
            String countyCode = areas(cityCode).isEmpty() ? "" : areas(cityCode).get(0).get("areaCode");
            Map<String, String> address = new LinkedHashMap<>();
            String no = "A" + (++seq);
            address.put("id", no);
            address.put("addressNo", no);
            address.put("realName", realName);
            address.put("mobile", phone);
            address.put("provinceCode", provinceCode);
            address.put("province", areaName(provinceCode));
            address.put("cityCode", cityCode);
            address.put("city", areaName(cityCode));
            address.put("countyCode", countyCode);
            address.put("county", areaName(countyCode));
            address.put("address", street);
            address.put("detailAddress", areaName(provinceCode) + areaName(cityCode) + areaName(countyCode) + street);
            address.put("isDefault", isDefault ? "1" : "0");
            if (isDefault) {
                for (Map<String, String> other : a.addresses) {
                    other.put("isDefault", "0");
                }
            }
            a.addresses.add(address);
            return no;
        }
    }
}
