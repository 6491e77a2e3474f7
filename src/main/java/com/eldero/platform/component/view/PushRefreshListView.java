/*
 * Adds a pull-to-refresh header to a ListView, driven by four states. The constructor measures the
 * header and hides it behind a negative top padding; onTouchEvent tracks the vertical drag from
 * the top of the list, opens the header by half the finger distance and picks the state; setState
 * updates arrow, spinner, tip text and padding. Touch tracking runs only while a refresh listener
 * is set; otherwise the view scrolls like a plain list.
 */
package com.eldero.platform.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.platform.android.R;

/**
 * 下拉刷新的ListView: the header row (list position 0) shows the pull state. Pulling down from the
 * top of the list and releasing past the header's height calls the OnRefreshListener; the header
 * stays in the refreshing state until onRefreshComplete.
 */
public class PushRefreshListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部拉开距离的比例
	private static final int RATIO = 2;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private int headContentHeight;
	private int state = DONE;
	/**
	 * -1 means no drag start is recorded; a drag only counts once the first row is visible.
	 */
	private int startY = -1;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PushRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measuring with unspecified specs gives the header's natural height before any layout
		// pass, which the hiding padding relies on.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Passing false keeps the header row from being selectable.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 显示正在刷新 */
	public void GoShuaXin() {
		// Only the header changes; the listener is not called, so the caller starts the load
		// itself.
		setState(REFRESHING);
	}

	/** 刷新完成，收起头部 */
	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? (int) event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				// A drag that began further down starts counting from the first move made once the
				// top row is visible.
				if (startY == -1 && getFirstVisiblePosition() == 0) {
					startY = y;
				}
				if (startY != -1 && state != REFRESHING) {
					// Example: with a 100 px header, a 300 px drag gives pull 150, top padding 50
					// and RELEASE_TO_REFRESH; a 120 px drag gives pull 60, padding -40 and
					// PULL_TO_REFRESH.
					int pull = (y - startY) / RATIO;
					if (pull > 0) {
						headView.setPadding(0, pull - headContentHeight, 0, 0);
						setState(pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					} else {
						// Dragging back to or above the start resets to DONE, which hides the
						// header again.
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Releasing short of the threshold just collapses the header; while REFRESHING
				// nothing changes until onRefreshComplete.
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					setState(DONE);
				}
				break;
			}
		}
		// The super call always runs, so the list keeps its own scrolling during a pull.
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		// Returning early skips repeated view updates while move events keep reporting the same
		// state; the drag padding has already been set by the caller.
		if (state == newState) {
			return;
		}
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.refreshing);
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		}
	}
}
