/*
 * A stand-in for the comics API server, not the real service. It listens on 127.0.0.1:80 (http)
 * and 127.0.0.1:443 (https) and answers for every host name the app's URLs use (stubs/hosts points
 * them here; the Host header is ignored). Accounts, tokens, favorites and My Comics pages live in
 * memory; the feature lists are the app's own res/raw feeds; every feature has one strip a day for
 * the last DAYS days. No account is ever pro. See stubs/README.md for the endpoints.
 */
package apistandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ApiServer implements HttpHandler {
	public static final int DAYS = 60;
	private static final String BASE = "http://www.strips.example";
	private static final String[] FEEDS = { "comic", "editorial", "espanol", "featured_comics", "featured_editorials", "newest" };
	private static final DateTimeFormatter DAY_PATH = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	private static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US);
	private static final DateTimeFormatter RFC822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	private static ApiServer instance;

	private final File rawDir;
	private final Map<Integer, String[]> features = new LinkedHashMap<Integer, String[]>(); // title, author, code, icon
	private final Map<String, List<Integer>> feeds = new HashMap<String, List<Integer>>();
	private final Map<String, Account> accounts = new HashMap<String, Account>(); // by lower-case username
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private int nextCollectionId = 7001;
	private HttpServer http;
	private HttpsServer https;

	private static class Account {
		String username, password, email, since;
		int collectionId;
		Set<String> favorites = new LinkedHashSet<String>(); // strip (item) ids
		Set<Integer> page = new LinkedHashSet<Integer>(); // feature ids
	}

	/** Starts the one server of this JVM, or returns it if it already runs. */
	public static synchronized ApiServer start(String rawDir) {
		if (instance == null) {
			ApiServer s = new ApiServer(rawDir);
			try {
				s.listen();
			} catch (Exception e) {
				s.close();
				throw new IllegalStateException("API stand-in did not start", e);
			}
			instance = s;
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	public static void main(String[] args) {
		start(args.length > 0 ? args[0] : "src/main/res/raw");
	}

	private ApiServer(String rawDir) {
		this.rawDir = new File(rawDir);
		try {
			for (String feed : FEEDS) {
				List<Integer> ids = new ArrayList<Integer>();
				Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(this.rawDir, "feed_" + feed + ".xml"));
				NodeList list = d.getElementsByTagName("feature");
				for (int i = 0; i < list.getLength(); i++) {
					Element f = (Element) list.item(i);
					int id = Integer.parseInt(text(f, "id"));
					features.put(id, new String[] { text(f, "title"), text(f, "author"), text(f, "feature-code"), text(f, "icon-url") });
					ids.add(id);
				}
				feeds.put(feed, ids);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the feeds in " + this.rawDir, e);
		}
	}

	private void listen() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("apistandin.keystore", "stubs/keystore.p12"));
		try {
			ks.load(in, pass);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		// the default provider's TLS: an explicit provider breaks under Robolectric
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// sets up the JDK's TLS tables now: set up later, while Robolectric's Conscrypt is the first
		// provider, they fail and every https request dies
		ssl.createSSLEngine();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", this);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "api-standin");
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
	}

	private void close() {
		if (http != null)
			http.stop(0);
		if (https != null)
			https.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getQuery());
		} catch (Exception e) {
			xml(ex, 500, errors(e.toString()));
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String method, String path, String query) throws Exception {
		Matcher m;
		if ((m = match("/api/(features|espanol|featured_comics|featured_editorials|newest)\\.xml", path)) != null) {
			String feed = m.group(1).equals("features") ? (query != null && query.contains("category=editorial") ? "editorial" : "comic") : m.group(1);
			send(ex, 200, "application/xml; charset=UTF-8", Files.readAllBytes(new File(rawDir, "feed_" + feed + ".xml").toPath()));
		} else if (path.equals("/api/user/register") && method.equals("POST")) {
			register(ex);
		} else if (path.equals("/api/user/authenticate") && method.equals("POST")) {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ex.getRequestBody());
			Account a = accounts.get(text(d.getDocumentElement(), "username").toLowerCase());
			if (a == null || !a.password.equals(text(d.getDocumentElement(), "password")))
				xml(ex, 401, "<strings><string>The username or password you entered is incorrect.</string></strings>");
			else
				xml(ex, 200, user(a));
		} else if ((m = match("/api/user/([^/]+)/(.+)", path)) != null) {
			Account a = tokens.get(m.group(1));
			if (a == null)
				xml(ex, 401, errors("Invalid or expired token"));
			else
				account(ex, method, a, m.group(2));
		} else if ((m = match("/api/feature/(\\d+)/recent\\.xml", path)) != null) {
			strip(ex, Integer.parseInt(m.group(1)), today());
		} else if ((m = match("/api/feature/(\\d+)(\\d{8})/item\\.xml", path)) != null) {
			strip(ex, Integer.parseInt(m.group(1)), day(m.group(2)));
		} else if ((m = match("/api/feature/(\\d+)/(\\d{4})/(\\d{2})/(\\d{2})\\.xml", path)) != null) {
			strip(ex, Integer.parseInt(m.group(1)), day(m.group(2) + m.group(3) + m.group(4)));
		} else if ((m = match("/api/feature/(\\d+)/year/(\\d{4})/month/(\\d{1,2})/calendar\\.xml", path)) != null) {
			int fid = Integer.parseInt(m.group(1)), month = Integer.parseInt(m.group(3));
			if (!features.containsKey(fid) || month < 1 || month > 12) {
				xml(ex, 404, errors("Not found"));
				return;
			}
			StringBuilder s = new StringBuilder("<objects>");
			for (LocalDate d = LocalDate.of(Integer.parseInt(m.group(2)), month, 1); d.getMonthValue() == month; d = d.plusDays(1))
				if (inArchive(d))
					s.append(strip("object", fid, d));
			xml(ex, 200, s.append("</objects>").toString());
		} else if ((m = match("/images/(strip|icon|avatar)/.+", path)) != null
				&& !path.endsWith(today().minusDays(DAYS - 1).format(DateTimeFormatter.BASIC_ISO_DATE) + ".png")) {
			// the oldest archived strip has lost its image: 404 below
			image(ex, m.group(1), path.hashCode());
		} else if (path.equals("/blog/feed.xml")) {
			blog(ex);
		} else if ((m = match("/blog/(\\d+)", path)) != null && feeds.get("newest").contains(Integer.parseInt(m.group(1)))) {
			String[] f = features.get(Integer.parseInt(m.group(1)));
			send(ex, 200, "text/html; charset=UTF-8", ("<html><body><h1>New: " + esc(f[0]) + "</h1><p>" + esc(f[0]) + " by " + esc(f[1])
					+ " has joined the lineup.</p></body></html>").getBytes(StandardCharsets.UTF_8));
		} else {
			xml(ex, 404, errors("Not found"));
		}
	}

	private void register(HttpExchange ex) throws Exception {
		Element r = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
		String username = text(r, "username").trim(), password = text(r, "password"), email = text(r, "email").trim();
		StringBuilder err = new StringBuilder();
		if (username.isEmpty())
			err.append("<error>Username can't be blank</error>");
		else if (accounts.containsKey(username.toLowerCase()))
			err.append("<error>Username has already been taken</error>");
		if (email.isEmpty())
			err.append("<error>Email can't be blank</error>");
		for (Account a : accounts.values())
			if (a.email.equalsIgnoreCase(email))
				err.append("<error>Email has already been taken</error>");
		if (password.isEmpty())
			err.append("<error>Password can't be blank</error>");
		if (err.length() > 0) {
			xml(ex, 422, "<errors>" + err + "</errors>");
			return;
		}
		Account a = new Account();
		a.username = username;
		a.password = password;
		a.email = email;
		a.since = today().toString();
		a.collectionId = nextCollectionId++;
		accounts.put(username.toLowerCase(), a);
		xml(ex, 201, user(a));
	}

	// answers the account with a fresh token
	private String user(Account a) throws IOException {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a);
		String avatar = BASE + "/images/avatar/" + URLEncoder.encode(a.username, "UTF-8");
		return "<hash>" + el("username", a.username) + el("display-name", a.username) + el("email", a.email) + el("pro", "false")
				+ el("pro-expires", "") + el("avatar", avatar + ".png") + el("avatar-large", avatar + "_large.png") + el("token", token)
				+ el("token-expires", today().plusDays(30).toString()) + el("member-since", a.since) + el("description", "") + "</hash>";
	}

	// everything under /api/user/{token}/
	private void account(HttpExchange ex, String method, Account a, String rest) throws IOException {
		Matcher m;
		if (rest.equals("favorites.xml")) {
			StringBuilder s = new StringBuilder("<objects>");
			for (String id : a.favorites) {
				LocalDate d = day(id.substring(id.length() - 8));
				String[] f = features.get(Integer.parseInt(id.substring(0, id.length() - 8)));
				s.append("<object>" + el("item-id", id) + el("publish-date", d.toString()) + "<feature>"
						+ el("id", id.substring(0, id.length() - 8)) + el("title", f[0]) + el("author", f[1]) + el("icon-url", f[3]) + "</feature></object>");
			}
			xml(ex, 200, s.append("</objects>").toString());
		} else if ((m = match("favorites/(\\d+)(\\d{8})\\.xml", rest)) != null && !method.equals("GET")) {
			String id = m.group(1) + m.group(2);
			boolean known = features.containsKey(Integer.parseInt(m.group(1))) && inArchive(day(m.group(2)));
			if (method.equals("DELETE"))
				a.favorites.remove(id);
			else if (known)
				a.favorites.add(id);
			success(ex, known || method.equals("DELETE"));
		} else if (rest.equals("page.xml")) {
			StringBuilder s = new StringBuilder("<page>");
			for (int fid : a.page) {
				String[] f = features.get(fid);
				s.append("<item>" + el("feature-id", "" + fid) + el("title", f[0]) + el("author", f[1]) + el("icon-url", f[3]) + "</item>");
			}
			xml(ex, 200, s.append("</page>").toString());
		} else if (rest.equals("page/feature_collection.xml")) {
			xml(ex, 200, "<feature-collection>" + el("id", "" + a.collectionId) + el("name", "My Comics") + "</feature-collection>");
		} else if ((m = match("feature_collection/(\\d+)/feature/(\\d+)\\.xml", rest)) != null && !method.equals("GET")) {
			int fid = Integer.parseInt(m.group(2));
			boolean known = Integer.parseInt(m.group(1)) == a.collectionId && features.containsKey(fid);
			if (known && method.equals("DELETE"))
				a.page.remove(fid);
			else if (known)
				a.page.add(fid);
			success(ex, known);
		} else {
			xml(ex, 404, errors("Not found"));
		}
	}

	private void success(HttpExchange ex, boolean ok) throws IOException {
		xml(ex, ok ? 200 : 404, ok ? "<hash><success>true</success></hash>" : errors("Not found"));
	}

	private void strip(HttpExchange ex, int fid, LocalDate d) throws IOException {
		if (features.containsKey(fid) && inArchive(d))
			xml(ex, 200, strip("hash", fid, d));
		else
			xml(ex, 404, errors("Not found"));
	}

	// one strip in the shape of the app's GocomicsApiFeatureItem; empty links are left out
	private String strip(String tag, int fid, LocalDate d) {
		String[] f = features.get(fid);
		String id = fid + d.format(DateTimeFormatter.BASIC_ISO_DATE);
		String s = "<" + tag + ">" + el("id", id) + el("title", f[0]) + el("author", f[1]) + el("feature-id", "" + fid) + el("feature-code", f[2])
				+ el("image-link", BASE + "/images/strip/" + id + ".png") + el("display-date", d.format(DISPLAY));
		if (inArchive(d.minusDays(1)))
			s += el("previous-link", BASE + "/api/feature/" + fid + "/" + d.minusDays(1).format(DAY_PATH));
		if (inArchive(d.plusDays(1)))
			s += el("next-link", BASE + "/api/feature/" + fid + "/" + d.plusDays(1).format(DAY_PATH));
		return s + el("publish-date", d.toString()) + el("gocomics-link", BASE + "/" + f[2] + "/" + d.format(DAY_PATH)) + "</" + tag + ">";
	}

	private void blog(HttpExchange ex) throws IOException {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>" + el("title", "Comics blog")
				+ el("link", BASE + "/blog") + el("description", "News about the comics"));
		List<Integer> newest = feeds.get("newest");
		for (int i = 0; i < newest.size(); i++) {
			String[] f = features.get(newest.get(i));
			s.append("<item>" + el("title", "New: " + f[0]) + el("link", BASE + "/blog/" + newest.get(i))
					+ el("description", f[0] + " by " + f[1] + " has joined the lineup.")
					+ el("pubDate", today().minusDays(i).atTime(9, 0).atZone(ZoneId.systemDefault()).format(RFC822)) + "</item>");
		}
		send(ex, 200, "application/rss+xml; charset=UTF-8", s.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8));
	}

	// a solid rectangle whose colour follows the path
	private void image(HttpExchange ex, String kind, int seed) throws IOException {
		BufferedImage img = kind.equals("strip") ? new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB)
				: new BufferedImage(kind.equals("icon") ? 64 : 100, kind.equals("icon") ? 64 : 100, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(seed & 0xFFFFFF));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	private static LocalDate today() {
		return LocalDate.now();
	}

	private static boolean inArchive(LocalDate d) {
		return d != null && !d.isAfter(today()) && d.isAfter(today().minusDays(DAYS));
	}

	private static LocalDate day(String yyyymmdd) {
		try {
			return LocalDate.parse(yyyymmdd, DateTimeFormatter.BASIC_ISO_DATE);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Matcher match(String regex, String s) {
		Matcher m = Pattern.compile(regex).matcher(s);
		return m.matches() ? m : null;
	}

	private static String text(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String el(String tag, String value) {
		return "<" + tag + ">" + esc(value) + "</" + tag + ">";
	}

	private static String errors(String message) {
		return "<errors>" + el("error", message) + "</errors>";
	}

	private static void xml(HttpExchange ex, int code, String body) throws IOException {
		send(ex, code, "application/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}
}
