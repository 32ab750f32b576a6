package com.norrovan.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.norrovan.stub.server.StubServer.Level.KEY;
import static com.norrovan.stub.server.StubServer.Level.LOGIN;
import static com.norrovan.stub.server.StubServer.Reply.fail;
import static com.norrovan.stub.server.StubServer.Reply.ok;

/**
 * Server stand-in: onboarding: ID card, face, bank card, career, company.
 * Endpoints are registered in the constructor; test hooks are its public methods.
 * <p>
 * The merchant's details go into {@code Store.Account.details} under the keys MerchantApi
 * documents (realName, idCardNo, the settle card with bankBranch, supplyCheckStatus, ...). The state moves on as each
 * step is supplied: a passed liveness check leaves {@code livenessRequestId}; the personal details
 * (AppMerchantInfoSupply after a passed liveness check: passed at once, "2"; the manual supply:
 * under review, "1") set {@code supplyCheckStatus}; MerInfoSupply sets {@code perfectCheckStatus};
 * the ID card renewal sets {@code idCardNoCheckStatus}; CompanyUserAuth sets
 * {@code companyUserAuthStatus}; HoldIdCardImgSupply clears {@code isNeedSupplyHoldIdCardImg}.
 * <p>
 * OCR can't be had: a picture reads as nothing (the app asks for manual input) unless a test said
 * what the account's next card reads ({@link #setIdCardOcr}, {@link #setBankCardOcr}). Liveness:
 * the packed detection must hold frames and the face picture; {@link #setLivenessFails} makes the
 * account's checks fail.
 * Codes: 05030001 a picture missing, 05030002 ID number of the wrong form, 05030003 bank card or
 * branch wrong, 05030004 other field missing, 05030005 liveness not passed / stale, 05030006 ID
 * card expired or not the merchant's, 05030007 onboarding not done yet, 05030008 token missing or used.
 * Submissions carry a GetToken token: tokenType 35 personal details, 48 MerInfoSupply, 49 ID card
 * renewal, 57 company.
 */
public final class OnboardingApi {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_DIGITS = "10X98765432";

    private final StubServer server;
    private final Map<String, Map<String, String>> idCardOcr = new HashMap<>();
    private final Map<String, Map<String, String>> bankCardOcr = new HashMap<>();
    private final Map<String, Boolean> livenessFails = new HashMap<>();

