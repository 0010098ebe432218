// Stand-in for the icon search service that the program's category icon search asks (setting
// iconSearchUrl). It searches a folder of images by the word it is sent:
//   GET /search?q=<word>&max=<n>  ->  JSON array of the addresses ("images/<file>", relative to the
//                                     base) of the images whose file name contains every term of
//                                     the word, case-insensitive, sorted by name, at most n (10)
//   GET /images/<file>            ->  that image
// Start: java stubs/IconSearchStub.java <port, 0 = a free one> <image folder>
// It prints "IconSearchStub listening on http://127.0.0.1:<port>" and then one line per request.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A small HTTP server that finds images in a folder by a word in their file names. */
public class IconSearchStub {

	private static final List<String> IMAGE_TYPES = Arrays.asList("png", "gif", "jpg", "jpeg", "bmp");

	private final File folder;

	private IconSearchStub(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2 || !new File(args[1]).isDirectory()) {
			System.err.println("usage: java stubs/IconSearchStub.java <port> <image folder>");
			System.exit(2);
		}
		IconSearchStub stub = new IconSearchStub(new File(args[1]));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/search", stub::search);
		server.createContext("/images/", stub::image);
		server.start();
		System.out.println("IconSearchStub listening on http://127.0.0.1:" + server.getAddress().getPort());
		System.out.flush();
	}

	private void search(HttpExchange exchange) throws IOException {
		log(exchange);
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String[] terms = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("[\\s\\p{Punct}]+");
		int max = 10;
		try {
			max = Integer.parseInt(query.getOrDefault("max", "10"));
		} catch (NumberFormatException e) {
			send(exchange, 400, "text/plain", "max is no number".getBytes(StandardCharsets.UTF_8));
			return;
		}
		List<String> hits = new ArrayList<>();
		String[] names = folder.list();
		Arrays.sort(names);
		for (String name : names) {
			if (hits.size() < max && isImage(name) && matches(name.toLowerCase(Locale.ROOT), terms)) {
				hits.add(address(name));
			}
		}
		StringBuilder json = new StringBuilder("[");
		for (String hit : hits) {
			json.append(json.length() > 1 ? "," : "").append('"').append(hit).append('"');
		}
		json.append(']');
		send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void image(HttpExchange exchange) throws IOException {
		log(exchange);
		String name = exchange.getRequestURI().getPath().substring("/images/".length());
		File file = new File(folder, name);
		if (name.contains("/") || name.contains("\\") || !isImage(name) || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = extension(name).equals("jpg") ? "jpeg" : extension(name);
		send(exchange, 200, "image/" + type, Files.readAllBytes(file.toPath()));
	}

	private static boolean matches(String name, String[] terms) {
		String base = name.substring(0, name.lastIndexOf('.'));
		boolean any = false;
		for (String term : terms) {
			if (!term.isEmpty()) {
				if (!base.contains(term)) {
					return false;
				}
				any = true;
			}
		}
		return any;
	}

	private static boolean isImage(String name) {
		return IMAGE_TYPES.contains(extension(name));
	}

	private static String extension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	/** The file's address relative to the base, its name percent-encoded. */
	private static String address(String name) {
		try {
			return new URI(null, null, "images/" + name, null).toASCIIString().replace("\"", "%22");
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> values = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void log(HttpExchange exchange) {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		System.out.flush();
	}
}
