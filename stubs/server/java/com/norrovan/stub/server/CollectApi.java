package com.norrovan.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.norrovan.stub.server.StubServer.Level.LOGIN;
import static com.norrovan.stub.server.StubServer.Reply.fail;
import static com.norrovan.stub.server.StubServer.Reply.ok;

/**
 * Server stand-in: main screen, home page and collecting payments.
 * Endpoints are registered in the constructor; test hooks are its public methods.
 * Every order goes into Store.payments with its payType, the transaction type code the app polls
 * with: "1217" union QR code, "1205" WeChat QR code, "1202" Alipay QR code, "1500" quick pay,
 * "pos" card reader, "scan2"/"scan3"/"scan4" a scanned Alipay / WeChat / UnionPay pay code.
 * A QR code order stays pending until the payer pays it (test hook payOrder, or a quick payment
 * after scanning it); a scanned pay code and a quick payment are charged at once; a card read on
 * the reader is charged when consumed.
 * Amounts: more than 0 and at most SINGLE_LIMIT yuan.
 * The nearby (life circle) merchants come from stubserver/collect.json.
 */
public final class CollectApi {
    static final BigDecimal SINGLE_LIMIT = new BigDecimal("50000.00");
    private final StubServer server;
    /** The merchant of each reader whose parameters were updated, by terminal number. */
    private final Map<String, String> readerMerchants = new HashMap<>();
    /** The nearby merchant each union QR code order goes through, by order number. */
    private final Map<String, String> orderMerchants = new HashMap<>();
    /** The union QR code order QueryScanCode last answered to each account, by merchant number. */
    private final Map<String, Store.Payment> scannedOrders = new HashMap<>();
    /** The nearby merchants of collect.json: merchId, merchGroupCode, merchName, address, areaCode, mccCode. */
    private final List<Map<String, String>> lifeMerchants = new ArrayList<>();

    CollectApi(StubServer server) {
        this.server = server;
        Store st = server.store;
        try (InputStream in = CollectApi.class.getClassLoader().getResourceAsStream("stubserver/collect.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Object m : new Gson().fromJson(data.get("lifeMerchants"), List.class)) {
                lifeMerchants.add(new HashMap<>((Map<String, String>) m));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/collect.json not readable", e);
        }

        // The nearby merchants in an area (a province or city code) of one MCC ("" any), paged.
        server.on("GetHsyLifeMerchants", LOGIN, call -> {
            String area = call.param("areaCode").replaceAll("(00)+$", "");
            if (area.isEmpty()) {
                return fail("03000304", "请选择区域");
            }
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> m : lifeMerchants) {
                if (m.get("areaCode").startsWith(area)
                        && (call.param("mccCode").isEmpty() || call.param("mccCode").equals(m.get("mccCode")))) {
                    found.add(m);
                }
            }
            int size = call.param("pageSize").matches("[1-9]\\d*") ? Integer.parseInt(call.param("pageSize")) : 20;
            int no = call.param("pageNo").matches("[1-9]\\d*") ? Integer.parseInt(call.param("pageNo")) : 1;
            Map<String, Object> data = new HashMap<>();
            data.put("pages", String.valueOf(Math.max(1, (found.size() + size - 1) / size)));
            data.put("lifeMerchants", found.subList(Math.min(found.size(), (no - 1) * size), Math.min(found.size(), no * size)));
            return ok("成功", data);
        });

        // The cities of the province named (its name or a part of it), or none.
        server.on("AreaSearch", LOGIN, call -> {
            Map<String, String> province = province(call.param("areaName"));
            return ok("成功", province == null ? new ArrayList<>() : server.merchant.areas(province.get("areaCode")));
        });

        // The provinces that have nearby merchants, the one named first.
        server.on("RaletedProvinceList", LOGIN, call -> {
            Map<String, String> named = province(call.param("areaName"));
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> p : server.merchant.areas(null)) {
                for (Map<String, String> m : lifeMerchants) {
                    if (m.get("areaCode").startsWith(p.get("areaCode").substring(0, 2))) {
                        list.add(named != null && named.get("areaCode").equals(p.get("areaCode")) ? 0 : list.size(), p);
                        break;
                    }
                }
            }
            return ok("成功", list);
        });

