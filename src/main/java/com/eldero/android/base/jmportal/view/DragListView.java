/*
 * Drag state lives in dragSrcPosition, dragOffset, dragY and dragBitmap. onInterceptTouchEvent
 * sets them on a press over the handle, onTouchEvent moves dragY and ends the drag, and
 * dispatchDraw paints the snapshot while dragBitmap is set. INVALID_POSITION in dragSrcPosition
 * means no drag is active.
 */
package com.eldero.android.base.jmportal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldero.android.tcjy.activity.R;

/**
 * 可拖动排序的ListView: a row is picked up by its drag handle (drag_list_item_image), follows the
 * finger and is dropped on the row under it. The adapter's items are moved, then the
 * DropListener hears drop(from, to), where to is the index after the item was taken out.
 */
public class DragListView extends ListView {

	private DropListener dropListener;
	private int dragSrcPosition = INVALID_POSITION;
	private int dragOffset;
	private int dragY;
	private Bitmap dragBitmap;

	public interface DropListener {
		public void drop(int from, int to);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				// pointToPosition gives an adapter position, and subtracting the first visible
				// position turns it into a child index.
				View item = getChildAt(position - getFirstVisiblePosition());
				View handle = item.findViewById(R.id.drag_list_item_image);
				// Any press at or to the right of the handle's left edge starts a drag. Returning
				// true sends the rest of the gesture to onTouchEvent.
				if (handle != null && x >= handle.getLeft()) {
					dragSrcPosition = position;
					// Keeps the finger's distance from the row's top so the snapshot does not jump
					// under it.
					dragOffset = y - item.getTop();
					dragY = y;
					dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
					item.draw(new Canvas(dragBitmap));
					invalidate();
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragSrcPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragY = (int) ev.getY();
			// 拖到上下边缘时滚动列表
			if (dragY < getHeight() / 4) {
				// For an 800 px tall list, y below 200 scrolls up and y above 600 scrolls down,
				// each by half a row.
				smoothScrollBy(-dragBitmap.getHeight() / 2, 0);
			} else if (dragY > getHeight() * 3 / 4) {
				smoothScrollBy(dragBitmap.getHeight() / 2, 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = dragSrcPosition;
			int to = getFirstVisiblePosition();
			// Picks the last visible row whose top is at or above the finger. With first visible
			// 10 and tops 0, 100, 200, y = 150 gives 11.
			for (int i = 0; i < getChildCount(); i++) {
				if (ev.getY() >= getChildAt(i).getTop()) {
					to = getFirstVisiblePosition() + i;
				}
			}
			// State is cleared on cancel too; only ACTION_UP moves an item.
			dragSrcPosition = INVALID_POSITION;
			dragBitmap = null;
			invalidate();
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				@SuppressWarnings("unchecked")
				ArrayAdapter<Object> adapter = (ArrayAdapter<Object>) getAdapter();
				Object item = adapter.getItem(from);
				adapter.remove(item);
				// The adapter must be an ArrayAdapter, and to indexes the shortened list: with
				// from 2 and to 5 the item ends at index 5.
				adapter.insert(item, to);
				dropListener.drop(from, to);
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, null);
		}
	}
}
