// Stand-in for the card reader SDK's card command status com.mf.mpos.a.c.b_2 (obfuscated name
// kept; the SDK is not served by the registry).
package com.mf.mpos.a.c;

public enum b_2 {
    NOERROR("成功"),
    NOT_CONNECTED("设备未连接"),
    NO_KEY("设备未签到，请重新连接"),
    BAD_AMOUNT("金额有误");

    private final String displayName;

    b_2(String displayName) {
        this.displayName = displayName;
    }

    public String toDisplayName() {
        return displayName;
    }
}