        // Today's (or the range's) paid totals per channel.
        server.on("CountTransInfo", LOGIN, call -> {
            String from = call.param("transDateStart");
            String to = call.param("transDateEnd");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            int[] counts = new int[4];
            for (Store.Payment p : st.payments) {
                String d = day.format(new Date(p.time));
                if (!p.merchantNo.equals(call.account.merchantNo) || !"1".equals(p.status)
                        || d.compareTo(from) < 0 || d.compareTo(to) > 0) {
                    continue;
                }
                int channel = "1500".equals(p.payType) ? 0 : "pos".equals(p.payType) ? 1 : "nfc".equals(p.payType) ? 3 : 2;
                sums[channel] = sums[channel].add(new BigDecimal(p.amount));
                counts[channel]++;
            }
            Map<String, String> data = new HashMap<>();
            String[] names = {"quicktotal", "postotal", "qrcodetotal", "nfcConsumeTotal"};
            BigDecimal total = BigDecimal.ZERO;
            for (int i = 0; i < 4; i++) {
                data.put(names[i] + "Amount", sums[i].setScale(2).toPlainString());
                data.put(names[i] + "Count", String.valueOf(counts[i]));
                total = total.add(sums[i]);
            }
            data.put("totalAmount", total.setScale(2).toPlainString());
            data.put("totalCount", String.valueOf(counts[0] + counts[1] + counts[2] + counts[3]));
            return ok("成功", data);
        });

