/*
 * Checks the PrefsStore rule that start-up depends on: an unset key reads "", and a stored value
 * is seen by a new store.
 */
package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;

import com.dalralio.playingshangzhi.parser.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule that start-up rests on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	/** StartRunnable compares notFirst / autoLogin with "true" without a null check: a key never stored reads "". */
	@Test
	public void prefsStoreGivesEmptyForAKeyNeverStored() {
		PrefsStore store = new PrefsStore(RuntimeEnvironment.getApplication());
		// An empty string, not null, for a key never written.
		assertEquals("", store.getValue("notFirst"));
		store.putValue("notFirst", "true");
		// A second store reads the same value, so the value lives in shared storage and not in the
		// object.
		assertEquals("true", new PrefsStore(RuntimeEnvironment.getApplication()).getValue("notFirst"));
	}
}
