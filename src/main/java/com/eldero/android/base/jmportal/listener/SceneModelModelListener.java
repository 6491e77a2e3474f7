/*
 * Drives drill-down browsing through levels of ResourceEntity on one ListView and one title. The
 * navigation state comes from the bundle and is shared by the two inner listeners: the current
 * list, a stack of earlier lists, a title stack, and pending tasks with their rows. Tapping an
 * item loads its children through SceneModelService.getSonRes. If there are any, the current level
 * is pushed and the children are shown; otherwise a GetMoreCate task starts and that row shows a
 * progress bar. Back cancels pending tasks and pops one level, or finishes the activity at the
 * root.
 */
package com.eldero.android.base.jmportal.listener;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.base.jmportal.adapter.SceneModelAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.SceneModelService;
import com.eldero.model.entity.ResourceEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 场景模式页面监听
 */
public class SceneModelModelListener{
	private Activity activity;
	public ImageView jiantou;//箭头
	public ProgressBar progressBar;//进度条
	private ArrayList<View> Viewlist;//存放被点击的view的集合
	private ArrayList<ResourceEntity> Scenemodel_list;//服务列表的集合
	private ArrayList<AsyncTask> Asylist;//异步任务集合
	private ArrayList<ArrayList<ResourceEntity>> Scenemodel_oldlist;//存放以前的服务集合
	private TextView scenemodel_title;
	private ListView scenemodel_list;
	private ArrayList<String> Scenemodel_title_list;
	private ArrayList<ResourceEntity> Scenemodel_back_list;//弹出栈
	private ArrayList<ResourceEntity> Scenemodel_next_list;//压入栈
	private SceneModelService sceneModelService;
	
	/**
	 * viewMap must hold scenemodel_title and scenemodel_list, and the bundle must hold each list
	 * key read here. Only the ArrayList type is checked by these casts; a wrong element type fails
	 * later, when an element is read.
	 */
	@SuppressWarnings("unchecked")
	public SceneModelModelListener(Activity myactivity,Bundle bundle,HashMap<String, View> viewMap,SceneModelService sceneModelService) {
		this.activity = myactivity;
		this.Asylist = (ArrayList<AsyncTask>) bundle.get("Asylist");//异步任务
		this.Viewlist = (ArrayList<View>) bundle.get("Viewlist");
		this.Scenemodel_title_list = (ArrayList<String>) bundle.get("Scenemodel_title_list");
		this.Scenemodel_oldlist = (ArrayList<ArrayList<ResourceEntity>>) bundle.get("Scenemodel_oldlist");
		this.Scenemodel_list = (ArrayList<ResourceEntity>) bundle.get("Scenemodel_list");
		this.Scenemodel_back_list = (ArrayList<ResourceEntity>) bundle.get("Scenemodel_back_list");
		this.Scenemodel_next_list = (ArrayList<ResourceEntity>) bundle.get("Scenemodel_next_list");
		this.sceneModelService = sceneModelService;
		scenemodel_title = (TextView)viewMap.get("scenemodel_title");
		scenemodel_list = (ListView)viewMap.get("scenemodel_list");
		
	}
	/**
	 * 列表条目点击监听内部类
	 */
	public class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
		private ResourceEntity resEntity;
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Scenemodel_next_list = new ArrayList<ResourceEntity>();
			resEntity = Scenemodel_list.get(position);
			Scenemodel_next_list = sceneModelService.getSonRes(resEntity.getI_id());
			// No children means the level stays as it is, and the tapped row switches from arrow
			// to progress bar while GetMoreCate runs.
			if (Scenemodel_next_list.size()<=0) {
				jiantou = (ImageView)view.findViewById(R.id.scenemodel_in);
				progressBar = (ProgressBar)view.findViewById(R.id.scenemodel_pro);
				jiantou.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// Asylist and Viewlist are parallel: index i of each comes from the same earlier
				// tap, so a task and the row showing its progress are cancelled and restored
				// together.
				for (int i = 0; i < Asylist.size(); i++) {
					Asylist.get(i).cancel(true);
					Asylist.remove(i);
					View view2 = Viewlist.get(i);
					view2.findViewById(R.id.scenemodel_in).setVisibility(View.VISIBLE);
					view2.findViewById(R.id.scenemodel_pro).setVisibility(View.GONE);
					Viewlist.remove(i);
				}	
				// GetMoreCate is an inner class of SceneModelService, so it is created on this
				// service instance; it gets the entity id as a string.
				SceneModelService.GetMoreCate asyncTaskload = sceneModelService.new GetMoreCate(String.valueOf(resEntity.getI_id()), "", "");
				Asylist.add(asyncTaskload);
				asyncTaskload.execute(new String[0]);
				// The row is added right after its task so that both lists keep matching indices.
				Viewlist.add(view);
				return;
			}
			scenemodel_title.setText(resEntity.getVc_resname());
			Scenemodel_title_list.add(resEntity.getVc_resname());
			SceneModelAdapter sceneModelAdapter = new SceneModelAdapter(activity, Scenemodel_next_list);
			scenemodel_list.setAdapter(sceneModelAdapter);
			// The current list is pushed before being replaced, so Back can restore it.
			Scenemodel_oldlist.add(Scenemodel_list);
			Scenemodel_list = Scenemodel_next_list;
		}
	}
	/**
	 * 后退按钮点击事件
	 */
	public class BackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			for (int i = 0 ; i<Asylist.size(); i++) {
				Asylist.get(i).cancel(true);
				Asylist.remove(i);
				View view2 = Viewlist.get(i);
				view2.findViewById(R.id.scenemodel_in).setVisibility(View.VISIBLE);
				view2.findViewById(R.id.scenemodel_pro).setVisibility(View.GONE);
				Viewlist.remove(i);
			}
			// Scenemodel_title_list holds one more entry than Scenemodel_oldlist, with the root
			// title first. For example, with titles [Root, A] and one saved list, Back drops A,
			// shows Root and restores the saved list.
			if (Scenemodel_oldlist.size()>0) {
				Scenemodel_back_list = new ArrayList<ResourceEntity>();
				Scenemodel_back_list = Scenemodel_oldlist.get(Scenemodel_oldlist.size()-1);
				Scenemodel_title_list.remove(Scenemodel_title_list.size()-1);
				scenemodel_title.setText(Scenemodel_title_list.get(Scenemodel_title_list.size()-1));
				Scenemodel_oldlist.remove(Scenemodel_oldlist.size()-1);
				SceneModelAdapter sceneModelAdapter = new SceneModelAdapter(activity, Scenemodel_back_list);
				scenemodel_list.setAdapter(sceneModelAdapter);
				Scenemodel_list = Scenemodel_back_list;
			}else {
				activity.finish();
			}
		}
		
	}
	
}
