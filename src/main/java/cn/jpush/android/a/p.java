/*
 * Builds a full-screen image viewer as a RelativeLayout. The constructor stacks a view x, fed by
 * adapter w over the image list, under an optional top-right close image, an optional
 * bottom-centre button and left and right arrow buttons e and f. The left arrow's u_2 listener and
 * other listeners read and move the shared position c. The layout is shown only when a() puts it
 * into the prepared Dialog b.
 */
package cn.jpush.android.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class p extends RelativeLayout {

	public p(Context context, ArrayList images, boolean showCloseButton, boolean showImageIndex) throws IOException {

		super(context);

		// d is a snapshot of the list size taken at construction, so later changes to the list are
		// not counted.
		d = images.size();
		// 15 dp in pixels, used as padding on the arrow buttons; at density 2.0 it is 30 px.
		final int incomingOffset = a(context, 15.0F);
		// -1 is MATCH_PARENT both ways, so x fills the layout, and views added afterwards are
		// drawn above it.
		final LayoutParams lp = new LayoutParams(-1, -1);
		final x gallery = new x(this, context);
		gallery.setOnItemSelectedListener(new q(this));
		gallery.setOnItemClickListener(new r(this, showImageIndex));
		gallery.setAdapter(new w(this, context, images));
		gallery.setSpacing(a(context, 20.0F));
		addView(gallery, lp);

		if (showCloseButton) {
			ImageView closeMark = new ImageView(context);
			// Asset z[1] is opened by name; a missing asset throws IOException, which the
			// constructor declares.
			InputStream is = context.getResources().getAssets().open(z[1]);
			BitmapDrawable markDrawable = new BitmapDrawable(is);
			closeMark.setImageDrawable(markDrawable);
			{
				is.close();
				
				OnClickListener countBtnClickLis = new s(this);
				closeMark.setOnClickListener(countBtnClickLis);
				
				// A 40 dp square pinned top-right with 8 dp margins; -1 is RelativeLayout.TRUE,
				// which enables each rule.
				LayoutParams countBtnLp = new LayoutParams(a(context, 40.0F), a(context, 40.0F));
				countBtnLp.addRule(ALIGN_PARENT_TOP, -1);
				countBtnLp.addRule(ALIGN_PARENT_RIGHT, -1);
				countBtnLp.topMargin = a(context, 8.0F);
				countBtnLp.rightMargin = a(context, 8.0F);
				addView(closeMark, countBtnLp);
			}
		}

		InputStream is;
		BitmapDrawable markDrawable;
		OnClickListener countBtnClickLis;
		LayoutParams countBtnLp;
		Button button;
		// The same showImageIndex flag that goes to the r listener above decides whether this
		// bottom button exists.
		if (showImageIndex) {
			button = new Button(context);
			button.setText(z[4]);
			button.setTextColor(-1);
			is = context.getResources().getAssets().open(z[3]);
			markDrawable = new BitmapDrawable(is);
			button.setBackgroundDrawable(
					markDrawable);
			is.close();
			countBtnClickLis = new t(this);
			button.setOnClickListener(countBtnClickLis);
			// -2 is WRAP_CONTENT, so the button takes the size of its text and background, centred
			// 8 dp above the bottom edge.
			countBtnLp = new LayoutParams(-2, -2);
			countBtnLp.addRule(ALIGN_PARENT_BOTTOM, -1);
			countBtnLp.addRule(CENTER_HORIZONTAL, -1);
			countBtnLp.bottomMargin = a(context, 8.0F);
			addView(button, countBtnLp);
		}

		// e is the left arrow: 30 dp square, centred on the left edge, with no left padding, and
		// its u_2 listener steps the selection back by one.
		e = new Button(context);
		e.setPadding(0, incomingOffset, incomingOffset, incomingOffset);
		is = context.getResources().getAssets().open(z[0]);
		markDrawable = new BitmapDrawable(is);
		e.setBackgroundDrawable(
				markDrawable);
		is.close();
		countBtnLp = new LayoutParams(
				a(context, 30.0F), a(context, 30.0F));
		countBtnLp.addRule(ALIGN_PARENT_LEFT, -1);
		countBtnLp.addRule(CENTER_VERTICAL, -1);
		countBtnClickLis = new u_2(this, gallery);
		e.setOnClickListener(countBtnClickLis);
		addView(e, countBtnLp);

		// f mirrors e on the right edge, using asset z[2], listener v and no right padding.
		f = new Button(context);
		f.setPadding(incomingOffset, incomingOffset, 0, incomingOffset);
		is = context.getResources().getAssets().open(z[2]);
		markDrawable = new BitmapDrawable(is);
		f.setBackgroundDrawable(
				markDrawable);
		is.close();
		countBtnLp = new LayoutParams(
				a(context, 30.0F), a(context, 30.0F));
		countBtnLp.addRule(ALIGN_PARENT_RIGHT, -1);
		countBtnLp.addRule(CENTER_VERTICAL, -1);
		countBtnClickLis = new v(this, gallery);
		f.setOnClickListener(countBtnClickLis);
		addView(f, countBtnLp);
		// The dialog is created here but stays empty until a() sets this layout as its content.
		b = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		Window dialogWindow = b.getWindow();
		// 1024 is FLAG_FULLSCREEN, 2003 is TYPE_SYSTEM_ALERT and format -1 is PixelFormat.OPAQUE.
		dialogWindow.addFlags(1024);
		dialogWindow.setType(2003);
		dialogWindow.setFormat(-1);
	}

	/**
	 * Converts dp to pixels by multiplying by the display density and truncating; 15 dp at density
	 * 1.5 gives 22 px, not 23.
	 */
	private static int a(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}

	/**
	 * Shows the dialog first, then fills its whole window with this layout.
	 */
	public final void a() {
		b.show();
		final LayoutParams lp = new LayoutParams(-1, -1);
		b.setContentView(this, lp);
	}

	/**
	 * Replaces any earlier listener; a null argument is stored as it is.
	 */
	public final void a(y listener) {
		this.a = listener;
	}

	Button e;

	Button f;

	y a;

	/**
	 * Remains null until the constructor's final steps run, so a() depends on construction having
	 * completed.
	 */
	Dialog b = null;

	// current gallery position
	int c = 0;

	// number of images
	int d = 0;
	
	/**
	 * Five passes fill the array: processing goes -1, 0, 1, 2, 3 while slot goes 0 to 4, and the
	 * case 3 pass fills slot 4 and exits.
	 */
	private static final String[] z;
	
	// decodes the obfuscated string constants
	static { 
		String[] result = new String[5];
		int processing = ~0;
		int slot = 0;
		String encoded = "";
		decode: while (true) {
			char[] data = encoded.toCharArray();
			int len = data.length;
			int idx = 0;
			do {
				int key;
				switch (idx % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 33;
					break;
				}
				data[idx] = (char) (key ^ data[idx]);
				idx++;
			} while (len > idx);
			String decoded = (new String(data)).intern();
			switch (processing) {
			default: 
				result[slot] = decoded;
				encoded = "";
				slot = 1;
				processing = 0;
				break;
			case 0: 
				result[slot] = decoded;
				encoded = "";
				slot = 2;
				processing = 1;
				break;
			case 1: 
				result[slot] = decoded;
				encoded = "";
				slot = 3;
				processing = 2;
				break;
			case 2: 
				result[slot] = decoded;
				encoded = "";
				slot = 4;
				processing = 3;
				break;
			case 3: 
				result[slot] = decoded;
				break decode;
			}
		}
		z = result;
	}
}
