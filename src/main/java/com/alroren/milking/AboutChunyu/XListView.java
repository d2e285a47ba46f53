/*
 * Adds a text header and footer to a ListView and turns touches and scroll stops into onRefresh
 * and onLoadMore calls. A downward drag from the top shows a hint that changes once it passes
 * pullDistance; releasing past that point starts a refresh. The refreshing and loading flags block
 * repeat calls until the owner calls stopRefresh or stopLoadMore. The footer loads on a tap, or on
 * a scroll stop at the last row when auto load is on, but only while pull load is enabled.
 */
package com.alroren.milking.AboutChunyu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alroren.milking.R;

/**
 * A ListView with pull-down refresh (a header that tells the last refresh time) and a footer that
 * loads more, on a tap or, with auto load, when a scroll stops at the end of the list.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final TextView headerText;
    private final TextView footerText;
    private boolean pullRefresh;
    private boolean pullLoad;
    private boolean autoLoad;
    private boolean refreshing;
    private boolean loading;
    private String refreshTime = "";
    /**
     * Raw Y of the last touch-down, or -1 when no gesture is tracked, so a move or release without
     * a down is ignored.
     */
    private float downY = -1;
    private final int pullDistance;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels. At density 2, a pull must travel 120 px and the text padding is 30 px.
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        int pad = pullDistance / 4;
        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setPadding(pad, pad, pad, pad);
        headerText.setVisibility(View.GONE);
        header.addView(headerText);
        // Added as not selectable, so the header row does not act like a list item.
        addHeaderView(header, null, false);
        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setPadding(pad, pad, pad, pad);
        footerText.setText(R.string.xlistview_footer_hint_normal);
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerText);
        addFooterView(footer, null, false);
        // The list is its own scroll listener. A later setOnScrollListener from outside would
        // replace it and stop auto load.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoad = enable;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    /** Shows the refreshing header and asks the listener to refresh, as a full pull would. */
    public void autoRefresh() {
        startRefresh();
    }

    public void stopRefresh() {
        // The owner must call this when a refresh ends. Until then startRefresh returns early and
        // no new pull hint is shown.
        refreshing = false;
        headerText.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText(R.string.xlistview_footer_hint_normal);
    }

    private void startRefresh() {
        // A second pull or autoRefresh during a running refresh does nothing.
        if (refreshing) {
            return;
        }
        refreshing = true;
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoad || loading) {
            return;
        }
        loading = true;
        footerText.setText(R.string.xlistview_footer_hint_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Acts only while the first row is at the top and the finger is below where it
                // went down. With pullDistance 120 px, a 130 px drag shows the ready hint and a
                // 100 px drag shows the normal one.
                if (pullRefresh && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getRawY() > downY) {
                    headerText.setVisibility(View.VISIBLE);
                    headerText.setText(getResources().getString(ev.getRawY() - downY >= pullDistance
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal)
                            + "\n" + getResources().getString(R.string.xlistview_header_last_time) + refreshTime);
                }
                break;
            default:
                // Covers release, cancel and any other action. A long enough drag starts a
                // refresh; otherwise the header hides, unless a refresh is already showing it.
                if (pullRefresh && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getRawY() - downY >= pullDistance) {
                    startRefresh();
                } else if (!refreshing) {
                    headerText.setVisibility(View.GONE);
                }
                downY = -1;
                break;
        }
        // The event always goes on to ListView, so the list still scrolls while the header is
        // shown.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the last position here is the footer row.
        if (autoLoad && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
