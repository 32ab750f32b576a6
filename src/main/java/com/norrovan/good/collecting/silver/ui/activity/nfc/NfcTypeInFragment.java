/*
 * Inflates a screen with two entries, one opening NfcInNormalActivity and one opening
 * NfcInChainActivity. The root view is inflated once and reused across onCreateView calls. Each
 * click passes through ClickUtils.isFastClick before an activity is started.
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;

public class NfcTypeInFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Caching rootView keeps the inflated layout and its listeners across view recreation;
        // listeners are attached only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_nfc_type_info, container, false);

            initListeners();
        }
        // A reused view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initListeners() {

        rootView.findViewById(R.id.nfc_normal).setOnClickListener(this);
        rootView.findViewById(R.id.nfc_chain).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated quick taps on the same id are dropped, which keeps a double tap from opening
        // two activities.
        if (ClickUtils.isFastClick(v.getId())) return;
        Intent intent;
        switch (v.getId()) {
            case R.id.nfc_normal:
                intent = new Intent(getActivity(), NfcInNormalActivity.class);
                startActivity(intent);
                break;
            case R.id.nfc_chain:
                intent = new Intent(getActivity(), NfcInChainActivity.class);
                startActivity(intent);
                break;
        }

    }


}
