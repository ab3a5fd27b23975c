/*
 * Stand-in for the wallpaper web API (POST /wallpaper/interface.php?act=...) and the usage log
 * host (GET /wallpaper/android/<event>), which can't be had here. Every answer is computed from
 * the plain data file stubs/wallpaper-data.txt; pictures are PNGs of one solid colour made from
 * their id. The test host starts it in-process; alone: java wallpaperapi.WallpaperServer [data].
 * The project README names it.
 */
package wallpaperapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class WallpaperServer {
	static final String IMG = "http://img.autopaper.example/";
	private final List<String[]> records = new ArrayList<String[]>();
	private final HttpServer server;
	/** Every request received, as "METHOD path?query". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public WallpaperServer(String dataFile, int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				records.add(line.split("\\|", -1));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new WallpaperServer(args.length > 0 ? args[0] : "stubs/wallpaper-data.txt", 80);
		System.out.println("wallpaper API stand-in listening on 127.0.0.1:80");
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
		String type = "application/json; charset=utf-8";
		byte[] body;
		if (path.endsWith(".png")) {
			type = "image/png";
			body = png(path);
		} else if (path.startsWith("/wallpaper/android/")) {
			body = "ok".getBytes(StandardCharsets.UTF_8);
		} else {
			Map<String, String> params = parse(query);
			if ("for_word".equals(params.get("act"))) {
				type = "text/plain; charset=utf-8";
			}
			body = answer(params).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String answer(Map<String, String> params) {
		String act = params.get("act");
		String id = params.get("id");
		if ("hot_catesubclass".equals(act)) {
			List<String> hot = new ArrayList<String>();
			for (String[] s : all("series", 3, "1")) {
				hot.add(obj("id", s[1], "name", s[4], "pic", thumb("series", s[1])));
			}
			return "{\"piclist\":[" + list(hot) + "]}";
		} else if ("catesub_pic".equals(act) && find("series", id) != null) {
			List<String> nums = new ArrayList<String>();
			for (String[] c : all("category", 0, "category")) {
				nums.add(obj("num", String.valueOf(pictures(id, c[1]).size())));
			}
			List<String> pics = new ArrayList<String>();
			for (String[] p : pictures(id, params.get("category"))) {
				pics.add(picture(p));
			}
			return "{\"id\":" + quote(id) + ",\"name\":" + quote(find("series", id)[4])
					+ ",\"categorynum\":" + list(nums) + ",\"piclist\":[" + list(pics) + "]}";
		} else if ("logo".equals(act)) {
			List<String> letters = new ArrayList<String>();
			for (char letter = 'A'; letter <= 'Z'; letter++) {
				List<String> brands = new ArrayList<String>();
				for (String[] b : all("brand", 2, String.valueOf(letter))) {
					brands.add(obj("logoid", b[1], "logoname", b[3], "imgurl", thumb("brand", b[1]),
							"alfa", b[2], "sellercount", String.valueOf(all("series", 2, b[1]).size())));
				}
				if (!brands.isEmpty()) {
					letters.add(quote(String.valueOf(letter)) + ":" + list(brands));
				}
			}
			return "{" + String.join(",", letters) + "}";
		} else if ("brand".equals(act) && find("brand", id) != null) {
			List<String> series = new ArrayList<String>();
			for (String[] s : all("series", 2, id)) {
				series.add(obj("id", s[1], "name", s[4], "picnum",
						String.valueOf(all("pic", 2, s[1]).size()), "imgurl", thumb("series", s[1])));
			}
			return "[{\"brandid\":" + quote(id) + ",\"brandname\":" + quote(find("brand", id)[3])
					+ ",\"catesublist\":" + list(series) + "}]";
		} else if ("category_list".equals(act)) {
			List<String> albums = new ArrayList<String>();
			for (String[] a : all("album", 0, "album")) {
				albums.add(obj("id", a[1], "name", a[2], "pic", thumb("album", a[1])));
			}
			return "{\"categorylist\":[" + list(albums) + "]}";
		} else if ("pic_list".equals(act) && find("album", id) != null) {
			List<String> pics = new ArrayList<String>();
			for (String[] p : all("modelpic", 2, id)) {
				pics.add(picture(p));
			}
			return "{\"categorylist\":[" + list(pics) + "]}";
		} else if (("pic".equals(act) || "modelpic".equals(act)) && find(act, id) != null) {
			String[] p = find(act, id);
			List<String[]> own = "pic".equals(act) ? pictures(p[2], p[3]) : all("modelpic", 2, p[2]);
			int at = own.indexOf(p);
			int n = own.size();
			return obj("id", p[1], "desp", p[p.length - 1], "imgurl", big(p), "pic", thumb(p[0], p[1]),
					"bigpic", big(p), "nextid", own.get((at + 1) % n)[1], "previd", own.get((at + n - 1) % n)[1]);
		} else if ("suggest".equals(act)) {
			String message = params.get("message");
			if (message == null || message.trim().isEmpty()) {
				return obj("code", "0", "message", "反馈内容为空");
			}
			return obj("code", "1", "message", "感谢您的反馈！");
		} else if ("for_word".equals(act)) {
			return all("share", 0, "share").get(0)[1];
		}
		return obj("error", act == null ? "no act" : "unknown act or id: " + act + " " + id);
	}

	/** Records of a kind whose field at index equals value. */
	private List<String[]> all(String kind, int index, String value) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] r : records) {
			if (r[0].equals(kind) && r[index].equals(value)) {
				found.add(r);
			}
		}
		return found;
	}

	private String[] find(String kind, String id) {
		List<String[]> found = all(kind, 1, String.valueOf(id));
		return found.isEmpty() ? null : found.get(0);
	}

	private List<String[]> pictures(String series, String category) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] p : all("pic", 2, series)) {
			if (p[3].equals(category)) {
				found.add(p);
			}
		}
		return found;
	}

	private String picture(String[] p) {
		return obj("id", p[1], "name", p[p.length - 1], "pic", thumb(p[0], p[1]), "bigpic", big(p),
				"picurl", big(p));
	}

	private static String thumb(String kind, String id) {
		return IMG + "thumb/" + kind + "-" + id + ".png";
	}

	private static String big(String[] p) {
		return IMG + "big/" + p[0] + "-" + p[1] + ".png";
	}

	/** A PNG of one colour chosen by the picture's key: 120x90 thumbnails, 480x360 big pictures. */
	private static byte[] png(String path) throws IOException {
		boolean thumb = path.startsWith("/thumb/");
		String key = path.substring(path.lastIndexOf('/') + 1);
		BufferedImage image = new BufferedImage(thumb ? 120 : 480, thumb ? 90 : 360,
				BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static String obj(String... keysAndValues) {
		List<String> fields = new ArrayList<String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			fields.add(quote(keysAndValues[i]) + ":" + quote(keysAndValues[i + 1]));
		}
		return "{" + String.join(",", fields) + "}";
	}

	private static String list(List<String> items) {
		return "[" + String.join(",", items) + "]";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
