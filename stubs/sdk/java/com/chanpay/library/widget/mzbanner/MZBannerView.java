// Stand-in for com.chanpay.library's MZBannerView (the library is not served by the registry): a
// ViewPager whose pages come from holders; a tap on a page reports its position. The obfuscated
// setPages is kept as a(data, holderCreator, toFirst).
package com.chanpay.library.widget.mzbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chanpay.library.widget.mzbanner.a.a_2;
import com.chanpay.library.widget.mzbanner.a.b_2;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView extends FrameLayout {
    private final ViewPager pager;
    private boolean canLoop = true;
    private BannerPageClickListener pageClickListener;

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** With looping, the last page is followed by the first again. */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        this.pageClickListener = listener;
    }

    public ViewPager getViewPager() {
        return pager;
    }

    /** Shows one page per item, each made and bound by a holder from the creator. */
    public <T> void a(List<T> data, final a_2<? extends b_2<T>> creator, boolean toFirst) {
        final List<T> pages = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return canLoop && pages.size() > 1 ? pages.size() * 100 : pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                final int position = index % pages.size();
                b_2<T> holder = creator.a();
                View view = holder.a(container.getContext());
                holder.a(container.getContext(), position, pages.get(position));
                view.setOnClickListener(v -> {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(v, position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (toFirst) {
            pager.setCurrentItem(0, false);
        }
    }
}
