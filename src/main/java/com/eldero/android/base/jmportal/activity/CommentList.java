/*
 * Shows the comment list for the id passed in the comment_id extra, taking entries from
 * WeiboService.getCommentInfoById and starting GetWeiboPinglun tasks on a service built around
 * this screen's handler. The refresh and more flags record which request is pending, so the
 * handler knows whether to reload the whole list through ShowView or append a page through
 * ShowMoreView. The footer view works as a load-more button, and its visibility follows
 * ParserGuanFangWeibo.havenext and the page size of 20. The post button opens Comment only when
 * weibotype is not 1 and the Tencent account is bound.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.adapter.CommentListAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.WeiboService;
import com.eldero.model.dataparser.ParserGuanFangWeibo;
import com.eldero.model.entity.CommentEntity;
import com.eldero.platform.component.view.PushRefreshListView;
import com.eldero.platform.share.model.Tencent;
import com.eldero.platform.utils.NetStateUtil;

import java.util.ArrayList;

/**
 * 评论列表
 */
public class CommentList extends BaseActivity {

	private PushRefreshListView pinglunlist;
	private Button back, pinglun;
	/**
	 * Page used for load-more. It is reset to 1 on first show and on reload, raised before each
	 * load-more request, and passed both to GetWeiboPinglun and to getCommentInfoById.
	 */
	private int count;// 统计加载次数
	private View footView;// 加载选择栏
	private TextView moreTv;// 更多
	private ProgressBar morePro;// 进度条
	/**
	 * Copied from ParserGuanFangWeibo.havenext when the handler gets 456; when true, the footer
	 * stays shown even if a batch size is not a multiple of 20.
	 */
	private boolean HaveFoot;
	/**
	 * The more and refresh flags are set before a request starts and cleared by the handler, so
	 * each reply is applied as an append or as a full reload.
	 */
	private boolean more = false;
	private boolean refresh = false;
	private Handler handler;
	private CommentListAdapter infoadapter;// 适配器
	private ArrayList<CommentEntity> commentlist;// 评论列表
	private ArrayList<CommentEntity> commentmorelist;// 新加载的评论
	private String comment_id;
	/**
	 * Replaced in prepareParams by the stored preference; type 1 turns the post button into a
	 * no-op.
	 */
	private int weibotype = 1;
	private WeiboService weiboservice;
	private int nowpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist);
		findViewById();
		initView();
		ShowfirstView();
	}

	private void findViewById() {
		back = (Button) findViewById(R.id.back);
		pinglun = (Button) findViewById(R.id.pinglun);
		pinglunlist = (PushRefreshListView) findViewById(R.id.commentlist);
	}

	private void initView() {
		prepareParams();
		preFootView();
		pinglunlist.setCacheColorHint(0);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		pinglun.setOnClickListener(pinglunclicklistrner);
		// For 456 the handler copies havenext, ends a pending refresh by rebuilding the list, and
		// appends a pending page. For 123 it only stops the refresh animation and appends a
		// pending page, leaving refresh set.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 456) {
					HaveFoot = ParserGuanFangWeibo.havenext;
					if (refresh) {
						pinglunlist.onRefreshComplete();
						ShowView();
						refresh = false;
					}
					if (more) {
						ShowMoreView();
						more = false;
					}
				}
				if (msg.what == 123) {
					if (refresh) {
						pinglunlist.onRefreshComplete();
					}
					if (more) {
						ShowMoreView();
						more = false;
					}
				}
				super.handleMessage(msg);
			}
		};
		// The service is built with the handler, so it must come after it, and ShowfirstView,
		// which runs after initView, relies on it being set.
		weiboservice = new WeiboService(handler);
		pinglunlist.setonRefreshListener(onpullRefreshListener);
	}
      //刷新view
	private void RefreshView() {
		// Set first so the reply is handled as a reload; it is reset on the offline branch, where
		// no request is started.
		refresh = true;
		if (NetStateUtil.isNetworkAvailable(this)) {
			pinglunlist.GoShuaXin();
			weiboservice.new GetWeiboPinglun(comment_id, "", "", nowpage, 0,
					weibotype, comment_id).execute();
		} else {
			refresh = false;
			pinglunlist.onRefreshComplete();
			Toast.makeText(this, getString(R.string.bad_net_warning), 0).show();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			Tencent t = new Tencent(this);
			t.saveInfo(resultCode, data);
		}
	}
    //首次进入
	private void ShowfirstView() {
		count = 1;
		// A first batch under 15 entries is dropped. For example, 10 entries leave an empty list
		// until a 456 reply runs ShowView.
		commentlist = weiboservice.getCommentInfoById(comment_id, 20,
				nowpage);
		if (commentlist.size() < 15) {
			commentlist.clear();
		}
		infoadapter = new CommentListAdapter(this, commentlist);// 获取数据适配器
		// The footer stays in the list; ShowView and ShowMoreView show it while more pages remain.
		pinglunlist.addFooterView(footView);
		pinglunlist.setAdapter(infoadapter);
		// Shows the footer at once only when more than 20 entries are held; otherwise it stays
		// hidden, as preFootView left it.
		if (commentlist.size() > 20) {
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
			footView.setVisibility(View.VISIBLE);
			footView.setClickable(true);
		}
		pinglunlist.GoShuaXin();
		// When offline this only warns and stops the spinner; the fetch below still starts.
		if (!NetStateUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.bad_net_warning), 0).show();
			pinglunlist.onRefreshComplete();
		}
		weiboservice.new GetWeiboPinglun(comment_id, "", "", nowpage, 0,
				weibotype, comment_id).execute();
		refresh = true;
	}

	/**
	 * Replaces the whole list with the service's entries and then picks the footer state. For
	 * example, 35 entries with havenext false hide it, while 40 entries or havenext true show it.
	 * An empty list leaves the footer as it was.
	 */
	private void ShowView() {
		count = 1;
		commentlist.clear();
		commentmorelist = weiboservice.getCommentInfoById(comment_id, 0,
				nowpage);
		commentlist.addAll(commentmorelist);
		infoadapter.notifyDataSetChanged();
		int infosize = commentlist.size();
		if (infosize > 0) {
			if (!HaveFoot && infosize % 20 != 0) {
				footView.setVisibility(View.GONE);
			} else {
				moreTv.setVisibility(View.VISIBLE);
				morePro.setVisibility(View.GONE);
				footView.setVisibility(View.VISIBLE);
				footView.setClickable(true);
			}
		}
		if (!NetStateUtil.isNetworkAvailable(this)) {
			pinglunlist.onRefreshComplete();
		}
		if (commentlist.size() > 0) {
			weiboservice.new GetWeiboPinglun(comment_id, "", "", nowpage, 0,
					weibotype, comment_id).execute();
		} else {
			weiboservice.new GetWeiboPinglun(comment_id, "", "", nowpage, 0,
					weibotype, comment_id).execute();
		}
	}

	// 新增
	private void ShowMoreView() {
		// Appends the batch for page count and judges the footer on that batch alone: 20 new
		// entries show it, 7 hide it unless havenext is true, and 0 hide it.
		commentmorelist = weiboservice.getCommentInfoById(comment_id, 20, count);
		commentlist.addAll(commentmorelist);
		int infosize = commentmorelist.size();
		infoadapter.notifyDataSetChanged();
		if (infosize > 0) {
			if (HaveFoot || infosize % 20 == 0) {
				moreTv.setVisibility(View.VISIBLE);
				morePro.setVisibility(View.GONE);
				footView.setVisibility(View.VISIBLE);
				footView.setClickable(true);
			} else {
				footView.setVisibility(View.GONE);
			}
		} else {
			footView.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener pinglunclicklistrner = new View.OnClickListener() {
		public void onClick(View v) {
			// Comment posts only for a type other than 1, so it is sent type 2. An unbound account
			// calls bind instead, and onActivityResult hands any request-code-1 result to
			// Tencent.saveInfo.
			if (weibotype != 1) {
				Tencent t = new Tencent(CommentList.this);
				if (t.isBinded()) {
					Intent intent = new Intent();
					intent.putExtra("weibotype", 2);
					intent.putExtra("comment_id", comment_id);
					intent.setClass(CommentList.this, Comment.class);
					startActivity(intent);
				} else {
					t.bind();
				}
			}
		}
	};
	private PushRefreshListView.OnRefreshListener onpullRefreshListener = new PushRefreshListView.OnRefreshListener() {
		public void onRefresh() {
			RefreshView();
		}
	};

	
	private void prepareParams() {
		Intent intent = getIntent();
		comment_id = intent.getStringExtra("comment_id");
		SharedPreferences config = getSharedPreferences("Weimenhui",
				MODE_PRIVATE);
		// Read from the private preferences file "Weimenhui", defaulting to 1, which disables
		// posting.
		weibotype = config.getInt("weibotype", 1);
	}

	private void preFootView() {
		footView = LayoutInflater.from(this).inflate(R.layout.footview, null);// 默认一个选择桄 
		morePro = (ProgressBar) footView
				.findViewById(R.id.foot_progressbarloading);
		moreTv = (TextView) footView.findViewById(R.id.footTV01);
		footView.setVisibility(View.GONE);
		footView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//点击更多加载
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
				clickMore();
			}
		});
	}

	/**
	 * Pages onward from the last loaded comment by sending its id and time. Offline, it sends 456
	 * itself, so the handler still runs ShowMoreView with more set. In that case count stays
	 * raised.
	 */
	private void clickMore() {
		more = true;
		count++;
		if (NetStateUtil.isNetworkAvailable(this)) {
			// Blocks repeat taps until ShowMoreView makes the footer clickable again.
			footView.setClickable(false);
			int infosize = commentlist.size();
			weiboservice.new GetWeiboPinglun(comment_id, String
					.valueOf(commentlist.get(infosize - 1).getComment_id()),
					String
							.valueOf(commentlist.get(infosize - 1)
									.getComment_time()), count, 0, weibotype,
					comment_id).execute();
		} else {

			Message message = new Message();
			message.what = 456;
			handler.sendMessage(message);
		}
	}

}
