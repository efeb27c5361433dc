package com.norririo.traintimesireland;

import org.junit.rules.ExternalResource;

import java.io.IOException;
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

	void stop() {
		if (stubs != null) {
			stubs.close();
			stubs = null;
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
