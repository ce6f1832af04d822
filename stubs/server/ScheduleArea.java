/*
 * Part of the backend stand-in (see BackendServer): Schedule/*.
 */
package server;

import java.util.Map;

public class ScheduleArea implements Area {

	final Store store;

	ScheduleArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		return null;
	}
}
