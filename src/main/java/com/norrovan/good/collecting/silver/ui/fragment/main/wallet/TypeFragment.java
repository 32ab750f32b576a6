/*
 * Lets the user pick a wallet kind in the left list and one of its sub-types in the right list.
 * Both choices are stored in the host WalletDetailsActivity through setFatherIndex and
 * setSonIndex, which MainTimeFragment reads when it builds a query. Choosing a kind resets the
 * sub-type to 0 without reloading, and choosing a sub-type triggers reloadWalletFlow.
 */
package com.norrovan.good.collecting.silver.ui.fragment.main.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.ui.activity.wallet.WalletDetailsActivity;
import com.norrovan.good.collecting.silver.ui.adapter.FatherTypeAdapter;
import com.norrovan.good.collecting.silver.ui.adapter.SonTypeAdapter;

/**
 * 钱包明细界面的“类型”
 */
public class TypeFragment extends Fragment implements AdapterView.OnItemClickListener {

    private View rootView;

    private FatherTypeAdapter fatherAdapter;
    private SonTypeAdapter sonAdapter;
    private String[] fatherNames = {"扫码钱包", "POS钱包"};
    /**
     * Each row lists the sub-types for the fatherNames entry with the same index, and the father
     * index selects the row.
     */
    private String[][] sonNames = {{"扫码钱包全部", "交易流水", "提现流水"}, {"POS钱包全部", "交易流水", "提现流水"}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, in the same way as in MainTimeFragment.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_type, container, false);
            initLists();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initLists() {
        // The initial selections are read from the activity, so reopening shows the current
        // choice. The father index must be 0 or 1 to index sonNames.
        fatherAdapter = new FatherTypeAdapter(getContext(), fatherNames, ((WalletDetailsActivity) getActivity()).getFatherIndex());
        sonAdapter = new SonTypeAdapter(getContext(), sonNames[((WalletDetailsActivity) getActivity()).getFatherIndex()], ((WalletDetailsActivity) getActivity()).getSonIndex());
        ListView fatherLV = (ListView) rootView.findViewById(R.id.father_list);
        ListView sonLV = (ListView) rootView.findViewById(R.id.son_list);
        fatherLV.setOnItemClickListener(this);
        sonLV.setOnItemClickListener(this);
        fatherLV.setAdapter(fatherAdapter);
        sonLV.setAdapter(sonAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Changing the kind swaps in that kind's sub-types with the first one selected, and only
        // records the choice.
        if (adapterView.getId() == R.id.father_list) {
            ((WalletDetailsActivity) getActivity()).setFatherIndex(i);
            fatherAdapter.setSelected(i);
            ((WalletDetailsActivity) getActivity()).setSonIndex(0);
            sonAdapter.setData(sonNames[i], 0);
        } else if (adapterView.getId() == R.id.son_list) {
            ((WalletDetailsActivity) getActivity()).setSonIndex(i);
            // Only a sub-type click reloads the flow list.
            sonAdapter.setSelected(i);
            ((WalletDetailsActivity) getActivity()).reloadWalletFlow();
        }
    }
}
