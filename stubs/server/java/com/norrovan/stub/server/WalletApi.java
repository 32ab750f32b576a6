package com.norrovan.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrovan.stub.server.StubServer.Level.LOGIN;
import static com.norrovan.stub.server.StubServer.Reply.fail;
import static com.norrovan.stub.server.StubServer.Reply.ok;

/**
 * Server stand-in: wallet: withdrawal limits and fee, withdrawals, withdrawal records, wallet flow.
 * Each wallet's balance is MerchantApi's (its paid payments less the withdrawals from it);
 * a withdrawal goes into Store.withdrawals with its wallet through MerchantApi.addWithdrawal, its
 * fee and card are kept here.
 * Rules in stubserver/wallet.json: per withdrawal at least min and at most max, per day at most
 * daily (all wallets); fee = amount x feeRate% + fixedFee (per walletType), rounded half up to the
 * fen, taken out of the amount. walletType: 200/202 scan code D0/T1, 400/402 POS (quick pay) D0/T1,
 * 100/102 mobile POS D0/T1; the stand-in settles T1 only (MerchantApi's D0 balances are 0).
 * Wallet flow: walletFlowOrigin "2" scan code wallet (payments not "pos"/"1500" quick pay; walletType 2xx),
 * "3" POS wallet (the rest); walletFlowType "0" all, "1" paid payments, "2" withdrawals.
 * Codes: 07010001 no pay password, 07010002 wrong pay password, 07010003 bad amount or wallet,
 * 07010004 below the minimum, 07010005 above the maximum, 07010006 above today's quota,
 * 07010007 above the balance, 07010008 no settle card, 07010009 bad dates.
 * Test hook: {@code addWithdrawal(mobile, amount, walletType)}.
 */
public final class WalletApi {
    private static final BigDecimal HUNDRED = new BigDecimal("100");

    private final StubServer server;
    private final Store st;
    private final JsonObject rules;
    /** What the shared Store.Withdrawal does not hold, by its order number. */
    private final Map<String, Extra> extras = new HashMap<>();

    private static final class Extra {
        String fee;
        String bankName;
        String bankCardNo;
    }

