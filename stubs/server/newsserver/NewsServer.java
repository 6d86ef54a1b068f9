/*
 * Serves a fixed set of articles, symbols and trending topics on 127.0.0.1. handleNews answers
 * plain HTTP paths such as /auth, /news, /news/latest, /image and /collect with XML, images or
 * HTML. handleTrending answers the HTTPS paths after checking only that a Basic Authorization
 * header is present. Article and topic dates are counted back from the moment the server started,
 * so ages such as one hour hold for the whole run. Every path and query is added to requests, and
 * each /collect post, or each entry of a zipped one, to received; setNoLatestNews and
 * setRefuseLogin switch the empty-latest and refused-login answers while the server runs.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers, which cannot be had here. It answers on 127.0.0.1 every request
 * the app makes, in the formats its parsers read, from a small data set of its own: the news
 * service over HTTP (login, news lists, details, images, symbols, data collection, pages) and the
 * trending service over HTTPS with Basic authentication. Every answer is computed from the request.
 * Data-collection posts are unzipped and kept, so a run can read what the app sent (also at
 * GET /collect).
 *
 * Run: java stubs/server/newsserver/NewsServer.java [--port 8771] [--https-port 8772]
 *      [--keystore stubs/server/localhost.p12] [--refuse-login]
 * The keystore (password "stubpass") holds the HTTPS certificate for 127.0.0.1; the app's JVM
 * trusts it with -Djavax.net.ssl.trustStore=stubs/server/localhost.p12.
 */
public class NewsServer {

	public static final int PORT = 8771;
	public static final int HTTPS_PORT = 8772;
	public static final String KEYSTORE_PASSWORD = "stubpass";
	public static final int PAGE_SIZE = 5;
	public static final int TRENDING_PAGE_SIZE = 20;
	public static final String TECHNOLOGY = "52";

	/** Articles, newest first; "hours" is the age when the server starts. */
	public static final Article[] ARTICLES = {
		new Article("1001", "", 1, true, "positive", "Wire", "Anna Berger", "Markets open higher as inflation cools",
				"<p>Stocks rose in early trading after new figures showed <span class=\"ttNewsSelectForSpan\" data-news-link=\"1004\">inflation easing</span>.</p>"
				+ "<baha-yt data-videoid=\"vid42\" data-title=\"Market open\"></baha-yt><baha-twitter data-tweetid=\"777\" data-theme=\"dark\"></baha-twitter>"
				+ "<baha-symbol-chart data-src-sm-dark=http://127.0.0.1:8771/images/chart-ALP-dark.png data-src-sm-light=http://127.0.0.1:8771/images/chart-ALP-light.png data-caption=\"Alpen Motoren\"></baha-symbol-chart>",
				new String[][] {{"11", "inflation"}, {"12", "stocks"}}, new String[] {"AT0000000001", "AT0000000002"}),
		new Article("1002", TECHNOLOGY, 2, true, "", "Tech Daily", "Ben Kraus", "Chipmaker unveils *fast* processor",
				"<p>The new chip is twice as fast.</p><baha-image data-src=http://127.0.0.1:8771/images/chip.png data-caption=\"The chip\"></baha-image>",
				new String[][] {{"21", "chips"}, {"22", "technology"}}, new String[] {"US0000000003"}),
		new Article("1003", "", 3, false, "negative", "Wire", "Anna Berger", "Oil price falls on supply worries",
				"<p>Crude slipped for a third day.</p>", new String[][] {{"31", "oil"}}, new String[] {"AT0000000002"}),
		new Article("1004", "", 4, false, "", "Sollaro Newsroom", "Clara Huber", "Central bank keeps rates unchanged",
				"<p>The bank left its key rate at four percent.</p>", new String[][] {{"11", "inflation"}, {"41", "rates"}}, new String[0]),
		new Article("1005", TECHNOLOGY, 5, true, "positive", "Tech Daily", "Ben Kraus", "Software maker beats estimates",
				"<p>Cloud revenue grew strongly.</p>", new String[][] {{"22", "technology"}, {"51", "cloud"}}, new String[] {"US0000000003"}),
		new Article("1006", "", 10, false, "", "Wire", "David Moser", "Gold steady ahead of jobs report",
				"<p>Gold traded in a narrow range.</p>", new String[][] {{"61", "gold"}}, new String[0]),
		new Article("1007", TECHNOLOGY, 14, false, "", "Tech Daily", "Eva Wolf", "Start-up raises funds for battery research",
				"<p>The round was led by two investors.</p>", new String[][] {{"22", "technology"}, {"71", "batteries"}}, new String[0]),
		new Article("1008", "", 20, false, "negative", "Wire", "David Moser", "Carmaker cuts outlook",
				"<p>Weaker demand weighs on sales.</p>", new String[][] {{"81", "cars"}}, new String[] {"AT0000000001"}),
		new Article("1009", TECHNOLOGY, 26, false, "", "Tech Daily", "Eva Wolf", "Telecom group expands fibre network",
				"<p>Another million homes are to be connected.</p>", new String[][] {{"22", "technology"}}, new String[0]),
		new Article("1010", "", 30, false, "", "Wire", "Anna Berger", "Euro edges up against the dollar",
				"<p>The currency gained a quarter of a cent.</p>", new String[][] {{"91", "currencies"}}, new String[0]),
		new Article("1011", TECHNOLOGY, 40, false, "", "Tech Daily", "Ben Kraus", "Games studio delays release",
				"<p>The title now comes next year.</p>", new String[][] {{"22", "technology"}}, new String[0]),
		new Article("1012", "", 50, false, "", "Wire", "Clara Huber", "Wheat harvest larger than expected",
				"<p>Good weather lifted yields.</p>", new String[][] {{"92", "commodities"}}, new String[0]),
	};

