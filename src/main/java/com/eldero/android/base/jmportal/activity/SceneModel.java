/*
 * Lets the user walk a resource tree one level at a time in a list, starting from the resource
 * passed in the homeEntity extra. A tap puts a spinner on the row and records the row in Viewlist.
 * It then starts either a child-category request or an info request. Every service reply arrives
 * through the one Handler, which either shows the children as a new level or opens a detail
 * screen. Levels and their titles are kept as parallel stacks in Scenemodel_oldlist and
 * Scenemodel_title_list, and the back button pops both. findviewById must run before initView,
 * because prepareParams writes to the title list and the title view.
 */
package com.eldero.android.base.jmportal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.adapter.SceneModelAdapter;
import com.eldero.android.base.jmportal.listener.SceneModelModelListener;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HomeService;
import com.eldero.model.blf.InfoListService;
import com.eldero.model.blf.SceneModelService;
import com.eldero.model.entity.HomeEntity;
import com.eldero.model.entity.InfoEntity;
import com.eldero.model.entity.ResourceEntity;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class SceneModel extends BaseActivity {

	private Button backbtn;
	private ListView scenemodel_list;
	private TextView scenemodel_title;
	private ResourceEntity resEntity;// 当前被点击的资源
	/**
	 * Rows on screen. onItemClick indexes this list by position, so it is replaced whenever the
	 * adapter is replaced.
	 */
	private ArrayList<ResourceEntity> Scenemodel_list;
	private ArrayList<ResourceEntity> Scenemodel_back_list;
	/**
	 * Stack of shown levels, root first, with one entry per level that had children. Its top entry
	 * is the level on screen.
	 */
	private ArrayList<ArrayList<ResourceEntity>> Scenemodel_oldlist;
	private ArrayList<ResourceEntity> Scenemodel_next_list;
	/**
	 * Popped together with Scenemodel_oldlist, so that back shows the parent level's title.
	 */
	private ArrayList<String> Scenemodel_title_list;// 用于存放title的list
	/**
	 * Tasks handed to the scene listener. They are cancelled when a tapped resource has no
	 * children, and on the back key.
	 */
	private ArrayList<AsyncTask> Asylist;
	/**
	 * Child-category tasks started by taps. A new tap cancels them before it starts its own
	 * request.
	 */
	private ArrayList<AsyncTask> SceneModelAsylist;
	/**
	 * Rows now showing a spinner. The code that handles the reply restores them and empties this
	 * list.
	 */
	private ArrayList<View> Viewlist;
	private Handler handler;
	private SceneModelAdapter resSubAdapter;
	private SceneModelService sceneModelService;
	private InfoListService infoListService;
	private HomeService homeservice;
	/**
	 * Id of the resource last requested. The handler reads children and infos from the services by
	 * this id, not from the message.
	 */
	private int resid;
	private String titlename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scenemodel);
		findviewById();
		initView();
	}

	@SuppressWarnings("unchecked")
	private void findviewById() {
		backbtn = (Button) this.findViewById(R.id.back);
		scenemodel_list = (ListView) this.findViewById(R.id.scenemodel_list);
		scenemodel_title = (TextView) this.findViewById(R.id.title);
		Scenemodel_oldlist = new ArrayList<ArrayList<ResourceEntity>>();
		Scenemodel_title_list = new ArrayList<String>();
		Asylist = new ArrayList<AsyncTask>();
		SceneModelAsylist = new ArrayList<AsyncTask>();
		Viewlist = new ArrayList<View>();
	}

	private void initView() {
		// Runs before the handler and the first request are set up, so resid already holds the
		// starting resource.
		prepareParams();
		Scenemodel_list = new ArrayList<ResourceEntity>();
		//初始化Handler，当成功时打开下一界面，失败则弹出提示
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// 当返回参数为111时，表示该调用为获取资源树
				if (msg.what == 111) {
					// The children are read from sceneModelService for the current resid; msg
					// carries only the code.
					Scenemodel_next_list = sceneModelService.getSonRes(resid);
					if (Scenemodel_next_list.size() > 0) {
						// resEntity is still null for the first request, whose title prepareParams
						// has already pushed.
						if (resEntity != null) {
							scenemodel_title.setText(resEntity.getVc_resname());
							Scenemodel_title_list.add(resEntity.getVc_resname());
						}
						for (int i = 0; i < Viewlist.size(); i++) {
							View myview = Viewlist.get(i);
							myview.findViewById(R.id.scenemodel_in)
									.setVisibility(View.VISIBLE);
							myview.findViewById(R.id.scenemodel_pro)
									.setVisibility(View.GONE);
							// The i-- keeps the index on the slot that the removal shifted into.
							// This way every row is restored and the list ends empty.
							Viewlist.remove(i--);
						}
						Scenemodel_list = Scenemodel_next_list;
						resSubAdapter = new SceneModelAdapter(SceneModel.this,
								Scenemodel_list);
						scenemodel_list.setAdapter(resSubAdapter);
						// Pushes the new level. For example, after the root reply and one tap on
						// A, the stack is [root, A] and the titles are [start title, A].
						Scenemodel_oldlist.add(Scenemodel_list);
					} else {
						// No children means the tapped resource is a leaf. Pending listener tasks
						// are stopped and the spinners cleared before a detail screen opens.
						for (int i = 0; i < Asylist.size(); i++) {
							Asylist.get(i).cancel(true);
							Asylist.remove(i--);
						}
						clearpro(Viewlist);
						if (resEntity != null) {
							// A leaf with content type "2" and type "1" opens PictureModel; every
							// other leaf opens SceneModelInfolist.
							if (("2".equals(resEntity.getVc_contenttype()) && "1"
									.equals(resEntity.getVc_type()))) {

								Intent intent = new Intent();
								intent.setClass(SceneModel.this,
										PictureModel.class);
								intent.putExtra("resEntity", resEntity);
								startActivity(intent);
							} else {
								Intent intent = new Intent(SceneModel.this,
										SceneModelInfolist.class);
								intent.putExtra("resEntity", resEntity);
								startActivity(intent);
							}
						}
					}
				} else if (msg.what == 123) {
					// 不做处理
				} else if (msg.what == 456) {
					// Reads the fetched infos for resid. The extras below open the content screen
					// at entry 0 with count 1, and SceneModelContent continues paging from there.
					ArrayList<InfoEntity> infoArrayList = infoListService
							.getInfoList(String.valueOf(resid), 0, 1, "r");
					// A 102/103 tap clears Viewlist and then adds exactly one row, so the first
					// entry is the tapped row.
					View myview = Viewlist.get(0);
					myview.findViewById(R.id.scenemodel_in).setVisibility(
							View.VISIBLE);
					myview.findViewById(R.id.scenemodel_pro).setVisibility(
							View.GONE);
					if (infoArrayList != null && infoArrayList.size() > 0) {
						Intent intent = new Intent();
						intent.putExtra("infolist", infoArrayList);
						intent.putExtra("infoType", resEntity.getInfotype());
						intent.putExtra("position", 0);
						intent.putExtra("count", 1);
						intent.putExtra("resids", resid);
						intent.putExtra("url",infoArrayList.get(0).getVc_infotitleurl());
						if ("102".equals(resEntity.getInfotype())) {
							intent.setClass(SceneModel.this,
									SceneModelContent.class);
						}else if ("103".equals(resEntity.getInfotype())) {
							intent.setClass(SceneModel.this,
									WebViewHuDong.class);
						}
						startActivity(intent);
					} else {
						Toast.makeText(SceneModel.this, "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any code other than 111, 123 and 456 shows the network warning and closes
					// the screen.
					Toast.makeText(SceneModel.this,
							getString(R.string.bad_net_warning),
							Toast.LENGTH_SHORT).show();
					finish();
				}
				super.handleMessage(msg);
			};
		};
		// All three services report to this one handler, so their message codes are told apart
		// only by msg.what.
		infoListService = new InfoListService(handler);
		sceneModelService = new SceneModelService(handler);
		homeservice = new HomeService(handler);
		// The first request loads the children of the starting resource, and its reply pushes the
		// root level.
		HomeService.GetSonCate getsoncate = homeservice.new GetSonCate(resid);
		getsoncate.execute();
		scenemodel_list.setOnItemClickListener(onItemClickListener);
		backbtn.setOnClickListener(onbackClickListener);
	}
	private View.OnClickListener onbackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When the stack holds more than the root, the top level and its title are dropped and
			// the level beneath is shown. For example, [root, A] becomes [root] and the title
			// returns to the start title. With only the root left, back closes the screen.
			if (Scenemodel_oldlist.size()>1) {
				Scenemodel_back_list =new ArrayList<ResourceEntity>();
				Scenemodel_back_list = Scenemodel_oldlist.get(Scenemodel_oldlist.size()-2);
				Scenemodel_title_list.remove(Scenemodel_title_list.size()-1);
				scenemodel_title.setText(Scenemodel_title_list.get(Scenemodel_title_list.size()-1));
				Scenemodel_oldlist.remove(Scenemodel_oldlist.size()-1);
				SceneModelAdapter resSubAdapter = new SceneModelAdapter(SceneModel.this,
						Scenemodel_back_list);
				scenemodel_list.setAdapter(resSubAdapter);
				// Keeps Scenemodel_list in step with the new adapter, so that later taps index the
				// right entries.
				Scenemodel_list = Scenemodel_back_list;
			}else {
				finish();
			}
		}
	};
	@SuppressWarnings("unchecked")
	private void prepareParams() {
		HomeEntity homeEntity = (HomeEntity) this.getIntent()
				.getSerializableExtra("homeEntity");
		// Only a homeEntity flagged "r" sets resid and the root title; otherwise resid stays 0.
		if (homeEntity.getVc_flag().equals("r")) {
			resid = homeEntity.getI_id();
			titlename = homeEntity.getVc_name();
			Scenemodel_title_list.add(titlename);
			scenemodel_title.setText(titlename);
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// A picture leaf's pictures and media paths come from the scene listener's fetch, queued
			// before the children request below, so PictureModel finds them stored when it opens.
			ResourceEntity tapped = Scenemodel_list.get(position);
			if ("2".equals(tapped.getVc_contenttype()) && "1".equals(tapped.getVc_type())) {
				// A new listener is built for each such tap.
				getSceneModelListener().new ItemClickListener().onItemClick(parent, view, position, id);
			}
			for (int i = 0; i < SceneModelAsylist.size(); i++) {
				SceneModelAsylist.get(i).cancel(true);
				SceneModelAsylist.remove(i);
			}
			clearpro(Viewlist);
			// Hides the row's scenemodel_in view and shows its spinner until the handler or
			// clearpro restores them.
			view.findViewById(R.id.scenemodel_in).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.scenemodel_pro).setVisibility(
					View.VISIBLE);
			// position 表示listview中的item的位置，通过该位置获取本次被点击的ResourceEntity
			resEntity = Scenemodel_list.get(position);
			resid = resEntity.getI_id();
			System.out.println("========infotype========>"+resEntity.getInfotype());
			// Types 102 and 103 fetch infos for the resource, with arguments 0 and 10, and the 456
			// branch reads them. Any other type asks for the resource's children, which the 111
			// branch reads.
			if ("102".equals(resEntity.getInfotype())) {
				Viewlist.add(view);
				infoListService.new GetInfo(String.valueOf(resid), "", "", "",
						"", 0, 10, "r").execute();
			}else if ("103".equals(resEntity.getInfotype())) {
				Viewlist.add(view);
				infoListService.new GetInfo(String.valueOf(resid), "", "", "",
						"", 0, 10, "r").execute();
			}else {
				HomeService.GetSonCate getsoncate = homeservice.new GetSonCate(
						resEntity.getI_id());
				// Only child requests are tracked here, so only they are cancelled by the next
				// tap.
				SceneModelAsylist.add(getsoncate);
				Viewlist.add(view);
				getsoncate.execute();
			}

		}
	};


	/**
	 * The scene listener works on this screen's lists as they are now; its tasks go to Asylist.
	 */
	private SceneModelModelListener getSceneModelListener() {
		// A new bundle and view map are built on every call. The back list stays null until the
		// first back press, and the next list stays null until the first 111 reply.
		Bundle bundle = new Bundle();
		bundle.putSerializable("Asylist", Asylist);
		bundle.putSerializable("Viewlist", Viewlist);
		bundle.putSerializable("Scenemodel_title_list", Scenemodel_title_list);
		bundle.putSerializable("Scenemodel_oldlist", Scenemodel_oldlist);
		bundle.putSerializable("Scenemodel_list", Scenemodel_list);
		bundle.putSerializable("Scenemodel_back_list", Scenemodel_back_list);
		bundle.putSerializable("Scenemodel_next_list", Scenemodel_next_list);
		HashMap<String, View> viewMap = new HashMap<String, View>();
		viewMap.put("scenemodel_title", scenemodel_title);
		viewMap.put("scenemodel_list", scenemodel_list);
		return new SceneModelModelListener(this, bundle, viewMap, sceneModelService);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cancels the listener tasks newest first and restores the row with the same index
			// when one exists. clearpro then resets any rows left.
			for (int i = Asylist.size() - 1; i >= 0; i--) {
				Asylist.get(i).cancel(true);
				Asylist.remove(i);
				if (i < Viewlist.size()) {					
					View view2 = Viewlist.get(i);
					view2.findViewById(R.id.scenemodel_in).setVisibility(
							View.VISIBLE);
					view2.findViewById(R.id.scenemodel_pro).setVisibility(
							View.GONE);
					Viewlist.remove(i);
				}
			}
			clearpro(Viewlist);
			finish();
			// false is returned for every key, and super.onKeyDown is never called.
			return false;
		}
		return false;
	}

	/**
	 * Puts every given row back to its idle look and empties the list. The i-- holds the index at
	 * 0 while each removal shifts the rest down.
	 */
	private void clearpro(ArrayList<View> Viewlists) {
		for (int i = 0; i < Viewlists.size(); i++) {
			View myview = Viewlists.get(i);
			myview.findViewById(R.id.scenemodel_in).setVisibility(View.VISIBLE);
			myview.findViewById(R.id.scenemodel_pro).setVisibility(View.GONE);
			Viewlists.remove(i--);
		}
	}
}