        // The merchant's paid payments (those CountTransInfo totals), newest first, each with the
        // app's transaction type code and its sales slip's fields.
        server.on("QueryTransRecord", LOGIN, call -> {
            Map<String, String> types = new HashMap<>();
            types.put("pos", "1000");
            types.put("nfc", "1223");
            types.put("scan2", "1203");
            types.put("scan3", "1206");
            types.put("scan4", "1219");
            List<Map<String, String>> records = new ArrayList<>();
            for (Store.Payment p : st.payments) {
                if (p.merchantNo.equals(call.account.merchantNo) && "1".equals(p.status)) {
                    String time = Store.time(p.time);
                    Map<String, String> r = new HashMap<>();
                    r.put("transType", types.getOrDefault(p.payType, p.payType));
                    r.put("transDate", time);
                    r.put("payDate", time.substring(0, 10));
                    r.put("payTime", time.substring(11));
                    r.put("amount", p.amount);
                    r.put("orderNo", p.orderNo);
                    r.put("merchId", p.merchantNo);
                    r.put("merchNm", call.account.details.getOrDefault("realName", ""));
                    if (p.card != null) {
                        r.put("cardNo", MerchantApi.mask(p.card.cardNo, 4, 4));
                        r.put("bankShortNm", p.card.bankName);
                    }
                    records.add(0, r);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("records", records);
            return ok("成功", data);
        });

        server.on("QueryIsSuggestAroundMerch", LOGIN, call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("isSuggestAroundMerch", "0".equals(call.account.details.get("suggestAroundMerch")) ? 0 : 1);
            return ok("成功", data);
        });

        // A union QR code needs the nearby merchant the payment goes through.
        server.on("GenerateQRCode", LOGIN, call -> {
            // The older collect screen (ReceivablesResultActivity) signs its form, its txnAmt encrypted.
            if (!Texts.unsign(call.params, st.data.get("signKey").getAsString())) {
                return fail("03000004", "签名校验失败");
            }
            if (lifeMerchant(call.param("transMerchId")) == null) {
                return fail("03000301", "商户不存在，请重新选择商户");
            }
            StubServer.Reply reply = qrOrder(call, "1217");
            if ("00".equals(reply.code)) {
                orderMerchants.put(((Map<?, ?>) reply.data).get("orderNo").toString(), call.param("transMerchId"));
            }
            return reply;
        });
        server.on("WxPayMainSweepConsume", LOGIN, call -> qrOrder(call, "1205"));
        server.on("AliPayMainSweepConsume", LOGIN, call -> qrOrder(call, "1202"));

        // What a scanned code is: a union QR code of a pending order (method 1, paid by quick
        // pay), or a payer's pay code: Alipay (25-30...), WeChat (10-15...), UnionPay (62...).
        server.on("QueryScanCode", LOGIN, call -> {
            String code = call.param("qrCode");
            Map<String, String> data = new HashMap<>();
            Store.Payment order = orderOfQrCode(code);
            if (order != null) {
                if (!"0".equals(order.status)) {
                    return fail("03000303", "二维码已失效");
                }
                Map<String, String> merchant = lifeMerchant(orderMerchants.get(order.orderNo));
                if (merchant == null) {
                    return fail("03000302", "无法识别的二维码");
                }
                data.put("payMethod", "1");
                data.put("amount", order.amount);
                data.put("transMerchGroupCode", merchant.get("merchGroupCode"));
                data.put("transMerchId", merchant.get("merchId"));
                data.put("merchNm", merchant.get("merchName"));
                scannedOrders.put(call.account.merchantNo, order);
                return ok("成功", data);
            }
            String method = payCodeMethod(code);
            if (method == null) {
                return fail("03000302", "无法识别的二维码");
            }
            data.put("payMethod", method);
            return ok("成功", data);
        });

        // Charges the payer's pay code.
        server.on("ScanCodeConsume", LOGIN, call -> {
            String method = payCodeMethod(call.param("qrCode"));
            if (method == null || !method.equals(call.param("payType"))) {
                return fail("03000302", "无法识别的付款码");
            }
            String problem = amountProblem(call.param("txnAmt"));
            if (problem != null) {
                return fail("03000300", problem);
            }
            Store.Payment p = newPayment(call.account, call.param("txnAmt"), "scan" + method);
            p.status = "1";
            return ok("收款成功", orderData(p));
        });

        // Quick pay of a union QR code order with a signed card of the payer and the pay password; it
        // pays the order QueryScanCode last answered to the payer when its merchant and amount are these,
        // and is refused when that order is paid already.
        // The older collect screen (ReceivablesResultActivity) signs its form instead, its txnAmt encrypted.
        server.on("ProtocolPay", LOGIN, call -> {
            boolean signed = call.params.containsKey("sign");
            if (!Texts.unsign(call.params, st.data.get("signKey").getAsString())) {
                return fail("03000004", "签名校验失败");
            }
            if (!signed && call.account.payPasswordHash == null) {
                return fail("03000310", "请先设置支付密码");
            }
            if (!signed && !call.account.payPasswordHash.equals(Store.hash(call.param("payPwd")))) {
                return fail("03000311", "支付密码错误");
            }
            if (!signedCard(call.account, call.param("cardNo"))) {
                return fail("03000312", "支付卡不存在或未签约");
            }
            if (lifeMerchant(call.param("transMerchId")) == null) {
                return fail("03000301", "商户不存在，请重新选择商户");
            }
            String problem = amountProblem(call.param("txnAmt"));
            if (problem != null) {
                return fail("03000300", problem);
            }
            Store.Payment order = scannedOrders.get(call.account.merchantNo);
            boolean scanned = order != null && call.param("transMerchId").equals(orderMerchants.get(order.orderNo))
                    && order.amount.equals(MerchantApi.money(new BigDecimal(call.param("txnAmt"))));
            if (scanned && !signed && !"0".equals(order.status)) {
                return fail("03000303", "二维码已失效");
            }
            if (scanned) {
                order.status = "1";
            }
            Store.Payment p = newPayment(call.account, call.param("txnAmt"), "1500");
            p.status = "1";
            p.card = server.merchant.card(call.account, call.param("cardNo"));
            return ok("成功", orderData(p));
        });

        // Card reader: parameters of a reader bound to the merchant.
        server.on("ParamterUpdate", LOGIN, call -> {
            Map<String, String> data = new HashMap<>();
            if (!boundTerminal(call.account, call.param("termSn"))) {
                data.put("respCode", "25");
                data.put("respDesc", "终端未绑定");
                return ok("成功", data);
            }
            String termId = "T" + call.param("termSn").replaceAll("[^0-9A-Za-z]", "");
            readerMerchants.put(termId, call.account.merchantNo);
            data.put("respCode", "00");
            data.put("respDesc", "成功");
            data.put("termId", termId);
            data.put("merchId", call.account.merchantNo);
            return ok("成功", data);
        });

        // Card reader sign-in: a fresh master key and working keys (32 hex digits each, check values of 8).
        server.on("MposSignIn", LOGIN, call -> {
            Map<String, Object> data = new HashMap<>();
            if (!call.account.merchantNo.equals(readerMerchants.get(call.param("termId")))
                    || !call.account.merchantNo.equals(call.param("merchId"))) {
                data.put("respCode", "97");
                data.put("respDesc", "终端未登记，请先更新参数");
                return ok("成功", data);
            }
            Map<String, String> keys = new HashMap<>();
            for (String k : new String[]{"tmk", "tpk", "tak", "tdk"}) {
                keys.put(k + "Key", st.hex(16).toUpperCase());
                keys.put(k + "ChkValue", st.hex(4).toUpperCase());
            }
            data.put("respCode", "00");
            data.put("respDesc", "签到成功");
            data.put("termKeyInfo", keys);
            return ok("成功", data);
        });

        // A card sale read on a signed-in reader, after the payer signed.
        server.on("MposConsume", LOGIN, call -> {
            if (!call.account.merchantNo.equals(readerMerchants.get(call.param("termId")))) {
                return fail("03000320", "终端未签到");
            }
            if (call.param("cardNo").length() < 12 || call.param("track2").isEmpty()) {
                return fail("03000321", "读卡失败，请重新刷卡");
            }
            if (call.param("signature").isEmpty()) {
                return fail("03000322", "请签名");
            }
            String problem = amountProblem(call.param("payAmt"));
            if (problem != null) {
                return fail("03000300", problem);
            }
            Store.Payment p = newPayment(call.account, call.param("payAmt"), "pos");
            p.status = "1";
            return ok("收款成功", orderData(p));
        });
    }

