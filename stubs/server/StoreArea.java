/*
 * Part of the backend stand-in (see BackendServer): Mdse/*, Cart/*, Address/*, Order/* and the store's pages.
 */
package server;

import java.util.Map;

public class StoreArea implements Area {

	final Store store;

	StoreArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		return null;
	}
}
