/*
 * Part of the backend stand-in (see BackendServer): Utility/GetPandoraContentList and Pandora/*.
 */
package server;

import java.util.Map;

public class PandoraArea implements Area {

	final Store store;

	PandoraArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		return null;
	}
}
