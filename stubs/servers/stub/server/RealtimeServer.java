/*
 * Stand-in for the rail operator's real-time API (realtime.asmx): getStationDataByCodeXML,
 * getTrainMovementsXML and getCurrentTrainsXML, computed from the trains of a RailData file and
 * this server's clock, in the XML elements that the app reads.
 */
package stub.server;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

final class RealtimeServer {
	/** How far ahead a station's board looks, in minutes. */
	static final int BOARD_MINUTES = 90;

	private final Path data;
	private final Clock clock;

	RealtimeServer(Path data, Clock clock) {
		this.data = data;
		this.clock = clock;
	}

	String answer(String call, Map<String, String> query) throws IOException {
		LocalDateTime now = LocalDateTime.now(clock);
		switch (call) {
		case "getStationDataByCodeXML":
			return stationData(RailData.read(data, now.toLocalDate()), query.getOrDefault("StationCode", "").trim(), now);
		case "getTrainMovementsXML":
			// Daily trains run on the date asked for.
			String date = query.getOrDefault("TrainDate", "").trim();
			return movements(RailData.read(data, LocalDate.parse(date, RailData.TRAIN_DATE)),
					query.getOrDefault("TrainId", "").trim(), date, now);
		case "getCurrentTrainsXML":
			return positions(RailData.read(data, now.toLocalDate()), now);
		default:
			return null;
		}
	}

	private String stationData(List<RailData.Train> trains, String stationCode, LocalDateTime now) {
		Xml xml = new Xml("ArrayOfObjStationData");
		for (RailData.Train train : trains) {
			long minute = train.minutesAt(now);
			for (RailData.Stop stop : train.stops) {
				if (stop.timingPoint || !stop.code.trim().equalsIgnoreCase(stationCode)) {
					continue;
				}
				Integer at = stop.expectedAt();
				if (stop.expectedGone() <= minute || at > minute + BOARD_MINUTES) {
					continue;
				}
				xml.open("objStationData")
						.add("Traincode", train.code)
						.add("Stationfullname", stop.name)
						.add("Stationcode", stop.code)
						.add("Traindate", train.date.format(RailData.TRAIN_DATE))
						.add("Origin", train.origin().name)
						.add("Destination", train.destination().name)
						.add("Origintime", RailData.hhmm(train.origin().scheduledDeparture))
						.add("Destinationtime", RailData.hhmm(train.destination().scheduledArrival))
						.add("Lastlocation", train.lastLocation(minute))
						.add("Duein", String.valueOf(Math.max(0, at - minute)))
						.add("Late", String.valueOf(late(stop)))
						.add("Exparrival", RailData.hhmm(stop.expectedArrival))
						.add("Expdepart", RailData.hhmm(stop.expectedDeparture))
						.add("Scharrival", RailData.hhmm(stop.scheduledArrival))
						.add("Schdepart", RailData.hhmm(stop.scheduledDeparture))
						.add("Direction", train.direction)
						.add("Traintype", train.type)
						.close();
			}
		}
		return xml.end();
	}

	private String movements(List<RailData.Train> trains, String trainCode, String trainDate, LocalDateTime now) {
		Xml xml = new Xml("ArrayOfObjTrainMovements");
		for (RailData.Train train : trains) {
			if (!train.code.equalsIgnoreCase(trainCode) || !train.date.format(RailData.TRAIN_DATE).equalsIgnoreCase(trainDate)) {
				continue;
			}
			long minute = train.minutesAt(now);
			for (int i = 0; i < train.stops.size(); i++) {
				RailData.Stop stop = train.stops.get(i);
				boolean arrived = stop.expectedArrival != null && stop.expectedArrival <= minute;
				boolean left = stop.expectedDeparture != null && stop.expectedDeparture <= minute;
				xml.open("objTrainMovements")
						.add("TrainCode", train.code)
						.add("TrainDate", train.date.format(RailData.TRAIN_DATE))
						.add("LocationCode", stop.code)
						.add("LocationFullName", stop.name)
						.add("LocationOrder", String.valueOf(i + 1))
						.add("LocationType", stop.timingPoint ? "T" : i == 0 ? "O" : i == train.stops.size() - 1 ? "D" : "S")
						.add("TrainOrigin", train.origin().name)
						.add("TrainDestination", train.destination().name)
						.add("ScheduledArrival", RailData.hhmm(stop.scheduledArrival))
						.add("ScheduledDeparture", RailData.hhmm(stop.scheduledDeparture))
						.add("ExpectedArrival", RailData.hhmm(stop.expectedArrival))
						.add("ExpectedDeparture", RailData.hhmm(stop.expectedDeparture))
						.add("Arrival", arrived ? RailData.hhmm(stop.expectedArrival) : "")
						.add("Departure", left ? RailData.hhmm(stop.expectedDeparture) : "")
						.close();
			}
		}
		return xml.end();
	}

	private String positions(List<RailData.Train> trains, LocalDateTime now) {
		Xml xml = new Xml("ArrayOfObjTrainPositions");
		for (RailData.Train train : trains) {
			long minute = train.minutesAt(now);
			boolean running = train.origin().expectedDeparture <= minute && train.destination().expectedArrival > minute;
			// Lists only trains running now, each as status R. The operator's API also lists
			// trains not yet running, with status N.
			if (!running || train.latitude == null) {
				continue;
			}
			RailData.Stop last = train.lastReached(minute);
			RailData.Stop next = train.nextAfter(last);
			long late = late(last);
			String message = train.code + "\\n"
					+ RailData.hhmm(train.origin().scheduledDeparture) + " - " + train.origin().name + " to " + train.destination().name
					+ " (" + (late > 0 ? late + " mins late" : late < 0 ? -late + " mins early" : "on time") + ")\\n"
					+ train.lastLocation(minute) + " next stop " + next.name;
			xml.open("objTrainPositions")
					.add("TrainStatus", "R")
					.add("TrainLatitude", String.valueOf(train.latitude))
					.add("TrainLongitude", String.valueOf(train.longitude))
					.add("TrainCode", train.code)
					.add("TrainDate", train.date.format(RailData.TRAIN_DATE))
					.add("PublicMessage", message)
					.add("Direction", train.direction)
					.close();
		}
		return xml.end();
	}

	/** Minutes behind the timetable at this stop. */
	private static long late(RailData.Stop stop) {
		Integer scheduled = stop.scheduledDeparture != null ? stop.scheduledDeparture : stop.scheduledArrival;
		return stop.expectedGone() == null || scheduled == null ? 0 : stop.expectedGone() - scheduled;
	}

	/** A flat XML answer: a root of records, each of text elements. */
	private static final class Xml {
		private final StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		private final String root;

		Xml(String root) {
			this.root = root;
			text.append('<').append(root).append(" xmlns=\"http://api.irishrail.ie/realtime/\">\n");
		}

		private String record;

		Xml open(String record) {
			this.record = record;
			text.append("  <").append(record).append(">\n");
			return this;
		}

		Xml add(String name, String value) {
			text.append("    <").append(name).append('>').append(escape(value)).append("</").append(name).append(">\n");
			return this;
		}

		void close() {
			text.append("  </").append(record).append(">\n");
		}

		String end() {
			return text.append("</").append(root).append(">\n").toString();
		}

		private static String escape(String value) {
			return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}
}
