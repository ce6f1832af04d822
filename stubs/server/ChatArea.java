/*
 * Part of the backend stand-in (see BackendServer): Chat/* and Timeline/SaveFromChatImg.
 */
package server;

import java.util.Map;

public class ChatArea implements Area {

	final Store store;

	ChatArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		return null;
	}
}
