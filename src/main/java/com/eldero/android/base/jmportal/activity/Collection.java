/*
 * Lists saved collection entries, loaded page by page, with a "load more" footer and long-press
 * deletion. initView fetches the first page and shows the footer only when a full page of 20 came
 * back; tapping the footer increments count and posts message 456, which fetches that page and
 * appends it. Deleting removes the entry locally, posts message 123 to switch the empty-state
 * image and text, then deletes it through CollectionService. onResume clears the list and runs
 * initView again, which resets paging to the first page. The "from" extra decides whether a back
 * button is shown and how the Back key behaves.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.base.jmportal.adapter.CollectionAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.CollectionService;
import com.eldero.model.entity.CollectionEntity;

import java.util.ArrayList;

/**
 * 收藏夹信息展示列表
 */
public class Collection extends BaseActivity {
	private ListView col_info_list;
	private CollectionAdapter collectionAdapter;
	private ArrayList<CollectionEntity> colArrayList;
	private ArrayList<CollectionEntity> colmoreArrayList;
	private CollectionService collectionService;
	private TextView moreTv;
	private ProgressBar morePro;
	private int nowpage = 1;
	/**
	 * Number of the page loaded most recently; the footer raises it before each load, and initView
	 * sets it back to 1.
	 */
	private int count = 1;
	private View footView;
	private Handler handler;
	private ImageView imageback;
	private TextView infocol, collection_top;
	private Button back;
	private String fromwhere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection);
		Intent i = getIntent();
		// getExtras() must not be null here, so the launching intent has to carry at least one
		// extra.
		fromwhere = i.getExtras().getString("from");
		findViewById();
		initView();

	}

	private void findViewById() {
		col_info_list = (ListView) findViewById(R.id.collection_list);
		collectionService = new CollectionService();
		imageback = (ImageView) findViewById(R.id.collection_back);
		infocol = (TextView) findViewById(R.id.collection_back_text);
		collection_top = (TextView) findViewById(R.id.collection_top);
		back = (Button) findViewById(R.id.back);

		if ("setting".equals(fromwhere)) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.GONE);
		}
	}

	private void initView() {
		count = 1;
		preFootView();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 123) {
					// Posted after a deletion so that removing the last entry brings the
					// empty-state image and text back.
					if (colArrayList.size() > 0) {
						imageback.setVisibility(View.GONE);
						infocol.setVisibility(View.GONE);
					} else {
						imageback.setVisibility(View.VISIBLE);
						infocol.setVisibility(View.VISIBLE);
					}
				} else if (msg.what == 456) {
					// Fetches only page count and appends it to what is already listed; the footer
					// is taken off first so it can be re-added at the end.
					colmoreArrayList = collectionService.getCollections(0, count);
					if (colmoreArrayList.size() > 0) {
						col_info_list.removeFooterView(footView);
						colArrayList.addAll(colmoreArrayList);
						collectionAdapter.notifyDataSetChanged();
						// A page of exactly 20 may have more after it, so the footer comes back;
						// 13 results leave it off. The outer check keeps an empty page, where 0 %
						// 20 is also 0, from showing it.
						if (colmoreArrayList.size() % 20 == 0) {
							// 加载更多可见
							moreTv.setVisibility(View.VISIBLE);
							morePro.setVisibility(View.GONE);
							col_info_list.addFooterView(footView);
						} else {
							col_info_list.removeFooterView(footView);
						}
					} else {
						col_info_list.removeFooterView(footView);
					}
				}
				super.handleMessage(msg);
			}

		};
		col_info_list.setCacheColorHint(0);
		colArrayList = new ArrayList<CollectionEntity>();
		colmoreArrayList = new ArrayList<CollectionEntity>();
		colArrayList = collectionService.getCollections(0, nowpage);
		if (colArrayList.size() > 0) {
			collectionAdapter = new CollectionAdapter(Collection.this, colArrayList);
			// The footer is added before setAdapter so the list wraps its adapter with footer
			// support, which older platform versions need before a footer can be added later; it
			// is then removed until the page size is known.
			col_info_list.addFooterView(footView);
			col_info_list.setAdapter(collectionAdapter);
			col_info_list.removeFooterView(footView);
			// Same rule as for later pages: exactly 20 entries show the footer, 1 to 19 do not.
			if (colArrayList.size() % 20 == 0) {
				// 加载更多可见
				moreTv.setVisibility(View.VISIBLE);
				morePro.setVisibility(View.GONE);
				col_info_list.addFooterView(footView);
			} else {
				col_info_list.removeFooterView(footView);
			}
			imageback.setVisibility(View.GONE);
			infocol.setVisibility(View.GONE);
		} else {
			imageback.setVisibility(View.VISIBLE);
			infocol.setVisibility(View.VISIBLE);
		}
		col_info_list.setOnItemLongClickListener(onItemLongClickListener);
		col_info_list.setOnItemClickListener(onitemClickListener);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 预加载脚
	 */
	private void preFootView() {
		footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
		morePro = (ProgressBar) footView.findViewById(R.id.foot_progressbarloading);
		moreTv = (TextView) footView.findViewById(R.id.footTV01);

		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is swapped for the spinner before loading, and the spinner stays up
				// until message 456 rebuilds the footer.
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
				clickMore();
			}
		});
	}

	/**
	 * 加载更多按钮点击事件
	 */
	private void clickMore() {
		// count is raised before the message is posted, so the handler fetches the next page when
		// it runs later on the main thread.
		count++;
		Message message = new Message();
		message.what = 456;
		handler.sendMessage(message);
	}

	private AdapterView.OnItemClickListener onitemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// The whole loaded list, the tapped position and the current page count go to the
			// detail screen; this class defines no result handler, but onResume reloads the list
			// when the user returns.
			intent.putExtra("colinfolist", colArrayList);
			intent.putExtra("positon", position);
			intent.putExtra("count", count);
			intent.setClass(Collection.this, CollectionContent.class);
			startActivityForResult(intent, 3);
		}

	};

	/**
	 * ListView长按删除事件
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true consumes the long press, so it does not also fire as an item click.
			getdeleteDialog(colArrayList.get(position), position);
			return true;
		}
	};

	/**
	 * 弹出删除确认框
	 */
	protected void getdeleteDialog(final CollectionEntity collectionEntity, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delecolection));
		builder.setMessage(getString(R.string.dele_collention) + collectionEntity.getVc_infotitle() + "?");
		builder.setPositiveButton(getString(com.eldero.platform.android.R.string.sure),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The local list and adapter change first and the stored entry is deleted
				// afterwards, using its id converted to a string.
				colArrayList.remove(position);
				collectionAdapter.notifyDataSetChanged();
				Message message = new Message();
				message.what = 123;
				handler.sendMessage(message);
				System.out.println("打印收藏信息ID=========>" + collectionEntity.getI_id());
				collectionService.delCollection(collectionEntity.getI_id() + "");
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.cancle), null);
		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The footer is detached and the list emptied before initView reloads from page 1; this
		// also runs right after onCreate, so the first display loads twice.
		col_info_list.removeFooterView(footView);
		colArrayList.clear();
		if (collectionAdapter != null) {
			collectionAdapter.notifyDataSetChanged();
		}
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From settings, Back closes the screen and still returns false; any other key is also
		// left unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("setting".equals(fromwhere)) {
				finish();
			} else {
				// Outside "setting", Back asks before closing and is consumed, so the tab host
				// does not go back as well.
				getExitDialog();
				return true;
			}
		}
		return false;
	}

	/**
	 * 退出程序对话框
	 */
	protected void getExitDialog() {
		// Confirming only finishes this activity; Cancel closes the dialog and nothing else
		// happens.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.sysexit_title));
		builder.setMessage(getString(R.string.sysexit_message));
		builder.setPositiveButton(getString(com.eldero.platform.android.R.string.sure),
				new DialogInterface.OnClickListener() {
			// 监听事件
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton(getString(R.string.cancle), null);
		builder.create().show();
	}
}
