/*
 * Stand-in for the Picasa Web Albums feed, which is no longer served. A small working server (JDK
 * only) that reads users, albums and photos from the data files beside it and answers the Atom
 * requests that PicasaApiObject sends, plus the photos at the urls it gives:
 *   GET <base><userId>?start-index=i&max-results=m                   one entry per album
 *   GET <base><userId>/albumid/<albumId>?start-index=i&max-results=m  one entry per photo
 *   GET /photos/<file>                                               the photo itself
 * A slice past the end is a feed with no entries; an unknown user, album or photo is a 404.
 *
 * Data: data/<userId>.txt, tab-separated lines, '#' starts a comment:
 *   album <id> <name>
 *   photo <album id> <file in photos/> <description, as the album stores it>
 *
 * Start: java stubs/picasa/java/picasa/FeedServer.java [port] [folder of data/ and photos/]
 */
package picasa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedServer {

	public static final String FEED_PATH = "/data/feed/api/user/";

	private final HttpServer mServer;
	private final Path mFolder;

	public FeedServer(int port, Path folder) throws IOException {
		mFolder = folder;
		// Binds to the loopback address only, so unlike the public Picasa service it can be
		// reached just from this machine.
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** The base that the app's user ids are appended to. */
	public String baseUrl() {
		return root() + FEED_PATH;
	}

	public void stop() {
		mServer.stop(0);
	}

	private String root() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		int start = Integer.parseInt(query.getOrDefault("start-index", "1"));
		int max = Integer.parseInt(query.getOrDefault("max-results", "1000"));
		byte[] body = null;
		String type = "application/atom+xml; charset=UTF-8";
		if (path.startsWith("/photos/")) {
			Path photo = mFolder.resolve("photos").resolve(path.substring(8)).normalize();
			if (photo.startsWith(mFolder.resolve("photos")) && Files.isRegularFile(photo)) {
				body = Files.readAllBytes(photo);
				// Every photo is sent as image/png whatever its file holds, while Picasa sent each
				// photo with its own image type.
				type = "image/png";
			}
		} else if (path.startsWith(FEED_PATH)) {
			String[] parts = path.substring(FEED_PATH.length()).split("/");
			List<String[]> lines = readUser(parts[0]);
			if (lines != null && parts.length == 1) {
				body = albumsFeed(parts[0], lines, start, max);
			} else if (lines != null && parts.length == 3 && parts[1].equals("albumid")
					&& findAlbum(lines, parts[2]) != null) {
				body = photosFeed(lines, parts[2], start, max);
			}
		}
		if (body == null) {
			body = "Not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(404, body.length);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private List<String[]> readUser(String userId) throws IOException {
		Path file = mFolder.resolve("data").resolve(userId + ".txt").normalize();
		if (!file.startsWith(mFolder.resolve("data")) || !Files.isRegularFile(file)) {
			return null;
		}
		List<String[]> lines = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				lines.add(line.split("\t"));
			}
		}
		return lines;
	}

	private static String[] findAlbum(List<String[]> lines, String albumId) {
		for (String[] line : lines) {
			if (line[0].equals("album") && line[1].equals(albumId)) {
				return line;
			}
		}
		return null;
	}

	private static List<String[]> photosOf(List<String[]> lines, String albumId) {
		List<String[]> photos = new ArrayList<>();
		for (String[] line : lines) {
			if (line[0].equals("photo") && line[1].equals(albumId)) {
				photos.add(line);
			}
		}
		return photos;
	}

	private byte[] albumsFeed(String userId, List<String[]> lines, int start, int max) {
		List<String[]> albums = new ArrayList<>();
		for (String[] line : lines) {
			if (line[0].equals("album")) {
				albums.add(line);
			}
		}
		StringBuilder entries = new StringBuilder();
		for (String[] album : slice(albums, start, max)) {
			List<String[]> photos = photosOf(lines, album[1]);
			entries.append("<entry><id>").append(baseUrl()).append(escape(userId)).append("/albumid/").append(escape(album[1]))
					.append("</id><gphoto:id>").append(escape(album[1])).append("</gphoto:id><gphoto:numphotos>")
					.append(photos.size()).append("</gphoto:numphotos><media:group><media:title>")
					.append(escape(album[2])).append("</media:title>");
			if (!photos.isEmpty()) {
				entries.append("<media:thumbnail url='").append(photoUrl(photos.get(0))).append("'/>");
			}
			entries.append("</media:group></entry>");
		}
		return feed(entries);
	}

	private byte[] photosFeed(List<String[]> lines, String albumId, int start, int max) {
		StringBuilder entries = new StringBuilder();
		for (String[] photo : slice(photosOf(lines, albumId), start, max)) {
			String url = photoUrl(photo);
			// The content and both thumbnails point at the same file, and handle ignores the
			// size=small query. The small thumbnail is therefore the full image, where Picasa
			// served scaled-down thumbnails.
			entries.append("<entry><media:group><media:content url='").append(url)
					.append("' type='image/png' medium='image'/><media:description>").append(escape(photo[3]))
					.append("</media:description><media:thumbnail url='").append(url)
					.append("?size=small'/><media:thumbnail url='").append(url).append("'/></media:group></entry>");
		}
		return feed(entries);
	}

	private String photoUrl(String[] photo) {
		return root() + "/photos/" + escape(photo[2]);
	}

	private static <T> List<T> slice(List<T> items, int start, int max) {
		int from = Math.min(Math.max(start, 1) - 1, items.size());
		return items.subList(from, Math.min(from + Math.max(max, 0), items.size()));
	}

	private static byte[] feed(StringBuilder entries) {
		// The feed carries no title, total count or paging links, which Picasa's GData feeds did
		// carry.
		return ("<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom'"
				+ " xmlns:gphoto='http://schemas.google.com/photos/2007' xmlns:media='http://search.yahoo.com/mrss/'>"
				+ entries + "</feed>").getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> values = new LinkedHashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return values;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/picasa").toAbsolutePath();
		FeedServer server = new FeedServer(port, folder);
		System.out.println("Picasa feed stand-in at " + server.baseUrl());
	}
}
