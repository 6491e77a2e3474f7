/*
 * Fills a task's Y.l and Y.m from Y.b and Y.h on a worker thread, each through c.a with the task
 * id, a z constant and the context, and skips either source that k.a rejects. If r.a holds for
 * either result it reports 1014; otherwise it reports the given code and calls g.access$2800 with
 * d and c_3.
 */
package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

final class i extends Thread {

	final g d;
	final Context a;
	final int b;
	final g c_3;

	i(g pushTask,
			Context context, int resultCode, g pushTask2) {
		d = pushTask;
		a = context;
		b = resultCode;
		c_3 = pushTask2;
	}

	@Override
	public final void run() {
		if (k.a(d.Y.b)) {
			d.Y.l = c
					.a(d.Y.b, d.c,
							z[0],
							a);
		}
		if (k.a(d.Y.h)) {
			d.Y.m = c
					.a(d.Y.h, d.c,
							z[1],
							a);
		}

		if ((cn.jpush.android.c.r
				.a(d.Y.l))
				|| (cn.jpush.android.c.r
						.a(d.Y.m))) {
			ServiceInterface.a(d.c, 1014,
					a);
			return;
		}

		ServiceInterface.a(d.c,
				b, a);
		g.access$2800(d, c_3, a);
	}

	private static final String[] z;
	
	// decodes the obfuscated string constants
	static {
		// processing starts at ~0, which is -1, so the first pass takes the default branch, fills
		// slot 0 and moves to slot 1; the second pass takes case 0, fills slot 1 and leaves the
		// loop.
		String[] result = new String[2];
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
					key = 16;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 3;
					break;
				}
				data[idx] = (char) (key ^ data[idx]);
				idx++;
			} while (len > idx);
			String decoded = (new String(data)).intern();
			switch (processing) {
			case 0:
				result[slot] = decoded;
				break decode;
			default:
				result[slot] = decoded;
				encoded = "";
				slot = 1;
				processing = 0;
				break;
			}
		}
		z = result;
	}
}
