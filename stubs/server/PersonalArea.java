/*
 * Part of the backend stand-in (see BackendServer): User/GetInfo, User/Logout, User/RespondMatchInvite, Message/GetList, Setting/* and the Agreement page.
 */
package server;

import java.util.Map;

public class PersonalArea implements Area {

	final Store store;

	PersonalArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		return null;
	}
}
