package com.norrovan.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in: its in-memory state (client keys, accounts, sessions, tokens, SMS codes,
 * payments, withdrawals), its data file stubserver/data.json and the shared reference data
 * stubserver/reference.json (provinces > cities > counties, banks > branches per city, MCC types
 * > MCCs, careers, the superior service provider).
 */
final class Store {
    static final long MINUTE = 60_000L;
    static final long CLIENT_KEY_TTL = 7 * 24 * 60 * MINUTE;
    static final long SESSION_TTL = 30 * MINUTE;
    static final long SHORT_TTL = 5 * MINUTE;

    final JsonObject data;
    final JsonObject reference;
    final SecureRandom random = new SecureRandom();
    /** Client keys by their SM3 digest (what the app sends in X-Client-Key). */
    final Map<String, Client> clients = new HashMap<>();
    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** Login tokens and their expiry times; a token is removed when used. */
    final Map<String, Long> loginTokens = new HashMap<>();
    /** SMS codes by mobile + "/" + validateType. */
    final Map<String, Sms> smsCodes = new HashMap<>();
    /** The last code sent to each mobile, whatever its type. */
    final Map<String, String> lastSms = new HashMap<>();
    /** Password reset permissions by validToken. */
    final Map<String, ResetTicket> resetTickets = new HashMap<>();
    final List<Map<String, String>> environmentReports = new ArrayList<>();
    /** Every payment, oldest first. */
    final List<Payment> payments = new ArrayList<>();
    /** Every wallet withdrawal, oldest first (the wallet balance is paid payments less these). */
    final List<Withdrawal> withdrawals = new ArrayList<>();
    String newestVersion;
    boolean forcedUpgrade;
    String upgradeDescription;
    boolean loginSmsRequired;
    private int merchantSeq;

    static final class Client {
        String key;
        String deviceNo;
        String appVersion;
        long expiresAt;
    }

    static final class Account {
        String mobile;
        String merchantNo;
        String passwordHash;
        String gestureHash;
        int gestureErrors;
        String trustedDevice;
        String refServerProviderCode;
        String bodyNo;
        String sessionId;
        /** Pay password (hash), null until set. */
        String payPasswordHash;
        /** The merchant's details, freeform (name, ID card, settle card, onboarding state, ...); keys in MerchantApi. */
        final Map<String, String> details = new LinkedHashMap<>();
        /** Signed quick-pay cards, oldest first. */
        final List<Card> cards = new ArrayList<>();
        /** Bound terminals (card readers), oldest first. */
        final List<Terminal> terminals = new ArrayList<>();
        /** Delivery addresses, oldest first; keys as UserAddress (addressNo, realName, mobile, province, ...). */
        final List<Map<String, String>> addresses = new ArrayList<>();
        /** One-time tokens from GetToken: token -> tokenType. */
        final Map<String, String> tokens = new HashMap<>();
    }

    /** A quick-pay card signed by a merchant. */
    static final class Card {
        String uuid;
        String cardNo;
        String bankName;
        String mobile;
        /** "1" when the card must be signed again (MerchantReSignSms / MerchantReSign). */
        String needReSign = "0";
    }

    /** A terminal bound to a merchant. */
    static final class Terminal {
        String sn;
        String modelName;
        String terminalNo;
        /** Where it is installed (BindTerminal's address). */
        String installAddress;
        long bindTime = now();
    }

    /** A withdrawal from a merchant's wallet. */
    static final class Withdrawal {
        String orderNo;
        String merchantNo;
        /** Yuan, two decimals, the fee included. */
        String amount;
        /** "0" processing, "1" done, "2" failed (a failed one is not taken from the balance). */
        String status = "0";
        /** The wallet it is taken from: WalletApi's walletType ("202", "402", "102", ...). */
        String walletType;
        long time = now();
    }

    /** A payment to a merchant (QR code, scanned code, card reader, quick pay, membership). */
    static final class Payment {
        String orderNo;
        String merchantNo;
        /** Yuan, two decimals ("12.50"). */
        String amount;
        String payType;
        /** "0" pending, "1" paid, "2" failed. */
        String status = "0";
        long time = now();
        /** The signed card that paid it (quick pay), else null. */
        Card card;
    }

    static final class Session {
        String id;
        String mobile;
        String deviceNo;
        boolean verified;
        boolean replaced;
        long expiresAt;
    }

    static final class Sms {
        String code;
        long expiresAt;
    }

    static final class ResetTicket {
        String mobile;
        String simuSessionId;
        long expiresAt;
    }

    Store() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("stubserver/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/data.json not readable", e);
        }
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("stubserver/reference.json")) {
            reference = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/reference.json not readable", e);
        }
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** The time as the app shows it, "yyyy-MM-dd HH:mm:ss". */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The whole number the text holds, or otherwise. */
    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static String hash(String secret) {
        return Sm.sm3("pwd:" + secret);
    }

    Account newAccount(String mobile, String password) {
        Account a = new Account();
        a.mobile = mobile;
        a.merchantNo = String.format("8620%08d", ++merchantSeq);
        a.passwordHash = hash(password);
        accounts.put(mobile, a);
        return a;
    }

    /** Sends (records) a new 6-digit code for the mobile and the validate type. */
    String sendSms(String mobile, String type) {
        Sms s = new Sms();
        s.code = digits(6);
        s.expiresAt = now() + SHORT_TTL;
        smsCodes.put(mobile + "/" + type, s);
        lastSms.put(mobile, s.code);
        return s.code;
    }

    /** Checks a code and uses it up when it matches. */
    boolean checkSms(String mobile, String type, String code) {
        Sms s = smsCodes.get(mobile + "/" + type);
        if (s == null || s.expiresAt < now() || !s.code.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile + "/" + type);
        return true;
    }

    /** Opens a new session for the account; the one it had before counts as replaced. */
    Session openSession(Account account, Client client, boolean verified) {
        Session old = account.sessionId == null ? null : sessions.get(account.sessionId);
        if (old != null) {
            old.replaced = true;
        }
        Session s = new Session();
        s.id = hex(16);
        s.mobile = account.mobile;
        s.deviceNo = client.deviceNo;
        s.verified = verified;
        s.expiresAt = now() + SESSION_TTL;
        sessions.put(s.id, s);
        account.sessionId = s.id;
        return s;
    }
}
