/*
 * Stand-in for the game's online scores server, which can't be had here: a plain server on the
 * JDK's own HTTP server. It keeps in memory the form fields that the app posts to
 * add_highscore.php, add_death.php and view.php, and answers N_level_M.xml with the best ten
 * times uploaded for level M and game type N, fastest first. It answers any host, so the app
 * reaches it through the http.proxyHost and http.proxyPort settings.
 * Run alone: java stubs/scores/ScoresServer.java [port]
 */
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ScoresServer {

	private static final Pattern SCORE_FILE = Pattern.compile("(\\d+)_level_(\\d+)\\.xml");

	/** Uploads, each the parameters of one request */
	public final List<Map<String, String>> scores = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> deaths = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> views = new CopyOnWriteArrayList<>();

	private final HttpServer mServer;

	public ScoresServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String file = path.substring(path.lastIndexOf('/') + 1);
		// Uploads are read as a form server reads them: the fields of the posted body.
		Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String body = "";
		int status = 200;
		Matcher m = SCORE_FILE.matcher(file);
		if (file.equals("add_highscore.php")) {
			scores.add(params);
		} else if (file.equals("add_death.php")) {
			deaths.add(params);
		} else if (file.equals("view.php")) {
			views.add(params);
		} else if (m.matches()) {
			body = best(m.group(1), m.group(2));
		} else {
			status = 404;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** The best ten uploads of a game type and level, as the XML that the app reads */
	private String best(String gametype, String level) {
		return scores.stream()
				.filter(s -> gametype.equals(s.get("gametype")) && level.equals(s.get("level")))
				.sorted((a, b) -> Float.compare(Float.parseFloat(a.get("time")), Float.parseFloat(b.get("time"))))
				.limit(10)
				.map(s -> "<score><name>" + escape(s.get("name")) + "</name><time>" + s.get("time") + "</time></score>")
				.collect(Collectors.joining("", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><scores>", "</scores>"));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	public static void main(String[] args) throws IOException {
		ScoresServer server = new ScoresServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Scores server stand-in on localhost:" + server.getPort()
				+ "; point the app at it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=" + server.getPort());
	}
}
