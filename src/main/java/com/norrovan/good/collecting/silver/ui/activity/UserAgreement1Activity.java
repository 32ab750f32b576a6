/*
 * Shows an agreement page from app assets in a WebView with cancel and ok buttons, and reacts to
 * the choice according to the "type" extra. "YINSI" loads the privacy-rules page; every other type
 * loads the disclaimer page. On ok, handleOption records a preference and either returns -1 to the
 * caller or opens a web page through openWebPage. Back and cancel both go through onBackPressed,
 * which sets result 404 only for type "0". onDestroy detaches and destroys the WebView that
 * initViews created in code.
 */
package com.norrovan.good.collecting.silver.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 协议页面
 */
public class UserAgreement1Activity extends BaseActivity {

    private WebView webView;
    private String url;
    private LinearLayout container;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_view);
        initViews();
    }

    private void initViews() {
        // The type is read before anything else because it picks the title, the page to load, and
        // later the ok and back handling.
        type = getIntent().getStringExtra("type");
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(buttonClickListener);
        // Only the exact string "YINSI" picks the privacy page; numbered types such as "0" or "3"
        // all show the disclaimer page.
        if (type.equals("YINSI")) {
            topView.setTitleText("隐私权规则");
            url = "file:///android_asset/yinsiguize.html";
        } else {
            topView.setTitleText("免责声明");
            url = "file:///android_asset/tiebieshengming.html";
        }

        LinearLayout buttonBar = (LinearLayout) findViewById(R.id.button_bar);
        // Shows the bar that carries the cancel and ok buttons, so the user can answer the
        // agreement.
        buttonBar.setVisibility(View.VISIBLE);

        findViewById(R.id.cancel).setOnClickListener(buttonClickListener);
        findViewById(R.id.ok).setOnClickListener(buttonClickListener);

        container = (LinearLayout) findViewById(R.id.ll_layout);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView is created in code with the application context and added to the container,
        // so onDestroy can remove it from that same container and destroy it.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(layoutParams);
        container.addView(webView);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading indicator is shown on each page start and hidden on each finish, so
                // links followed inside the page show it again.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // The view is removed from its parent before destroy. It is then set to null, so a later
        // call skips this block.
        if (webView != null) {
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only type "0" returns 404 to the caller; the other types finish with whatever result was
        // set before, which by default is RESULT_CANCELED.
        if (type.equals("0")) {
            setResult(404);
        }
        finish();
    }

    private ViewClickListener buttonClickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Back and cancel share the path through onBackPressed, so the type "0" result of
                // 404 applies to both.
                case R.id.back:
                case R.id.cancel:
                    onBackPressed();
                    break;
                case R.id.ok:
                    handleOption();
                    break;
            }
        }
    };

    /**
     * 处理同意按钮
     */
    private void handleOption() {
        // An unlisted type does nothing here, so the page stays open after ok.
        switch (type) {
            case "YINSI"://隐私权规则
                NorroVanApplication.mSharedPref.put("yinsi_status", true);
                // -1 is the value of Activity.RESULT_OK, so the caller sees an accepted result.
                setResult(-1);
                finish();
                break;
            case "0":
                setResult(-1);
                finish();
                break;
            case "3"://首页是否同意友金所
                // For types "3" to "16", the ok branch first sets that type's own preference key
                // to false and then opens the linked page with its title. openWebPage finishes
                // this activity without setting a result.
                NorroVanApplication.mSharedPref.put("home_youjinsuo", false);
                openWebPage("友金所", "https://www.yyfax.com/activity/activityDeploy/activity.html?id=349&code=yjssyh&mchId=YJSSYH&companyId=&group=");
                break;
            case "4"://是否进行平安贷款
                NorroVanApplication.mSharedPref.put("home_pingandai", false);
                openWebPage("平安新一贷", "https://b.pingan.com.cn/station/activity/loan/d-newloan/loantrust.html?source=sa0000640&outerSource=os0003382&outerid=ou0000263&cid=ci0000001&show=0");
                break;
            case "5":
                NorroVanApplication.mSharedPref.put("baoka_51", false);
                openWebPage("51卡宝", "https://m.51kabao.cn/app2/register2/?akey=YOUR_AKEY&atag=10495&asty=2");
                break;
            case "6":
                NorroVanApplication.mSharedPref.put("diandian", false);
                openWebPage("点点贷款", "https://fin-app.zhongan.com/sh/event/diandian-mark/index.html#/?registerPlatform=h5&channelCode=zrx02&campaignNo=");
                break;
            case "7":
                NorroVanApplication.mSharedPref.put("huaqianwuyou", false);
                openWebPage("花钱无忧", "http://jieqian.2345.com/web/m/register/index.html?channel=bx-fengzhuanqianbao_cpr_lsb");
                break;
            case "8":
                NorroVanApplication.mSharedPref.put("jietiao_360", false);
                openWebPage("360借条", "https://mkt.360jie.com.cn/activity/ch/daye/lanmu5");
                break;
            case "9":
                NorroVanApplication.mSharedPref.put("lijidai", false);
                openWebPage("立即贷", "http://jkd.2345.com/m/register/ljd13/index.html?channel=ljd-samplepartner_cpk_lsb");
                break;
            case "10":
                NorroVanApplication.mSharedPref.put("qianduoduo", false);
                openWebPage("钱多多", "https://d.com.cn/apijiedai/register_x/code/zrxm.html");
                break;
            case "11":
                NorroVanApplication.mSharedPref.put("xiaoyingkadai", false);
                openWebPage("小赢卡贷", "https://cardloan.xiaoying.com/kadai/index?source=100013272");
                break;
            case "12":
                NorroVanApplication.mSharedPref.put("xinlangyoujie", false);
                openWebPage("新浪有借", "https://h.sinaif.com/loginCommon?codeKey=1001_s2824632_CP001");
                break;
            case "13":
                NorroVanApplication.mSharedPref.put("home_huicun", false);
                openWebPage("会存", "https://h5.zgcbank.com/SaveMoneyIndex/SaveMoneyIndex.html?name=北京中关村银行&phoneNo=10003000001");
                break;
            case "14":
                NorroVanApplication.mSharedPref.put("home_youlicai", false);
                openWebPage("友理财", "https://yyrich.jrj.com.cn/m/active/newRegister.do?channelcode=dxy");
                break;
            case "15":
                NorroVanApplication.mSharedPref.put("home_yunshanfu", false);
                openWebPage("云闪付", "https://wallet.95516.com/s/wl/webV3/activity/yhtz2ctoc/html/snsIndex.html?r=YOUR_REFERRAL_TOKEN&code=ctoc00000000015&channel=7");
                break;
            case "16":
                NorroVanApplication.mSharedPref.put("home_game", false);
                openWebPage("活动", "http://home.gllgame.com/index.php?s=/Home/Home/app_down/pid/2158.html");
                break;
        }
    }

    /**
     * Starts HtmlViewActivity with "title" and "url" extras and then finishes this page, so going
     * back from the web page does not return to the agreement.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(UserAgreement1Activity.this, HtmlViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }
}