    OnboardingApi(StubServer server) {
        this.server = server;
        Store st = server.store;

        server.on("OcrMatchIdentityForServerProvider", LOGIN, call -> {
            if (call.param("idCardFront").isEmpty() || call.param("idCardReverse").isEmpty() || call.param("photo").isEmpty()) {
                return fail("05030001", "请上传身份证正反面及人脸照片");
            }
            Map<String, String> read = idCardOcr.remove(call.account.mobile);
            return ok("识别完成", read == null ? new HashMap<>() : read);
        });

        server.on("OcrBankCardForServerProvider", LOGIN, call -> {
            if (call.param("image").isEmpty()) {
                return fail("05030001", "请上传银行卡照片");
            }
            Map<String, String> read = bankCardOcr.remove(call.account.mobile);
            return ok("识别完成", read == null ? new HashMap<>() : read);
        });

        // The packed detection (LFProtoBufManager's format) must hold at least one frame, the face
        // picture must be one of them, and the video must be there.
        server.on("SaveLivenessForMerch", LOGIN, call -> {
            if (call.param("file").isEmpty() || call.param("protobuf").isEmpty() || call.param("image").isEmpty()) {
                return fail("05030001", "活体检测数据不完整");
            }
            Map<String, Object> data = new HashMap<>();
            boolean passed = !Boolean.TRUE.equals(livenessFails.get(call.account.mobile))
                    && packedFramesHold(call.param("protobuf"), call.param("image"));
            data.put("passed", passed);
            if (passed) {
                String requestId = st.hex(16);
                call.account.details.put("livenessRequestId", requestId);
                data.put("requestId", requestId);
                return ok("人脸识别通过", data);
            }
            call.account.details.remove("livenessRequestId");
            return ok("人脸识别未通过", data);
        });

        server.on("HoldIdCardImgSupply", LOGIN, call -> {
            if (call.param("img").isEmpty()) {
                return fail("05030001", "请上传手持身份证照片");
            }
            call.account.details.put("holdIdCardImg", imageName(call.account, "5"));
            call.account.details.put("isNeedSupplyHoldIdCardImg", "0");
            return ok("手持身份证照片上传成功", null);
        });

        server.on("AppMerchantInfoSupply", LOGIN, call -> token(call, "35") ? supplyPersonal(call, true) : staleToken());
        server.on("AppMerchantInfoManualSupply", LOGIN, call -> token(call, "35") ? supplyPersonal(call, false) : staleToken());

        // The anti-money-laundering details: career, one premises picture, and outside onboarding
        // also the ID card's validity and address.
        server.on("MerInfoSupply", LOGIN, call -> {
            if (!token(call, "48")) {
                return staleToken();
            }
            Map<String, String> d = call.account.details;
            if (call.param("staff").isEmpty()) {
                return fail("05030004", "请选择职业");
            }
            JsonObject image = object(call.param("image"));
            String type = image == null ? "" : text(image, "imgType");
            if (image == null || text(image, "img").isEmpty() || !(type.equals("8") || type.equals("9") || type.equals("10"))) {
                return fail("05030001", "请拍摄经营场所照片");
            }
            String expired = call.param("idCardExpired");
            if (!expired.equals("-")) {
                String problem = validityProblem(expired);
                if (problem != null) {
                    return fail("05030006", problem);
                }
                d.put("idCardNoValidTime", expired);
            }
            if (!call.param("address").isEmpty()) {
                d.put("address", call.param("address"));
            }
            d.put("staff", call.param("staff"));
            d.put("premisesImg", imageName(call.account, type));
            d.put("isNeedPerfectInfo", "0");
            d.put("perfectCheckStatus", "2");
            return ok("资料补全成功", status(2));
        });

        server.on("AppMerchantIdCardExpiredModify", LOGIN, call -> token(call, "49") ? renewIdCard(call, true) : staleToken());
        server.on("appMerchantIdCardExpiredManualSupply", LOGIN, call -> token(call, "49") ? renewIdCard(call, false) : staleToken());

        // The county level of the area lists, and the lists of the risk-checked areas (all of them here).
        server.on("CityListAllRisk", KEY, call -> ok("成功", server.merchant.areas(call.param("provinceCode"))));
        server.on("CountyListAll", KEY, call -> ok("成功", server.merchant.areas(call.param("cityCode"))));
        server.on("CountyListAllRisk", KEY, call -> ok("成功", server.merchant.areas(call.param("cityCode"))));

        server.on("CompanyUserAuth", LOGIN, call -> {
            if (!token(call, "57")) {
                return staleToken();
            }
            Map<String, String> d = call.account.details;
            if (!"2".equals(d.get("supplyCheckStatus"))) {
                return fail("05030007", "请先完成实名认证");
            }
            String[] required = {"companyName", "companyAbbr", "managementRange", "businessNo", "companyProvinceCode",
                    "companyCityCode", "companyCountyCode", "detailAddress"};
            for (String key : required) {
                if (call.param(key).isEmpty()) {
                    return fail("05030004", "企业信息不完整：" + key);
                }
            }
            if (!call.param("businessNo").matches("[0-9A-Z]{18}|\\d{15}")) {
                return fail("05030004", "营业执照号格式不正确");
            }
            JsonObject image = object(call.param("imgInfo"));
            if (image == null || text(image, "img").isEmpty()) {
                return fail("05030001", "请拍摄营业执照");
            }
            for (String key : new String[]{"companyName", "companyAbbr", "managementRange", "businessNo", "comSiteweb",
                    "companyProvince", "companyProvinceCode", "companyCity", "companyCityCode", "companyCountyName",
                    "companyCountyCode", "detailAddress"}) {
                d.put(key.equals("companyName") || key.equals("companyAbbr") ? key : "company." + key, call.param(key));
            }
            d.put("companyLicenseImg", imageName(call.account, "12"));
            d.put("companyUserAuthStatus", "1");
            d.put("companyAuthCheckRemark", "");
            return ok("企业认证资料已提交，请等待审核", null);
        });
    }

