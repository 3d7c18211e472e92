/*
 * Stand-in for the app's song search and download server, which can't be had here. It serves the
 * songs of one folder, each named "Title - Artist.mp3", with an optional cover beside it
 * ("Title - Artist.jpg" or ".png"):
 *   GET /search?q=QUERY&page=N  songs whose title or artist holds QUERY (case-insensitively), 10 a
 *                               page from page 1, a line each: id, title, artist, album (the
 *                               folder's name), song url and cover url (empty without a cover),
 *                               split by tabs
 *   GET /song/ID, /cover/ID     the file's bytes, with a Content-Length
 * Start: java stubs/songserver/SongServer.java FOLDER PORT
 */
package songserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

public class SongServer {
	static final int PAGE_SIZE = 10;

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Song server on http://localhost:" + args[1] + " serving " + args[0]);
	}

	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/search", exchange -> search(folder, exchange));
		server.createContext("/song/", exchange -> send(exchange, find(folder, exchange)));
		server.createContext("/cover/", exchange -> send(exchange, cover(find(folder, exchange))));
		server.start();
		return server;
	}

	// A song's id is the hash of its file name, so it stays the same while the file does.
	static String id(File song) {
		return Integer.toHexString(song.getName().hashCode());
	}

	static File[] songs(File folder) {
		File[] songs = folder.listFiles((dir, name) -> name.endsWith(".mp3"));
		Arrays.sort(songs);
		return songs;
	}

	static File cover(File song) {
		if (song == null) {
			return null;
		}
		String base = song.getPath().substring(0, song.getPath().length() - 4);
		File jpg = new File(base + ".jpg");
		return jpg.exists() ? jpg : new File(base + ".png");
	}

	static File find(File folder, HttpExchange exchange) {
		String path = exchange.getRequestURI().getPath();
		String id = path.substring(path.lastIndexOf('/') + 1);
		for (File song : songs(folder)) {
			if (id(song).equals(id)) {
				return song;
			}
		}
		return null;
	}

	static void search(File folder, HttpExchange exchange) throws IOException {
		String query = "";
		int page = 1;
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			String[] keyValue = pair.split("=", 2);
			String value = keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "";
			if (keyValue[0].equals("q")) {
				query = value.toLowerCase(Locale.ROOT);
			} else if (keyValue[0].equals("page")) {
				page = Integer.parseInt(value);
			}
		}

		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		StringBuilder body = new StringBuilder();
		int match = 0;
		for (File song : songs(folder)) {
			String name = song.getName().substring(0, song.getName().length() - 4);
			int dash = name.lastIndexOf(" - ");
			String title = dash < 0 ? name : name.substring(0, dash);
			String artist = dash < 0 ? "" : name.substring(dash + 3);
			if (!title.toLowerCase(Locale.ROOT).contains(query) && !artist.toLowerCase(Locale.ROOT).contains(query)) {
				continue;
			}
			if (match >= (page - 1) * PAGE_SIZE && match < page * PAGE_SIZE) {
				String coverUrl = cover(song).exists() ? base + "/cover/" + id(song) : "";
				body.append(String.join("\t", id(song), title, artist, folder.getName(), base + "/song/" + id(song), coverUrl)).append('\n');
			}
			match++;
		}
		reply(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, File file) throws IOException {
		if (file == null || !file.exists()) {
			reply(exchange, 404, new byte[0]);
		} else {
			reply(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(body);
		}
	}
}
