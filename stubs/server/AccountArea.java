/*
 * Part of the backend stand-in (see BackendServer): User/IsRegister, Sms/SendAuthCode, User/Register, User/Logon, User/Forget, User/UpdateInfo, User/HasMatch, Setting/MatchUser.
 */
package server;

import java.util.Map;

public class AccountArea implements Area {

	final Store store;

	AccountArea(Store store) {
		this.store = store;
	}

	@Override
	public Object serve(String path, Map<String, String> params) throws Exception {
		return null;
	}
}