    /**
     * The personal details of onboarding. With a passed liveness check (its request id) they pass
     * at once; the manual supply goes under review.
     */
    private StubServer.Reply supplyPersonal(StubServer.Call call, boolean withLiveness) {
        Map<String, String> d = call.account.details;
        if (withLiveness && !call.param("requestId").equals(d.get("livenessRequestId"))) {
            return fail("05030005", "人脸识别已失效，请重新识别");
        }
        if (call.param("idCardName").isEmpty() || call.param("idCardNoAddress").isEmpty() || call.param("staff").isEmpty()) {
            return fail("05030004", "实名信息不完整");
        }
        if (!validIdCardNo(call.param("idCardNo"))) {
            return fail("05030002", "身份证号码格式不正确");
        }
        String problem = validityProblem(call.param("idCardNoValidTime"));
        if (problem != null) {
            return fail("05030006", problem);
        }
        Map<String, String> images = images(call.param("imgList"));
        for (String[] need : new String[][]{{"0", "身份证人像面"}, {"1", "身份证国徽面"}, {"3", "银行卡"}, {"5", "手持身份证"}, {"6", "人脸"}}) {
            if (!images.containsKey(need[0])) {
                return fail("05030001", "缺少" + need[1] + "照片");
            }
        }
        if (!images.containsKey("8") && !images.containsKey("9") && !images.containsKey("10")) {
            return fail("05030001", "缺少经营场所照片");
        }
        if (!call.param("bankAccountNo").matches("\\d{12,19}")) {
            return fail("05030003", "银行卡号格式不正确");
        }
        if (call.param("bankChannelNo").isEmpty() || call.param("bankCityCode").isEmpty() || call.param("bankCode").isEmpty()) {
            return fail("05030003", "请选择开户支行");
        }
        if (!branchExists(call.param("bankCode"), call.param("bankCityCode"), call.param("bankChannelNo"))) {
            return fail("05030003", "开户支行不存在");
        }
        d.put("realName", call.param("idCardName"));
        d.put("idCardNo", call.param("idCardNo"));
        d.put("gender", call.param("gender"));
        d.put("idCardNoAddress", call.param("idCardNoAddress"));
        d.put("idCardNoValidTime", call.param("idCardNoValidTime"));
        d.put("reservedMobile", call.param("mobile"));
        d.put("staff", call.param("staff"));
        d.put("companyName", call.param("companyName"));
        d.put("companyAbbr", call.param("companyAbbr"));
        for (String key : new String[]{"bankAccountNo", "bankAccountName", "bankAccountType", "bankName", "bankCode",
                "bankProvince", "bankProvinceCode", "bankCity", "bankCityCode", "bankChannelNo"}) {
            d.put(key, call.param(key));
        }
        d.put("bankBranch", call.param("bankSubName"));
        for (String type : images.keySet()) {
            d.put("img." + type, imageName(call.account, type));
        }
        d.put("isNeedSupplyHoldIdCardImg", "0");
        d.put("isIdCardNoSoonExpired", "0");
        d.put("idCardNoCheckStatus", withLiveness ? "2" : "1");
        d.put("isNeedInfoSupply", "0");
        d.put("supplyCheckStatus", withLiveness ? "2" : "1");
        d.put("checkRemark", "");
        d.remove("livenessRequestId");
        return ok(withLiveness ? "实名认证成功" : "实名资料已提交，等待审核", status(withLiveness ? 2 : 1));
    }

    /** A new ID card of the same merchant: same number, still valid; passes at once after liveness. */
    private StubServer.Reply renewIdCard(StubServer.Call call, boolean withLiveness) {
        Map<String, String> d = call.account.details;
        if (d.get("idCardNo") == null) {
            return fail("05030007", "请先完成实名认证");
        }
        if (withLiveness && !call.param("requestId").equals(d.get("livenessRequestId"))) {
            return fail("05030005", "人脸识别已失效，请重新识别");
        }
        if (!validIdCardNo(call.param("idCardNo"))) {
            return fail("05030002", "身份证号码格式不正确");
        }
        if (!call.param("idCardNo").equalsIgnoreCase(d.get("idCardNo"))) {
            return fail("05030006", "身份证号码与实名信息不一致");
        }
        String problem = validityProblem(call.param("idCardNoValidTime"));
        if (problem != null) {
            return fail("05030006", problem);
        }
        Map<String, String> images = images(call.param("imgList"));
        for (String[] need : new String[][]{{"0", "身份证人像面"}, {"1", "身份证国徽面"}, {"5", "手持身份证"}, {"6", "人脸"}}) {
            if (!images.containsKey(need[0])) {
                return fail("05030001", "缺少" + need[1] + "照片");
            }
        }
        d.put("idCardNoValidTime", call.param("idCardNoValidTime"));
        d.put("idCardNoAddress", call.param("idCardNoAddress"));
        for (String type : images.keySet()) {
            d.put("img." + type, imageName(call.account, type));
        }
        d.put("isIdCardNoSoonExpired", "0");
        d.put("idCardNoCheckStatus", withLiveness ? "2" : "1");
        d.put("idCardNoCheckDescribe", "");
        d.remove("livenessRequestId");
        return ok(withLiveness ? "身份证信息更新成功" : "身份证信息已提交，等待审核", status(withLiveness ? 2 : 1));
    }

    /** The one-time token of the type (from GetToken) that the submission carries, used up. */
    private boolean token(StubServer.Call call, String tokenType) {
        return server.merchant.useToken(call.account, tokenType, call.param("token"));
    }

    private static StubServer.Reply staleToken() {
        return fail("05030008", "请求已失效，请重新提交");
    }

    /** 18 characters: 17 digits, then the check digit (ISO 7064 MOD 11-2), and a real birth date. */
    static boolean validIdCardNo(String no) {
        if (no == null || !no.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_DIGITS.charAt(sum % 11) != Character.toUpperCase(no.charAt(17))) {
            return false;
        }
        return date(no.substring(6, 14)) != null;
    }