    WalletApi(StubServer server) {
        this.server = server;
        this.st = server.store;
        try (InputStream in = WalletApi.class.getClassLoader().getResourceAsStream("stubserver/wallet.json")) {
            rules = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/wallet.json not readable", e);
        }

        server.on("QueryWithdrawDepositLimit", LOGIN, call -> {
            if (!rules.getAsJsonObject("fees").has(call.param("walletType"))) {
                return fail("07010003", "钱包类型错误");
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("availableAmount", MerchantApi.money(quotaLeft(call.account)));
            data.put("minWithdrawDepositAmount", rule("minWithdrawDepositAmount"));
            data.put("maxWithdrawDepositAmount", rule("maxWithdrawDepositAmount"));
            return ok("成功", data);
        });

        server.on("WithdrawalFeeCalculation", LOGIN, call -> {
            BigDecimal amount = amount(call.param("amount"));
            JsonObject fee = rules.getAsJsonObject("fees").getAsJsonObject(call.param("walletType"));
            if (amount == null || fee == null) {
                return fail("07010003", "提现金额或钱包类型错误");
            }
            return ok("成功", calculation(amount, fee));
        });

        server.on("WithdrawDeposit", LOGIN, call -> {
            Store.Account account = call.account;
            if (account.payPasswordHash == null) {
                return fail("07010001", "请先设置支付密码");
            }
            if (!account.payPasswordHash.equals(Store.hash(call.param("payPwd")))) {
                return fail("07010002", "支付密码错误");
            }
            BigDecimal amount = amount(call.param("amount"));
            JsonObject fee = rules.getAsJsonObject("fees").getAsJsonObject(call.param("walletType"));
            if (amount == null || fee == null) {
                return fail("07010003", "提现金额或钱包类型错误");
            }
            if (amount.compareTo(new BigDecimal(rule("minWithdrawDepositAmount"))) < 0) {
                return fail("07010004", "提现金额小于最小提现额");
            }
            if (amount.compareTo(new BigDecimal(rule("maxWithdrawDepositAmount"))) > 0) {
                return fail("07010005", "提现金额大于最大提现额");
            }
            if (amount.compareTo(quotaLeft(account)) > 0) {
                return fail("07010006", "提现金额大于可用额度");
            }
            boolean d0 = call.param("walletType").endsWith("00");
            if (d0 || amount.compareTo(server.merchant.balance(account, call.param("walletType"))) > 0) {
                return fail("07010007", "提现金额大于可提现金额");
            }
            String cardNo = account.details.getOrDefault("bankAccountNo", "");
            if (cardNo.isEmpty()) {
                return fail("07010008", "未绑定结算卡");
            }
            Map<String, String> calculation = calculation(amount, fee);
            Store.Withdrawal w = withdraw(account, amount, call.param("walletType"), calculation.get("fee"));
            Map<String, String> data = new LinkedHashMap<>();
            data.put("orderNo", w.orderNo);
            data.putAll(calculation);
            return ok("提现成功", data);
        });

        server.on("QueryWithdrawDepositRecord", LOGIN, call -> {
            long[] range = range(call.param("startTime"), call.param("endTime"));
            if (range == null) {
                return fail("07010009", "查询日期错误");
            }
            List<Map<String, String>> rows = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            for (int i = st.withdrawals.size() - 1; i >= 0; i--) {
                Store.Withdrawal w = st.withdrawals.get(i);
                if (w.merchantNo.equals(call.account.merchantNo) && w.time >= range[0] && w.time < range[1]) {
                    rows.add(row(w));
                    sum = sum.add(new BigDecimal(w.amount));
                }
            }
            return ok("成功", flow(rows, MerchantApi.money(sum), call.param("pageNum"), call.param("pageSize")));
        });

        server.on("QueryWalletFlow", LOGIN, call -> {
            long[] range = range(call.param("walletFlowStartTime"), call.param("walletFlowEndTime"));
            if (range == null) {
                return fail("07010009", "查询日期错误");
            }
            String origin = call.param("walletFlowOrigin");
            String type = call.param("walletFlowType");
            // Both lists are oldest first; the flow is newest first.
            List<Object[]> found = new ArrayList<>();
            if (!"2".equals(type)) {
                for (Store.Payment p : st.payments) {
                    if (p.merchantNo.equals(call.account.merchantNo) && "1".equals(p.status)
                            && p.time >= range[0] && p.time < range[1] && origin.equals(origin(p))) {
                        found.add(new Object[]{p.time, row(p)});
                    }
                }
            }
            if (!"1".equals(type)) {
                for (Store.Withdrawal w : st.withdrawals) {
                    Extra extra = extras.get(w.orderNo);
                    if (w.merchantNo.equals(call.account.merchantNo) && w.time >= range[0] && w.time < range[1]
                            && extra != null && origin.equals(w.walletType.startsWith("2") ? "2" : "3")) {
                        found.add(new Object[]{w.time, row(w)});
                    }
                }
            }
            found.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
            List<Map<String, String>> rows = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            for (Object[] f : found) {
                @SuppressWarnings("unchecked")
                Map<String, String> row = (Map<String, String>) f[1];
                rows.add(row);
                sum = sum.add(new BigDecimal(row.get("withdrawAmt")));
            }
            return ok("成功", flow(rows, MerchantApi.money(sum), call.param("pageNum"), call.param("pageSize")));
        });
    }

    /** Records a withdrawal to the account's settle card; the stand-in pays it out at once ("1"). */
    private Store.Withdrawal withdraw(Store.Account account, BigDecimal amount, String walletType, String fee) {
        Store.Withdrawal w = server.merchant.addWithdrawal(account, MerchantApi.money(amount), walletType);
        w.status = "1";
        Extra extra = new Extra();
        extra.fee = fee;
        extra.bankName = account.details.getOrDefault("bankName", "");
        extra.bankCardNo = MerchantApi.mask(account.details.getOrDefault("bankAccountNo", ""), 4, 4);
        extras.put(w.orderNo, extra);
        return w;
    }

    // ---- test hooks ----

    /** A withdrawal as WithdrawDeposit makes it, without its checks; its order number. */
    public String addWithdrawal(String mobile, String amount, String walletType) {
        return addWithdrawal(mobile, amount, walletType, 0);
    }

    /** The same, made the given number of days ago. */
    public String addWithdrawal(String mobile, String amount, String walletType, int daysAgo) {
        synchronized (server) {
            BigDecimal value = new BigDecimal(amount);
            JsonObject fee = rules.getAsJsonObject("fees").getAsJsonObject(walletType);
            Store.Withdrawal w = withdraw(st.accounts.get(mobile), value, walletType, calculation(value, fee).get("fee"));
            w.time -= daysAgo * 86_400_000L;
            return w.orderNo;
        }
    }

    private String rule(String name) {
        return rules.get(name).getAsString();
    }

    /** Today's quota less today's withdrawals that have not failed. */
    private BigDecimal quotaLeft(Store.Account account) {
        long today = startOfDay(new Date());
        BigDecimal left = new BigDecimal(rule("dailyWithdrawDepositAmount"));
        for (Store.Withdrawal w : st.withdrawals) {
            if (w.merchantNo.equals(account.merchantNo) && !"2".equals(w.status) && w.time >= today) {
                left = left.subtract(new BigDecimal(w.amount));
            }
        }
        return left.max(BigDecimal.ZERO);
    }

    private static Map<String, String> calculation(BigDecimal amount, JsonObject rule) {
        BigDecimal rate = new BigDecimal(rule.get("feeRate").getAsString());
        BigDecimal fixed = new BigDecimal(rule.get("fixedFee").getAsString());
        BigDecimal fee = amount.multiply(rate).divide(HUNDRED).add(fixed).setScale(2, RoundingMode.HALF_UP);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("withdrawAmount", MerchantApi.money(amount));
        data.put("feeRate", rate.toPlainString());
        data.put("fixedFee", MerchantApi.money(fixed));
        data.put("fee", MerchantApi.money(fee));
        data.put("arrivalAmount", MerchantApi.money(amount.subtract(fee).max(BigDecimal.ZERO)));
        return data;
    }

    /** A positive amount in yuan with at most two decimals, else null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text);
            return amount.signum() > 0 && amount.scale() <= 2 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String origin(Store.Payment p) {
        String type = p.payType == null ? "" : p.payType.toLowerCase();
        return type.startsWith("pos") || type.startsWith("1500") ? "3" : "2";
    }

    /** A withdrawal as a row: to the card, remitStatus "2" clearing, "1" done, "3" failed. */
    private Map<String, String> row(Store.Withdrawal w) {
        Extra extra = extras.get(w.orderNo);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("withdrawTime", Store.time(w.time));
        row.put("bankName", extra == null ? "" : extra.bankName);
        row.put("bankCardNo", extra == null ? w.orderNo : extra.bankCardNo);
        row.put("withdrawAmt", w.amount);
        row.put("remitStatus", "1".equals(w.status) ? "1" : "2".equals(w.status) ? "3" : "2");
        return row;
    }

    /** A paid payment as a row: into the wallet by its channel, the card number being its order number. */
    private static Map<String, String> row(Store.Payment p) {
        String type = p.payType == null ? "" : p.payType.toLowerCase();
        Map<String, String> row = new LinkedHashMap<>();
        row.put("withdrawTime", Store.time(p.time));
        row.put("bankName", type.startsWith("pos") ? "刷卡收款" : type.startsWith("1500") ? "快捷收款" : "扫码收款");
        row.put("bankCardNo", p.orderNo);
        row.put("withdrawAmt", p.amount);
        row.put("remitStatus", "");
        return row;
    }

    /** QueryWalletFlow's shape: page pageNum (1-based) of pageSize rows, the page count and the sum. */
    private static Map<String, Object> flow(List<Map<String, String>> rows, String sum, String pageNum, String pageSize) {
        int size = parse(pageSize, rows.size());
        int no = parse(pageNum, 1);
        int from = Math.min(rows.size(), (no - 1) * Math.max(size, 1));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("amountSum", sum);
        data.put("withdrawRecord", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        data.put("pages", size <= 0 ? 1 : Math.max(1, (rows.size() + size - 1) / size));
        return data;
    }

    private static int parse(String n, int fallback) {
        try {
            int v = Integer.parseInt(n);
            return v > 0 ? v : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** [start of the first day, start of the day after the last) for "yyyy-MM-dd" dates, or null. */
    private static long[] range(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            long from = startOfDay(format.parse(start));
            Calendar to = Calendar.getInstance();
            to.setTimeInMillis(startOfDay(format.parse(end)));
            to.add(Calendar.DAY_OF_MONTH, 1);
            return from < to.getTimeInMillis() ? new long[]{from, to.getTimeInMillis()} : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

}
