package com.eldero.android.base.jmportal.activity;

/** The jobs that open from a Home tile (the start up to Home and the tap on a tile are AppTestCase's). */
public abstract class HomeTileTestCase extends AppTestCase {

	/** The portal goes away, as when the network drops. */
	protected void portalDown() {
		server.stop();
	}
}
