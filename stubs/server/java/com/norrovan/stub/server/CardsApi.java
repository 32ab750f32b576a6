package com.norrovan.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrovan.stub.server.StubServer.Level.LOGIN;
import static com.norrovan.stub.server.StubServer.Reply.fail;
import static com.norrovan.stub.server.StubServer.Reply.ok;

/**
 * Server stand-in: settlement and quick-pay cards, membership.
 * Endpoints are registered in the constructor; test hooks are its public methods.
 *
 * <p>Card BINs and membership card types come from stubserver/cards.json. A card number has 12 to
 * 19 digits (spaces are ignored) and a BIN the data lists. Quick-pay signing: UndersignSMS /
 * merchantNonSelfSignSms (mobile and card number SM4-encrypted under the client key) send a code
 * to the card's mobile and answer an orderNo; Undersign / merchantNonSelfSign with that orderNo,
 * the same card and mobile and the code sign the card (signStatus "2"). The merchant's own cards
 * are the shared signed cards (MerchantApi.signCard; GetUndersignCardPack lists them), other
 * holders' cards are kept here (listQkUserNonSelfBankCard). MerchantUnSignCard removes either.
 * A credit card (BIN cardType 2 or 3) needs its expiry (YYMM).
 *
 * <p>Settlement card: AppMerchantSettlementCardEdit takes a token of type "44" (GetToken), sets
 * the settle card in the merchant's details (MerchantApi's keys) when the branch (bankChannelNo) is one of
 * the bank (bankCode) in the city (cityCode), and records the change
 * (QueryAccountBankCardRecord, newest first, checkStatus "1" passed).
 *
 * <p>Membership: the purchase is billing. WithdrawMemberBuy checks the card type, the paying card
 * and the pay password and makes an order that stays unpaid (orderStatus 0); only a test's own
 * call ({@link #setPurchasePaid}) sets it paid (2).
 *
 * <p>Codes: "03000020" wrong or expired SMS code; "03000040" card number of the wrong form;
 * "03000041" card not supported (BIN unknown); "03000042" card already signed; "03000043" expiry
 * missing for a credit card; "03000044" holder name or ID number of the wrong form; "03000045"
 * no such card; "03000046" token invalid; "03000047" mobile of the wrong form; "03000048" no pay
 * password set; "03000049" wrong pay password; "03000050" sign order unknown or not for this
 * card; "01" other refusals.
 */
public final class CardsApi {
    private final StubServer server;
    private final JsonObject data;
    /** Sign orders waiting for their SMS code, by orderNo. */
    private final Map<String, SignOrder> signOrders = new HashMap<>();
    /** Other holders' signed cards, by the merchant's mobile. */
    private final Map<String, List<Store.Card>> nonSelfCards = new HashMap<>();
    /** Settlement card changes, by the merchant's mobile, oldest first. */
    private final Map<String, List<Map<String, String>>> settleRecords = new HashMap<>();
    /** Membership purchases, oldest first. */
    private final List<Purchase> purchases = new ArrayList<>();
    private int seq;

    private static final class SignOrder {
        String mobile;
        String cardNo;
        String cardMobile;
        String bankName;
        int cardType;
        boolean self;
        String holderName;
        String idCardNo;
    }

    private static final class Purchase {
        String orderNo;
        String merchantMobile;
        int cardType;
        String amount;
        /** 0 unpaid, 2 paid (MemberBuyRecordDetails codes). */
        int status;
        String createTime = now();
    }

