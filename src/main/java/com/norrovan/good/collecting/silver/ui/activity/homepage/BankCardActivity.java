/*
 * Shows a fixed list of five card-application entries; tapping one opens HtmlViewActivity on a
 * hard-coded page, passing a display title and the page address as the "title" and "url" extras.
 * The activity registers itself with the shared ActivityManager when created. It leaves through
 * ActivityManager.finishActivity from both the top bar's back button and the system back key, so
 * the manager and the screen stack stay in step.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.ui.activity.HtmlViewActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 银行卡办理
 */
public class BankCardActivity extends AutoLayoutActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with the shared manager; both exit paths below hand this instance back to the
        // same manager instead of calling finish() directly.
        ActivityManager.getInstance().pushActivity(this);
        setContentView(R.layout.activity_financial_street_card);
        findViewById(R.id.home_jiaohang).setOnClickListener(this);
        findViewById(R.id.home_minsheng).setOnClickListener(this);
        findViewById(R.id.home_pufa).setOnClickListener(this);
        findViewById(R.id.home_xingye).setOnClickListener(this);
        findViewById(R.id.home_pingan).setOnClickListener(this);

        // TopView forwards its own button clicks to this listener, which is how R.id.back reaches
        // onClick although no view with that id is looked up here.
        TopView topView = (TopView) this.findViewById(R.id.status_bar);
        topView.setOnclick(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through with no effect; the card entries differ only in the title
        // and address they pass on.
        switch (v.getId()) {
            case R.id.back:
                ActivityManager.getInstance().finishActivity(this);
                break;
            case R.id.home_jiaohang:
                openWebPage("交通银行信用卡", "https://creditcardapp.bankcomm.com/applynew/front/apply/track/record.html?trackCode=A0627163879300");
                break;
            case R.id.home_minsheng:
                openWebPage("民生银行信用卡", "https://creditcard.cmbc.com.cn/wsv2/?etr=yJVVXnO2DC3SkwN/5fm9HIczbYft%20mXxXRd29VKfITkVfaIyVA6LefoK5cbNHvouenbFTegXmrBFLukq7QxcwFhsPYKbcNy6shOL7DCvmy/Gdv4V7a8oehg2YWgxA55yHpMABevTKr%20zVgDEK4AeU0tFFqutfE4IqqJ0b9k0cutqafjBBZkDD3Y63d5CTm%20cQZAd%20i787nk2AFvXj9Z9didOknLGtmEozAva4Jg0SiZsvG0JLpkpKCFlOGcgJ4BLQezdWYL0zHxIRFYOuBSwV/ZHEX89BRdTTHuirxAy8u4%20OZTMrGTBHMzUAsLgAZ2NmSMwSkhqUFCAlC4t4j1H9F/aUZUEj64Vh8ggNdqoTo7QRoBktDht7PD9vdjyakFPNtMobWPgVCKhTAwgOz6u09JxaBU9Wxws35VLL/kQcDHVastLXlDziCJvCaURLGyEtmRSsae9ZmDbErjy80s2nC5FLuZkH70ftaafesA/MjoW2Bl6dR4LfJYAQ5NyEfUy");
                break;
            case R.id.home_pufa:
                openWebPage("浦发银行信用卡", "https://ecentre.spdbccc.com.cn/creditcard/indexActivity.htm?data=I2662942&itemcode=spjf050012");
                break;
            case R.id.home_xingye:
                openWebPage("兴业银行信用卡", "https://ccshop.cib.com.cn:8010/application/cardapp/newfast/ApplyCard/toSelectCard?id=3ef403a59d384637871150a067406938");
                break;
            case R.id.home_pingan:
                openWebPage("平安银行信用卡", "https://c.pingan.com/ca/index?sign=6bea08cd4ec61172ad191c95e2546bdc&versionNo=R10310&scc=940000049&channel=WX&onlineSQFlag=N&cardCatenaNo=06a01a02a03a04a05a07&ccp=1a1a9a3a8a2a20a21a7a16a5a12a11a4amk12&source=sa0000651&outerSource=os0003405&outerid=ou0000254&cid=ci0000013");
                break;
        }
    }

    /**
     * The receiving activity must read the same keys "title" and "url"; renaming a key on one side
     * only means that value is not found.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(this, HtmlViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Overridden without calling super, so the default finish is replaced by the manager's
     * finishActivity, matching the top-bar back button.
     */
    @Override
    public void onBackPressed() {
        ActivityManager.getInstance().finishActivity(this);
    }
}
