// Stand-in for the app's server (not the real backend): HTTP on 127.0.0.1:80, the LinkedIn sign-in stand-in
// over TLS on 127.0.0.1:443, the routing of every request and the JSON envelope.
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The replacement server. {@link #start()} once per JVM, {@link #reset()} between tests, {@link #state()} to read
 * or set state. Standalone: {@link #main(String[])} (-Dstubserver.update=1|0 offers an update,
 * -Dstubserver.balance=N sets the start balance).
 */
public final class StubServer {

	/** One request handler; its return value is the envelope's result unless it is a {@link Raw} or {@link Bytes}. */
	interface Action {
		Object run(Req r) throws Exception;
	}

	/** A JSON reply sent as it is (bare array or top-level object). */
	static final class Raw {
		final Object v;

		Raw(Object v) {
			this.v = v;
		}
	}

	/** A non-JSON reply. */
	static final class Bytes {
		final int code;
		final String type;
		final byte[] data;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Bytes(int code, String type, byte[] data) {
			this.code = code;
			this.type = type;
			this.data = data;
		}
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final String KEYSTORE = "target/stub-tls.p12";
	private static StubServer instance;

	private final State state;
	/** Path (without the leading "/") regex to handler, for example "web/user/login". */
	private final Map<Pattern, Action> routes = new LinkedHashMap<Pattern, Action>();
	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}
	});

	private StubServer() throws Exception {
		state = new State(Reference.load());
		Map<String, Action> m = new LinkedHashMap<String, Action>();
		Accounts.routes(m, state);
		Tutors.routes(m, state);
		Consultations.routes(m, state);
		Answers.routes(m, state);
		Reference.routes(m, state);
		for (Map.Entry<String, Action> e : m.entrySet())
			routes.put(Pattern.compile(e.getKey()), e.getValue());
		bind(false);
		File ks = new File(KEYSTORE);
		if (ks.isFile())
			bind(true);
		else
			System.out.println("[stubserver] " + ks.getAbsolutePath() + " is missing: HTTP only, no LinkedIn stand-in on 443");
		System.out.println("[stubserver] listening on 127.0.0.1:80" + (ks.isFile() ? " and TLS 127.0.0.1:443" : ""));
	}

	/** Starts the server once per JVM (idempotent) and returns it. */
	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (Exception e) {
				throw new IllegalStateException("stub server did not start", e);
			}
		}
		return instance;
	}

	/** The started server, or null. */
	public static synchronized StubServer get() {
		return instance;
	}

	public State state() {
		return state;
	}

	/** Restores the seeded state: reference data only, no accounts, switches at their defaults. */
	public void reset() {
		synchronized (state) {
			state.reset();
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** Binds 127.0.0.1:80 (or the TLS port 443). */
	private void bind(boolean tls) throws Exception {
		InetSocketAddress at = new InetSocketAddress("127.0.0.1", tls ? 443 : 80);
		HttpServer s = tls ? HttpsServer.create(at, 0) : HttpServer.create(at, 0);
		if (tls)
			((HttpsServer) s).setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		s.setExecutor(pool);
		s.createContext("/", this::handle);
		s.start();
	}

	private static SSLContext tlsContext() throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void handle(HttpExchange ex) {
		try {
			Req r = new Req(ex, state);
			Object out;
			try {
				Action a = route(r);
				if (a == null)
					throw new Req.Fail("未知请求");
				synchronized (state) {
					String fail = state.failNext.remove(r.path.startsWith("/") ? r.path.substring(1) : r.path);
					if (fail != null)
						throw new Req.Fail(fail);
					Object res = a.run(r);
					out = res instanceof Raw ? ((Raw) res).v : res instanceof Bytes ? res : Req.o("status", "SUCCESS", "result", res);
				}
			} catch (Req.Fail f) {
				out = Req.o("status", "FAILURE", "result", Req.o("code", f.getMessage()));
			}
			if (out instanceof Bytes) {
				send(ex, (Bytes) out);
				return;
			}
			if (out instanceof Map && "SUCCESS".equals(((Map<?, ?>) out).get("status")) && state.updateCode != null) {
				@SuppressWarnings("unchecked")
				Map<String, Object> env = (Map<String, Object>) out;
				env.put("version", "9.9");
				env.put("visMsg", "发现新版本 9.9，请更新");
				env.put("visCode", state.updateCode);
				env.put("visUrl", r.url("update/app.apk"));
			}
			send(ex, new Bytes(200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8)));
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, new Bytes(500, "application/json; charset=UTF-8",
						"{\"status\":\"FAILURE\",\"result\":{\"code\":\"服务器错误\"}}".getBytes(StandardCharsets.UTF_8)));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** Finds the handler of the path and puts the path's groups into the request as "$1", "$2", ... */
	private Action route(Req r) {
		String path = r.path.startsWith("/") ? r.path.substring(1) : r.path;
		for (Map.Entry<Pattern, Action> e : routes.entrySet()) {
			Matcher m = e.getKey().matcher(path);
			if (m.matches()) {
				for (int i = 1; i <= m.groupCount(); i++)
					r.p.put("$" + i, m.group(i));
				return e.getValue();
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, Bytes b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", b.type);
		for (Map.Entry<String, String> h : b.headers.entrySet())
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		ex.sendResponseHeaders(b.code, b.data.length == 0 ? -1 : b.data.length);
		if (b.data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(b.data);
		}
	}
}
