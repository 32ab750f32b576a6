package com.norrovan.good.collecting.silver.common.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: the loading dialog and toasts of the hosting screen.
 */
public class BaseFragment extends Fragment {

    public void showLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void showLoadingMessage(String message) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(message);
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    public void showToast(String message) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(message);
        }
    }
}
