/*
 * Checks every static field in the nested classes of two R classes against the resource table
 * loaded under Robolectric. Each id must resolve to package:type/name, and that name must resolve
 * back to the same id.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import com.eldero.android.tcjy.activity.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every field of both committed R classes names the compiled resource with that id. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void committedIdsMatchTheCompiledTable() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = "com.eldero.android.tcjy.activity";
		int checked = 0;
		for (Class<?> r : new Class<?>[] { R.class, com.eldero.platform.android.R.class })
			for (Class<?> type : r.getDeclaredClasses())
				for (Field f : type.getDeclaredFields()) {
					int id = f.getInt(null);
					assertEquals(pkg + ":" + type.getSimpleName() + "/" + f.getName(), res.getResourceName(id));
					assertEquals(id, res.getIdentifier(f.getName(), type.getSimpleName(), pkg));
					checked++;
				}
		// The total is fixed, so adding or dropping a field in either class fails here until this
		// number changes with it.
		assertEquals(1465 + 388, checked);
	}
}
