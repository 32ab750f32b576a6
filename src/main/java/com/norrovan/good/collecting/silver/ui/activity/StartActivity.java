/*
 * Hosts the pre-login flow in one container, swapping welcome, intro, login, register and
 * lost-password fragments with tagged replace transactions. onCreate picks the first screen from
 * the static loginRequired flag. Each show method except the welcome one reuses a fragment found
 * under its tag or builds a new one. pageState decides what back does: other pages defer to
 * StartPageState.handleBackPressed, while the login page needs two presses within two seconds to
 * close the tracked activities and exit.
 */
package com.norrovan.good.collecting.silver.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.common.base.StartPageState;
import com.norrovan.good.collecting.silver.ui.fragment.start.FirstStartAppFragment;
import com.norrovan.good.collecting.silver.ui.fragment.start.LoginFragment;
import com.norrovan.good.collecting.silver.ui.fragment.start.LossPassFragment;
import com.norrovan.good.collecting.silver.ui.fragment.start.RegisterFragment;
import com.norrovan.good.collecting.silver.ui.fragment.start.WelecomeFragment;

public class StartActivity extends CheckPermissionsActivity {

    private FragmentManager fragmentManager;
    /**
     * Starts as LOGIN_PAGE and only the login, register and lost-password methods change it. The
     * welcome and intro pages leave it as it is, so back on them takes the double-press exit path.
     */
    public int pageState = StartPageState.LOGIN_PAGE;
    //非0时直接显示登录界面,否则显示欢迎界面
    public static int loginRequired = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pushActivity runs before the MainActivity check. When a live MainActivity is found,
        // finish() only schedules closing: the rest of onCreate still runs, sets the layout and
        // adds the first fragment.
        ActivityManager.getInstance().pushActivity(this);
        Activity activity = ActivityManager.getInstance().getActivity(MainActivity.class);
        if (activity != null) {
            if (!activity.isFinishing()) {
                finish();
            }
        }
        setContentView(R.layout.activity_start);
        fragmentManager = getSupportFragmentManager();
        // Nothing here resets the flag, so once set it keeps skipping the welcome page for later
        // launches in the same process.
        if (loginRequired != 0) {
            showLoginPage();
        } else {
            showWelcomePage();
        }
    }


    /**
     * 显示欢迎fragment
     */
    private void showWelcomePage() {
        // Unlike the other pages, this always builds a new fragment. The tag 'welecome' must match
        // the lookups in showStartViewPage and showLoginPage that remove it.
        Fragment fragment = new WelecomeFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contanier_start, fragment, "welecome");
        fragmentTransaction.addToBackStack("welecome");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示启动引导界面
     */
    public void showStartViewPage() {
        // Reuses a fragment already held under 'startview', so repeated calls do not create a
        // second instance.
        Fragment start_fragment = fragmentManager.findFragmentByTag("startview");
        Fragment fragment = start_fragment == null ? new FirstStartAppFragment() : start_fragment;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.contanier_start, fragment, "startview");
        fragmentTransaction.addToBackStack("startview");
        fragmentTransaction.commitAllowingStateLoss();

        //移除欢迎界面
        Fragment welcome_fragment = fragmentManager.findFragmentByTag("welecome");
        if (welcome_fragment != null) {
            fragmentTransaction.remove(welcome_fragment);
        }
    }

    /**
     * 显示登录界面
     */
    public void showLoginPage() {
        pageState = StartPageState.LOGIN_PAGE;
        Fragment login_fragment = fragmentManager.findFragmentByTag("login");
        Fragment fragment = login_fragment == null ? new LoginFragment() : login_fragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contanier_start, fragment, "login");
        // Before committing, this same transaction also removes any welcome, intro, register or
        // lost-password fragment, so login replaces the whole flow in one step.
        fragmentTransaction.addToBackStack("login");

        //移除欢迎界面
        Fragment welcome_fragment = fragmentManager.findFragmentByTag("welecome");
        if (welcome_fragment != null) {
            fragmentTransaction.remove(welcome_fragment);
        }

        //移除 startview界面
        Fragment start_fragment = fragmentManager.findFragmentByTag("startview");
        if (start_fragment != null) {
            fragmentTransaction.remove(start_fragment);
        }

        //移除 注册界面
        Fragment register_fragmen = fragmentManager.findFragmentByTag("register");
        if (register_fragmen != null) {
            fragmentTransaction.remove(register_fragmen);
        }

        //移除 忘记密码界面
        Fragment lossPassFragment = fragmentManager.findFragmentByTag("loss_secret");
        if (lossPassFragment != null) {
            fragmentTransaction.remove(lossPassFragment);
        }

        // commitAllowingStateLoss lets this run even after the activity's state was saved, but the
        // change is then lost if the activity is restored from that state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示注册界面
     */
    public void showRegisterPage() {
        pageState = StartPageState.OTHER_PAGE;
        Fragment register_fragment = fragmentManager.findFragmentByTag("register");
        Fragment fragment = register_fragment == null ? new RegisterFragment() : register_fragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contanier_start, fragment, "register");
        fragmentTransaction.addToBackStack("register");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示忘记密码界面
     */
    public void showLossPassPage() {
        pageState = StartPageState.OTHER_PAGE;
        Fragment lossPass_fragment = fragmentManager.findFragmentByTag("loss_secret");
        Fragment fragment = lossPass_fragment == null ? new LossPassFragment() : lossPass_fragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contanier_start, fragment, "loss_secret");
        fragmentTransaction.addToBackStack("loss_secret");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, but onBackPressed runs only on
        // up, so one press triggers it once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (pageState == StartPageState.OTHER_PAGE) {
            StartPageState.handleBackPressed(fragmentManager, this, pageState);
        } else if (pageState == StartPageState.LOGIN_PAGE) {
            // Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms show the
            // toast twice, because the second press opens a new window.
            if (isSecondBackPress()) {
                //进行连续两次判断
                ActivityManager.getInstance().finishAllActivities();
                ActivityManager.getInstance().exitApp(getApplication());
            } else {
                Toast toast = Toast.makeText(StartActivity.this, "再按一次返回键,退出程序", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Time of the press that opened the current two-second window; 0 means no press yet.
     */
    private long firstBackTime = 0;

    /**
     * Returns true only when the window opened no more than 2000 ms ago. A true result does not
     * clear firstBackTime, and the caller then exits.
     */
    private boolean isSecondBackPress() {
        if (firstBackTime == 0) {
            firstBackTime = System.currentTimeMillis();
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // A gap over 2000 ms moves the window start to now instead of exiting.
        if ((currentTimeMillis - firstBackTime) > 2000) {
            firstBackTime = currentTimeMillis;
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

}
