package nl.lanvoro.easyblue.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import nl.lanvoro.easyblue.app.config.Config;

/**
 * Starts stubs/server once per test run, on a free port of this machine, and points Config's base
 * address at it.
 */
public class Server {
	private static String base;

	public static synchronized String start() {
		if (base == null) {
			try {
				ProcessBuilder builder = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(), "0");
				builder.redirectError(ProcessBuilder.Redirect.INHERIT);
				final Process process = builder.start();
				Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
				String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
				base = "http://127.0.0.1:" + line.substring("listening on ".length());
			} catch (Exception e) {
				throw new IllegalStateException("stubs/server did not start", e);
			}
		}
		System.setProperty("lanvoro.server", base);
		Config.setupUrls();
		return base;
	}
}