    /** Null when "start-end" is a valid period that has not ended (end a date or 长期), else why not. */
    static String validityProblem(String period) {
        String[] parts = period == null ? new String[0] : period.split("-");
        if (parts.length != 2 || date(parts[0]) == null || (!parts[1].equals("长期") && date(parts[1]) == null)) {
            return "身份证有效期格式不正确";
        }
        if (!parts[1].equals("长期") && (date(parts[1]).before(new Date()) || date(parts[1]).before(date(parts[0])))) {
            return "身份证已过期";
        }
        return null;
    }

    private static Date date(String yyyyMMdd) {
        if (!yyyyMMdd.matches("\\d{8}")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return format.parse(yyyyMMdd);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The pictures of an imgList (JSON [{img, imgType, imgSuffix}]) by type; empty ones left out. */
    private static Map<String, String> images(String json) {
        Map<String, String> byType = new LinkedHashMap<>();
        try {
            JsonArray list = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement e : list) {
                JsonObject image = e.getAsJsonObject();
                if (!text(image, "img").isEmpty()) {
                    byType.put(text(image, "imgType"), text(image, "img"));
                }
            }
        } catch (RuntimeException e) {
            // no list: no pictures
        }
        return byType;
    }

    private static JsonObject object(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Where a stored picture is kept (the stand-in keeps its name, not its bytes). */
    private static String imageName(Store.Account account, String type) {
        return account.merchantNo + "/" + type + ".jpg";
    }

    private static Map<String, Object> status(int checkStatus) {
        Map<String, Object> data = new HashMap<>();
        data.put("checkStatus", checkStatus);
        return data;
    }

    /** The packed detection holds frames and one of them is the uploaded face picture. */
    private static boolean packedFramesHold(String protobufBase64, String imageBase64) {
        try {
            byte[] face = Base64.getMimeDecoder().decode(imageBase64);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(protobufBase64)));
            byte[] magic = new byte[4];
            in.readFully(magic);
            if (!"LFPB".equals(new String(magic, "US-ASCII"))) {
                return false;
            }
            in.readUTF();
            in.readUTF();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                in.readUTF();
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                if (java.util.Arrays.equals(frame, face)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /** A branch of the bank in the city, from the reference data. */
    private boolean branchExists(String bankCode, String cityCode, String channelNo) {
        for (JsonElement b : server.store.reference.getAsJsonArray("banks")) {
            JsonObject bank = b.getAsJsonObject();
            if (!bank.get("typeCode").getAsString().equals(bankCode)) {
                continue;
            }
            for (JsonElement br : bank.getAsJsonArray("branches")) {
                JsonObject o = br.getAsJsonObject();
                if (o.get("cityCode").getAsString().equals(cityCode) && o.get("bankChannelNo").getAsString().equals(channelNo)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- test hooks ----

    /** What the account's next ID card recognition reads (validPeriod as printed, "2015.01.01-2035.01.01"). */
    public void setIdCardOcr(String mobile, String userName, String sex, String idNumber, String address, String validPeriod) {
        synchronized (server) {
            Map<String, String> read = new HashMap<>();
            read.put("userName", userName);
            read.put("sex", sex);
            read.put("idNumber", idNumber);
            read.put("address", address);
            read.put("validPeriod", validPeriod);
            idCardOcr.put(mobile, read);
        }
    }

    /** What the account's next bank card recognition reads. */
    public void setBankCardOcr(String mobile, String bankName, String cardNumber) {
        synchronized (server) {
            Map<String, String> read = new HashMap<>();
            read.put("bankName", bankName);
            read.put("cardNumber", cardNumber);
            bankCardOcr.put(mobile, read);
        }
    }

    /** Makes the account's liveness checks fail (or pass again). */
    public void setLivenessFails(String mobile, boolean fails) {
        synchronized (server) {
            livenessFails.put(mobile, fails);
        }
    }

    /** Marks the account as onboarded with the ID card (its validity "start-end"), as a passed supply leaves it. */
    public void setOnboarded(String mobile, String realName, String idCardNo, String validTime) {
        synchronized (server) {
            Map<String, String> d = server.store.accounts.get(mobile).details;
            d.put("realName", realName);
            d.put("idCardNo", idCardNo);
            d.put("idCardNoValidTime", validTime);
            d.put("isNeedInfoSupply", "0");
            d.put("supplyCheckStatus", "2");
            d.put("isIdCardNoSoonExpired", "0");
            d.put("idCardNoCheckStatus", "2");
        }
    }

    /** A copy of the account's details. */
    public Map<String, String> details(String mobile) {
        synchronized (server) {
            return new LinkedHashMap<>(server.store.accounts.get(mobile).details);
        }
    }
}
