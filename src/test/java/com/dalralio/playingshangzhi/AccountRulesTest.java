package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that start-up and the saved login rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	/** StartRunnable compares notFirst / autoLogin with "true" without a null check: a key never stored reads "". */
	@Test
	public void prefsStoreGivesEmptyForAKeyNeverStored() {
		PrefsStore store = new PrefsStore(RuntimeEnvironment.getApplication());
		assertEquals("", store.getValue("notFirst"));
		store.putValue("notFirst", "true");
		assertEquals("true", new PrefsStore(RuntimeEnvironment.getApplication()).getValue("notFirst"));
	}

	/** Auto-login decodes what saveCredentials encoded; nothing saved decodes to "". */
	@Test
	public void savedLoginEncodesAndDecodesBack() {
		for (String value : new String[] { "13900000001", "pa55 wörd/密码+=" }) {
			String saved = CommonUtils.encode(value);
			assertNotEquals(value, saved);
			assertEquals(value, CommonUtils.decode(saved));
		}
		assertEquals("", CommonUtils.decode(""));
	}
}
