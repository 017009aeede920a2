/*
 * Handles pull-to-refresh through three states. PULL holds while the header is partly shown,
 * RELEASE once the pull reaches the header's full height, and REFRESHING after letting go in
 * RELEASE; only hideHeaderView ends REFRESHING. The header and footer are hidden by a top padding
 * of minus their measured height. onTouchEvent measures a pull only from a point where the list is
 * at its top. checkLoadMore runs whenever scrolling stops and starts nothing while a refresh or a
 * load is under way.
 */
package com.example.plantech3.siji_teacher.weight.studentservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.plantech3.siji_teacher.R;

/**
 * ListView with pull-down refresh and load-more. The refresh header is row 0, so the adapter's
 * item i is row i + 1. Pulling the top of the list down past the header's height and letting go
 * calls onDownPullRefresh; scrolling to the last row calls onLoadingMore. The screen hides the
 * header or footer again once its data has arrived.
 */
public class RefreshListView extends ListView {

    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;

    private View mHeaderView;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    /**
     * Measured once; using minus this value as top padding pushes the whole header above the list.
     */
    private int mHeaderHeight;
    private View mFooterView;
    private int mFooterHeight;

    private int mState = STATE_PULL;
    /**
     * Stays true until hideFooterView, so reaching the end again does not ask a second time.
     */
    private boolean mLoadingMore;
    /** Y where the pull started; -1 while no pull is going on. */
    private float mDownY = -1;
    private OnRefreshListener mOnRefreshListener;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = inflater.inflate(R.layout.refresh_list_state, this, false);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.tv_refresh_state);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pb_refresh_state);
        // Zero specs are UNSPECIFIED, which gives the view's natural height before any layout has
        // run.
        mHeaderView.measure(0, 0);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        addHeaderView(mHeaderView);

        mFooterView = inflater.inflate(R.layout.refresh_list_state, this, false);
        ((TextView) mFooterView.findViewById(R.id.tv_refresh_state)).setText(R.string.weight_loading_more);
        mFooterView.measure(0, 0);
        mFooterHeight = mFooterView.getMeasuredHeight();
        addFooterView(mFooterView);

        hideHeaderView();
        hideFooterView();
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Ends a refresh: the header goes back out of sight.
     */
    public void hideHeaderView() {
        mState = STATE_PULL;
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
        mHeaderText.setText(R.string.weight_pull_to_refresh);
        mHeaderProgress.setVisibility(View.GONE);
    }

    /**
     * Ends a load-more: the footer goes back out of sight.
     */
    public void hideFooterView() {
        mLoadingMore = false;
        mFooterView.setPadding(0, -mFooterHeight, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press below the top starts no pull, and -1 marks that.
                mDownY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // While refreshing, moves go straight to the list so that it scrolls as usual.
                if (mState == STATE_REFRESHING) {
                    break;
                }
                // When a scroll reaches the top partway through a gesture, the pull starts from
                // there, so the header does not jump by the distance already scrolled.
                if (mDownY == -1) {
                    if (isAtTop()) {
                        mDownY = ev.getY();
                    }
                    break;
                }
                // Half of the finger's travel, so the pull feels heavy.
                int pulled = (int) ((ev.getY() - mDownY) / 2);
                if (pulled > 0) {
                    // For example, with a 120 px header a 160 px drag gives pulled 80, padding -40
                    // and state PULL; a 260 px drag gives pulled 130, which passes 120, so the
                    // state becomes RELEASE and the padding 10.
                    mHeaderView.setPadding(0, pulled - mHeaderHeight, 0, 0);
                    int state = pulled >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
                    if (state != mState) {
                        mState = state;
                        mHeaderText.setText(state == STATE_RELEASE
                                ? R.string.weight_release_to_refresh : R.string.weight_pull_to_refresh);
                    }
                    // Consuming the move stops the list from scrolling while the header grows.
                    return true;
                }
                // An upward move gives a pulled value of zero or less and passes on to the list,
                // which scrolls it.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                // Letting go short of the header's height snaps the header back. In REFRESHING the
                // header stays until the screen calls hideHeaderView.
                if (mState == STATE_RELEASE) {
                    startRefresh();
                } else if (mState == STATE_PULL) {
                    hideHeaderView();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // Row 0 is the header, so the list counts as at its top when that row comes first and its
        // top edge is not above the list's.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        mHeaderView.setPadding(0, 0, 0, 0);
        mHeaderText.setText(R.string.weight_refreshing);
        mHeaderProgress.setVisibility(View.VISIBLE);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onDownPullRefresh();
        }
    }

    /**
     * getAdapter counts the header and the footer, so 10 items give a count of 12 and position 11
     * is the footer. The count test keeps an empty list from asking for more.
     */
    private void checkLoadMore() {
        if (mLoadingMore || mState == STATE_REFRESHING) {
            return;
        }
        // The footer is the last row: reaching it asks for the next page.
        if (getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1
                && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            mLoadingMore = true;
            mFooterView.setPadding(0, 0, 0, 0);
            // Scrolls the now-visible footer into view.
            setSelection(getAdapter().getCount() - 1);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadingMore();
            }
        }
    }
}
