/*
 * Tests ApiConfig.sign and AppHelper.sendMonitorEvent against the test backend that
 * BackendTestCase provides.
 */
package cn.calrevo.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.calrevo.app.BackendTestCase;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiConfigTest extends BackendTestCase {

	@Test
	public void signSortsParametersBetweenTheSecret() {
		// The saved password is the secret that sign wraps around the parameters, so it must be
		// stored before signing.
		AppHelper.saveParam("LoginPW", "pw");
		// MD5("pw" + "a1" + "b2" + "pw") in upper case, whatever the order given
		assertEquals("1C324A97C46C3F021EAEFE1E71EEECE9", ApiConfig.sign(new String[]{"b2", "a1"}));
		assertEquals(ApiConfig.sign(new String[]{"a1", "b2"}), ApiConfig.sign(new String[]{"b2", "a1"}));
	}

	@Test
	public void monitorEventReachesTheBackend() throws Exception {
		AppHelper.saveParam("LoginUID", "7");
		// Events already recorded by the shared server are counted, so the new event is found at
		// index before.
		final int before = server.monitorEvents.size();
		AppHelper.sendMonitorEvent(3, "opened");
		// The test waits until the server has recorded one more event before it reads that event.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.monitorEvents.size() > before;
			}
		});
		Map<String, String> event = server.monitorEvents.get(before);
		assertEquals("3", event.get("EventType"));
		assertEquals("opened", event.get("Remark"));
		// The u field carries the LoginUID saved above.
		assertEquals("7", event.get("u"));
		// The signature is recomputed from the received fields, each written as a name followed by
		// its value, such as "EventType3".
		assertEquals(ApiConfig.sign(new String[]{"clientandroid", "timestamp" + event.get("timestamp"), "EventType3",
				"Remarkopened"}), event.get("sign"));
		// Only the presence of mac is checked, because its value depends on the device.
		assertTrue(event.containsKey("mac"));
	}
}
