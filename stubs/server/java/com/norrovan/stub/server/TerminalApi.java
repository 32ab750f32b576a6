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
 * Server stand-in: card readers, terminals, addresses.
 * Endpoints are registered in the constructor; test hooks are its public methods.
 * Reference data: stubserver/terminal.json (the reader models, the bind limit per merchant).
 * Delivery addresses and bound terminals are the Store account's (Account.addresses,
 * Account.terminals, which ListQkUserAddress and TerminalList in MerchantApi list). State per
 * merchant (by mobile) kept here: reader applications (applyStatus "0" waiting, "1" shipped),
 * replacement applications (handleStatus "0", "1"). A serial number is bound to one merchant at a time.
 */
public final class TerminalApi {
    private final StubServer server;
    private final JsonObject data;
    private final Map<String, List<Map<String, String>>> applications = new HashMap<>();
    private final Map<String, List<Map<String, String>>> replacements = new HashMap<>();
    private int seq;

    TerminalApi(StubServer server) {
        this.server = server;
        try (InputStream in = TerminalApi.class.getClassLoader().getResourceAsStream("stubserver/terminal.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/terminal.json not readable", e);
        }

        server.on("TerminalModelList", LOGIN, call -> ok("成功", data.get("models")));

        server.on("AddQkUserAddress", LOGIN, call -> {
            StubServer.Reply missing = checkAddress(call);
            if (missing != null) {
                return missing;
            }
            Map<String, String> a = new LinkedHashMap<>();
            a.put("id", String.valueOf(++seq));
            a.put("addressNo", "AD" + String.format("%08d", seq));
            List<Map<String, String>> list = call.account.addresses;
            list.add(a);
            fillAddress(list, a, call);
            return ok("地址添加成功", null);
        });

        server.on("EditQkUserAddress", LOGIN, call -> {
            Map<String, String> a = find(call.account.addresses, "addressNo", call.param("addressNo"));
            if (a == null) {
                return fail("05030001", "收货地址不存在");
            }
            StubServer.Reply missing = checkAddress(call);
            if (missing != null) {
                return missing;
            }
            fillAddress(call.account.addresses, a, call);
            return ok("地址修改成功", null);
        });

        server.on("DeleteQkUserAddress", LOGIN, call -> {
            Map<String, String> a = find(call.account.addresses, "addressNo", call.param("addressNo"));
            if (a == null) {
                return fail("05030001", "收货地址不存在");
            }
            call.account.addresses.remove(a);
            return ok("地址删除成功", null);
        });

        server.on("ApplyTerminal", LOGIN, call -> {
            Map<String, String> a = find(call.account.addresses, "id", call.param("addrId"));
            if (a == null) {
                return fail("05030001", "收货地址不存在");
            }
            JsonObject model = model("id", call.param("applyModelId"));
            if (model == null) {
                return fail("05030002", "设备型号不存在");
            }
            Map<String, String> order = new LinkedHashMap<>();
            order.put("receiveName", a.get("realName"));
            order.put("receiveMobile", a.get("mobile"));
            order.put("address", a.get("detailAddress"));
            order.put("applyTypeDesc", model.get("modelName").getAsString());
            order.put("applyNum", call.param("applyNum"));
            order.put("applyStatus", "0");
            order.put("isOffline", "0");
            order.put("createTime", now());
            list(applications, call).add(0, order);
            return ok("申请提交成功", null);
        });

        server.on("ApplyList", LOGIN, call -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> o : list(applications, call)) {
                if (o.get("applyStatus").equals(call.param("applyStatus"))) {
                    found.add(o);
                }
            }
            return ok("成功", page(found, call, "applyList"));
        });

        // AddQrcMerchantNeedInfo (the bind screens' name and ID card) is NfcApi's.

        server.on("BindTerminal", LOGIN, call -> {
            StubServer.Reply refused = checkBind(call, call.param("bodyNo"));
            if (refused != null) {
                return refused;
            }
            if (call.account.terminals.size() >= data.get("bindLimit").getAsInt()) {
                return fail("05030005", "绑定设备数量已达上限");
            }
            bind(call.account, call.param("bodyNo"), call.param("address"));
            return ok("设备绑定成功", null);
        });

        server.on("ReplaceBind", LOGIN, call -> {
            Store.Terminal old = terminal(call.account, call.param("oriBodyNo"));
            if (old == null) {
                return fail("05030006", "原设备未绑定");
            }
            StubServer.Reply refused = checkBind(call, call.param("bodyNo"));
            if (refused != null) {
                return refused;
            }
            server.merchant.unbindTerminal(call.account, old.sn);
            bind(call.account, call.param("bodyNo"), call.param("address"));
            return ok("设备更换成功", null);
        });

        server.on("ReplaceApply", LOGIN, call -> {
            Store.Terminal t = terminal(call.account, call.param("oriBodyNo"));
            if (t == null) {
                return fail("05030006", "原设备未绑定");
            }
            for (Map<String, String> r : list(replacements, call)) {
                if (r.get("bodyNo").equals(t.sn) && "0".equals(r.get("handleStatus"))) {
                    return fail("05030007", "该设备已有待处理的换机申请");
                }
            }
            list(replacements, call).add(0, replacement(t.sn, t.modelName, Store.time(t.bindTime), "0", call.param("remark")));
            return ok("换机申请已提交", null);
        });

        server.on("ReplaceApplyList", LOGIN, call -> ok("成功", page(list(replacements, call), call, "replaceList")));

        // The merchant's report for card reader collection: an MCC code and a district are needed.
        server.on("AddChannelMerchant", LOGIN, call -> {
            if (call.param("mcc").isEmpty() || call.param("countyCode").isEmpty() || call.param("addressDetail").isEmpty()) {
                return fail("05030008", "报备信息不完整");
            }
            Map<String, String> d = call.account.details;
            d.put("posReportStatus", "4");
            d.put("posReportMcc", call.param("mcc"));
            d.put("posReportCounty", call.param("countyCode"));
            d.put("posReportAddress", call.param("addressDetail"));
            return ok("报备已提交", null);
        });

        // The company's MF69S report: email and MCC; then each channel (1 WeChat, 2 Alipay, 3 UnionPay QR).
        server.on("MerchantUnionCompanyReport", LOGIN, call -> {
            if (!call.param("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || call.param("mcc").isEmpty()) {
                return fail("05030008", "报备信息不完整");
            }
            call.account.details.put("email", call.param("email"));
            call.account.details.put("companyReportMcc", call.param("mcc"));
            return ok("报备已提交", null);
        });

        server.on("MerchantUnionCompanyReportAdd", LOGIN, call -> {
            String key = CHANNEL_KEYS.get(call.param("unionPayType"));
            if (key == null) {
                return fail("05030008", "报备渠道不存在");
            }
            call.account.details.put(key, "4");
            return ok("报备已提交", null);
        });
    }

    private static final Map<String, String> CHANNEL_KEYS = new HashMap<>();

    static {
        CHANNEL_KEYS.put("1", "companyUnionWxReportStatus");
        CHANNEL_KEYS.put("2", "companyUnionAlipayReportStatus");
        CHANNEL_KEYS.put("3", "companyUnionPayQrCodeReportStatus");
    }

    // ---- test hooks ----

    /** Ships the merchant's oldest waiting application by the company with the tracking number. */
    public synchronized void shipApplication(String mobile, String company, String number) {
        List<Map<String, String>> list = applications.getOrDefault(mobile, new ArrayList<>());
        for (int i = list.size() - 1; i >= 0; i--) {
            Map<String, String> o = list.get(i);
            if ("0".equals(o.get("applyStatus"))) {
                o.put("applyStatus", "1");
                o.put("logisticsCompany", company);
                o.put("logisticsNum", number);
                o.put("handleTime", now());
                return;
            }
        }
    }

    /** Records a reader as activated (ActiveDepositSearch then knows it), with its service fee. */
    public synchronized void addReader(String sn, String isNeedDeposit, String depositAmount) {
        JsonObject reader = new JsonObject();
        reader.addProperty("isNeedDeposit", isNeedDeposit);
        reader.addProperty("depositAmount", depositAmount);
        reader.addProperty("activateTargetCumulateAmount", "10000");
        reader.addProperty("activateTargetCumulateExpiryDate", "30");
        server.store.data.getAsJsonObject("terminals").add(sn, reader);
    }

    /** Adds a handled replacement of the reader to the merchant's applications, older than the rest. */
    public void addReplacement(String mobile, String sn) {
        synchronized (server) {
            replacements.computeIfAbsent(mobile, k -> new ArrayList<>()).add(replacement(sn, "MF60N", now(), "1", "换机"));
        }
    }

    /** The serial numbers bound to the merchant, oldest first. */
    public List<String> boundTerminals(String mobile) {
        synchronized (server) {
            List<String> sns = new ArrayList<>();
            Store.Account account = server.store.accounts.get(mobile);
            for (Store.Terminal t : account == null ? new ArrayList<Store.Terminal>() : account.terminals) {
                sns.add(t.sn);
            }
            return sns;
        }
    }

    // ---- state ----

    private List<Map<String, String>> list(Map<String, List<Map<String, String>>> lists, StubServer.Call call) {
        return lists.computeIfAbsent(call.account.mobile, k -> new ArrayList<>());
    }

    /** A replacement application as ReplaceApplyList lists it, applied for now. */
    private static Map<String, String> replacement(String sn, String modelName, String bindTime, String status, String reason) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("bodyNo", sn);
        r.put("modelName", modelName);
        r.put("bingTime", bindTime);
        r.put("applyTime", now());
        r.put("handleStatus", status);
        r.put("applyReason", reason);
        return r;
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list) {
            if (value.equals(m.get(key))) {
                return m;
            }
        }
        return null;
    }

    private JsonObject model(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("models")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static StubServer.Reply checkAddress(StubServer.Call call) {
        for (String k : new String[]{"realName", "mobile", "provinceCode", "cityCode", "address"}) {
            if (call.param(k).trim().isEmpty()) {
                return fail("05030003", "收货地址信息不完整");
            }
        }
        return null;
    }

    /** Sets the address's fields; the one default address of the list is the last one set default. */
    private static void fillAddress(List<Map<String, String>> list, Map<String, String> a, StubServer.Call call) {
        for (String k : new String[]{"realName", "mobile", "province", "provinceCode", "city", "cityCode", "county", "countyCode", "address"}) {
            a.put(k, call.param(k));
        }
        a.put("detailAddress", call.param("province") + call.param("city") + call.param("county") + call.param("address"));
        boolean isDefault = "1".equals(call.param("isDefault"));
        for (Map<String, String> other : list) {
            if (isDefault) {
                other.put("isDefault", "0");
            }
        }
        a.put("isDefault", isDefault ? "1" : "0");
    }

    /** Null when the serial number may be bound to the caller. */
    private StubServer.Reply checkBind(StubServer.Call call, String sn) {
        if (sn.trim().isEmpty()) {
            return fail("05030004", "设备序列号不能为空");
        }
        for (Store.Account a : server.store.accounts.values()) {
            if (terminal(a, sn) != null) {
                return fail("05030009", "该设备已被绑定");
            }
        }
        return null;
    }

    private static Store.Terminal terminal(Store.Account account, String sn) {
        for (Store.Terminal t : account.terminals) {
            if (t.sn.equals(sn)) {
                return t;
            }
        }
        return null;
    }

    /** Binds the reader to the account; its model is the one its serial number starts with, else MF60N. */
    private void bind(Store.Account account, String sn, String address) {
        String modelName = "MF60N";
        for (JsonElement e : data.getAsJsonArray("models")) {
            if (sn.startsWith(e.getAsJsonObject().get("modelName").getAsString())) {
                modelName = e.getAsJsonObject().get("modelName").getAsString();
            }
        }
        server.merchant.bindTerminal(account, sn, modelName).installAddress = address;
    }

    private static Map<String, Object> page(List<Map<String, String>> all, StubServer.Call call, String name) {
        int size = Math.max(1, Store.number(call.param("pageSize"), 20));
        int no = Math.max(1, Store.number(call.param("pageNo"), 1));
        Map<String, Object> page = new HashMap<>();
        page.put("pageCount", (all.size() + size - 1) / size);
        page.put(name, all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size)));
        return page;
    }

    private static String now() {
        return Store.time(Store.now());
    }
}
