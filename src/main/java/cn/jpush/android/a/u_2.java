/*
 * Left-arrow click handler for p: it selects position p.c - 1 on the x view and does nothing when
 * p.c is already 0.
 */
package cn.jpush.android.a;

import android.view.View;

final class u_2 implements android.view.View.OnClickListener {

	final p b;
	
	final x a;

	u_2(p galleryLayout,
			x galleryView) {
		b = galleryLayout;
		a = galleryView;
	}

	@Override
	public final void onClick(View view) {
		
		if (b.c - 1 >= 0) {
			a.setSelection(b.c - 1, true);
		}
	}
}
