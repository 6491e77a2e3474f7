/*
 * Prepares one push task's resource on a worker thread and then reports it. A URI rejected by k.a
 * is reported with 996. When Y.i is set, the URI is fetched up to four times, checked through c.a
 * with Y.k, and passed to cn.jpush.android.c.f.a; any failure in that chain reports 1014 and
 * stops. Success, or a clear Y.i, reports the constructor's result code and hands both tasks to
 * g.access$2800.
 */
package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

final class h extends Thread {

	final g d;
	final g a_3;
	final Context b;
	final int c_3;

	h(g pushTask, g pushTask2, Context context, int resultCode) {
		d = pushTask;
		a_3 = pushTask2;
		b = context;
		c_3 = resultCode;
	}

	@Override
	public final void run() {

		String uri = a_3.Y.j;
		final String taskId = a_3.c;
		if (!k.a(uri)) {

			ServiceInterface.a(a_3.c, 996, b);
		} else {
			if (a_3.Y.i) {
				String destPath = null;
				boolean downloadFlag = false;
				int attempt = 0;
				// up to four download attempts
				while (attempt < 4) {
					// A returned path counts as fetched once the one-argument
					// cn.jpush.android.c.h.a is false for it; four true results leave downloadFlag
					// false.
					destPath = cn.jpush.android.c.h.a(uri, 5, 5000L);
					if (!cn.jpush.android.c.h.a(destPath)) {
						downloadFlag = true;
						break;
					}
					attempt++;
				}

				// A failed fetch also reports 1021 with a value from cn.jpush.android.c.a.b, then
				// calls l.b() and returns before any later step.
				if (!downloadFlag) {
					ServiceInterface.a(taskId, 1014, b);
					ServiceInterface.a(taskId, 1021,
							cn.jpush.android.c.a.b(b, uri), b);
					cn.jpush.android.c.l.b();
					return;
				}

				String basePath = uri.substring(0,
						uri.lastIndexOf("") + 1);

				final String md5 = a_3.Y.k;
				if (!c.a(md5, b, basePath,
						taskId)) {
					cn.jpush.android.c.l.b();
					ServiceInterface.a(taskId, 1014, b);

					return;
				}

				final String resultDirPath = cn.jpush.android.c.e
						.a(b, taskId)
						+ taskId;

				if (cn.jpush.android.c.f.a(resultDirPath,
						destPath, b)) {
					// Y.n becomes the constant z followed by the directory path, and it is stored
					// before the success report goes out.
					a_3.Y.n = z
							+ resultDirPath;

					ServiceInterface.a(taskId, c_3, b);
					g.access$2800(d, a_3, b);
				} else {
					ServiceInterface.a(taskId, 1014, b);
				}
			} else {

				ServiceInterface.a(taskId, c_3, b);
				g.access$2800(d, a_3, b);
			}
		}
	}
	
	private static final String z;
	
	// decodes the obfuscated string constant
	static {
		char[] data = "".toCharArray();
		int len = data.length;
		int idx = 0;
		do {
			int key;
			switch (idx % 5) {
			case 0:
				key = 92;
				break;
			case 1:
				key = 104;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 75;
				break;
			}
			data[idx] = (char) (key ^ data[idx]);
			idx++;
		} while (len > idx);
		z = (new String(data)).intern();
	}
}
