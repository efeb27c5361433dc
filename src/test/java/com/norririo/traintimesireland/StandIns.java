package com.norririo.traintimesireland;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

import stub.server.Stubs;

/**
 * The stand-in servers for one test, on data that the test gives, as of 17 Dec 2026 10:00. When
 * the test ends, the app's background work finishes and the servers stop.
 */
final class StandIns extends ExternalResource {
	static final String TODAY = "17 Dec 2026";
	static final Clock CLOCK = Clock.fixed(LocalDateTime.of(2026, 12, 17, 10, 0)
			.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());

	private Stubs stubs;
	private HttpServer answering;

	/** Lines of the trains file, as the README describes it. */
	void trains(String... trains) throws IOException {
		trains(CLOCK, trains);
	}

	void trains(Clock clock, String... trains) throws IOException {
		start(file(trains), Stubs.SAMPLE_TWEETS, clock);
	}

	/** Lines of the tweets file, as the README describes it. */
	void tweets(String... tweets) throws IOException {
		start(Stubs.SAMPLE_TRAINS, file(tweets), CLOCK);
	}

	/** Starts the servers anew on these files. */
	void start(Path trains, Path tweets, Clock clock) throws IOException {
		stop();
		stubs = Stubs.start(trains, tweets, clock);
	}

	/**
	 * In place of the stand-ins, a server on this machine that answers each call under the path
	 * with this status and body: on port 443 with the stand-ins' certificate, else on plain http.
	 */
	void answer(int port, String path, int status, String body) throws IOException {
		stop();
		answering = port == 443 ? HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0)
				: HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		if (port == 443) {
			((HttpsServer) answering).setHttpsConfigurator(new HttpsConfigurator(Stubs.tls()));
		}
		answering.createContext(path, exchange -> Stubs.reply(exchange, status, body.getBytes(StandardCharsets.UTF_8),
				"text/plain; charset=utf-8"));
		answering.start();
	}

	void stop() {
		if (stubs != null) {
			stubs.close();
			stubs = null;
		}
		if (answering != null) {
			answering.stop(0);
			answering = null;
		}
	}

	@Override
	protected void after() {
		Host.finishBackgroundWork();
		stop();
	}

	static Path file(String... lines) throws IOException {
		Path file = Files.createTempFile("stand-in", ".txt");
		file.toFile().deleteOnExit();
		Files.write(file, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
