// Stand-in for the Mobclix ad server: serves on this machine what is put in it and records every request.
package com.mobclix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain HTTP server on localhost. put gives a path (without its query) a body and extra
 * headers ("Name: value"); other paths answer 404. Each request is recorded, once answered, as
 * its URI followed by " Cookie: " and the request's Cookie header.
 */
public final class AdServerStandIn {

	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Map<String, Object[]> answers = new ConcurrentHashMap<String, Object[]>();
	private final HttpServer server;

	public AdServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public void put(String path, String body, String... headers) {
		put(path, body.getBytes(StandardCharsets.UTF_8), headers);
	}

	public void put(String path, byte[] body, String... headers) {
		answers.put(path, new Object[] {body, headers});
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Object[] answer = answers.get(exchange.getRequestURI().getPath());
		byte[] body = answer == null ? new byte[0] : (byte[]) answer[0];
		if (answer != null) {
			for (String header : (String[]) answer[1]) {
				exchange.getResponseHeaders().add(header.split(": ")[0], header.split(": ", 2)[1]);
			}
		}
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
		requests.add(exchange.getRequestURI() + " Cookie: " + exchange.getRequestHeaders().getFirst("Cookie"));
	}
}