    private StubServer.Reply qrOrder(StubServer.Call call, String payType) {
        String problem = amountProblem(call.param("txnAmt"));
        if (problem != null) {
            return fail("03000300", problem);
        }
        Store.Payment p = newPayment(call.account, call.param("txnAmt"), payType);
        Map<String, String> data = orderData(p);
        data.put("qrCode", qrCodeOf(p));
        return ok("成功", data);
    }

    private static String qrCodeOf(Store.Payment p) {
        return "https://qr.norrovan.stub/" + p.payType + "/" + p.orderNo;
    }

    private Store.Payment orderOfQrCode(String code) {
        for (Store.Payment p : server.store.payments) {
            if (qrCodeOf(p).equals(code)) {
                return p;
            }
        }
        return null;
    }

    private static String payCodeMethod(String code) {
        if (!code.matches("\\d{16,24}")) {
            return null;
        }
        int head = Integer.parseInt(code.substring(0, 2));
        if (head >= 25 && head <= 30) {
            return "2";
        }
        if (head >= 10 && head <= 15) {
            return "3";
        }
        return head == 62 ? "4" : null;
    }

    /** Null when the amount can be collected, else why not. */
    static String amountProblem(String amount) {
        BigDecimal value;
        try {
            value = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            return "收款金额有误";
        }
        if (value.signum() <= 0) {
            return "收款金额必须大于0";
        }
        if (value.compareTo(SINGLE_LIMIT) > 0) {
            return "超出单笔限额" + SINGLE_LIMIT.toPlainString() + "元";
        }
        return null;
    }

    private Store.Payment newPayment(Store.Account account, String amount, String payType) {
        Store.Payment p = new Store.Payment();
        p.orderNo = "D" + System.currentTimeMillis() + server.store.digits(4);
        p.merchantNo = account.merchantNo;
        p.amount = MerchantApi.money(new BigDecimal(amount));
        p.payType = payType;
        server.store.payments.add(p);
        return p;
    }

    private static Map<String, String> orderData(Store.Payment p) {
        Map<String, String> data = new HashMap<>();
        data.put("orderNo", p.orderNo);
        data.put("orderAmount", p.amount);
        return data;
    }

    /** The nearby merchant (life circle) with the merchant number, or null. */
    private Map<String, String> lifeMerchant(String merchId) {
        for (Map<String, String> m : lifeMerchants) {
            if (m.get("merchId").equals(merchId)) {
                return m;
            }
        }
        return null;
    }

    /** The province whose name contains the name or is part of it, or null. */
    private Map<String, String> province(String name) {
        for (Map<String, String> p : server.merchant.areas(null)) {
            if (!name.isEmpty() && (p.get("areaName").contains(name) || name.contains(p.get("areaName")))) {
                return p;
            }
        }
        return null;
    }

    /** Whether the card (its uuid) is a quick-pay card the account signed and need not sign again. */
    private boolean signedCard(Store.Account account, String uuid) {
        Store.Card card = server.merchant.card(account, uuid);
        return card != null && !"1".equals(card.needReSign);
    }

    /** Whether the reader (its SN) is bound to the account. */
    private boolean boundTerminal(Store.Account account, String sn) {
        return server.merchant.hasTerminal(account, sn);
    }

    // ---- test hooks ----

    /** The payer pays (true) or fails to pay (false) the pending order. */
    public void payOrder(String orderNo, boolean paid) {
        synchronized (server) {
            for (Store.Payment p : server.store.payments) {
                if (p.orderNo.equals(orderNo) && "0".equals(p.status)) {
                    p.status = paid ? "1" : "2";
                }
            }
        }
    }

    /** A pending union QR code order of the merchant through the nearby merchant merchId; the code's text. */
    public String newUnionQrCode(String mobile, String amount, String merchId) {
        synchronized (server) {
            Store.Payment p = newPayment(server.store.accounts.get(mobile), amount, "1217");
            orderMerchants.put(p.orderNo, merchId);
            return qrCodeOf(p);
        }
    }

    /** The number of the merchant's latest order, or null. */
    public String lastOrderNo(String mobile) {
        synchronized (server) {
            Store.Account a = server.store.accounts.get(mobile);
            String last = null;
            for (Store.Payment p : server.store.payments) {
                if (a != null && p.merchantNo.equals(a.merchantNo)) {
                    last = p.orderNo;
                }
            }
            return last;
        }
    }
}
