/*
 * Shows two tabs of notices in one ListView: system notifications read from the local database by
 * merchant number, and official announcements fetched over the network. currentType records the
 * active tab, and the network callback and both item-click handlers check it, so a late result or
 * a click meant for the other tab is dropped. Tapping a system notice marks it read, saves it and
 * redraws its visible row before opening the detail screen. The top bar's submit button marks
 * every system notice read. Pull-to-refresh reloads the active tab, and load-more pages only the
 * official list by comparing pageIndex with totalPages.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.NotificationBean;
import com.norrovan.good.collecting.silver.common.bean.OfficialListBean;
import com.norrovan.good.collecting.silver.common.greendao.NotificationDao;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.OfficialListAdapter;
import com.norrovan.good.collecting.silver.ui.adapter.NotificationAdapter;
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.ArrayList;
import java.util.List;

/*
 * 消息公告
 */
public class NoticesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshLayout.OnLoadListener {

    private TopView topView;
    private TextView tvSystemNotice;
    private ImageView ivRedSystemNotice;
    private TextView tvOfficialNotice;
    private ImageView ivRedOfficialNotice;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private View systemNoticeIcon;
    private View officialNoticeIcon;

    private NotificationAdapter systemAdapter;
    private OfficialListAdapter officialAdapter;

    private final int typeSystem = 0;//消息公告分类，0为系统通知
    private final int typeOfficial = 1;//消息公告分类，1为官方公告
    private int pageIndex = 1;//分页参数
    private int totalPages = 0;//分页参数

