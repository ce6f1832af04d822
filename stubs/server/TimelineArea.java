/*
 * Part of the backend stand-in (see BackendServer): Timeline/Get, Add, Update, Delete.
 */
package server;

import java.util.Map;

public class TimelineArea implements Area {

	final Store store;

	TimelineArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		return null;
	}
}
