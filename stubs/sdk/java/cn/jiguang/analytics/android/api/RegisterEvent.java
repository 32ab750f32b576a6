// Stand-in for JAnalytics' RegisterEvent (not served by the registry): a registration attempt.
package cn.jiguang.analytics.android.api;

public class RegisterEvent extends Event {

    public RegisterEvent() {
        super("register");
    }

    public RegisterEvent setRegisterMethod(String method) {
        values.put("register_method", method);
        return this;
    }

    public RegisterEvent setRegisterSuccess(boolean success) {
        values.put("register_success", success);
        return this;
    }
}
