/*
 * Binds a list of strings to rows of the sub_order_list_item layout, each with an unsubscribe icon
 * tied to the HomeEntity at the same index in mhomeinfolist. Tapping the icon opens a confirmation
 * dialog, and confirming calls HomeService.delRes with that entity's id, sends message 456 to the
 * constructor's handler and shows a toast. The string list and mhomeinfolist must stay parallel,
 * since one position indexes both.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HomeService;
import com.eldero.model.entity.HomeEntity;

import java.util.ArrayList;
import java.util.List;

public class SubListAdapter extends ArrayAdapter<String>{
	private ArrayList<HomeEntity> mhomeinfolist;
	private Context mcontext;
	private Handler mhandler;  
	
	/**
	 * The handler gets a message after each confirmed cancellation. This class never edits either
	 * list itself, so any row update after a cancellation has to come from outside it.
	 */
	public SubListAdapter(Context context,List<String> listContents , ArrayList<HomeEntity> homeinfolist, Handler hnadler){
		super(context, 0 , listContents);
		mhomeinfolist = homeinfolist;
		mcontext = context;
		mhandler = hnadler;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		if (convertView == null) {
		    convertView = LayoutInflater.from(getContext()).inflate(R.layout.sub_order_list_item, null);
		}
		TextView textView = (TextView)convertView.findViewById(R.id.sub_list_item_text);
		textView.setText(getItem(position));
		
		ImageView tuidingView =(ImageView)convertView.findViewById(R.id.sub_list_tuiding_image);
		// With one entity left the icon is made INVISIBLE, which keeps its space in the row but
		// takes no clicks, so the last entry cannot be cancelled from here.
		if (mhomeinfolist.size()==1) {
			tuidingView.setVisibility(View.INVISIBLE);
		}else {
			tuidingView.setVisibility(View.VISIBLE);
		}
		// A fresh listener is set on every bind because recycled rows arrive with a listener that
		// holds an older position.
		tuidingView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getTuidingDialog(mhomeinfolist.get(position), position);	
			}
		});
		return convertView;
	}
	
	public void cancleSub(HomeEntity homeEntity, int position,ArrayList<HomeEntity> homelist){
		HomeService homeservice = new HomeService();
		homeservice.delRes(String.valueOf(homeEntity.getI_id()));
		Message message =new Message();
		message.what = 456;
		mhandler.sendMessage(message);
		Toast.makeText(mcontext, "退订成功", Toast.LENGTH_SHORT).show();
	}
	
	public void getTuidingDialog(final HomeEntity homeEntity,final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		builder.setTitle(mcontext.getString(R.string.tuiding_title));
		// The prompt is the tuiding_message text followed by the entity's vc_name and a question
		// mark; the negative button has no listener and only closes the dialog.
		builder.setMessage(mcontext.getString(R.string.tuiding_message)+homeEntity.getVc_name()+"?");
		builder.setPositiveButton(mcontext.getString(com.eldero.platform.android.R.string.sure), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancleSub(homeEntity, position,mhomeinfolist);
			}
		});
		builder.setNegativeButton(mcontext.getString(R.string.cancle),null);
		builder.create().show();
	}
}
