// Stand-in for the servers the app names: the TV2 interfaces (broadcaster.example and the channel hosts),
// the push server (tvcompany.example), the ad server (ib.adnxs.com) and the Gemius hit server (*.hit.gemius.pl).
// It answers from the files of stubs/data, by the terms of each query. JDK only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

	private static final String XML = "text/xml; charset=UTF-8", TEXT = "text/plain; charset=UTF-8";
	private static final String PUSH = "/interfaces/push/tv2player/";
	private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
	private static final Map<String, String> CHANNEL_HOSTS = Map.of("tv2.hu", "tv2", "supertv2.hu", "supertv2", "pro4.hu", "pro4", "fem3.hu", "fem3");

	private record Reply(int code, String type, byte[] body) {}

	private static final Reply NOT_FOUND = new Reply(404, TEXT, new byte[0]);

	private final File dataDir;
	private final int port;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
	private HttpServer server;

	public StubServer(File dataDir) {
		this(dataDir, 80);
	}

	public StubServer(File dataDir, int port) {
		this.dataDir = dataDir;
		this.port = port;
	}

	/** "METHOD host path?query", plus " body=<form>" for POST (query and form as sent) */
	public List<String> requests() {
		return requests;
	}

	/** "id|csatorna|musorcim|musoridopont" */
	public Set<String> subscriptions() {
		return subscriptions;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		if (server != null)
			server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String host = Objects.toString(ex.getRequestHeaders().getFirst("Host"), "").replaceFirst(":\\d+$", "").toLowerCase();
		String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		String line = ex.getRequestMethod() + " " + host + " " + path + (query == null ? "" : "?" + query)
				+ ("POST".equals(ex.getRequestMethod()) ? " body=" + body : "");
		requests.add(line);
		Reply r;
		try {
			r = route(host, path, params(query), params(body), ex);
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, TEXT, String.valueOf(e).getBytes(UTF_8));
		}
		System.out.println(line + " -> " + r.code());
		if (r.type() != null)
			ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
		if (r.body().length > 0)
			ex.getResponseBody().write(r.body());
		ex.close();
	}

	private Reply route(String host, String path, Map<String, String> q, Map<String, String> form, HttpExchange ex) throws Exception {
		String c = q.getOrDefault("csatorna", "");
		if (host.equals("broadcaster.example") && path.startsWith("/interfaces/")) {
			String name = path.substring("/interfaces/".length());
			switch (name) {
				case "mainpage.php": case "musoraink.php": case "archivum.php": case "videok.php": case "banners.php":
					return xml(read(c + "/" + name.replace(".php", ".xml")));
				case "tvmusor.php":
					return xml(filter(c + "/tvmusor.xml", m -> text(m, "datum").equals(q.get("datum"))));
				case "kereses.php":
					String w = q.getOrDefault("kulcsszo", "").toLowerCase();
					return xml(filter(c + "/videok.xml", d -> {
						keep(d, v -> text(v, "title").toLowerCase().contains(w));
						return d.hasChildNodes();
					}));
				case "musorok.php":
					String[] dirs = dataDir.list((dir, n) -> new File(dir, n).isDirectory());
					Arrays.sort(dirs);
					return xml(program(q.get("musorcim"), dirs));
			}
		} else if (CHANNEL_HOSTS.containsKey(host) && path.equals("/interfaces/musorok_tv2.php")) {
			return xml(program(q.get("musorcim"), CHANNEL_HOSTS.get(host)));
		} else if (host.equals("tvcompany.example") && path.startsWith(PUSH)) {
			String action = path.substring(PUSH.length()), id = form.getOrDefault("id", "");
			if (!List.of("subscribe_musor.php", "unsubscribe_musor.php", "unsubscribe.php").contains(action))
				return NOT_FOUND;
			if (id.isEmpty())
				return new Reply(400, TEXT, "no id".getBytes(UTF_8));
			String key = id + "|" + form.getOrDefault("csatorna", "") + "|" + form.getOrDefault("musorcim", "")
					+ "|" + form.getOrDefault("musoridopont", "");
			if (action.equals("subscribe_musor.php"))
				subscriptions.add(key);
			else if (action.equals("unsubscribe_musor.php"))
				subscriptions.remove(key);
			else
				subscriptions.removeIf(s -> s.startsWith(id + "|"));
			return new Reply(200, TEXT, "OK".getBytes(UTF_8));
		} else if (host.equals("ib.adnxs.com")) {
			return path.equals("/ptv") ? xml(read("vast.xml")) : new Reply(200, null, new byte[0]);
		} else if (host.endsWith(".hit.gemius.pl") && path.equals("/redot.gif")) {
			ex.getResponseHeaders().add("Set-Cookie", "Gc_id=" + UUID.randomUUID().toString().replace("-", "")
					+ "; Path=/; Domain=.hit.gemius.pl");
			return new Reply(200, "image/gif", GIF);
		}
		return NOT_FOUND;
	}

	/** the programs named so (any case) in the first of the channels' musoraink.xml / archivum.xml holding one, or "<programs/>" */
	private byte[] program(String name, String... channels) throws Exception {
		for (String c : channels)
			for (String f : new String[] { "musoraink.xml", "archivum.xml" }) {
				Document d = load(c + "/" + f);
				if (d == null)
					continue;
				Element root = d.getDocumentElement();
				keep(root, p -> text(p, "name").equalsIgnoreCase(name));
				if (root.hasChildNodes()) {
					root.setAttribute("channel", c);
					return serialize(d);
				}
			}
		return "<programs/>".getBytes(UTF_8);
	}

	private static Reply xml(byte[] body) {
		return body == null ? NOT_FOUND : new Reply(200, XML, body);
	}

	private byte[] read(String name) throws IOException {
		File f = new File(dataDir, name);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	private Document load(String name) throws Exception {
		File f = new File(dataDir, name);
		return f.isFile() ? DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f) : null;
	}

	/** the file with only those children of its root that pass the test; null if there is no such file */
	private byte[] filter(String name, Predicate<Element> test) throws Exception {
		Document d = load(name);
		if (d == null)
			return null;
		keep(d.getDocumentElement(), test);
		return serialize(d);
	}

	/** removes the children of parent that are not elements passing the test */
	private static void keep(Element parent, Predicate<Element> test) {
		for (Node n = parent.getFirstChild(), next; n != null; n = next) {
			next = n.getNextSibling();
			if (!(n instanceof Element && test.test((Element) n)))
				parent.removeChild(n);
		}
	}

	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() > 0 ? l.item(0).getTextContent().trim() : "";
	}

	private static byte[] serialize(Document d) throws Exception {
		d.setXmlStandalone(true);
		StringWriter w = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(w));
		return w.toString().getBytes(UTF_8);
	}

	private static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		return m;
	}

	public static void main(String[] args) throws Exception {
		new StubServer(new File(args.length > 0 ? args[0] : "stubs/data"), args.length > 1 ? Integer.parseInt(args[1]) : 80).start();
		Thread.currentThread().join();
	}
}