    CardsApi(StubServer server) {
        this.server = server;
        try (InputStream in = CardsApi.class.getClassLoader().getResourceAsStream("stubserver/cards.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/cards.json not readable", e);
        }
        Store st = server.store;

        server.on("queryCardBinInfo", LOGIN, call -> {
            String cardNo = digits(call.param("bankAccountNo"));
            if (cardNo == null) {
                return fail("03000040", "银行卡号格式不正确");
            }
            JsonObject bin = bin(cardNo);
            if (bin == null) {
                return fail("03000041", "暂不支持该银行卡");
            }
            return ok("成功", bin);
        });

        server.on("UndersignSMS", LOGIN, call -> signSms(call, true));
        server.on("merchantNonSelfSignSms", LOGIN, call -> signSms(call, false));
        server.on("Undersign", LOGIN, call -> sign(call, true));
        server.on("merchantNonSelfSign", LOGIN, call -> sign(call, false));

        server.on("MerchantUnSignCard", LOGIN, call -> {
            String uuid = call.param("bankCardUuid");
            Store.Card own = server.merchant.card(call.account, uuid);
            if (own != null) {
                call.account.cards.remove(own);
                return ok("解绑成功", null);
            }
            List<Store.Card> others = nonSelf(call.account);
            for (Store.Card c : others) {
                if (c.uuid.equals(uuid)) {
                    others.remove(c);
                    return ok("解绑成功", null);
                }
            }
            return fail("03000045", "银行卡不存在");
        });

        server.on("listQkUserNonSelfBankCard", LOGIN, call -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Store.Card c : page(nonSelf(call.account), call.param("pageNo"), call.param("pageSize"))) {
                list.add(cardItem(c));
            }
            Map<String, Object> reply = new HashMap<>();
            reply.put("list", list);
            return ok("成功", reply);
        });

        server.on("AppMerchantSettlementCardEdit", LOGIN, call -> {
            if (!server.merchant.useToken(call.account, "44", call.param("token"))) {
                return fail("03000046", "请求已失效，请重试");
            }
            String cardNo = digits(call.param("bankCardNo"));
            if (cardNo == null) {
                return fail("03000040", "银行卡号格式不正确");
            }
            if (!call.param("bankReserveMobile").matches("1\\d{10}")) {
                return fail("03000047", "手机号码格式不正确");
            }
            if (call.param("bankName").isEmpty() || call.param("bankSubName").isEmpty()
                    || !branch(call.param("bankCode"), call.param("cityCode"), call.param("bankChannelNo"))) {
                return fail("01", "请选择开户银行和支行");
            }
            Map<String, String> d = call.account.details;
            d.put("bankAccountNo", cardNo);
            d.put("bankAccountName", d.getOrDefault("realName", ""));
            d.put("bankName", call.param("bankName"));
            d.put("bankCode", call.param("bankCode"));
            d.put("bankProvince", call.param("bankProvince"));
            d.put("bankCity", call.param("bankCity"));
            d.put("bankBranch", call.param("bankSubName"));
            d.put("bankChannelNo", call.param("bankChannelNo"));
            Map<String, String> record = new LinkedHashMap<>();
            record.put("bankName", call.param("bankName"));
            record.put("bankAccountNoMask", MerchantApi.mask(cardNo, 4, 4));
            record.put("checkStatus", "1");
            record.put("remark", "");
            record.put("createTime", now());
            settleRecords.computeIfAbsent(call.account.mobile, k -> new ArrayList<>()).add(record);
            return ok("结算卡变更成功", null);
        });

        server.on("QueryAccountBankCardRecord", LOGIN, call -> {
            List<Map<String, String>> all = new ArrayList<>();
            String status = call.param("checkStatus");
            for (Map<String, String> r : settleRecords.getOrDefault(call.account.mobile, new ArrayList<>())) {
                if (status.isEmpty() || status.equals(r.get("checkStatus"))) {
                    all.add(0, r);
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("pageCount", String.valueOf(pages(all.size(), call.param("pageSize"))));
            reply.put("recordList", page(all, call.param("pageNo"), call.param("pageSize")));
            return ok("成功", reply);
        });

        server.on("MemberCardTypeQuery", LOGIN, call -> ok("成功", data.getAsJsonArray("memberCards")));

        server.on("WithdrawMemberBuy", LOGIN, call -> {
            JsonObject type = memberCard(call.param("withdrawCardType"));
            if (type == null) {
                return fail("01", "会员卡类型不存在");
            }
            Store.Card card = server.merchant.card(call.account, call.param("cardNo"));
            if (card == null) {
                return fail("03000045", "银行卡不存在");
            }
            if ("1".equals(card.needReSign)) {
                return fail("01", "该银行卡需重新签约");
            }
            if (call.account.payPasswordHash == null) {
                return fail("03000048", "请先设置支付密码");
            }
            if (!call.account.payPasswordHash.equals(Store.hash(call.param("payPwd")))) {
                return fail("03000049", "支付密码错误");
            }
            Purchase p = new Purchase();
            p.orderNo = "MB" + call.account.merchantNo + String.format("%06d", ++seq);
            p.merchantMobile = call.account.mobile;
            p.cardType = Integer.parseInt(call.param("withdrawCardType"));
            p.amount = type.get("withdrawcardOfferAmount").getAsString();
            purchases.add(p);
            Map<String, String> reply = new LinkedHashMap<>();
            reply.put("orderNo", p.orderNo);
            reply.put("orderAmount", p.amount);
            return ok("下单成功", reply);
        });

        server.on("OrderStatusQuery", LOGIN, call -> {
            Purchase p = purchase(call.account, call.param("orderNo"));
            if (p == null) {
                return fail("01", "订单不存在");
            }
            Map<String, String> reply = new LinkedHashMap<>();
            reply.put("orderNo", p.orderNo);
            reply.put("orderAmount", p.amount);
            reply.put("orderStatus", String.valueOf(p.status));
            reply.put("respMsg", p.status == 2 ? "支付成功" : "待支付");
            return ok("成功", reply);
        });

        server.on("buyRecordQuery", LOGIN, call -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Purchase p : purchases) {
                if (p.merchantMobile.equals(call.account.mobile)) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("orderNo", p.orderNo);
                    r.put("orderStatus", p.status);
                    r.put("transAmount", p.amount);
                    r.put("withdrawcardType", p.cardType);
                    r.put("createTime", p.createTime);
                    all.add(0, r);
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("pages", pages(all.size(), call.param("pageSize")));
            reply.put("buyRecordList", page(all, call.param("pageNo"), call.param("pageSize")));
            return ok("成功", reply);
        });
    }

    private StubServer.Reply signSms(StubServer.Call call, boolean self) throws Exception {
        String cardMobile = Sm.sm4Decrypt(call.param("mobile"), call.client.key);
        String cardNo = digits(Sm.sm4Decrypt(call.param("bankAccountNo"), call.client.key));
        if (!cardMobile.matches("1\\d{10}")) {
            return fail("03000047", "手机号码格式不正确");
        }
        if (cardNo == null) {
            return fail("03000040", "银行卡号格式不正确");
        }
        JsonObject bin = bin(cardNo);
        if (bin == null) {
            return fail("03000041", "暂不支持该银行卡");
        }
        if (!self && (call.param("bankAccountName").trim().isEmpty()
                || !call.param("idCardNo").matches("\\d{17}[\\dXx]"))) {
            return fail("03000044", "请输入正确的持卡人姓名和身份证号");
        }
        if (signed(call.account, cardNo) != null) {
            return fail("03000042", "该银行卡已绑定");
        }
        SignOrder order = new SignOrder();
        order.mobile = call.account.mobile;
        order.cardNo = cardNo;
        order.cardMobile = cardMobile;
        order.bankName = bin.get("bankName").getAsString();
        order.cardType = bin.get("cardType").getAsInt();
        order.self = self;
        order.holderName = self ? call.account.details.getOrDefault("realName", "") : call.param("bankAccountName");
        order.idCardNo = self ? call.account.details.getOrDefault("idCardNo", "") : call.param("idCardNo");
        String orderNo = "SG" + call.account.merchantNo + String.format("%06d", ++seq);
        signOrders.put(orderNo, order);
        server.store.sendSms(cardMobile, "sign:" + orderNo);
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("orderNo", orderNo);
        reply.put("signStatus", "1");
        reply.put("respMsg", "短信已发送");
        return ok("验证码已发送", reply);
    }

    private StubServer.Reply sign(StubServer.Call call, boolean self) throws Exception {
        String orderNo = call.param("orderNo");
        SignOrder order = signOrders.get(orderNo);
        String cardMobile = Sm.sm4Decrypt(call.param("mobile"), call.client.key);
        String cardNo = digits(Sm.sm4Decrypt(call.param("bankAccountNo"), call.client.key));
        if (order == null || order.self != self || !order.mobile.equals(call.account.mobile)
                || !order.cardNo.equals(cardNo) || !order.cardMobile.equals(cardMobile)) {
            return fail("03000050", "签约订单不存在，请重新获取验证码");
        }
        if (!self && (!order.holderName.equals(call.param("bankAccountName")) || !order.idCardNo.equals(call.param("idCardNo")))) {
            return fail("03000050", "签约订单不存在，请重新获取验证码");
        }
        if (order.cardType != 1 && !call.param("expired").matches("\\d{4}")) {
            return fail("03000043", "请选择信用卡有效期");
        }
        if (!server.store.checkSms(cardMobile, "sign:" + orderNo, call.param("smsCode"))) {
            return fail("03000020", "验证码错误或已失效");
        }
        signOrders.remove(orderNo);
        if (signed(call.account, cardNo) != null) {
            return fail("03000042", "该银行卡已绑定");
        }
        if (self) {
            server.merchant.signCard(call.account, cardNo, order.bankName, cardMobile);
        } else {
            Store.Card c = new Store.Card();
            c.uuid = server.store.hex(8);
            c.cardNo = cardNo;
            c.bankName = order.bankName;
            c.mobile = cardMobile;
            nonSelf(call.account).add(c);
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("orderNo", orderNo);
        reply.put("signStatus", "2");
        reply.put("respMsg", "绑卡成功");
        return ok("绑卡成功", reply);
    }

    /** The signed card (own or another holder's) with that number, or null. */
    private Store.Card signed(Store.Account account, String cardNo) {
        List<Store.Card> all = new ArrayList<>(account.cards);
        all.addAll(nonSelf(account));
        for (Store.Card c : all) {
            if (c.cardNo.equals(cardNo)) {
                return c;
            }
        }
        return null;
    }

    private List<Store.Card> nonSelf(Store.Account account) {
        return nonSelfCards.computeIfAbsent(account.mobile, k -> new ArrayList<>());
    }

    private static Map<String, String> cardItem(Store.Card c) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("bankCardUuid", c.uuid);
        item.put("bankName", c.bankName);
        item.put("bankAccountNoMask", MerchantApi.mask(c.cardNo, 4, 4));
        item.put("mobileMask", MerchantApi.mask(c.mobile, 3, 4));
        item.put("isNeedReSigning", c.needReSign);
        return item;
    }

    /** The card number without spaces when it has 12 to 19 digits, else null. */
    private static String digits(String cardNo) {
        String plain = cardNo == null ? "" : cardNo.replaceAll("\\s", "");
        return plain.matches("\\d{12,19}") ? plain : null;
    }

    private JsonObject bin(String cardNo) {
        JsonElement bin = data.getAsJsonObject("bins").get(cardNo.substring(0, 6));
        return bin == null ? null : bin.getAsJsonObject();
    }

    /** A branch (channel number) of the bank in the city, from the reference data. */
    private boolean branch(String bankCode, String cityCode, String channelNo) {
        for (JsonElement b : server.store.reference.getAsJsonArray("banks")) {
            if (b.getAsJsonObject().get("typeCode").getAsString().equals(bankCode)) {
                for (JsonElement br : b.getAsJsonObject().getAsJsonArray("branches")) {
                    JsonObject o = br.getAsJsonObject();
                    if (o.get("cityCode").getAsString().equals(cityCode) && o.get("bankChannelNo").getAsString().equals(channelNo)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private JsonObject memberCard(String type) {
        for (JsonElement e : data.getAsJsonArray("memberCards")) {
            if (e.getAsJsonObject().get("withdrawcardType").getAsString().equals(type)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Purchase purchase(Store.Account account, String orderNo) {
        for (Purchase p : purchases) {
            if (p.orderNo.equals(orderNo) && p.merchantMobile.equals(account.mobile)) {
                return p;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, String pageNo, String pageSize) {
        int size = Math.max(1, Store.number(pageSize, 20));
        int from = (Math.max(1, Store.number(pageNo, 1)) - 1) * size;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    private static int pages(int count, String pageSize) {
        int size = Math.max(1, Store.number(pageSize, 20));
        return (count + size - 1) / size;
    }

    private static String now() {
        return Store.time(Store.now());
    }

    // ---- test hooks ----

    /** Sets a membership purchase paid, as the billing service would after the payer paid. */
    public void setPurchasePaid(String orderNo) {
        synchronized (server) {
            for (Purchase p : purchases) {
                if (p.orderNo.equals(orderNo)) {
                    p.status = 2;
                }
            }
        }
    }

    /** The order number of the merchant's last membership purchase, or null. */
    public String lastPurchase(String mobile) {
        synchronized (server) {
            for (int i = purchases.size() - 1; i >= 0; i--) {
                if (purchases.get(i).merchantMobile.equals(mobile)) {
                    return purchases.get(i).orderNo;
                }
            }
            return null;
        }
    }
}
