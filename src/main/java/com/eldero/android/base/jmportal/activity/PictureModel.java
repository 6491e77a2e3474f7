/*
 * Shows the picture entries of one resource in a swipeable ViewPager, keeps the title in step with
 * the current page, and hides or shows the top bar on a single tap. The resource comes from the
 * "resEntity" intent extra, and its id is used to load the entries through InfoListService when
 * the view is set up.
 */
package com.eldero.android.base.jmportal.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.base.jmportal.adapter.PictureModelAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.InfoListService;
import com.eldero.model.entity.InfoEntity;
import com.eldero.model.entity.ResourceEntity;

import java.util.ArrayList;

public class PictureModel extends BaseActivity {
	private RelativeLayout relativeLayout;
	private Button backbutton;
	private TextView title;
	private ViewPager picviewPager;
	private ResourceEntity resEntity;
	private String resids;
	private ArrayList<InfoEntity> infopicList;
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picturemodel);
		findView();
		initView();
	}

	public void findView() {
		relativeLayout = (RelativeLayout) this.findViewById(R.id.top);
		backbutton = (Button) this.findViewById(R.id.back);
		title = (TextView) this.findViewById(R.id.title);
		picviewPager = (ViewPager) this.findViewById(R.id.picviewpager);
		// prepareParams must run here, before initView, which reads resids.
		prepareParams();
	}

	private void initView() {

		detector = new GestureDetector(mGestureListener);
		InfoListService infoList = new InfoListService();
		// Loaded synchronously during onCreate, before the adapter is attached.
		infopicList = infoList.getInfoList(resids, 0, 1, "c");
		PictureModelAdapter adapter = new PictureModelAdapter(this, infopicList);
		picviewPager.setAdapter(adapter);
		picviewPager.setOnPageChangeListener(onPageChangeListener);
		backbutton.setOnClickListener(onbackbtnClickListener);
		// 绑定触摸事件
		picviewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				// Returning false lets the ViewPager still receive the event, so swiping keeps
				// working while taps reach the detector.
				return false;
			}
		});
		// An empty result leaves the title unchanged.
		if(infopicList.size()>0){
			title.setText(infopicList.get(0).vc_infotitle);
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// The title follows the entry at the selected position in infopicList.
			title.setText(infopicList.get(position).vc_infotitle);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};


	private View.OnClickListener onbackbtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PictureModel.this.finish();
		}
	};

	private void prepareParams() {
		resEntity = (ResourceEntity) PictureModel.this.getIntent().getSerializableExtra("resEntity");
		// The extra must be present; resids is its id as a string.
		resids = String.valueOf(resEntity.getI_id());
	}

	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Only GONE and VISIBLE are toggled; a bar set to INVISIBLE is left as it is.
			if (relativeLayout.getVisibility() == View.GONE) {
				relativeLayout.setVisibility(View.VISIBLE);
			} else if (relativeLayout.getVisibility() == View.VISIBLE) {
				relativeLayout.setVisibility(View.GONE);
			}
			return false;
		}
	};
}
