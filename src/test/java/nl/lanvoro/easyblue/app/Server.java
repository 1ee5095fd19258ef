/*
 * Launches the Python stub server at most once per JVM and keeps its plain and TLS addresses in
 * static fields. It reads both ports from the first two lines the server prints, exports them as
 * system properties and re-runs Config.setupUrls. get and post talk to the plain address and must
 * come after start. trust builds a PKCS12 trust store holding the server's certificate and makes
 * it the JVM's default trust store.
 */
package nl.lanvoro.easyblue.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import nl.lanvoro.easyblue.app.config.Config;

/**
 * Starts stubs/server once per test run, on free ports of this machine, points Config's base
 * addresses at it and trusts its certificate, as a device that knows it would.
 */
public class Server {
	private static String base;
	private static String secure;

	public static synchronized String start() {
		// Only the first call launches the process, and synchronized keeps concurrent callers from
		// starting two of them; every call still resets the properties and Config below.
		if (base == null) {
			try {
				// Both port arguments are 0, which is how the server is asked for free ports.
				ProcessBuilder builder = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(), "0", "0");
				// The server's stderr goes straight into the test output; stdout is kept for
				// reading the ports.
				builder.redirectError(ProcessBuilder.Redirect.INHERIT);
				final Process process = builder.start();
				// The shutdown hook kills the Python process when the JVM exits.
				Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
				BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
				base = "http://127.0.0.1:" + out.readLine().substring("listening on ".length());
				// The second line is split on spaces: field 2 is the TLS port and field 3 is the
				// certificate's path.
				String[] tls = out.readLine().split(" ");
				secure = "https://127.0.0.1:" + tls[2];
				trust(new File(tls[3]));
			} catch (Exception e) {
				throw new IllegalStateException("stubs/server did not start", e);
			}
		}
		System.setProperty("lanvoro.server", base);
		System.setProperty("lanvoro.server.secure", secure);
		Config.setupUrls();
		return base;
	}

	/** What the server answers to a GET of this path. */
	public static String get(String path) throws Exception {
		try (Scanner in = new Scanner(new URL(base + path).openStream(), "UTF-8")) {
			// An empty body makes hasNext false, so "" is returned instead of throwing.
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
	}

	/** Posts this JSON to the server, as its operators would; returns the status. */
	public static int post(String path, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		// setDoOutput turns the request into a POST; getResponseCode sends it and waits for the
		// status.
		connection.setDoOutput(true);
		connection.getOutputStream().write(json.getBytes("UTF-8"));
		return connection.getResponseCode();
	}

	private static void trust(File certificate) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		// Loading with null creates an empty store to add the certificate to.
		store.load(null, null);
		try (FileInputStream in = new FileInputStream(certificate)) {
			store.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
		}
		// The target directory must already exist for this file to be written.
		File file = new File("target/server-trust.p12");
		try (FileOutputStream out = new FileOutputStream(file)) {
			store.store(out, "lanvoro".toCharArray());
		}
		// These JSSE properties replace the default trust store; they apply to default SSL
		// contexts built after they are set.
		System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "lanvoro");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}
}
