/*
 * Binds an ArrayList of CommentEntity to list rows. Count, item and id all follow the list
 * position, and getView fills a commentlist_item row from the entity at that position.
 */
package com.eldero.android.base.jmportal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.CommentEntity;
import com.eldero.platform.utils.TimeConvert;

import java.util.ArrayList;

/**
 * 微博评论列表适配器: one row per comment with the commenter's name, the time and the text.
 */
public class CommentListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CommentEntity> commentlist;

	public CommentListAdapter(Context context, ArrayList<CommentEntity> commentlist) {
		this.context = context;
		// The caller's list is held, not copied, so changes to it show up once the adapter is told
		// of them.
		this.commentlist = commentlist;
	}

	@Override
	public int getCount() {
		return commentlist.size();
	}

	@Override
	public Object getItem(int position) {
		return commentlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only its three texts are reset, so every row must
		// come from commentlist_item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.commentlist_item, null);
		}
		CommentEntity comment = commentlist.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		name.setText(comment.getComment_name());
		// comment_time holds milliseconds as decimal digits.
		time.setText(TimeConvert.formatDate(Long.parseLong(comment.getComment_time())));
		content.setText(comment.getComment_text());
		return convertView;
	}
}