    private int currentType = 0;//当前消息是0系统通知还是1官方公告
    private List<NotificationBean> notices = new ArrayList<>();//系统通知列表
    private List<OfficialListBean> officialNotices = new ArrayList<>();//官方公告列表


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before loadNotices, because loadNotices uses systemAdapter and
        // listView, which are only assigned there.
        setContentView(R.layout.activity_notices);
        initView();
        loadNotices();
    }

    private void initView() {
        topView = findViewById(R.id.toplayout);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);
        tvSystemNotice = findViewById(R.id.tv_system_notice);
        ivRedSystemNotice = findViewById(R.id.iv_red_system_notice);
        tvOfficialNotice = findViewById(R.id.tv_official_notice);
        ivRedOfficialNotice = findViewById(R.id.iv_red_official_notice);

        refreshLayout = findViewById(R.id.list_refresh);
        listView = findViewById(R.id.list);
        systemNoticeIcon = findSystemNoticeIcon();
        officialNoticeIcon = findOfficialNoticeIcon();

        tvSystemNotice.setOnClickListener(this);
        tvOfficialNotice.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.main_color);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        officialAdapter = new OfficialListAdapter(this, officialNotices);
        systemAdapter = new NotificationAdapter(this, notices);
        // The footer is added before setAdapter so ListView wraps the adapter in its header/footer
        // wrapper, which older platform versions need before any footer is added later. Removing
        // it straight away leaves no footer showing, while list positions still go through that
        // wrapper.
        View footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
        listView.addFooterView(footerView);
        listView.setAdapter(systemAdapter);
        listView.removeFooterView(footerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only turns the system red dot on, at the first unread item found. It never hides the
        // dot, so hiding is left to onReadAllClick.
        if (notices != null && notices.size() > 0) {
            for (NotificationBean item : notices) {
                if (!item.getRead()) {
                    ivRedSystemNotice.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * 加载消息公告
     */
    private void loadNotices() {
        // With no logged-in user the method returns early: the list, the adapter contents and the
        // item click listener all stay as they were.
        if (ApiCode.userInfo == null) {
            return;
        }
        // The field is replaced by the new query result. markAllRead, onItemClick and onResume all
        // read this field afterwards, and setNotifications hands the same list to the adapter.
        notices = NotificationDao.queryByMerchantNo(ApiCode.userInfo.getMerchantNo());
        systemAdapter.setNotifications(notices);
        // The adapter is set again because the official tab swaps the ListView over to
        // officialAdapter.
        listView.setAdapter(systemAdapter);
        systemAdapter.setOnItemClickListener((view, position) -> onItemClick(view, position));
    }

    /**
     * 系统通知item点击事件
     */
    private void onItemClick(View v, int position) {
        // Position -1 is ignored. The type check stops a system row click from acting after the
        // official tab has taken over.
        if (position != -1 && currentType == typeSystem) {
            notices.get(position).setRead(true);
            NotificationDao.update(notices.get(position));
            // The visible row is redrawn in read state before the detail screen opens, so it is
            // already updated when the user comes back.
            refreshItem(notices.get(position));
            // The boolean "tag" extra tells OfficialDetailsActivity to read "official" as a
            // NotificationBean rather than an OfficialListBean.
            startActivity(new Intent(this, OfficialDetailsActivity.class).putExtra("official", notices.get(position)).putExtra("tag", true));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are throttled per view id, so a quick second tap on the same control is swallowed.
        if (ClickUtils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_system_notice://系统通知tab
                tvSystemNotice.setTextColor(getResources().getColor(R.color.red_light));
                tvOfficialNotice.setTextColor(getResources().getColor(R.color.text_black333));
                systemNoticeIcon.setVisibility(View.VISIBLE);
                officialNoticeIcon.setVisibility(View.GONE);
                currentType = typeSystem;
                loadNotices();
                break;
            case R.id.tv_official_notice://官方公告tab
                tvSystemNotice.setTextColor(getResources().getColor(R.color.text_black333));
                tvOfficialNotice.setTextColor(getResources().getColor(R.color.red_light));
                systemNoticeIcon.setVisibility(View.GONE);
                officialNoticeIcon.setVisibility(View.VISIBLE);
                currentType = typeOfficial;
                loadOfficialNotices();
                break;
            case R.id.ok_submit:
                onReadAllClick();
                break;
        }
    }

    /**
     * 全部已读
     */
    private void onReadAllClick() {
        // Both red dots are hidden, but markAllRead changes only the system notices.
        ivRedSystemNotice.setVisibility(View.GONE);
        ivRedOfficialNotice.setVisibility(View.GONE);
        markAllRead();
    }

    private void markAllRead() {
        for (NotificationBean bean : notices) {
            bean.setRead(true);
        }
        // Read flags are saved in one batch, then the adapter is handed the same list so the rows
        // redraw.
        NotificationDao.updateAll(notices);
        systemAdapter.setNotifications(notices);
    }

    /**
     * 加载官方公告
     */
    private void loadOfficialNotices() {
        // Both onCompleted and onError stop the refresh and load indicators. onError also takes
        // back the pageIndex increment that onLoad made before a load-more request.
        NetWorks.FindHsyAnnounce(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshLayout.isLoading()) {
                    pageIndex--;
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onSuccess(CommonData commData) {
                // The result is dropped if the user has already switched back to the system tab or
                // the server code is not success.
                if (currentType == typeOfficial && ApiCode.SUCCESS_CODE.equals(commData.getCode())) {
                    List<OfficialListBean> notices = GsonUtil.gsonToObjectList(commData, OfficialListBean.class);
                    // An empty result keeps the current adapter, its rows and officialNotices, and
                    // only shows a toast.
                    if (notices.size() > 0) {
                        // A non-empty result replaces the whole list rather than appending to it,
                        // and swaps the ListView over to the official adapter.
                        officialNotices = notices;
                        listView.setAdapter(officialAdapter);
                        officialAdapter.setOfficialList(officialNotices);
                        officialAdapter.setOnItemClickListener(new OfficialListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (position != -1 && currentType == typeOfficial) {
                                    // officialNotices is read at click time, so the list shown at
                                    // that moment supplies the item.
                                    startActivity(new Intent(NoticesActivity.this, OfficialDetailsActivity.class).putExtra("official", officialNotices.get(position)));
                                }
                            }
                        });
                    } else {
                        showToast("暂无数据");
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // On the system tab the reload is a synchronous database query, so the indicators are
        // cleared at once instead of in a callback.
        if (currentType == typeSystem) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (refreshLayout.isLoading()) {
                refreshLayout.setLoading(false);
            }
            loadNotices();
        } else {
            reloadOfficialNotices();
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoad() {
        // System notices have no paging, so load-more just clears the indicators.
        if (currentType == typeSystem) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (refreshLayout.isLoading()) {
                refreshLayout.setLoading(false);
            }
        } else {
            // Example: with pageIndex 1 and totalPages 3, pageIndex becomes 2 and a request is
            // sent. With totalPages 0, pageIndex 2 exceeds it, so "加载完成" is shown and the handler
            // clears the loading state after 1000 ms.
            pageIndex++;
            if (totalPages >= pageIndex) {
                refreshLayout.setListViewFooterText("正在加载 ...");
                loadOfficialNotices();
            } else {
                refreshLayout.setListViewFooterText("加载完成");
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * 重新获取官方公告
     */
    private void reloadOfficialNotices() {
        pageIndex = 1;
        // Clearing mutates the list the adapter already holds, so the old rows vanish before the
        // new request returns.
        officialNotices.clear();
        officialAdapter.setOfficialList(officialNotices);
        loadOfficialNotices();
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there. Any
     * message only ends the loading state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshLayout.setLoading(false);
        }
    };

    private View findSystemNoticeIcon() {
        return findViewById(R.id.iv_system_notice);
    }

    private View findOfficialNoticeIcon() {
        return findViewById(R.id.iv_official_notice);
    }

    private void refreshItem(NotificationBean notification) {
        // Only visible positions are checked. The matching row is rebound in place through getView
        // with its existing child view, so the whole list is not refreshed. The cast assumes
        // systemAdapter is the current adapter.
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int i = first; i <= last; i++) {
            NotificationBean temp = (NotificationBean) listView.getItemAtPosition(i);
            if (temp.getId() == notification.getId()) {
                View view = listView.getChildAt(i - first);
                systemAdapter.updateItem(i, notification);
                systemAdapter.getView(i, view, listView);
            }
        }
    }
}
