/*
 * Shows the sub-resources of a site in a list, with a keyword search, a "more" footer for paging,
 * and drill-down into subcategories that the back key undoes. A side list of sites is added when
 * the stored booksites value is 1. Every request goes through a ResSubService.ShowResSub task. The
 * handler built in initView reads each reply from ResSubService.al_sub and ParserResSub.havemore
 * under message 123 or 456. onCreate binds the views and reads the intent. onResume then clears
 * the search box, rebuilds the site list if enabled, and calls initView to recreate the lists,
 * handler and service and issue the first-page request.
 */
package com.eldero.android.base.jmportal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.method.SearchWithVoice;
import com.eldero.android.base.jmportal.activity.method.ShowDialog;
import com.eldero.android.base.jmportal.adapter.ResourceSubsonAdapter;
import com.eldero.android.base.jmportal.listener.JmportalOnClickListener;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.ResSubService;
import com.eldero.model.blf.SplashService;
import com.eldero.model.dataparser.ParserResSub;
import com.eldero.model.entity.HomeEntity;
import com.eldero.model.entity.SiteEntity;
import com.eldero.model.entity.SubEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.OffLineConstants;
import com.eldero.util.Refresh;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceSub extends BaseActivity {

	/**
	 * List position applied on each refresh; clickMore stores the first visible row here and
	 * onResume resets it to 0.
	 */
	private int selection;
	private int channelType;
	private int reqtype;
	/**
	 * Page passed to first-page and search requests, while count tracks the pages fetched through
	 * the footer.
	 */
	private int nowpage = 1;
	private int mChannelId;
	/**
	 * Page number for "more" requests: clickMore increments it, and it goes back to 1 on a site
	 * change, a drill-down or initView.
	 */
	private int count = 1;
	/**
	 * Default site, replaced by the tapped site's id in the site list.
	 */
	private int siteId = Integer.parseInt("155");
	/**
	 * Category of the current drill-down level, sent with paging requests only while hasSon is
	 * "1".
	 */
	private int cateId;
	/**
	 * Row of the site list drawn as selected by showPlayStateIcon.
	 */
	private int mCurrentIndex = 0;
	private int booksites;


	private String newVoice;
	/**
	 * "1" while the list shows a subcategory; it is pushed and popped with count and cateId in
	 * levelQueue.
	 */
	private String hasSon;
	private ListView resourcesublist;
	private ListView fatherlist;
	private ImageView imageback;
	private EditText keyword;
	private TextView moreTv;
	private ProgressBar progressBar;
	private ProgressBar morePro;
	private View footView;
	private Handler handler;
	private ResSubService resSubService;
	private Button search_withvoice_btn;

	private MyAdapter fatherNameAdapter;
	private ResourceSubsonAdapter adapter;
	/**
	 * Items currently shown; the handler appends to it or refills it in place, and the back key
	 * swaps in a saved snapshot.
	 */
	private ArrayList<SubEntity> ressubArrayList;
	/**
	 * Latest batch received, taken from the static ResSubService.al_sub.
	 */
	private ArrayList<SubEntity> ressubmoreArrayList;
	private ArrayList<SiteEntity> siteList;
	private SharedPreferences sharedPreferences;
	private SharedPreferences sharedPreferencess;
	/**
	 * Stack of list snapshots, one per drilled level, pushed together with levelQueue so both stay
	 * the same depth.
	 */
	private LinkedList<ArrayList<SubEntity>> adapterQueue = new LinkedList<ArrayList<SubEntity>>();
	/**
	 * True when a keyword search may be sent. Typing sends one search and sets it false, and
	 * message 123 sets it back, so keystrokes made while a search is pending send nothing until
	 * the reply, when the latest keyword is searched if it changed.
	 */
	private boolean flag = true;
	/**
	 * Keyword of the search in flight, or null when none is pending; the 123 reply compares it
	 * with the box text.
	 */
	private String searchedKeyword;
	private TextWatcher searchWatcher;
	/**
	 * Stack of {count, cateId, hasSon} for each level left by drilling down.
	 */
	private LinkedList<Object[]> levelQueue = new LinkedList<Object[]>();
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resourcesub);
		Refresh.homeKey = true;
		findViewById();
		changelayout();
	}

	// find id
	public void findViewById() {
		// The stored newVoice value defaults to "0", which keeps the voice search button hidden.
		sharedPreferencess = getSharedPreferences("Weimenhui", MODE_PRIVATE);
		newVoice = sharedPreferencess.getString("newVoice", "0");
		resourcesublist = (ListView) findViewById(R.id.resourcesublist);
		fatherlist = (ListView) findViewById(R.id.ressort_sortlist);
		keyword = (EditText) findViewById(R.id.ressort_search_text);
		imageback = (ImageView) findViewById(R.id.backimage);
		progressBar = (ProgressBar) findViewById(R.id.res_pro);
		search_withvoice_btn = (Button) findViewById(R.id.search_withvoice_btn);

		if ("1".equals(newVoice) || "2".equals(newVoice)) {
			search_withvoice_btn.setVisibility(View.VISIBLE);
		} else {
			search_withvoice_btn.setVisibility(View.GONE);
		}
		
		search_withvoice_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SearchWithVoice search = new SearchWithVoice(
						ResourceSub.this, keyword);
				search.showIatDialog();
			}
		});
		
		// The footer must exist before initView and refreshSubList add or remove it from the list.
		preFootView();
		prepareParams();
	}

	/**
	 * 判断子站是否存在
	 */
	private void changelayout() {
		sharedPreferences = getSharedPreferences("Weimenhui", MODE_PRIVATE);
		// With the default 0 the site list is hidden and only the default siteId is used.
		booksites = sharedPreferences.getInt("booksites", 0);
		if (booksites == 1) {
			FileUtil fileutil = new FileUtil();
			String json = fileutil.readTxtFile(OffLineConstants.SYSTEM_SPLASHJSONPATH
					+ "/json.txt");
			// A missing or empty cached file returns here, so siteList stays as it was and the
			// site list is not set up.
			if (json == null || "".equals(json))
				return;

			siteList = new ArrayList<SiteEntity>();
			// If parsing fails partway, sites parsed before the error stay in siteList and the
			// panel still shows them.
			try {
				// 解析Json串
				JSONObject jsonobject = new JSONObject(json);
				JSONArray jsonArray = jsonobject.getJSONArray("site");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						SiteEntity siteEntity = new SiteEntity();
						JSONObject sitejson = new JSONObject(jsonArray.get(i)
								.toString());
						siteEntity.setSiteId(sitejson.getInt("siteId"));
						siteEntity.setSiteLogoUrl(sitejson
								.getString("siteLogoUrl"));
						siteEntity.setSiteName(sitejson.getString("siteName"));
						siteEntity.setSiteAbout(sitejson.getString("siteAbout"));

						siteList.add(siteEntity);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			fatherlist.setVisibility(View.VISIBLE);

			fatherNameAdapter = new MyAdapter(siteList);
			fatherlist.setAdapter(fatherNameAdapter);
			fatherlist.setOnItemClickListener(itemClickListener);

		} else {
			fatherlist.setVisibility(View.GONE);
		}
	}

	/**
	 * 站点点击监听
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			// The new index is stored first so the redraw triggered by notifyDataSetChanged
			// highlights the tapped row.
			mCurrentIndex = position;
			fatherNameAdapter.notifyDataSetChanged();
			siteId = siteList.get(position).getSiteId();
			// A new site starts again at page 1 at top level; clearing hasSon makes paging
			// requests omit cateId.
			count = 1;
			hasSon = "";
			resSubService.new ShowResSub(reqtype + "", nowpage, "", siteId,
					"changSiteId", "", channelType).execute();
		}
	};

	/**
	 * 父资源名分类Adapter
	 * 
	 */
	public class MyAdapter extends BaseAdapter {

		private ArrayList<SiteEntity> NameList;
		public MyAdapter(ArrayList<SiteEntity> list) {
			NameList = list;
		}

		@Override
		public int getCount() {
			return NameList.size();
		}

		@Override
		public Object getItem(int position) {
			return NameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each row is inflated fresh and then coloured by showPlayStateIcon according to
			// mCurrentIndex.
			LayoutInflater mInflater = LayoutInflater.from(ResourceSub.this);
			convertView = mInflater.inflate(
					R.layout.resourcesub_item_father, null);
			TextView FatherName = (TextView) convertView
					.findViewById(R.id.site_name);
			FatherName.setText(NameList.get(position).getSiteName());
			showPlayStateIcon(FatherName, position);
			return convertView;
		}
	}
	/**
	 * 设置中心标识
	 */
	private void showPlayStateIcon(View convertView, int position) {
		// For example, with mCurrentIndex 2, row 2 gets father_select and white text, and every
		// other row gets father_nomal and gray text.
		if (mCurrentIndex != position) {
			convertView.setBackgroundResource(R.drawable.father_nomal);
			((TextView) convertView).setTextColor(Color.GRAY);
		} else {
			convertView.setBackgroundResource(R.drawable.father_select);
			((TextView) convertView).setTextColor(Color.WHITE);
		}
	}

	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	public void initView() {

		count = 1;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 123 carries either a page reply (flag true, the batch is appended) or a
				// search reply (flag false, the batch replaces the list).
				if (msg.what == 123) {
					progressBar.setVisibility(View.GONE);
					ressubmoreArrayList = ResSubService.al_sub;
					// Paging case: 20 shown items plus a batch of 10 become 30, and the footer
					// stays only while havemore is "1".
					if (ressubmoreArrayList.size() > 0 && flag) {
						ressubArrayList.addAll(ressubmoreArrayList);
						refreshSubList();
						if (ParserResSub.havemore.equals("1")) {
							footView.setClickable(true);
							moreTv.setVisibility(View.VISIBLE);
							morePro.setVisibility(View.GONE);
							footView.setVisibility(View.VISIBLE);
						} else {
							resourcesublist.removeFooterView(footView);
						}
					} else if (!flag) {
						// Search reply: the results replace the whole list, whatever was shown
						// before.
						ressubArrayList.clear();
						ressubArrayList.addAll(ressubmoreArrayList);
						refreshSubList();
						if (ParserResSub.havemore.equals("1")) {
							footView.setClickable(true);
							moreTv.setVisibility(View.VISIBLE);
							morePro.setVisibility(View.GONE);
							footView.setVisibility(View.VISIBLE);
						} else {
							resourcesublist.removeFooterView(footView);
						}
						// An empty search result hides the footer and shows a short toast.
						if (ressubmoreArrayList.size() == 0) {
							footView.setVisibility(View.GONE);
							Toast.makeText(ResourceSub.this, "搜索结果为空",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						// flag true with an empty batch: there are no further pages, so the footer
						// is removed.
						resourcesublist.removeFooterView(footView);
					}
					// Allows typing to start a new search again.
					flag = true;
					String current = keyword.getText().toString();
					// If the box changed while the search was pending, the latest text is searched
					// and flag is set false again. For example, "ab" was searched and the box now
					// holds "abc", so "abc" is sent.
					if (searchedKeyword != null && !searchedKeyword.equals(current)
							&& NetStateUtil.isNetworkAvailable(context)) {
						searchedKeyword = current;
						resSubService.new ShowResSub(reqtype + "", nowpage,
								current, siteId, "", "", channelType).execute();
						flag = false;
					} else {
						// Marks that no search is pending.
						searchedKeyword = null;
					}
				}

				// Message 456 replaces the list with a non-empty batch when no search is pending;
				// an empty batch leaves the current list as it is.
				if (msg.what == 456) {
					progressBar.setVisibility(View.GONE);
					ressubmoreArrayList = ResSubService.al_sub;
					if (ressubmoreArrayList.size() > 0 && flag) {
						ressubArrayList.clear();
						ressubArrayList.addAll(ressubmoreArrayList);
						refreshSubList();
						if (ParserResSub.havemore.equals("1")) {
							footView.setVisibility(View.VISIBLE);
							footView.setClickable(true);
							moreTv.setVisibility(View.VISIBLE);
							morePro.setVisibility(View.GONE);
						} else {
							resourcesublist.removeFooterView(footView);
						}
					}
				}

				super.handleMessage(msg);
			}
		};

		searchWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String keywordget = keyword.getText().toString();
				// While flag is false the keystroke sends nothing; the 123 handler catches up with
				// the final text.
				if (flag) {
					if (NetStateUtil.isNetworkAvailable(context)) {
						resSubService.new ShowResSub(reqtype + "", nowpage,
								keywordget, siteId, "", "", channelType)
								.execute();
						searchedKeyword = keywordget;
						flag = false;
					} else {
						Toast.makeText(ResourceSub.this,
								getString(R.string.bad_net_warning),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// Added only after onResume has cleared the box, so that clearing does not itself trigger
		// a search.
		keyword.addTextChangedListener(searchWatcher);

		// 设置ListView的背景色透明
		resourcesublist.setCacheColorHint(00000000);

		// New lists on every initView, so items from before the resume are dropped.
		ressubArrayList = new ArrayList<SubEntity>();
		ressubmoreArrayList = new ArrayList<SubEntity>();
		// The service is tied to the handler just created, so replies reach this handler and not
		// an older one.
		resSubService = new ResSubService(handler);

		if (NetStateUtil.isNetworkAvailable(context)) {
			progressBar.setVisibility(View.VISIBLE);
			// 第一次进入查询当前站点下的全部数据
			resSubService.new ShowResSub(reqtype + "", nowpage, "", siteId,
					"changSiteId", "", channelType).execute();
		} else {
			Toast.makeText(ResourceSub.this,
					getString(R.string.bad_net_warning), Toast.LENGTH_SHORT)
					.show();
		}
		// 适配数据源

		refreshSubList();

		// The from value travels with the back-image click so the listener knows where the screen
		// was opened from.
		Bundle bundle = new Bundle();
		bundle.putString("from", from);
		// Opened as a home tab, the screen has no back image; the back key shows the exit dialog
		// instead.
		if ("homeTab".equals(from)) {
			imageback.setVisibility(View.INVISIBLE);
		} else {
			imageback.setOnClickListener(new JmportalOnClickListener("ressub",
					ResourceSub.this, bundle));
		}

		resourcesublist.setOnItemClickListener(onitemClickListener);

	}

	// 适配数据源
	private void refreshSubList() {
		// A new adapter is built over the same list each time. The footer is added only when there
		// are items, and only if none is attached yet, so it is never added twice.
		adapter = new ResourceSubsonAdapter(ressubArrayList, this,
				mChannelId, handler);

		if (ressubArrayList.size() > 0) {
			if (resourcesublist.getFooterViewsCount() < 1) {
				resourcesublist.addFooterView(footView);
			}
		} else {
			resourcesublist.removeFooterView(footView);
		}

		resourcesublist.setAdapter(adapter);
		try {

			// Restores the scroll position clickMore saved, so appending a page does not jump back
			// to the top.
			resourcesublist.setSelection(selection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击有子分类的项时加载其子分类
	 */
	private AdapterView.OnItemClickListener onitemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			Intent intent = new Intent();

			// A position equal to the item count is the footer row, which has its own click
			// listener, so nothing happens here.
			if (ressubArrayList.size() == position) {

			} else if (ressubArrayList.size() > position) {
				SubEntity subEntity = ressubArrayList.get(position);
				HomeEntity item = new HomeEntity();
				item.setI_id(subEntity.getResourceId());
				item.setRestype(Integer.parseInt(subEntity.getResourceType()));
				item.setVc_resids(subEntity.getResourceType());
				item.setVc_flag("r");
				item.setVc_name(subEntity.getResourceName());

				// Items of type "1" are not opened from this list.
				if ("1".equals(subEntity.getResourceType())) {

				} else {
					if ("1".equals(subEntity.getHanSonCate())) {

						// The current level's paging state is saved before cateId, hasSon and
						// count are overwritten, so the back key can restore it.
						levelQueue.add(new Object[] { count, cateId, hasSon });
						hasSon = subEntity.getHanSonCate();
						cateId = subEntity.getResourceId();
						count = 1;
						resSubService.new ShowResSub(reqtype + "", nowpage,
								"", siteId, "changSiteId", cateId + "",
								channelType).execute();
						// A copy is stored because the handler clears and refills ressubArrayList
						// in place, which would otherwise change the saved level too.
						adapterQueue.add(new ArrayList(ressubArrayList));
					}
				}

			}
		}
	};

	private void prepareParams() {
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		// From "home" or "homeTab", the fixed channel id and reqtype 0 are used and channelType
		// stays 0. From "channel", the values come from extras with defaults 1 and 2. Any other
		// value leaves all three at 0.
		if ("home".equals(from) || "homeTab".equals(from)) {

			mChannelId = Integer.parseInt("211");
			reqtype = 0;
		} else if ("channel".equals(from)) {
			mChannelId = intent.getIntExtra("mChannelId", 1);
			channelType = intent.getIntExtra("channelType", 2);
			reqtype = 2;
		}
	}

	private void preFootView() {
		footView = LayoutInflater.from(this).inflate(R.layout.ressub_footview,
				null);
		morePro = (ProgressBar) footView
				.findViewById(R.id.foot_progressbarloading);
		moreTv = (TextView) footView.findViewById(R.id.footTV01);
		// Swaps the footer text for a spinner before the next page is requested.
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);

				clickMore();

			}
		});

	}

	private void clickMore() {
		if (NetStateUtil.isNetworkAvailable(this)) {
			// The page number is raised before the request, so with page 1 shown the request asks
			// for page 2.
			count++;
			// The footer stays unclickable until the 123 handler re-enables it, so a second tap
			// cannot request the same page twice.
			footView.setClickable(false);
			selection = resourcesublist.getFirstVisiblePosition();

			// Inside a subcategory, cateId is added so the next page comes from that category
			// rather than the whole site.
			if ("1".equals(hasSon)) {
				resSubService.new ShowResSub(reqtype + "", count, "", siteId,
						"", cateId + "", channelType).execute();

			} else {
				resSubService.new ShowResSub(reqtype + "", count, "", siteId,
						"", "", channelType).execute();
			}
		}

	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A non-empty stack means a drilled level is shown, so back returns to the level above
			// instead of leaving.
			if (adapterQueue.size() > 0) {
				// Restore the paging state the level had when it was left.
				Object[] level = levelQueue.removeLast();
				count = (Integer) level[0];
				cateId = (Integer) level[1];
				hasSon = (String) level[2];
				if (adapterQueue.size() > 0) {
					// The saved snapshot becomes the live list again, with a new adapter over it.
					ressubArrayList = adapterQueue.getLast();
					adapter = new ResourceSubsonAdapter(ressubArrayList, this,
							mChannelId, handler);
					adapterQueue.removeLast();
					resourcesublist.setAdapter(adapter);
				}
			} else {
				// At top level, a home-tab screen asks before exiting; otherwise the activity
				// finishes.
				if ("homeTab".equals(from)) {
					new ShowDialog(ResourceSub.this).getExitDialog();
				} else {
					finish();
				}

			}
		}
		// Back is consumed here; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// A resumed screen starts scrolled to the top.
		selection = 0;
		// The watcher is removed first so that clearing the box does not send a search.
		if (searchWatcher != null) {
			keyword.removeTextChangedListener(searchWatcher);
		}
		keyword.setText("");
		// SplashService.getJsonAndToTxt(1) is called before changelayout reads the cached file
		// again and rebuilds the site list.
		if (booksites == 1) {
			new SplashService().getJsonAndToTxt(1);
			changelayout();
		}
		// Rebuilds the handler, lists and service and sends the first-page request for the current
		// siteId.
		initView();
		super.onResume();
	}

}
