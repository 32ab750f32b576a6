package com.norrovan.stub.server;

import com.google.gson.JsonArray;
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
 * Server stand-in: NFC shops and payment channels.
 * Endpoints are registered in the constructor; test hooks are its public methods.
 * <p>
 * NFC: a merchant opens NFC (AddQrcMerchant: name, category, province and city, SMS code from
 * SendSms), then may switch its NFC QR code on and off (QrCodeStatusOpt) and apply for tags.
 * Shops: an ordinary merchant's shops are only names (AddNfcStoreName, ListNfcStoreName,
 * CancelNfcStoreName); a chain merchant's carry a category and an area (AddNfcStoreNameChain,
 * NfcStoreListChain, stopIndirectShop); both are renamed by EditNfcStoreName. A cancelled or
 * stopped shop leaves the lists. Tag applications (Apply, ApplyChain) name an address of the
 * merchant's address book and active shops; ApplyNfcList lists them.
 * Channels: WxInsert, AlipayInsert and MerchantUnionReport store the merchant's choice, read by
 * {@link #channel(String, String)}. WeChat and Alipay classes come from stubserver/nfc.json;
 * areas and MCC from the shared reference data (QueryProvinceList, QueryCityList and their Chain
 * forms list its areas).
 * Codes: "03000020" wrong or expired SMS code, "03000030" a field missing or unknown,
 * "03000031" NFC not opened or already opened, "03000032" no such shop or already cancelled.
 */
public final class NfcApi {
    private final StubServer server;
    private final JsonObject data;
    /** NFC merchant records by mobile (name, category, area; "qrcodeStatus" "0"/"1"). */
    private final Map<String, Map<String, String>> nfcMerchants = new HashMap<>();
    /** Shops by mobile, oldest first. */
    private final Map<String, List<Shop>> shops = new HashMap<>();
    /** Tag applications by mobile, oldest first. */
    private final Map<String, List<Map<String, Object>>> applications = new HashMap<>();
    /** Channel choices by mobile, then channel ("wechat", "alipay", "juhe"). */
    private final Map<String, Map<String, Map<String, String>>> channels = new HashMap<>();
    private int shopSeq;

    static final class Shop {
        String id;
        /** "0" an ordinary merchant's shop, "1" a chain shop. */
        String type;
        String nfcMerName;
        String nfcParentMccCode, nfcParentMccName, nfcMccCode, nfcMccName;
        String nfcProvinceCode, nfcProvinceName, nfcCityCode, nfcCityName, countyCode, countyName;
        /** "0" active, "1" cancelled or stopped. */
        String deleteStatus = "0";
    }

    NfcApi(StubServer server) {
        this.server = server;
        try (InputStream in = NfcApi.class.getClassLoader().getResourceAsStream("stubserver/nfc.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/nfc.json not readable", e);
        }
        Store st = server.store;

        // ---- applying for NFC ----
        server.on("CheckQrcMerStatus", LOGIN, call -> {
            Map<String, String> nfc = nfcMerchants.get(call.account.mobile);
            Map<String, String> status = new HashMap<>();
            status.put("isShowNfc", "1");
            status.put("applyQrcFlag", "1");
            status.put("openQrcFlag", "1");
            status.put("qrcBusinessStatus", nfc == null ? "0" : "1");
            status.put("applyStickerFlag", nfc == null ? "0" : "1");
            status.put("nfcQrcodeStatus", nfc == null ? "" : nfc.get("qrcodeStatus"));
            return ok("成功", status);
        });

        server.on("QrCodeStatusOpt", LOGIN, call -> {
            Map<String, String> nfc = nfcMerchants.get(call.account.mobile);
            String operType = call.param("operType");
            if (nfc == null) {
                return fail("03000031", "尚未开通碰一碰");
            }
            if (!"0".equals(operType) && !"1".equals(operType)) {
                return fail("03000030", "操作类型有误");
            }
            nfc.put("qrcodeStatus", operType);
            return ok("1".equals(operType) ? "已开启" : "已关闭", null);
        });

        server.on("AddQrcMerchantNeedInfo", LOGIN, call -> {
            Map<String, String> info = new HashMap<>();
            info.put("realName", detail(call.account, "realName"));
            info.put("idCardNoMask", mask(detail(call.account, "idCardNo"), 3, 4));
            info.put("bankAccountNoMask", mask(detail(call.account, "bankAccountNo"), 4, 4));
            info.put("mobileMask", mask(call.account.mobile, 3, 4));
            return ok("成功", info);
        });

        server.on("SendSms", LOGIN, call -> {
            String smsId = st.hex(8);
            st.sendSms(call.account.mobile, "nfc-" + smsId);
            Map<String, String> sms = new HashMap<>();
            sms.put("smsId", smsId);
            return ok("验证码已发送", sms);
        });

        server.on("QueryMcc", LOGIN, call -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement main : data.getAsJsonArray("nfcMcc")) {
                Map<String, String> item = new HashMap<>();
                item.put("mccCode", main.getAsJsonObject().get("mccCode").getAsString());
                item.put("mccName", main.getAsJsonObject().get("mccName").getAsString());
                list.add(item);
            }
            return ok("成功", list);
        });

        server.on("QuerySubMcc", LOGIN, call -> {
            for (JsonElement main : data.getAsJsonArray("nfcMcc")) {
                if (main.getAsJsonObject().get("mccCode").getAsString().equals(call.param("pMcc"))) {
                    return ok("成功", main.getAsJsonObject().getAsJsonArray("subs"));
                }
            }
            return ok("成功", new ArrayList<>());
        });

        server.on("AddQrcMerchant", LOGIN, call -> {
            if (nfcMerchants.containsKey(call.account.mobile)) {
                return fail("03000031", "已开通碰一碰");
            }
            if (call.param("nfcMerName").trim().isEmpty()) {
                return fail("03000030", "请填写商户名称");
            }
            String mcc = mccName(call.param("pMcc"), call.param("subMcc"));
            if (mcc == null) {
                return fail("03000030", "请选择商户类别");
            }
            String area = areaName(call.param("nfcProvinceCode"), call.param("nfcCityCode"), null);
            if (area == null) {
                return fail("03000030", "请选择省市");
            }
            if (!st.checkSms(call.account.mobile, "nfc-" + call.param("smsId"), call.param("smsCode"))) {
                return fail("03000020", "验证码错误或已失效");
            }
            Map<String, String> nfc = new LinkedHashMap<>();
            for (String key : new String[]{"nfcMerName", "pMcc", "subMcc", "nfcProvinceCode", "nfcCityCode"}) {
                nfc.put(key, call.param(key));
            }
            nfc.put("subMccName", mcc);
            nfc.put("area", area);
            nfc.put("qrcodeStatus", "0");
            nfcMerchants.put(call.account.mobile, nfc);
            return ok("开通成功", null);
        });

        // The areas of the NFC forms: provinces, then the cities (or, for the chain's third level,
        // the counties) under pCityCode; the same reference data as ProvinceListAll / CityListAll.
        server.on("QueryProvinceList", LOGIN, call -> ok("成功", server.merchant.areas(null)));
        server.on("QueryCityList", LOGIN, call -> ok("成功", server.merchant.areas(call.param("pCityCode"))));
        server.on("QueryProvinceListChain", LOGIN, call -> ok("成功", server.merchant.areas(null)));
        server.on("QueryCityListChain", LOGIN, call -> ok("成功", server.merchant.areas(call.param("pCityCode"))));

        server.on("Apply", LOGIN, call -> apply(call, "0"));
        server.on("ApplyChain", LOGIN, call -> apply(call, "1"));

        server.on("ApplyNfcList", LOGIN, call -> {
            List<Map<String, Object>> list = new ArrayList<>(applications.getOrDefault(call.account.mobile, new ArrayList<>()));
            java.util.Collections.reverse(list);
            return ok("成功", list);
        });

        // ---- shops ----
        server.on("ListNfcStoreName", LOGIN, call -> ok("成功", active(call.account, "0")));

        server.on("NfcStoreListChain", LOGIN, call -> {
            List<Shop> all = active(call.account, "1");
            int page = Math.max(1, Store.number(call.param("pageNo").trim(), 1));
            int size = Math.max(1, Store.number(call.param("pageSize").trim(), 10));
            int from = Math.min(all.size(), (page - 1) * size);
            Map<String, Object> reply = new HashMap<>();
            reply.put("list", all.subList(from, Math.min(all.size(), from + size)));
            reply.put("totalPage", (all.size() + size - 1) / size);
            return ok("成功", reply);
        });

        server.on("AddNfcStoreName", LOGIN, call -> {
            List<String> names = new ArrayList<>();
            JsonElement list = call.params.containsKey("nfcStoreNameList")
                    ? JsonParser.parseString(call.param("nfcStoreNameList")) : new JsonArray();
            for (JsonElement name : list.getAsJsonArray()) {
                if (name.isJsonNull() || name.getAsString().trim().isEmpty()) {
                    return fail("03000030", "店铺名称不能为空");
                }
                names.add(name.getAsString().trim());
            }
            if (names.isEmpty()) {
                return fail("03000030", "店铺名称不能为空");
            }
            for (String name : names) {
                if (taken(call.account, name, null)) {
                    return fail("03000030", "店铺名称已存在");
                }
            }
            for (String name : names) {
                Shop shop = newShop(call.account, "0");
                shop.nfcMerName = name;
            }
            return ok("添加成功", null);
        });

        server.on("AddNfcStoreNameChain", LOGIN, call -> {
            String name = call.param("nfcStoreName").trim();
            if (name.isEmpty()) {
                return fail("03000030", "店铺名称不能为空");
            }
            if (taken(call.account, name, null)) {
                return fail("03000030", "店铺名称已存在");
            }
            String mcc = chainMccName(call.param("mccCode"), call.param("mccSubCode"));
            if (mcc == null) {
                return fail("03000030", "请选择商户类别");
            }
            if (areaName(call.param("provinceCode"), call.param("cityCode"), call.param("countyCode")) == null) {
                return fail("03000030", "请选择省市区");
            }
            Shop shop = newShop(call.account, "1");
            shop.nfcMerName = name;
            shop.nfcParentMccCode = call.param("mccCode");
            shop.nfcParentMccName = call.param("mccName");
            shop.nfcMccCode = call.param("mccSubCode");
            shop.nfcMccName = mcc;
            shop.nfcProvinceCode = call.param("provinceCode");
            shop.nfcProvinceName = server.merchant.areaName(call.param("provinceCode"));
            shop.nfcCityCode = call.param("cityCode");
            shop.nfcCityName = server.merchant.areaName(call.param("cityCode"));
            shop.countyCode = call.param("countyCode");
            shop.countyName = server.merchant.areaName(call.param("countyCode"));
            return ok("添加成功", null);
        });

        server.on("EditNfcStoreName", LOGIN, call -> {
            Shop shop = shop(call.account, call.param("nfcStoreId"), null);
            String name = call.param("nfcStoreNameNew").trim();
            if (shop == null) {
                return fail("03000032", "店铺不存在或已撤销");
            }
            if (name.isEmpty()) {
                return fail("03000030", "店铺名称不能为空");
            }
            if (taken(call.account, name, shop)) {
                return fail("03000030", "店铺名称已存在");
            }
            shop.nfcMerName = name;
            return ok("修改成功", null);
        });

        server.on("CancelNfcStoreName", LOGIN, call -> end(call.account, call.param("nfcStoreId"), "0", "撤销成功"));
        server.on("stopIndirectShop", LOGIN, call -> end(call.account, call.param("shopId"), "1", "停用成功"));

        // ---- payment channels ----
        server.on("FindWxTowClass", LOGIN, call -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement e : wxClasses(call.param("classType"))) {
                Map<String, String> item = new HashMap<>();
                item.put("twoClass", e.getAsJsonObject().get("twoClass").getAsString());
                list.add(item);
            }
            return ok("成功", list);
        });

        server.on("FindWxThreeClass", LOGIN, call -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement e : wxClasses(call.param("classType"))) {
                if (e.getAsJsonObject().get("twoClass").getAsString().equals(call.param("twoClass"))) {
                    for (JsonElement item : e.getAsJsonObject().getAsJsonArray("items")) {
                        Map<String, String> third = new HashMap<>();
                        third.put("classId", item.getAsJsonObject().get("classId").getAsString());
                        third.put("threeClass", item.getAsJsonObject().get("threeClass").getAsString());
                        third.put("mcc", item.getAsJsonObject().get("mcc").getAsString());
                        list.add(third);
                    }
                }
            }
            return ok("成功", list);
        });

        server.on("WxInsert", LOGIN, call -> {
            for (String type : new String[]{"1", "2", "3"}) {
                for (JsonElement e : wxClasses(type)) {
                    for (JsonElement item : e.getAsJsonObject().getAsJsonArray("items")) {
                        JsonObject third = item.getAsJsonObject();
                        if (third.get("classId").getAsString().equals(call.param("classId"))) {
                            Map<String, String> choice = new LinkedHashMap<>();
                            choice.put("classType", type);
                            choice.put("twoClass", e.getAsJsonObject().get("twoClass").getAsString());
                            choice.put("threeClass", third.get("threeClass").getAsString());
                            choice.put("classId", call.param("classId"));
                            choice.put("status", "1");
                            choose(call.account, "wechat", choice);
                            return ok("报备成功", null);
                        }
                    }
                }
            }
            return fail("03000030", "请选择经营类目");
        });

        server.on("FindAlipayClass", LOGIN, call -> ok("成功", data.getAsJsonArray("alipayClasses")));

        server.on("AlipayInsert", LOGIN, call -> {
            String oneClass = null;
            for (JsonElement e : data.getAsJsonArray("alipayClasses")) {
                if (e.getAsJsonObject().get("classId").getAsString().equals(call.param("classId"))) {
                    oneClass = e.getAsJsonObject().get("oneClass").getAsString();
                }
            }
            String mcc = findMccName(call.param("mcc"));
            if (oneClass == null || mcc == null) {
                return fail("03000030", "请选择类目和MCC");
            }
            Map<String, String> choice = new LinkedHashMap<>();
            choice.put("classId", call.param("classId"));
            choice.put("oneClass", oneClass);
            choice.put("mcc", call.param("mcc"));
            choice.put("mccName", mcc);
            choice.put("status", "1");
            choose(call.account, "alipay", choice);
            return ok("报备成功", null);
        });

        server.on("MerchantUnionReport", LOGIN, call -> {
            if (!server.merchant.useToken(call.account, "53", call.param("token"))) {
                return fail("03000003", "令牌无效，请重试");
            }
            String mcc = findMccName(call.param("mcc"));
            String area = areaName(call.param("provinceCode"), call.param("cityCode"), call.param("countyCode"));
            if (mcc == null || area == null || call.param("address").trim().isEmpty()
                    || !call.param("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return fail("03000030", "报备信息不完整");
            }
            Map<String, String> choice = new LinkedHashMap<>();
            for (String key : new String[]{"mcc", "provinceCode", "cityCode", "countyCode", "address", "email"}) {
                choice.put(key, call.param(key));
            }
            choice.put("mccName", mcc);
            choice.put("area", area);
            choice.put("status", "1");
            choose(call.account, "juhe", choice);
            return ok("报备成功", null);
        });
    }

    // ---- test hooks ----

    /** The merchant's choice for a channel ("wechat", "alipay", "juhe"), or null. */
    public synchronized Map<String, String> channel(String mobile, String channel) {
        Map<String, Map<String, String>> all = channels.get(mobile);
        return all == null || all.get(channel) == null ? null : new LinkedHashMap<>(all.get(channel));
    }

    /** The merchant's NFC record (name, category, area, QR code status), or null before opening. */
    public synchronized Map<String, String> nfcMerchant(String mobile) {
        Map<String, String> nfc = nfcMerchants.get(mobile);
        return nfc == null ? null : new LinkedHashMap<>(nfc);
    }

    /** The names of the merchant's shops of the type ("0" ordinary, "1" chain), cancelled ones too, with "(cancelled)". */
    public synchronized List<String> shopNames(String mobile, String type) {
        List<String> names = new ArrayList<>();
        for (Shop shop : shops.getOrDefault(mobile, new ArrayList<>())) {
            if (shop.type.equals(type)) {
                names.add(shop.nfcMerName + ("1".equals(shop.deleteStatus) ? " (cancelled)" : ""));
            }
        }
        return names;
    }

    /** The merchant's tag applications, oldest first. */
    public synchronized List<Map<String, Object>> applications(String mobile) {
        return new ArrayList<>(applications.getOrDefault(mobile, new ArrayList<>()));
    }

    // ---- helpers ----

    private StubServer.Reply apply(StubServer.Call call, String type) {
        Map<String, String> address = null;
        for (Map<String, String> a : call.account.addresses) {
            if (call.param("addrId").equals(a.get("id"))) {
                address = a;
            }
        }
        if (address == null) {
            return fail("03000030", "收货地址不能为空");
        }
        JsonArray stores = call.params.containsKey("nfcStoreList")
                ? JsonParser.parseString(call.param("nfcStoreList")).getAsJsonArray() : new JsonArray();
        if (stores.size() == 0) {
            return fail("03000030", "请添加店铺");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : stores) {
            JsonObject store = e.getAsJsonObject();
            Shop shop = shop(call.account, store.has("storeId") ? store.get("storeId").getAsString() : "", type);
            int quantity = store.has("quantity") ? Store.number(store.get("quantity").getAsString().trim(), 0) : 0;
            if (shop == null || quantity < 1) {
                return fail("03000032", "店铺不存在或数量有误");
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", shop.id);
            item.put("storeName", shop.nfcMerName);
            item.put("cardApplyQuantity", String.valueOf(quantity));
            list.add(item);
        }
        Map<String, Object> application = new LinkedHashMap<>();
        application.put("type", type);
        application.put("forTeamLeader", call.param("forTeamLeader"));
        application.put("receiveName", address.get("realName"));
        application.put("receiveMobile", address.get("mobile"));
        application.put("address", address.get("detailAddress"));
        application.put("createTime", Store.time(Store.now()));
        application.put("applyStatus", "0");
        application.put("deliveryStatus", "0");
        application.put("shops", list);
        applications.computeIfAbsent(call.account.mobile, k -> new ArrayList<>()).add(application);
        return ok("申请成功", null);
    }

    private StubServer.Reply end(Store.Account account, String id, String type, String message) {
        Shop shop = shop(account, id, type);
        if (shop == null) {
            return fail("03000032", "店铺不存在或已撤销");
        }
        shop.deleteStatus = "1";
        return ok(message, null);
    }

    private Shop newShop(Store.Account account, String type) {
        Shop shop = new Shop();
        shop.id = String.valueOf(++shopSeq);
        shop.type = type;
        shops.computeIfAbsent(account.mobile, k -> new ArrayList<>()).add(shop);
        return shop;
    }

    /** The account's active shop with the id (and of the type, unless null), or null. */
    private Shop shop(Store.Account account, String id, String type) {
        for (Shop shop : shops.getOrDefault(account.mobile, new ArrayList<>())) {
            if (shop.id.equals(id) && "0".equals(shop.deleteStatus) && (type == null || type.equals(shop.type))) {
                return shop;
            }
        }
        return null;
    }

    private List<Shop> active(Store.Account account, String type) {
        List<Shop> list = new ArrayList<>();
        for (Shop shop : shops.getOrDefault(account.mobile, new ArrayList<>())) {
            if (shop.type.equals(type) && "0".equals(shop.deleteStatus)) {
                list.add(shop);
            }
        }
        return list;
    }

    /** Whether another active shop of the account has the name. */
    private boolean taken(Store.Account account, String name, Shop except) {
        for (Shop shop : shops.getOrDefault(account.mobile, new ArrayList<>())) {
            if (shop != except && "0".equals(shop.deleteStatus) && shop.nfcMerName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void choose(Store.Account account, String channel, Map<String, String> choice) {
        channels.computeIfAbsent(account.mobile, k -> new HashMap<>()).put(channel, choice);
    }

    private JsonArray wxClasses(String classType) {
        JsonObject all = data.getAsJsonObject("wxClasses");
        return all.has(classType) ? all.getAsJsonArray(classType) : new JsonArray();
    }

    /** The NFC sub-category's name when it belongs to the main category (stubserver/nfc.json), else null. */
    private String mccName(String pMcc, String subMcc) {
        for (JsonElement main : data.getAsJsonArray("nfcMcc")) {
            if (main.getAsJsonObject().get("mccCode").getAsString().equals(pMcc)) {
                for (JsonElement sub : main.getAsJsonObject().getAsJsonArray("subs")) {
                    if (sub.getAsJsonObject().get("mccCode").getAsString().equals(subMcc)) {
                        return sub.getAsJsonObject().get("mccName").getAsString();
                    }
                }
            }
        }
        return null;
    }

    /** A chain shop's category: an NFC one, or an MCC of the shared list (FindMcc). */
    private String chainMccName(String mccType, String mcc) {
        String name = mccName(mccType, mcc);
        return name != null ? name : findMccName(mcc);
    }

    /** The MCC's name in the shared reference data (the MCC types of FindMcc and MccSel), else null. */
    private String findMccName(String mcc) {
        for (JsonElement t : server.store.reference.getAsJsonArray("mccTypes")) {
            for (JsonElement m : t.getAsJsonObject().getAsJsonArray("mccs")) {
                if (m.getAsJsonObject().get("mcc").getAsString().equals(mcc)) {
                    return m.getAsJsonObject().get("mccName").getAsString();
                }
            }
        }
        return null;
    }

    /** The area's names run together, when the codes name a province, its city and (unless null) its county, else null. */
    private String areaName(String province, String city, String county) {
        if (!isArea(null, province) || !isArea(province, city) || (county != null && !isArea(city, county))) {
            return null;
        }
        MerchantApi m = server.merchant;
        return m.areaName(province) + m.areaName(city) + (county == null ? "" : m.areaName(county));
    }

    /** Whether the code is among the areas under the parent (the provinces for null). */
    private boolean isArea(String parent, String code) {
        for (Map<String, String> a : server.merchant.areas(parent)) {
            if (a.get("areaCode").equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static String detail(Store.Account account, String key) {
        String value = account.details.get(key);
        return value == null ? "" : value;
    }

    /** Keeps the first and last characters, stars in between ("138****5678"). */
    static String mask(String value, int head, int tail) {
        if (value == null || value.length() <= head + tail) {
            return value == null ? "" : value;
        }
        StringBuilder sb = new StringBuilder(value.substring(0, head));
        for (int i = head; i < value.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(value.substring(value.length() - tail)).toString();
    }

}
