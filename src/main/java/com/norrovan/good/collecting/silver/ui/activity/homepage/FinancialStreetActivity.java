/*
 * Hosts two tabs that swap a LoanFragment or a ConductFinancialTransactionsFragment into the same
 * container, with the loan fragment shown first from initViews. Each tap restyles both labels,
 * making the chosen one white on the selected background and the other grey, and then replaces the
 * container content. It reuses a fragment found under that tab's tag when the manager still has
 * one. Every swap is also pushed on the back stack, but both the back key and the top-bar back
 * call finish(), so this code never pops that stack.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.ui.fragment.main.ConductFinancialTransactionsFragment;
import com.norrovan.good.collecting.silver.ui.fragment.main.LoanFragment;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 金融街
 */
public class FinancialStreetActivity extends AutoLayoutActivity implements View.OnClickListener {

    private TextView loanTab, conductTab;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_street);
        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) this.findViewById(R.id.status_bar);
        topView.setOnclick(this);
        this.loanTab = (TextView) findViewById(R.id.loan);
        this.loanTab.setOnClickListener(this);
        this.conductTab = (TextView) findViewById(R.id.conduct_financial_transactions);
        this.conductTab.setOnClickListener(this);

        // commitAllowingStateLoss does not throw if the activity's state has already been saved;
        // the cost is that this transaction can be lost if the state is restored.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.contanier, new LoanFragment(), "LOAN");
        transaction.addToBackStack("LOAN");
        transaction.commitAllowingStateLoss();
    }

    private void showLoanFragment() {
        // The tag used here must match the one in replace below; otherwise the lookup fails and a
        // new LoanFragment is created on every tap.
        Fragment fragment = fragmentManager.findFragmentByTag("LOAN");
        if (null == fragment) {
            fragment = new LoanFragment();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.contanier, fragment, "LOAN");
        transaction.addToBackStack("LOAN");
        transaction.commitAllowingStateLoss();
    }

    private void showConductFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag("ConductFinancialTransactions");
        if (null == fragment) {
            fragment = new ConductFinancialTransactionsFragment();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.contanier, fragment, "ConductFinancialTransactions");
        transaction.addToBackStack("ConductFinancialTransactions");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        Resources resources = getResources();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.loan:
                loanTab.setTextColor(resources.getColor(R.color.white));
                loanTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_fs));
                // 0xff8b8b8b is an opaque grey for the unselected label, while the selected one
                // uses R.color.white; the conduct case below mirrors this.
                conductTab.setTextColor(0xff8b8b8b);
                conductTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_fn));
                showLoanFragment();
                break;
            case R.id.conduct_financial_transactions:
                loanTab.setTextColor(0xff8b8b8b);
                loanTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_fn));
                conductTab.setTextColor(resources.getColor(R.color.white));
                conductTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_fs));
                showConductFragment();
                break;
        }
    }

    /**
     * Skips the default handling, so the back-stack entries added by tab switches are not popped
     * and the activity closes directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