	/** Symbols by ISIN: name, ticker, last, change in percent. */
	public static final String[][] SYMBOLS = {
		{"AT0000000001", "1", "Alpen Motoren AG", "ALP", "54.20", "1.35"},
		{"AT0000000002", "2", "Donau Energie AG", "DON", "23.85", "-0.62"},
		{"US0000000003", "3", "Pacific Chips Inc.", "PCI", "131.40", "2.10"},
	};

	/** Trending topics: id, title, source, text; each gets two similar stories. */
	public static final String[][] TOPICS = {
		{"t1", "Central banks and the path of interest rates", "Finance Post", "Investors expect the first rate cut of the year after cooling inflation data in several countries."},
		{"t2", "Chipmakers race for faster processors", "Tech Wire", "Several manufacturers announced new processors this week and promised double the speed at lower power."},
		{"t3", "Oil supply worries return to the markets", "Energy Report", "Crude fell again as traders weighed rising inventories against planned production cuts by exporters."},
	};

	public static final String[] ENTITIES = {"Alpen Motoren", "Amazon", "Apple", "Bitcoin", "Central Bank", "Chips", "Donau Energie", "Oil", "Pacific Chips", "Tesla"};

	private final HttpServer http;
	private final HttpsServer https;
	private volatile boolean refuseLogin, noLatestNews;
	private final long started = System.currentTimeMillis();
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	public NewsServer(int port, int httpsPort, String keystore, boolean refuseLogin) throws Exception {
		this.refuseLogin = refuseLogin;
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		http.createContext("/", handler(false));
		https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
		https.createContext("/", handler(true));
		http.start();
		https.start();
	}

