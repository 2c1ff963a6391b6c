/*
 * Checks that BTUserDefault keeps values across instances on the same context and that a missing
 * key reads as "". It also checks that flush empties every key.
 */
package com.platform.main.sdk.save;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BTUserDefaultTest {

	@Test
	public void keepsValuesUntilFlush() {
		BTUserDefault store = new BTUserDefault(RuntimeEnvironment.getApplication());
		store.setStringForKey(BTUserDefault.DEVICETOKEN, "t1");
		store.setStringForKey("level", "7");
		// A second instance reads the value, so it is stored outside the object that wrote it.
		assertEquals("t1", new BTUserDefault(RuntimeEnvironment.getApplication()).getStringForKey(BTUserDefault.DEVICETOKEN));
		assertEquals("", store.getStringForKey("missing"));

		// After flush, both the named key and the plain key read back "".
		store.flush();
		assertEquals("", store.getStringForKey(BTUserDefault.DEVICETOKEN));
		assertEquals("", store.getStringForKey("level"));
	}
}
