/*
 * Stand-in data for the rail operator's servers (the real-time API and the journey planner): the
 * trains of a plain text file, read anew for each request. The README describes the file.
 */
package stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class RailData {
	static final DateTimeFormatter TRAIN_DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

	static final class Stop {
		String code;
		String name;
		/** Minutes from midnight of the train's date; null where the stop has none. */
		Integer scheduledArrival, scheduledDeparture, expectedArrival, expectedDeparture;
		boolean timingPoint;

		/** When the train gets here, or leaves if it starts here. */
		Integer expectedAt() {
			return expectedArrival != null ? expectedArrival : expectedDeparture;
		}

		/** When the train is gone from here: it leaves, or ends here on arrival. */
		Integer expectedGone() {
			return expectedDeparture != null ? expectedDeparture : expectedArrival;
		}
	}

	static final class Train {
		String code;
		LocalDate date;
		String type;
		String direction;
		/** Minutes between repeats of this train through its day; 0 for none. */
		int every;
		Double latitude, longitude;
		final List<Stop> stops = new ArrayList<>();

		/** A copy running the given minutes later, its code's number raised by step. */
		Train shifted(int step, int minutes) {
			Train copy = new Train();
			String digits = code.replaceAll("^.*?(\\d*)$", "$1");
			copy.code = digits.isEmpty() ? code + step
					: code.substring(0, code.length() - digits.length()) + (Integer.parseInt(digits) + step);
			copy.date = date;
			copy.type = type;
			copy.direction = direction;
			copy.latitude = latitude;
			copy.longitude = longitude;
			for (Stop stop : stops) {
				Stop moved = new Stop();
				moved.code = stop.code;
				moved.name = stop.name;
				moved.scheduledArrival = later(stop.scheduledArrival, minutes);
				moved.scheduledDeparture = later(stop.scheduledDeparture, minutes);
				moved.expectedArrival = later(stop.expectedArrival, minutes);
				moved.expectedDeparture = later(stop.expectedDeparture, minutes);
				moved.timingPoint = stop.timingPoint;
				copy.stops.add(moved);
			}
			return copy;
		}

		private static Integer later(Integer time, int minutes) {
			return time == null ? null : time + minutes;
		}

		Stop origin() {
			return stops.get(0);
		}

		Stop destination() {
			return stops.get(stops.size() - 1);
		}

		/** Minutes from midnight of the train's date to the given time. */
		long minutesAt(LocalDateTime now) {
			return java.time.Duration.between(date.atStartOfDay(), now).toMinutes();
		}

		/** The last station (not timing point) that the train has reached by the given minute, or null. */
		Stop lastReached(long minute) {
			Stop reached = null;
			for (Stop stop : stops) {
				if (!stop.timingPoint && stop.expectedAt() <= minute) {
					reached = stop;
				}
			}
			return reached;
		}

		/** The first station after the given stop. */
		Stop nextAfter(Stop stop) {
			for (Stop next : stops.subList(stops.indexOf(stop) + 1, stops.size())) {
				if (!next.timingPoint) {
					return next;
				}
			}
			return null;
		}

		String lastLocation(long minute) {
			Stop stop = lastReached(minute);
			if (stop == null) {
				return "";
			}
			boolean left = stop.expectedDeparture != null && stop.expectedDeparture <= minute;
			return (left ? "Departed " : "Arrived ") + stop.name;
		}
	}

	/** The trains of the file, with daily ones on the given day and repeating ones repeated. */
	static List<Train> read(Path file, LocalDate day) throws IOException {
		List<Train> trains = new ArrayList<>();
		Train train = null;
		int lineNumber = 0;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			lineNumber++;
			if (line.isBlank() || line.trim().startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|");
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i].trim();
			}
			try {
				switch (f[0]) {
				case "train":
					train = new Train();
					train.code = f[1];
					train.date = f[2].equalsIgnoreCase("daily") ? day : LocalDate.parse(f[2], TRAIN_DATE);
					train.type = f[3];
					train.direction = f[4];
					train.every = f.length > 5 ? Integer.parseInt(f[5].replace("every", "").trim()) : 0;
					trains.add(train);
					break;
				case "at":
					train.latitude = Double.parseDouble(f[1]);
					train.longitude = Double.parseDouble(f[2]);
					break;
				case "stop":
					Stop stop = new Stop();
					stop.code = f[1];
					stop.name = f[2];
					stop.scheduledArrival = time(f[3], train);
					stop.scheduledDeparture = time(f[4], train);
					stop.expectedArrival = time(f[5], train);
					stop.expectedDeparture = time(f[6], train);
					stop.timingPoint = f.length > 7 && f[7].equals("T");
					train.stops.add(stop);
					break;
				default:
					throw new IllegalArgumentException("unknown line kind " + f[0]);
				}
			} catch (RuntimeException e) {
				throw new IOException(file + " line " + lineNumber + ": " + e.getMessage(), e);
			}
		}
		List<Train> all = new ArrayList<>();
		for (Train each : trains) {
			all.add(each);
			for (int step = 1; each.every > 0 && each.origin().expectedGone() + step * each.every < 24 * 60; step++) {
				all.add(each.shifted(step, step * each.every));
			}
		}
		return all;
	}

	/**
	 * "HH:mm" as minutes from midnight of the train's date; a time earlier than the train's first
	 * one is after midnight, on the next day.
	 */
	private static Integer time(String text, Train train) {
		if (text.equals("-") || text.isEmpty()) {
			return null;
		}
		String[] hm = text.split(":");
		int minutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
		Integer first = train.stops.isEmpty() ? null : train.origin().expectedGone();
		if (first != null && minutes + 12 * 60 < first) {
			minutes += 24 * 60;
		}
		return minutes;
	}

	static String hhmm(Integer minutes) {
		if (minutes == null) {
			return "00:00";
		}
		return String.format("%02d:%02d", (minutes / 60) % 24, minutes % 60);
	}
}
