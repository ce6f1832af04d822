/*
 * Part of the backend stand-in (see BackendServer): one area of the app's paths.
 */
package server;

import java.util.Map;

public interface Area {

	/** The answer to the path if it is this area's (a JSONObject, or a String for an HTML page), else null. */
	Object serve(String path, Map<String, String> params) throws Exception;
}
