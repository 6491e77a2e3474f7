/*
 * Fills a list of resource entries, each row showing the resource name and, when one is set, its
 * category picture loaded through ImageLoader.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.ResourceEntity;
import com.eldero.util.InfoImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SceneModelAdapter extends BaseAdapter {
    private final Activity activity;
    private ArrayList<ResourceEntity> list;
    private InfoImageLoader picDownLoad;

    public SceneModelAdapter(Activity activity, ArrayList<ResourceEntity> colinfolist) {
        this.activity = activity;
        // The list is kept by reference, so changes the caller makes to it show up after
        // notifyDataSetChanged.
        this.list = colinfolist;
        picDownLoad = InfoImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call rather than reusing convertView, so each row gets
        // its own holder.
        convertView = LayoutInflater.from(activity).inflate(R.layout.scenemodel_item, null);
        ViewHolderPic holderVideo = new ViewHolderPic();
        holderVideo.imageView = (ImageView) convertView.findViewById(R.id.scenemodel_item_img);
        holderVideo.titleTv = (TextView) convertView.findViewById(R.id.scenemodel_name);
        convertView.setTag(holderVideo);

        final ResourceEntity info = list.get(position);
        holderVideo.titleTv.setText(info.getVc_resname());
        // With a null or empty picture URL no load is started, and the image view keeps whatever
        // the layout defines.
        if (info.getVc_resourcecatepic() != null && !"".equals(info.getVc_resourcecatepic())) {
            ImageLoader.getInstance().displayImage(info.getVc_resourcecatepic(), holderVideo.imageView);
        }
        return convertView;
    }

    /**
     * Pairs the picture view and name view of one row.
     */
    private class ViewHolderPic {
        private ImageView imageView;
        private TextView titleTv;
    }
}
