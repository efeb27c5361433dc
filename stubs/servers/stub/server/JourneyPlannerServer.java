/*
 * Stand-in for the rail operator's journey planner (query.exe): from the stations, date and time
 * of a query, finds in a RailData file the trains of that date that call at the first station
 * and later at the second, from that time on, and answers one page of them in the markup that
 * the app reads, with the inputs that the next page's query takes.
 */
package stub.server;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class JourneyPlannerServer {
	/** Journeys on one page. */
	static final int PAGE = 5;

	private final Path data;

	JourneyPlannerServer(Path data) {
		this.data = data;
	}

	String answer(Map<String, String> query) throws IOException {
		String from = query.getOrDefault("REQ0JourneyStopsS0G", "").trim();
		String to = query.getOrDefault("REQ0JourneyStopsZ0G", "").trim();
		LocalDate date = LocalDate.parse(query.getOrDefault("REQ0JourneyDate", ""), DateTimeFormatter.ofPattern("d/M/yyyy"));
		String time = query.getOrDefault("REQ0JourneyTime", "");
		String[] hm = (time.isBlank() ? "00:00" : time).split(":");
		int after = Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());

		List<int[]> journeys = new ArrayList<>();
		for (RailData.Train train : RailData.read(data, date)) {
			if (!train.date.equals(date)) {
				continue;
			}
			RailData.Stop departure = null;
			for (RailData.Stop stop : train.stops) {
				if (stop.timingPoint) {
					continue;
				}
				if (departure == null && stop.name.equalsIgnoreCase(from) && stop.scheduledDeparture != null
						&& stop.scheduledDeparture >= after) {
					departure = stop;
				} else if (departure != null && stop.name.equalsIgnoreCase(to)) {
					journeys.add(new int[]{departure.scheduledDeparture, stop.scheduledArrival});
					break;
				}
			}
		}
		journeys.sort((a, b) -> Integer.compare(a[0], b[0]));
		List<int[]> page = journeys.subList(0, Math.min(PAGE, journeys.size()));

		String first = page.isEmpty() ? RailData.hhmm(after) : RailData.hhmm(page.get(0)[0]);
		String last = page.isEmpty() ? "" : RailData.hhmm(page.get(page.size() - 1)[0]);
		StringBuilder html = new StringBuilder("<html><head><title>Journey planner</title></head><body>\n");
		html.append("<form name=\"earlier\"><input type=\"hidden\" name=\"REQ0JourneyTime\" value=\"").append(first)
				.append("\"><input type=\"hidden\" name=\"outwardSoonerTime\" value=\"").append(first).append("\"></form>\n");
		html.append("<form name=\"later\"><input type=\"hidden\" name=\"REQ0JourneyTime\" value=\"").append(last)
				.append("\"><input type=\"hidden\" name=\"outwardSoonerTime\" value=\"").append(last).append("\"></form>\n");
		html.append("<table class=\"result\">\n");
		for (int i = 0; i < page.size(); i++) {
			int[] journey = page.get(i);
			int minutes = journey[1] - journey[0];
			html.append("<tr id=\"trOverviewSpaceTop").append(i).append("\"><td></td></tr>\n")
					.append("<tr id=\"trOverview").append(i).append("\">")
					.append("<td class=\"time\"><span>dep</span>").append(RailData.hhmm(journey[0])).append("</td>")
					.append("<td class=\"time\"><span>arr</span>").append(RailData.hhmm(journey[1])).append("</td>")
					.append("<td class=\"duration\"><span>duration</span>").append(minutes / 60).append(':')
					.append(String.format("%02d", minutes % 60)).append("<span class=\"changes\">0</span></td></tr>\n")
					.append("<tr id=\"trOverviewSpaceBottom").append(i).append("\"><td></td></tr>\n");
		}
		return html.append("</table>\n</body></html>\n").toString();
	}
}
