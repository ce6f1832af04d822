/*
 * Stand-in for calrevo's backend, which cannot be had: a small HTTP server that answers the paths the app calls under
 * interface/ and mobile/, keeping its data in memory. Each answer is {"code":200,"message":...,"data":...}; the mobile/
 * pages are plain HTML. Each area's paths live in their own class (Area); files uploaded as multipart are kept in the
 * Store and served back under files/.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer implements HttpHandler {

	/** Monitor/Add: every event the app has reported */
	public final List<Map<String, String>> monitorEvents = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** the data every area shares: users, their match, files */
	public Store store = new Store();

	private List<Area> areas;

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
		reset();
		return httpServer.getAddress().getPort();
	}

	/** Forgets every record: a new store and new areas over it. */
	public synchronized void reset() {
		monitorEvents.clear();
		store = new Store();
		store.baseUrl = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
		areas = Arrays.<Area>asList(new AccountArea(store), new PersonalArea(store), new MainArea(store), new ChatArea(store),
				new TimelineArea(store), new ScheduleArea(store), new LetterArea(store), new PandoraArea(store),
				new StoreArea(store), new WhereArea(store));
	}

	/** The area of the given class, for a test that puts its starting data in directly. */
	public <T extends Area> T area(Class<T> type) {
		for (Area area : areas) {
			if (type.isInstance(area)) {
				return type.cast(area);
			}
		}
		throw new IllegalArgumentException(type.getName());
	}

	public void stop() {
		httpServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type;
		if (path.startsWith("/files/")) {
			body = store.files.get(path.substring(1));
			type = "application/octet-stream";
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} else {
			Map<String, String> params = new HashMap<String, String>();
			readForm(exchange.getRequestURI().getRawQuery(), params);
			byte[] request = readAll(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				readMultipart(request, contentType.substring(contentType.indexOf("boundary=") + 9), params);
			} else {
				readForm(new String(request, "UTF-8"), params);
			}
			Object answer;
			try {
				answer = route(path.replaceFirst("^/(interface|mobile)/", ""), params);
			} catch (Exception e) {
				e.printStackTrace();
				answer = answer(500, e.toString(), null);
			}
			type = answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
			body = answer.toString().getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The answer of the area that serves the path: a JSONObject, or a String for an HTML page. */
	synchronized Object route(String path, Map<String, String> params) throws Exception {
		if (path.equals("Monitor/Add")) {
			monitorEvents.add(params);
			return answer(200, "ok", new JSONObject());
		}
		for (Area area : areas) {
			Object answer = area.serve(path, params);
			if (answer != null) {
				return answer;
			}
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

	/** Text parts become params; a file part is kept in the store and its param is the URL it is served at. */
	void readMultipart(byte[] body, String boundary, Map<String, String> params) throws IOException {
		String text = new String(body, "ISO-8859-1");
		String delimiter = "--" + boundary.replace("\"", "");
		for (String part : text.split(delimiter)) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = headerValue(head, "name");
			String fileName = headerValue(head, "filename");
			if (name == null) {
				continue;
			}
			String value = fileName == null ? new String(content.getBytes("ISO-8859-1"), "UTF-8")
					: store.saveFile(fileName, content.getBytes("ISO-8859-1"));
			params.put(name, params.containsKey(name) && fileName != null ? params.get(name) + "," + value : value);
		}
	}

	private static String headerValue(String head, String key) {
		int at = head.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 3;
		return head.substring(start, head.indexOf('"', start));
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