	public static void main(String[] args) throws Exception {
		int port = PORT, httpsPort = HTTPS_PORT;
		String keystore = "stubs/server/localhost.p12";
		boolean refuse = false;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--port")) port = Integer.parseInt(args[++i]);
			else if (args[i].equals("--https-port")) httpsPort = Integer.parseInt(args[++i]);
			else if (args[i].equals("--keystore")) keystore = args[++i];
			else if (args[i].equals("--refuse-login")) refuse = true;
		}
		new NewsServer(port, httpsPort, keystore, refuse);
		System.out.println("News server on http://127.0.0.1:" + port + "/ and https://127.0.0.1:" + httpsPort + "/");
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	public void setRefuseLogin(boolean refuse) {
		refuseLogin = refuse;
	}

	/** While set, the latest news (widgets, watch) come as an empty list. */
	public void setNoLatestNews(boolean none) {
		noLatestNews = none;
	}

	/** The data-collection actions received so far, one JSON text each, in arrival order. */
	public List<String> received() {
		return received;
	}

	/** The paths and queries of the requests served so far. */
	public List<String> requests() {
		return requests;
	}

	private static SSLContext sslContext(String keystore) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			store.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, KEYSTORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private HttpHandler handler(final boolean trending) {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					String path = exchange.getRequestURI().getPath();
					String rawQuery = exchange.getRequestURI().getRawQuery();
					requests.add(path + (rawQuery == null ? "" : "?" + rawQuery));
					Map<String, String> query = parseQuery(rawQuery);
					if (trending)
						handleTrending(exchange, path, query);
					else
						handleNews(exchange, path, query);
				} catch (Exception e) {
					send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		};
	}

	// ---------------------------------------------------------------- news service (HTTP)

	private void handleNews(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
		if (path.equals("/auth")) {
			String body = refuseLogin ? "<Response><ResultError errorNumber=\"1\">Login refused</ResultError></Response>"
					: "<Response><Security Key=\"" + UUID.randomUUID() + "\" Duration=\"" + query.get("duration") + "\"/></Response>";
			sendXml(exchange, body);
		} else if (path.equals("/news")) {
			sendXml(exchange, newsList(query));
		} else if (path.equals("/news/latest")) {
			StringBuilder xml = new StringBuilder("<NewsArticles>");
			for (int i = 0; i < (noLatestNews ? 0 : 3); i++)
				xml.append(ARTICLES[i].toXml(this, false));
			sendXml(exchange, xml.append("</NewsArticles>").toString());
		} else if (path.equals("/news/details")) {
			StringBuilder xml = new StringBuilder("<NewsArticles>");
			for (Article article : ARTICLES)
				if (article.id.equals(query.get("id")))
					xml.append(article.toXml(this, true));
			sendXml(exchange, xml.append("</NewsArticles>").toString());
		} else if (path.equals("/image") || path.equals("/trending/image") || path.startsWith("/images/")) {
			String id = query.containsKey("id") ? query.get("id") : query.containsKey("url") ? query.get("url") : path;
			boolean small = "small".equals(query.get("size"));
			boolean known = !path.equals("/image");
			for (Article article : ARTICLES)
				known |= id.equals("img" + article.id);
			if (!known) {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			// Not image/png: the JVM's URLConnection.getContent, which the app reads bodies with,
			// would turn that into an image producer instead of a stream.
			send(exchange, 200, "application/octet-stream", image(String.valueOf(id), small ? 64 : 320, small ? 40 : 180));
		} else if (path.equals("/symbols")) {
			sendXml(exchange, symbols(query));
		} else if (path.equals("/collect")) {
			if (exchange.getRequestMethod().equals("POST")) {
				keepCollected(exchange);
				sendXml(exchange, "<Result errorNumber=\"0\"/>");
			} else {
				send(exchange, 200, "application/json", ("[" + String.join(",", received) + "]").getBytes(StandardCharsets.UTF_8));
			}
		} else if (path.startsWith("/pages/")) {
			String title = path.endsWith("terms") ? "Terms of use" : "Data protection";
			sendHtml(exchange, title, "<p>" + title + " (" + query.get("theme") + ", language " + query.get("lang")
					+ ").</p><p><a href=\"/pages/terms?theme=" + query.get("theme") + "\">Terms of use</a></p>");
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Overview (all articles) or a category, filtered by search text, keyword id and dateFrom, one page. */
	private String newsList(Map<String, String> query) throws Exception {
		String category = query.containsKey("newsCategory") ? query.get("newsCategory") : "";
		String search = query.containsKey("search") ? query.get("search").toLowerCase(Locale.ROOT) : "";
		String keywordId = query.get("keywordId");
		Date from = query.containsKey("dateFrom") ? iso().parse(query.get("dateFrom")) : new Date(0);
		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		List<Article> matching = new ArrayList<Article>();
		for (Article article : ARTICLES) {
			if (!category.isEmpty() && !category.equals(article.category)) continue;
			if (!search.isEmpty() && !article.mentions(search)) continue;
			if (keywordId != null && !article.hasKeyword(keywordId)) continue;
			if (article.date(this).before(from)) continue;
			matching.add(article);
		}
		StringBuilder xml = new StringBuilder("<NewsArticles>");
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(matching.size(), page * PAGE_SIZE); i++)
			xml.append(matching.get(i).toXml(this, false));
		return xml.append("</NewsArticles>").toString();
	}

	/** The symbols asked for by ISIN ("A+B+") or by id ("1+2"). */
	private String symbols(Map<String, String> query) {
		String wanted = query.containsKey("isin") ? query.get("isin") : String.valueOf(query.get("ids"));
		StringBuilder xml = new StringBuilder("<Symbols>");
		for (String key : wanted.split("[+ ;,]")) {
			for (String[] symbol : SYMBOLS) {
				if (!key.isEmpty() && (key.equals(symbol[0]) || key.equals(symbol[1]))) {
					double last = Double.parseDouble(symbol[4]);
					double changePercent = Double.parseDouble(symbol[5]);
					double change = last - last / (1 + changePercent / 100);
					xml.append("<Symbol id=\"").append(symbol[1]).append("\" isin=\"").append(symbol[0]).append("\" name=\"")
							.append(escape(symbol[2])).append("\" tickerSymbol=\"").append(symbol[3])
							.append("\" typeID=\"1\" currency=\"EUR\" stockExchangeName=\"Vienna\"><Quote last=\"").append(symbol[4])
							.append("\" changePercent=\"").append(symbol[5]).append("\" change=\"").append(String.format(Locale.ROOT, "%.2f", change))
							.append("\" decimals=\"2\" delay=\"0\" dateTime=\"").append(iso().format(new Date())).append("\"/></Symbol>");
				}
			}
		}
		return xml.append("</Symbols>").toString();
	}

	private void keepCollected(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("zip")) {
			ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body));
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null)
				received.add(new String(readAll(zip), StandardCharsets.UTF_8));
		} else {
			received.add(new String(body, StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- trending service (HTTPS)

	private void handleTrending(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !authorization.startsWith("Basic ")) {
			send(exchange, 401, "text/plain", "authorization required".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (path.equals("/trending/topics")) {
			StringBuilder json = new StringBuilder("{\"topics\":[");
			for (int i = 0; i < TOPICS.length; i++) {
				String topic = trendingJson(i, -1, false);
				json.append(i > 0 ? "," : "").append(topic, 0, topic.length() - 1).append(",\"topicId\":\"").append(TOPICS[i][0])
						.append("\",\"similarCount\":\"2\",\"topSimilar\":[").append(trendingJson(i, 0, false)).append(",")
						.append(trendingJson(i, 1, false)).append("]}");
			}
			sendJson(exchange, json.append("]}").toString());
		} else if (path.equals("/trending/topic")) {
			StringBuilder json = new StringBuilder("{\"articles\":[");
			for (int i = 0; i < TOPICS.length; i++) {
				if (TOPICS[i][0].equals(query.get("id")))
					json.append("{\"mainArticle\":").append(trendingJson(i, -1, true)).append(",\"similarStories\":[")
							.append(trendingJson(i, 0, true)).append(",").append(trendingJson(i, 1, true)).append("]}");
			}
			sendJson(exchange, json.append("]}").toString());
		} else if (path.equals("/trending/search")) {
			String[] words = String.valueOf(query.get("q")).toLowerCase(Locale.ROOT).split("[ +]+");
			List<String> matching = new ArrayList<String>();
			// every topic article and its similar stories, repeated as further editions so that
			// results run to more than one page
			for (int edition = 0; edition < 4; edition++)
				for (int i = 0; i < TOPICS.length; i++)
					for (int similar = -1; similar < 2; similar++) {
						String text = (TOPICS[i][1] + " " + TOPICS[i][3]).toLowerCase(Locale.ROOT);
						for (String word : words)
							if (!word.isEmpty() && text.contains(word)) {
								matching.add(trendingJson(i, similar, true).replace("\"id\":\"", "\"id\":\"e" + edition + "-"));
								break;
							}
					}
			int from = query.containsKey("from") ? Integer.parseInt(query.get("from")) : 0;
			List<String> page = matching.subList(Math.min(from, matching.size()), Math.min(from + TRENDING_PAGE_SIZE, matching.size()));
			sendJson(exchange, "{\"news\":{\"articles\":[" + String.join(",", page) + "]}}");
		} else if (path.equals("/trending/suggest")) {
			String typed = String.valueOf(query.get("q")).toLowerCase(Locale.ROOT);
			StringBuilder json = new StringBuilder("{\"suggestions\":{\"namedEntities\":[");
			int n = 0;
			for (String entity : ENTITIES)
				if (entity.toLowerCase(Locale.ROOT).startsWith(typed))
					json.append(n++ > 0 ? "," : "").append('"').append(entity).append('"');
			sendJson(exchange, json.append("]}}").toString());
		} else if (path.equals("/trending/link")) {
			sendHtml(exchange, "Article", "<p>Article " + query.get("id") + " (" + query.get("order") + ") from <a href=\""
					+ escape(String.valueOf(query.get("url"))) + "\">" + escape(String.valueOf(query.get("url"))) + "</a></p>");
		} else if (path.equals("/trending/image")) {
			handleNews(exchange, path, query);
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A topic's main article (similar -1) or one of its similar stories, as the trending JSON has it. */
	private String trendingJson(int topic, int similar, boolean wordCount) {
		String[] t = TOPICS[topic];
		String id = t[0] + (similar < 0 ? "" : "-s" + similar);
		String title = similar < 0 ? t[1] : t[1] + ", report " + (similar + 1);
		String source = similar < 0 ? t[2] : (similar == 0 ? "Daily Courier" : "Evening Standard");
		Date published = new Date(started - (topic * 3 + similar + 2) * 3600_000L);
		return "{\"id\":\"" + id + "\",\"location\":\"https://news.example/" + id + "\",\"title\":\"" + title + "\",\"text\":\"" + t[3]
				+ "\"" + (wordCount ? ",\"wordCount\":\"" + t[3].split(" ").length + "\"" : "") + ",\"picture\":\"https://news.example/img/"
				+ id + ".jpg\",\"publicationDate\":\"" + iso().format(published) + "\",\"source\":\"" + source + "\"}";
	}

	// ---------------------------------------------------------------- helpers

	public static final class Article {
		public final String id, category, marketImpact, sourceName, author, headline, body;
		final int hours;
		final boolean notified;
		final String[][] keywords;
		final String[] isins;

		Article(String id, String category, int hours, boolean notified, String marketImpact, String sourceName, String author,
				String headline, String body, String[][] keywords, String[] isins) {
			this.id = id;
			this.category = category;
			this.hours = hours;
			this.notified = notified;
			this.marketImpact = marketImpact;
			this.sourceName = sourceName;
			this.author = author;
			this.headline = headline;
			this.body = body;
			this.keywords = keywords;
			this.isins = isins;
		}

		Date date(NewsServer server) {
			return new Date(server.started - hours * 3600_000L);
		}

		boolean mentions(String text) {
			return (headline + " " + body + " " + keywordNames()).toLowerCase(Locale.ROOT).contains(text);
		}

		boolean hasKeyword(String keywordId) {
			for (String[] keyword : keywords)
				if (keyword[0].equals(keywordId))
					return true;
			return false;
		}

		String keywordNames() {
			StringBuilder names = new StringBuilder();
			for (String[] keyword : keywords)
				names.append(names.length() > 0 ? "," : "").append(keyword[1]);
			return names.toString();
		}

		/** A NewsArticle element as NewsDataFetcher parses it; details add the body, lead, ISINs and keywords. */
		String toXml(NewsServer server, boolean details) {
			StringBuilder xml = new StringBuilder("<NewsArticle id=\"").append(id).append("\" dateTime=\"").append(iso().format(date(server)))
					.append("\" sourceName=\"").append(escape(sourceName)).append("\" author=\"").append(escape(author))
					.append("\" keywords=\"").append(escape(keywordNames())).append("\"><Headline>").append(escape(headline)).append("</Headline>");
			xml.append(details ? "<Article html=\"1\"><![CDATA[" + body + "]]></Article><Lead>" + escape(headline) + "</Lead>"
					: "<Article>" + escape(body.replaceAll("<[^>]*>", "")) + "</Article>");
			xml.append("<Tags><Tag><PicTT><ImageID>img").append(id).append("</ImageID><ImageSource>").append(escape(sourceName))
					.append(" photo</ImageSource></PicTT></Tag>");
			if (notified) {
				SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				xml.append("<Tag><Notifications><NotificationDateTime>").append(local.format(date(server)))
						.append("</NotificationDateTime></Notifications></Tag>");
			}
			if (!marketImpact.isEmpty())
				xml.append("<Tag><Properties><MarketImpact>").append(marketImpact).append("</MarketImpact></Properties></Tag>");
			xml.append("</Tags>");
			if (details) {
				xml.append("<NewsCompanies>");
				for (String isin : isins)
					xml.append("<Segment isin=\"").append(isin).append("\"/>");
				xml.append("</NewsCompanies><KeywordList>");
				for (String[] keyword : keywords)
					xml.append("<Keyword id=\"").append(keyword[0]).append("\" name=\"").append(escape(keyword[1])).append("\"/>");
				xml.append("</KeywordList>");
				if (body.contains("<baha-twitter"))
					xml.append("<Twitter><TweetSnapshotList><Snapshot><html><![CDATA[<blockquote class=\"tweet\">Tweet 777: prices are easing</blockquote>]]></html></Snapshot></TweetSnapshotList></Twitter>");
			}
			return xml.append("</NewsArticle>").toString();
		}
	}

	/** UTC wall time without a zone, as the app's ISO parsers read it. */
	static SimpleDateFormat iso() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	/** A plain placeholder image: one solid colour that the id picks. */
	static byte[] image(String id, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Color colour = Color.getHSBColor((id.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				image.setRGB(x, y, colour.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static Map<String, String> parseQuery(String rawQuery) throws Exception {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (rawQuery == null)
			return query;
		for (String pair : rawQuery.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				// "+" joins the ISINs of a symbols request and stays as it is there
				String value = pair.substring(equals + 1);
				query.put(pair.substring(0, equals), pair.startsWith("isin=") ? value : URLDecoder.decode(value, "UTF-8"));
			}
		}
		return query;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void sendXml(HttpExchange exchange, String xml) throws IOException {
		send(exchange, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
	}

	private static void sendJson(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendHtml(HttpExchange exchange, String title, String body) throws IOException {
		send(exchange, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
