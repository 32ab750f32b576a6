package com.norrovan.good.collecting.silver.ui.fragment.start;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;

/**
 * StartActivity's guide on the first start: three pages; "skip" leads to the login page, and
 * the guide is not shown again.
 */
public class FirstStartAppFragment extends BaseFragment {

    private static final int[] PAGES = {R.layout.layout_image1, R.layout.layout_image2, R.layout.layout_image3};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welecome, container, false);
        view.findViewById(R.id.rl_welcome).setVisibility(View.GONE);
        view.findViewById(R.id.rl_vp).setVisibility(View.VISIBLE);
        ViewPager pager = (ViewPager) view.findViewById(R.id.guide_vp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int position) {
                View page = LayoutInflater.from(parent.getContext()).inflate(PAGES[position], parent, false);
                parent.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object page) {
                parent.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(@NonNull View page, @NonNull Object object) {
                return page == object;
            }
        });
        view.findViewById(R.id.skip).setOnClickListener(v -> {
            NorroVanApplication.mSharedPref.putBoolean(WelecomeFragment.GUIDE_SHOWN, true);
            ((StartActivity) getActivity()).showLoginPage();
        });
        return view;
    }
}
