/*
 * Stand-in for the two Twitter API calls that the app makes: POST /oauth2/token (basic
 * authentication, grant_type=client_credentials) answers a bearer token, and GET
 * /1.1/statuses/user_timeline.json, with that token, answers the tweets of a plain text file,
 * newest first, a page at a time, honouring screen_name, exclude_replies, count and max_id
 * (inclusive). Profile images are plain placeholders that it serves itself.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class TwitterServer {
	static final String HOST = "https://api.twitter.com";
	private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
	private static final Pattern LINK = Pattern.compile("https?://\\S+");

	private final Path data;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	TwitterServer(Path data) {
		this.data = data;
	}

	/** The status code and JSON of a token request. */
	Object[] token(String authorization, String body) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return error(401, "Unable to verify your credentials");
		}
		String[] keyAndSecret = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		// Any non-empty key and secret get a new token here, whereas Twitter checks them against a
		// registered app.
		if (keyAndSecret.length < 2 || keyAndSecret[0].isEmpty() || keyAndSecret[1].isEmpty()) {
			return error(401, "Unable to verify your credentials");
		}
		if (!body.contains("grant_type=client_credentials")) {
			return error(403, "Missing required parameter: grant_type");
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		JsonObject answer = new JsonObject();
		answer.addProperty("token_type", "bearer");
		answer.addProperty("access_token", token);
		return new Object[]{200, answer.toString()};
	}

	/** The status code and JSON of a timeline request. */
	Object[] timeline(String authorization, Map<String, String> query) throws IOException {
		if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
			return error(401, "Invalid or expired token");
		}
		Map<String, JsonObject> byId = new HashMap<>();
		List<JsonObject> all = new ArrayList<>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.trim().startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", 7);
			JsonObject tweet = new JsonObject();
			String id = f[0].trim();
			tweet.addProperty("id_str", id);
			tweet.addProperty("id", Long.parseLong(id));
			tweet.addProperty("created_at", LocalDateTime.parse(f[1].trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
					.atOffset(ZoneOffset.UTC).format(CREATED));
			JsonObject user = new JsonObject();
			user.addProperty("screen_name", f[2].trim());
			user.addProperty("name", f[3].trim());
			user.addProperty("profile_image_url", HOST + "/images/" + f[2].trim() + ".png");
			tweet.add("user", user);
			if (!f[4].trim().equals("-")) {
				tweet.addProperty("in_reply_to_screen_name", f[4].trim());
			}
			if (!f[5].trim().equals("-")) {
				tweet.add("retweeted_status", byId.get(f[5].trim()));
			}
			String text = f[6].trim();
			tweet.addProperty("text", text);
			JsonObject entities = new JsonObject();
			JsonArray urls = new JsonArray();
			Matcher link = LINK.matcher(text);
			while (link.find()) {
				JsonObject url = new JsonObject();
				// Each URL entity has only the url field in this stub. Twitter also gives indices,
				// expanded_url and display_url, and media is always empty here.
				url.addProperty("url", link.group());
				urls.add(url);
			}
			entities.add("urls", urls);
			entities.add("media", new JsonArray());
			tweet.add("entities", entities);
			byId.put(id, tweet);
			all.add(tweet);
		}

		String screenName = query.getOrDefault("screen_name", "");
		boolean excludeReplies = "true".equals(query.get("exclude_replies"));
		long maxId = query.containsKey("max_id") ? Long.parseLong(query.get("max_id")) : Long.MAX_VALUE;
		int count = Integer.parseInt(query.getOrDefault("count", "20"));
		all.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
		JsonArray page = new JsonArray();
		for (JsonObject tweet : all) {
			// The page is filled after replies are dropped, and count has no upper limit here.
			// Twitter applies count, at most 200, before it drops replies, so its pages can come
			// back short.
			if (page.size() < count && tweet.get("id").getAsLong() <= maxId
					&& tweet.getAsJsonObject("user").get("screen_name").getAsString().equalsIgnoreCase(screenName)
					&& !(excludeReplies && tweet.has("in_reply_to_screen_name"))) {
				page.add(tweet);
			}
		}
		return new Object[]{200, page.toString()};
	}

	/** A plain square of a colour that tells the users apart. */
	static byte[] profileImage(String screenName) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Color colour = Color.getHSBColor((screenName.hashCode() & 0xff) / 255f, 0.6f, 0.7f);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, colour.getRGB());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static Object[] error(int status, String message) {
		// Errors carry only a message here, without the numeric code that Twitter includes.
		return new Object[]{status, "{\"errors\":[{\"message\":\"" + message + "\"}]}"};
	}
}
