package com.norrovan.good.collecting.silver.ui.fragment.start;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;

/**
 * StartActivity's welcome page: shown for two seconds, then the guide on the first start, the
 * login page after that.
 */
public class WelecomeFragment extends BaseFragment {

    static final String GUIDE_SHOWN = "start_guide_shown";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::showNextPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welecome, container, false);
        view.findViewById(R.id.rl_vp).setVisibility(View.GONE);
        view.findViewById(R.id.rl_welcome).setVisibility(View.VISIBLE);
        handler.postDelayed(next, 2000);
        return view;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(next);
        super.onDestroyView();
    }

    private void showNextPage() {
        StartActivity activity = (StartActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (NorroVanApplication.mSharedPref.getBoolean(GUIDE_SHOWN)) {
            activity.showLoginPage();
        } else {
            activity.showStartViewPage();
        }
    }
}
