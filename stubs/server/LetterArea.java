/*
 * Part of the backend stand-in (see BackendServer): Letter/*.
 */
package server;

import java.util.Map;

public class LetterArea implements Area {

	final Store store;

	LetterArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		return null;
	}
}
