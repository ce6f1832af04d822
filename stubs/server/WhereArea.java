/*
 * Part of the backend stand-in (see BackendServer): Location/*, Share/Blog and the rose pages.
 */
package server;

import java.util.Map;

public class WhereArea implements Area {

	final Store store;

	WhereArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		return null;
	}
}
