/*
 * Part of the backend stand-in (see BackendServer): Version/Detech, User/SetToken and the update's download.
 */
package server;

import java.util.Map;

public class MainArea implements Area {

	final Store store;

	MainArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		return null;
	}
}
