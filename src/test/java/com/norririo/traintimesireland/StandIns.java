package com.norririo.traintimesireland;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

import stub.server.Stubs;

/**
 * Starts the stand-in servers on trains that a test gives, as of 17 Dec 2026 10:00.
 */
final class StandIns {
	static final String TODAY = "17 Dec 2026";
	static final Clock CLOCK = Clock.fixed(LocalDateTime.of(2026, 12, 17, 10, 0)
			.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());

	private StandIns() {
	}

	/** Lines of the trains file, as the README describes it. */
	static Stubs start(String... trains) throws IOException {
		return start(CLOCK, trains);
	}

	static Stubs start(Clock clock, String... trains) throws IOException {
		return Stubs.start(file(trains), Stubs.SAMPLE_TWEETS, clock);
	}

	/** Lines of the tweets file, as the README describes it. */
	static Stubs tweets(String... tweets) throws IOException {
		return Stubs.start(Stubs.SAMPLE_TRAINS, file(tweets), CLOCK);
	}

	static Path file(String... lines) throws IOException {
		Path file = Files.createTempFile("stand-in", ".txt");
		file.toFile().deleteOnExit();
		Files.write(file, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
