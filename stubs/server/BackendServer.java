/*
 * Stand-in for calrevo's backend, which cannot be had: a small HTTP server that answers the paths the app calls under
 * interface/ and mobile/, keeping its data in memory. Each answer is {"code":200,"message":...,"data":...}.
 * Run: java -cp <classes and android-all> server.BackendServer [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer implements HttpHandler {

	/** Monitor/Add: every event the app has reported */
	public final List<Map<String, String>> monitorEvents = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private HttpServer httpServer;

	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer();
		int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("calrevo backend stand-in on http://127.0.0.1:" + port + "/");
	}

	/** Starts on 127.0.0.1 at the given port (0: a free one) and returns the port. */
	public int start(int port) throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		httpServer.createContext("/", this);
		httpServer.start();
		return httpServer.getAddress().getPort();
	}

	public void stop() {
		httpServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/(interface|mobile)/", "");
		Map<String, String> params = new HashMap<String, String>();
		readForm(exchange.getRequestURI().getRawQuery(), params);
		readForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
		JSONObject answer;
		try {
			answer = route(path, params);
		} catch (Exception e) {
			answer = answer(500, e.toString(), null);
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	JSONObject route(String path, Map<String, String> params) throws Exception {
		if (path.equals("Monitor/Add")) {
			monitorEvents.add(params);
			return answer(200, "ok", new JSONObject());
		}
		return answer(404, "no such path: " + path, null);
	}

	static JSONObject answer(int code, String message, Object data) {
		try {
			JSONObject answer = new JSONObject();
			answer.put("code", code);
			answer.put("message", message);
			answer.put("data", data == null ? JSONObject.NULL : data);
			return answer;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static void readForm(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
