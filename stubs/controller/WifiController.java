/*
 * A small stand-in for the WiFi temperature controllers the app reads and sets (a BBQ Guru CyberQ
 * WiFi and a Stoker WiFi), written for this project; it is not the devices' firmware. It is a plain
 * HTTP server on 127.0.0.1 built on the JDK alone (no Android classes), answering what
 * util.GuruXMLParser and util.DevicePost ask for:
 *   GET  /status.xml   <nutcstatus> with COOK_TEMP, FOOD1_TEMP, FOOD2_TEMP, FOOD3_TEMP (tenths of a
 *                      degree F) and COOK_SET (the pit set temperature last received)
 *   POST /             form field COOK_SET sets the pit set temperature
 *   GET  /stoker.json  {"stoker":{"sensors":[{"name":..,"tc":..},...]}}, the same four readings in
 *                      degrees under the four sensor names
 * With a user given, every request needs "Authorization: Basic base64(user:password)", else 401.
 *
 * Run by hand: java -cp target/classes controller.WifiController PORT COOK FOOD1 FOOD2 FOOD3
 *   [PIT_NAME PROBE1_NAME PROBE2_NAME PROBE3_NAME [USER PASSWORD]]
 */
package controller;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class WifiController {

	private final String[] readings;
	private final String[] names;
	private final String authorization;
	private volatile String cookSet;
	private volatile String lastAuthorization;
	private HttpServer server;

	/**
	 * readings: cook, food 1, food 2 and food 3 in tenths of a degree F ("2255" is 225.5); names:
	 * the Stoker sensor names for those four readings; user null or empty for no authentication.
	 */
	public WifiController(String[] readings, String[] names, String user, String password) {
		this.readings = readings.clone();
		this.names = names.clone();
		this.authorization = (user == null || user.isEmpty()) ? null
				: "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	/** Starts on 127.0.0.1 at port (0 for a free one) and returns the port bound. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The COOK_SET value last posted, or null when none came. */
	public String getCookSet() {
		return cookSet;
	}

	/** The Authorization header of the last request, or null. */
	public String getLastAuthorization() {
		return lastAuthorization;
	}

	/** Changes one reading (0 cook, 1 to 3 the foods), in tenths of a degree F. */
	public void setReading(int index, String tenths) {
		readings[index] = tenths;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		lastAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null && !authorization.equals(lastAuthorization)) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"controller\"");
			reply(exchange, 401, "text/plain", "Unauthorized\n");
		} else if (method.equals("GET") && path.equals("/status.xml")) {
			reply(exchange, 200, "text/xml", "<?xml version=\"1.0\"?>\n<nutcstatus>\n"
					+ "<COOK_TEMP>" + readings[0] + "</COOK_TEMP>\n<FOOD1_TEMP>" + readings[1] + "</FOOD1_TEMP>\n"
					+ "<FOOD2_TEMP>" + readings[2] + "</FOOD2_TEMP>\n<FOOD3_TEMP>" + readings[3] + "</FOOD3_TEMP>\n"
					+ "<COOK_SET>" + (cookSet == null ? "" : cookSet) + "</COOK_SET>\n</nutcstatus>\n");
		} else if (method.equals("GET") && path.equals("/stoker.json")) {
			StringBuilder json = new StringBuilder("{\"stoker\":{\"sensors\":[");
			for (int i = 0; i < 4; i++) {
				json.append(i == 0 ? "" : ",").append("{\"name\":\"").append(names[i]).append("\",\"tc\":")
						.append(Double.parseDouble(readings[i]) / 10).append("}");
			}
			reply(exchange, 200, "application/json", json.append("]}}\n").toString());
		} else if (method.equals("POST") && path.equals("/")) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			for (String field : form.split("&")) {
				String[] pair = field.split("=", 2);
				if (pair.length == 2 && URLDecoder.decode(pair[0], StandardCharsets.ISO_8859_1).equals("COOK_SET")) {
					cookSet = URLDecoder.decode(pair[1], StandardCharsets.ISO_8859_1);
				}
			}
			reply(exchange, 200, "text/plain", "COOK_SET=" + cookSet + "\n");
		} else {
			reply(exchange, 404, "text/plain", "Not found\n");
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 5 && args.length != 9 && args.length != 11) {
			System.err.println("usage: controller.WifiController PORT COOK FOOD1 FOOD2 FOOD3"
					+ " [PIT_NAME PROBE1_NAME PROBE2_NAME PROBE3_NAME [USER PASSWORD]]"
					+ "  (readings in tenths of a degree F)");
			System.exit(2);
		}
		String[] readings = { args[1], args[2], args[3], args[4] };
		String[] names = args.length > 5 ? new String[] { args[5], args[6], args[7], args[8] }
				: new String[] { "pit", "food1", "food2", "food3" };
		WifiController controller = new WifiController(readings, names,
				args.length > 9 ? args[9] : null, args.length > 9 ? args[10] : null);
		int port = controller.start(Integer.parseInt(args[0]));
		System.out.println("Controller stand-in on 127.0.0.1:" + port + " (Ctrl-C stops it)");
	}
}
