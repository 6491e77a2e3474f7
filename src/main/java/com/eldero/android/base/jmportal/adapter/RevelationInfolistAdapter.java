/*
 * Binds a list of revelation entities to list rows in four layouts, chosen per item by which of
 * its text, picture, audio and video paths are filled in. getItemViewType picks the layout, and
 * getView inflates it once, caches its child views in a matching holder class and fills that
 * holder from the entity on every bind. Rows with a picture go through loadPic, which saves a copy
 * under an offline folder on a spare thread while ImageLoader shows the image from its URL. The
 * review-status label is written only when the static flag RevelationInfolist.openWhichList is
 * set.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.base.jmportal.activity.RevelationInfolist;
import com.eldero.android.base.jmportal.activity.method.VoicePlayer;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.RevelationListEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.util.OffLineConstants;
import com.eldero.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class RevelationInfolistAdapter extends BaseAdapter {

	private ArrayList<RevelationListEntity> infolist;
	private Activity activity;
	private int mType = 0;

	/**
	 * The constants 1, 2 and 3 are the view types returned by getItemViewType, and type 0 is
	 * written literally there. getView switches on the raw numbers 0 to 3, so changing a constant
	 * here without changing those cases breaks the holder casts.
	 */
	private int mTypeAudio = 1;

	private int mTypeVideo = 2;

	private int mTypeNoText = 3;

	/**
	 * Placeholder shown in a picture row before its image arrives; it is decoded once in the
	 * constructor and shared by every row.
	 */
	private Bitmap mDefaultBitmap;
	private DisplayImageOptions options;

	public RevelationInfolistAdapter(Activity activity, ArrayList<RevelationListEntity> infolist) {
		this.activity = activity;
		this.infolist = infolist;
		mDefaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pertool_default);
		// Images are cached in memory and on disc, and a corner radius of 0 draws them without
		// rounding.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	@Override
	public int getCount() {
		
		return infolist.size();
	}

	@Override
	public Object getItem(int position) {
		
		return infolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Audio-only items (audio path set, picture path null or empty) get type 1 when they carry
		// text and type 3 when not. Otherwise a non-empty video path gives type 2, and anything
		// else, including audio together with a picture, falls to type 0. For example, audio
		// "a.amr" with an empty picture and empty content gives 3.
		RevelationListEntity revelation = infolist.get(position);
		int type = 0;
		if (revelation.getAudiopath() != null && !"".equals(revelation.getAudiopath())
				&& (revelation.getPicpath() == null || "".equals(revelation.getPicpath()))) {// 音频
			if (revelation.getContent() != null && !"".equals(revelation.getContent())) {// 有播放文字
				type = mTypeAudio;
			} else {// 无文字
				type = mTypeNoText;
			}
		} else if (revelation.getVideopath() != null && !"".equals(revelation.getVideopath())) {// 视频
			type = mTypeVideo;
		}
		return type;

	}

	@Override
	public int getViewTypeCount() {
		
		// Must stay above the largest type getItemViewType returns (3), because the list indexes
		// its pools of recycled rows by type.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ViewHolderAudio viewHolderAudio = null;
		ViewHolderVideo viewHolderVideo = null;
		ViewHolderNoText viewHolderNoText = null;
		// The type is computed before the convertView check so the tag cast matches, because the
		// list hands back only a row that was built for the same type.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(activity).inflate(R.layout.revelation_infolist_item, null);
				viewHolder = new ViewHolder();
				viewHolder.contentTv = (TextView) convertView.findViewById(R.id.item_content);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_img);
				viewHolder.audioView = (ImageView) convertView.findViewById(R.id.item_audio);
				viewHolder.top = (RelativeLayout) convertView.findViewById(R.id.item_top);
				viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_time);
				viewHolder.is_check = (TextView) convertView.findViewById(R.id.item_ischeck);
				viewHolder.audio_time = (TextView) convertView.findViewById(R.id.audio_time);
				viewHolder.addres = (TextView) convertView.findViewById(R.id.item_location);
				convertView.setTag(viewHolder);
				break;
			case 1:
				convertView = LayoutInflater.from(activity).inflate(R.layout.revelation_item_audio, null);
				viewHolderAudio = new ViewHolderAudio();
				viewHolderAudio.contentTv = (TextView) convertView.findViewById(R.id.item_content);
				viewHolderAudio.audioView = (ImageView) convertView.findViewById(R.id.item_audio);
				viewHolderAudio.timeTv = (TextView) convertView.findViewById(R.id.item_time);
				viewHolderAudio.is_check = (TextView) convertView.findViewById(R.id.item_ischeck);
				viewHolderAudio.audio_time = (TextView) convertView.findViewById(R.id.audio_time);
				viewHolderAudio.addres = (TextView) convertView.findViewById(R.id.item_location);
				convertView.setTag(viewHolderAudio);
				break;
			case 2:
				convertView = LayoutInflater.from(activity).inflate(R.layout.revelation_item_video, null);
				viewHolderVideo = new ViewHolderVideo();
				viewHolderVideo.contentTv = (TextView) convertView.findViewById(R.id.item_content);
				viewHolderVideo.imageView = (ImageView) convertView.findViewById(R.id.item_img);
				viewHolderVideo.timeTv = (TextView) convertView.findViewById(R.id.item_time);
				viewHolderVideo.is_check = (TextView) convertView.findViewById(R.id.item_ischeck);
				viewHolderVideo.addres = (TextView) convertView.findViewById(R.id.item_location);
				convertView.setTag(viewHolderVideo);
				break;
			case 3:
				convertView = LayoutInflater.from(activity).inflate(R.layout.revelation_item_audio1, null);
				viewHolderNoText = new ViewHolderNoText();
				viewHolderNoText.audioView = (ImageView) convertView.findViewById(R.id.item_audio);
				viewHolderNoText.timeTv = (TextView) convertView.findViewById(R.id.item_time);
				viewHolderNoText.is_check = (TextView) convertView.findViewById(R.id.item_ischeck);
				viewHolderNoText.audio_time = (TextView) convertView.findViewById(R.id.audio_time);
				viewHolderNoText.addres = (TextView) convertView.findViewById(R.id.item_location);
				convertView.setTag(viewHolderNoText);
				break;
			}
		} else {
			switch (type) {
			case 0:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			case 1:
				viewHolderAudio = (ViewHolderAudio) convertView.getTag();
				break;
			case 2:
				viewHolderVideo = (ViewHolderVideo) convertView.getTag();
				break;
			case 3:
				viewHolderNoText = (ViewHolderNoText) convertView.getTag();
				break;
			}
		}
		final RevelationListEntity revelation = infolist.get(position);
		// Local folder for this item's saved picture. The id fills both segments, so id 42 gives
		// SYSTEM_ARTICLEPATH + "/res42/info42".
		final String imagePath = OffLineConstants.SYSTEM_ARTICLEPATH + "/res" + revelation.getId() + "/info"
				+ revelation.getId();
		switch (type) {
		case 0:
			// Type 0 covers items with and without text, so the text view is hidden rather than
			// left showing a recycled row's content.
			if (revelation.getContent() != null && !"".equals(revelation.getContent())) {
				viewHolder.contentTv.setVisibility(View.VISIBLE);
				viewHolder.contentTv.setText(revelation.getContent());
			} else
				viewHolder.contentTv.setVisibility(View.GONE);
			viewHolder.timeTv.setText(revelation.getCreatetime());

			if (revelation.getPicpath() != null && !"".equals(revelation.getPicpath())) {
				viewHolder.top.setVisibility(View.VISIBLE);
				// The placeholder is set first so a recycled row does not show the previous item's
				// picture while the new one loads.
				viewHolder.imageView.setImageBitmap(mDefaultBitmap);
				loadPic(imagePath, viewHolder.imageView, revelation.getPicpath());
			} else {
				viewHolder.top.setVisibility(View.GONE);
			}
			// A type 0 row can still have audio when its item also has a picture, so the play
			// button and duration are handled here too.
			if (revelation.getAudiopath() != null && !"".equals(revelation.getAudiopath())) {
				viewHolder.audioView.setVisibility(View.VISIBLE);
				viewHolder.audioView.setBackgroundResource(R.drawable.play_audio);
				viewHolder.audio_time.setVisibility(View.VISIBLE);
				final String audioUrl = revelation.getAudiopath();

				// A new VoicePlayer is made on each bind. The same instance is given the duration
				// view now and is used by the click handler later, so the button plays through the
				// player created at bind time.
				final VoicePlayer player = new VoicePlayer(null);
				player.playUrl(audioUrl, viewHolder.audio_time);
				final ImageView imageView = viewHolder.audioView;
				viewHolder.audioView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						player.play(audioUrl, imageView);

					}
				});
			} else {
				viewHolder.audioView.setVisibility(View.GONE);
				viewHolder.audio_time.setVisibility(View.GONE);
			}

			if (RevelationInfolist.openWhichList) {
				// Only an audit value of exactly "1" counts as approved; null or any other value
				// gets the unreviewed label.
				if ("1".equals(revelation.getAudit())) {// 表示审核通过
					viewHolder.is_check.setText("已审核");
				} else {
					viewHolder.is_check.setText("未审核");
				}
			}
			if (revelation.getAddress() != null && !"".equals(revelation.getAddress())) {
				viewHolder.addres.setVisibility(View.VISIBLE);
				viewHolder.addres.setText(revelation.getAddress());
			} else  {
				viewHolder.addres.setVisibility(View.GONE);
			}

			break;
		case 1:

			// Type 1 is chosen only when content is non-empty, so the text is set without a
			// visibility check.
			viewHolderAudio.contentTv.setText(revelation.getContent());
			viewHolderAudio.timeTv.setText(revelation.getCreatetime());
			viewHolderAudio.audioView.setBackgroundResource(R.drawable.play_audio);
			final String audioUrl = revelation.getAudiopath();

			final VoicePlayer player = new VoicePlayer(null);
			player.playUrl(audioUrl, viewHolderAudio.audio_time);
			final ImageView imageView = viewHolderAudio.audioView;
			viewHolderAudio.audioView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					player.play(audioUrl, imageView);

				}
			});
			if (RevelationInfolist.openWhichList) {
				if ("1".equals(revelation.getAudit())) {// 表示审核通过
					viewHolderAudio.is_check.setText("已审核");
				} else {
					viewHolderAudio.is_check.setText("未审核");
				}
			}
			if (revelation.getAddress() != null && !"".equals(revelation.getAddress())) {
				viewHolderAudio.addres.setVisibility(View.VISIBLE);
				viewHolderAudio.addres.setText(revelation.getAddress());
			} else  {
				viewHolderAudio.addres.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (revelation.getContent() != null && !"".equals(revelation.getContent())) {
				viewHolderVideo.contentTv.setVisibility(View.VISIBLE);
				viewHolderVideo.contentTv.setText(revelation.getContent());
			} else
				viewHolderVideo.contentTv.setVisibility(View.GONE);
			viewHolderVideo.timeTv.setText(revelation.getCreatetime());

			// Video rows show a fixed drawable, not an image taken from the video path.
			viewHolderVideo.imageView.setImageResource(R.drawable.revelation_video_image);
			if (RevelationInfolist.openWhichList) {
				if ("1".equals(revelation.getAudit())) {// 表示审核通过
					viewHolderVideo.is_check.setText("已审核");
				} else {
					viewHolderVideo.is_check.setText("未审核");
				}
			}
			if (revelation.getAddress() != null && !"".equals(revelation.getAddress())) {
				viewHolderVideo.addres.setVisibility(View.VISIBLE);
				viewHolderVideo.addres.setText(revelation.getAddress());
			} else  {
				viewHolderVideo.addres.setVisibility(View.GONE);
			}
			break;
		case 3:

			// Type 3 has no text view; its layout holds only the audio button, duration, time,
			// review label and address.
			viewHolderNoText.timeTv.setText(revelation.getCreatetime());
			viewHolderNoText.audioView.setBackgroundResource(R.drawable.play_audio);
			final String audioUrlNoText = revelation.getAudiopath();

			final VoicePlayer playerNoText = new VoicePlayer(null);
			playerNoText.playUrl(audioUrlNoText, viewHolderNoText.audio_time);
			final ImageView imageViewNoText = viewHolderNoText.audioView;
			viewHolderNoText.audioView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playerNoText.play(audioUrlNoText, imageViewNoText);

				}
			});
			if (RevelationInfolist.openWhichList) {
				if ("1".equals(revelation.getAudit())) {// 表示审核通过
					viewHolderNoText.is_check.setText("已审核");
				} else {
					viewHolderNoText.is_check.setText("未审核");
				}
			}
			if (revelation.getAddress() != null && !"".equals(revelation.getAddress())) {
				viewHolderNoText.addres.setVisibility(View.VISIBLE);
				viewHolderNoText.addres.setText(revelation.getAddress());
			} else  {
				viewHolderNoText.addres.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Child views of a type 0 row, found once when the row is inflated and reused on every later
	 * bind of that row.
	 */
	private class ViewHolder {
		private ImageView imageView;
		private TextView contentTv;
		private TextView timeTv;
		private ImageView audioView;
		private RelativeLayout top;
		private TextView is_check;
		private TextView audio_time;
		private TextView addres;
	}

	private class ViewHolderAudio {
		private TextView contentTv;
		private TextView timeTv;
		private ImageView audioView;
		private TextView is_check;
		private TextView audio_time;
		private TextView addres;
	}

	private class ViewHolderVideo {
		private ImageView imageView;
		private TextView contentTv;
		private TextView timeTv;
		private TextView is_check;
		private TextView addres;
	}

	private class ViewHolderNoText {
		private ImageView audioView;
		private TextView timeTv;
		private TextView is_check;
		private TextView audio_time;
		private TextView addres;
	}

	/**
	 * Looks for the url's file under imagePath, named by FileUtils.changeUrltoPath(url) plus
	 * ".jpg". When that file is missing, the same URL, folder and name go to FileUtil.savePic on a
	 * new thread. Display does not wait for that save: ImageLoader loads from url with the shared
	 * options, so the saved copy is not read here.
	 */
	private void loadPic(final String imagePath, ImageView imgView, final String url) {
		File file = new File(imagePath, FileUtils.changeUrltoPath(url) + ".jpg");
		if (!file.exists()) {
			new Thread() {
				@Override
				public void run() {
					FileUtil.savePic(url, imagePath, FileUtils.changeUrltoPath(url) + ".jpg");
				}
			}.start();
		}
		ImageLoader.getInstance().displayImage(url, imgView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// On a null bitmap the placeholder set by getView stays; on success the image is
				// set and the pic_in animation is attached.
				if (loadedImage != null) {
					((ImageView) view).setImageBitmap(loadedImage);
					Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pic_in);
					view.setAnimation(animation);
				}
			}
		});
	}
}
