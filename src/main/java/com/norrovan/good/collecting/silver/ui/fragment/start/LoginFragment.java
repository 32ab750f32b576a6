package com.norrovan.good.collecting.silver.ui.fragment.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.bean.probean.UserBaseInfo;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.MainActivity;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;
import com.norrovan.good.collecting.silver.ui.activity.start.LoginActivity;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.KeyboardPopup;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SelfEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * StartActivity's login page: mobile and password, with the links to register and to reset a
 * lost password. When the server asks for the SMS check, LoginActivity takes over.
 */
public class LoginFragment extends BaseFragment {

    private EditText userNameEdit;
    private SelfEditText passwordEdit;
    private KeyboardPopup passwordKeyboard;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        userNameEdit = (EditText) view.findViewById(R.id.user_name);
        userNameEdit.setText(NorroVanApplication.mSharedPref.getString("user_mobile", ""));
        passwordEdit = (SelfEditText) view.findViewById(R.id.user_password);
        passwordEdit.setOnClickListener(v -> {
            if (passwordKeyboard == null) {
                passwordKeyboard = new KeyboardPopup(getActivity(), view, passwordEdit, false);
            }
            passwordKeyboard.showKeyboard();
        });
        view.findViewById(R.id.btn_login).setOnClickListener(v -> login());
        view.findViewById(R.id.login_loss_re).setOnClickListener(v -> ((StartActivity) getActivity()).showRegisterPage());
        view.findViewById(R.id.login_loss).setOnClickListener(v -> ((StartActivity) getActivity()).showLossPassPage());
        return view;
    }

    private void login() {
        final String mobile = userNameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            showToast("请输入手机号码");
            return;
        }
        if (StringUtils.isEmpty(passwordEdit.getPasses())) {
            showToast("请输入登录密码");
            return;
        }
        showLoading();
        Map<String, String> data = new HashMap<>();
        data.put("tokenType", "58");
        NetWorks.GetDxyTokenForLogin(data, getActivity(), new CommDataObserver<CommonData>(getActivity()) {
            @Override
            public void onError(Throwable e) {
                hideLoading();
                super.onError(e);
            }

            @Override
            public void onSuccess(CommonData tokenData) {
                if (ApiCode.SUCCESS_CODE.equals(tokenData.getCode())) {
                    loginWithToken(mobile, GsonUtil.gsonToObject(tokenData, Token.class).getToken());
                } else {
                    hideLoading();
                }
            }
        });
    }

    private void loginWithToken(final String mobile, String token) {
        Map<String, String> data = new HashMap<>();
        data.put("loginName", StringUtils.encode(mobile));
        data.put("loginPwd", StringUtils.encode(passwordEdit.getPasses()));
        data.put("passwordType", "1");
        data.put("token", token);
        NetWorks.AppHsyMerchLogin(data, getActivity(), new CommDataObserver<CommonData>(getActivity()) {
            @Override
            public void onError(Throwable e) {
                hideLoading();
                super.onError(e);
            }

            @Override
            public void onSuccess(CommonData loginData) {
                hideLoading();
                if (!ApiCode.SUCCESS_CODE.equals(loginData.getCode())) {
                    return;
                }
                ApiCode.userInfo = GsonUtil.gsonToObject(loginData, UserBaseInfo.class);
                if ("1".equals(ApiCode.userInfo.getIsNeedSendSms())) {
                    ApiCode.lastUserName = mobile;
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                ApiCode.loggedIn = true;
                ApiCode.currentUser = mobile;
                NorroVanApplication.mSharedPref.putBoolean("is_login", true);
                NorroVanApplication.mSharedPref.putObject("session_id", ApiCode.userInfo);
                NorroVanApplication.mSharedPref.putString("user_mobile", mobile);
                startActivity(new Intent(getActivity(), MainActivity.class).putExtra("isServiceUpdate", false));
                getActivity().finish();
            }
        });
    }
}
