// Stand-in for the Welvirix leaderboard service (a game's server, not rebuilt): answers the SDK's HTTP calls on loopback from data kept in memory.
package leaderboard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users are found by uid (query or the tracked-info body's user.uid), else by device oudid (query
 * or device.oudid), and are numbered from 1. Each board keeps every user's best value; lower is
 * better, since the game posts times. Board ids (lid) and schema ids (lsid) name the same board.
 */
public class LeaderboardStandIn
{
	static class User
	{
		final int id;
		String nickname = "null";
		JsonElement position;

		User(final int id)
		{
			this.id = id;
		}
	}

	static class Score
	{
		final User user;
		double value;
		long date;

		Score(final User user)
		{
			this.user = user;
		}
	}

	private final HttpServer server;
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, User> devices = new HashMap<>();
	private final Map<Integer, Map<User, Score>> boards = new HashMap<>();
	private final Map<Integer, Map<User, String>> votes = new HashMap<>();
	private final List<String> events = new ArrayList<>();

	private LeaderboardStandIn(final int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static LeaderboardStandIn start(final int port)
	{
		try
		{
			final LeaderboardStandIn standIn = new LeaderboardStandIn(port);
			standIn.server.start();
			return standIn;
		}
		catch (final IOException e)
		{
			throw new IllegalStateException("Cannot listen on port " + port, e);
		}
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** The bodies of the events posted to /v1/track/event, oldest first. */
	public synchronized List<String> getEvents()
	{
		return new ArrayList<>(events);
	}

	private void handle(final HttpExchange exchange) throws IOException
	{
		int status = 200;
		final JsonObject meta = new JsonObject();
		final JsonObject reply = new JsonObject();
		String page = null;
		try
		{
			final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			final String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			final JsonElement parsed = text.isEmpty() ? null : JsonParser.parseString(text);
			final JsonObject sent = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
			if (query.get("ckey") == null || query.get("csecret") == null)
			{
				status = 401;
				meta.addProperty("errorType", "Unauthorized");
				meta.addProperty("msgs", "ckey and csecret are required");
			}
			else
			{
				final Object answer = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), query, sent, text, reply);
				if (answer == null)
				{
					status = 404;
					meta.addProperty("errorType", "NotFound");
					meta.addProperty("msgs", "No such call: " + exchange.getRequestURI().getPath());
				}
				else if ("html".equals(query.get("format")) && answer instanceof String)
					page = (String) answer;
				else if (answer instanceof JsonElement)
					reply.add("response", (JsonElement) answer);
			}
		}
		catch (final RuntimeException e)
		{
			status = 400;
			meta.addProperty("errorType", "BadRequest");
			meta.addProperty("msgs", String.valueOf(e));
		}
		meta.addProperty("code", status);
		reply.add("meta", meta);
		final byte[] bytes = (page != null ? page : reply.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("X-Platform", "welvirix");
		exchange.getResponseHeaders().set("Content-Type", (page != null ? "text/html" : "application/json") + "; charset=utf-8");
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	/** A JsonElement goes under "response", a String is the HTML page; null means no such call. */
	private synchronized Object answer(final String call, final Map<String, String> query, final JsonObject sent, final String text, final JsonObject reply)
	{
		final boolean html = "html".equals(query.get("format"));
		switch (call)
		{
		case "GET /v1/user/info":
			return userInfo(user(query, sent));
		case "POST /v1/user/nickname":
			return nickname(user(query, sent), query.get("nick"));
		case "POST /v1/leaderboards/score":
			return score(user(query, sent), number(query, "lsid"), Double.parseDouble(query.get("value")));
		case "GET /v1/leaderboards/leaderboard":
		case "GET /v1/leaderboards/leaderboard/hierarchy":
			return ranking(number(query, "lid"), html);
		case "GET /v1/leaderboards/leaderboard/nearest":
			return ranking(number(query, "lsid"), html);
		case "GET /v1/leaderboards/user/rank":
			return rank(user(query, sent), number(query, "lsid"), number(query, "howMany"), query.getOrDefault("ll", "0,0"));
		case "POST /v1/leaderboards/voting/vote":
			return vote(user(query, sent), number(query, "lsid"), query.get("choice"), sent);
		case "GET /v1/leaderboards/voting/vote":
			return vote(user(query, sent), number(query, "lsid"), null, sent);
		case "GET /v1/leaderboards/voting/hierarchy":
			return tally(number(query, "lid"), html);
		case "GET /v1/leaderboards/voting/nearest":
			return tally(number(query, "lsid"), html);
		case "POST /v1/track/event":
			events.add(text);
			return new JsonObject();
		case "GET /v1/base/app/info":
			reply.addProperty("appName", "App of consumer " + query.get("ckey"));
			return new JsonObject();
		case "GET /v1/base/app/status":
			final JsonObject status = new JsonObject();
			status.addProperty("users", users.size());
			status.addProperty("leaderboards", boards.size());
			return status;
		case "POST /v1/base/position/set":
			final User user = user(query, sent);
			user.position = sent.get("location");
			final JsonObject position = new JsonObject();
			position.addProperty("userId", user.id);
			position.add("location", user.position);
			return position;
		default:
			return null;
		}
	}

	private JsonObject userInfo(final User user)
	{
		final JsonObject info = new JsonObject();
		info.addProperty("id", user.id);
		info.addProperty("nickname", user.nickname);
		final JsonArray highscores = new JsonArray();
		for (final int board : boards.keySet())
		{
			final List<Score> list = sorted(board);
			for (int i = 0; i < list.size(); i++)
				if (list.get(i).user == user)
				{
					final JsonObject entry = new JsonObject();
					entry.addProperty("leaderboardSchemaId", board);
					entry.addProperty("rank", i + 1);
					entry.add("value", value(list.get(i).value));
					highscores.add(entry);
				}
		}
		final JsonObject response = new JsonObject();
		response.add("user", info);
		response.add("highscores", highscores);
		return response;
	}

	private JsonObject nickname(final User user, final String nick)
	{
		if (nick == null || nick.isEmpty())
			throw new IllegalArgumentException("nick is required");
		final JsonObject response = new JsonObject();
		if (nick.equals(user.nickname))
			response.addProperty("result", "This is the nickname already");
		else if (taken(nick))
		{
			int n = 1;
			while (taken(nick + n))
				n++;
			response.addProperty("result", "Nickname not available");
			response.addProperty("suggestedNickname", nick + n);
		}
		else
		{
			user.nickname = nick;
			response.addProperty("result", "Nickname available");
		}
		return response;
	}

	private boolean taken(final String nick)
	{
		for (final User user : users.values())
			if (nick.equals(user.nickname))
				return true;
		return false;
	}

	private JsonObject score(final User user, final int board, final double value)
	{
		final Score score = boards.computeIfAbsent(board, b -> new LinkedHashMap<>()).computeIfAbsent(user, Score::new);
		final boolean highscore = score.date == 0 || value < score.value;
		if (highscore)
		{
			score.value = value;
			score.date = System.currentTimeMillis();
		}
		final JsonObject response = new JsonObject();
		response.addProperty("highscore", highscore);
		response.addProperty("leaderboardId", board);
		return response;
	}

	private List<Score> sorted(final int board)
	{
		final List<Score> list = new ArrayList<>(boards.getOrDefault(board, new HashMap<>()).values());
		list.sort((a, b) -> a.value != b.value ? Double.compare(a.value, b.value) : Long.compare(a.date, b.date));
		return list;
	}

	private Object ranking(final int board, final boolean html)
	{
		final List<Score> list = sorted(board);
		if (html)
		{
			final StringBuilder page = new StringBuilder("<html><body><h1>Leaderboard " + board
					+ "</h1><table><tr><th>Rank</th><th>Name</th><th>Score</th></tr>");
			for (int i = 0; i < list.size(); i++)
				page.append("<tr><td>").append(i + 1).append("</td><td>").append(escape(list.get(i).user.nickname))
						.append("</td><td>").append(value(list.get(i).value)).append("</td></tr>");
			return page.append("</table></body></html>").toString();
		}
		final JsonArray ranking = new JsonArray();
		for (int i = 0; i < list.size(); i++)
		{
			final JsonObject entry = new JsonObject();
			entry.addProperty("rank", i + 1);
			entry.addProperty("nickname", list.get(i).user.nickname);
			entry.add("value", value(list.get(i).value));
			ranking.add(entry);
		}
		final JsonObject response = new JsonObject();
		response.addProperty("leaderboardId", board);
		response.add("ranking", ranking);
		return response;
	}

	/** At most howMany entries of the board, in a window that holds the user when ranked. */
	private JsonObject rank(final User user, final int board, final int howMany, final String ll)
	{
		final List<Score> list = sorted(board);
		int first = 0;
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).user == user && i >= howMany)
				first = i - howMany + 1;
		final JsonArray ranking = new JsonArray();
		for (int i = first; i < list.size() && i < first + howMany; i++)
		{
			final Score s = list.get(i);
			final JsonObject score = new JsonObject();
			score.addProperty("nickname", s.user.nickname);
			score.addProperty("date", s.date);
			score.add("value", value(s.value));
			score.addProperty("userId", s.user.id);
			final JsonObject entry = new JsonObject();
			entry.addProperty("rank", i + 1);
			entry.add("score", score);
			ranking.add(entry);
		}
		final String[] latLng = ll.split(",");
		final JsonObject place = new JsonObject();
		place.addProperty("latitude", Double.parseDouble(latLng[0]));
		place.addProperty("longitude", Double.parseDouble(latLng[1]));
		place.addProperty("name", "Leaderboard " + board + " around " + ll);
		final JsonObject metadata = new JsonObject();
		metadata.add("placeMetadata", place);
		final JsonObject content = new JsonObject();
		content.add("ranking", ranking);
		final JsonObject leaderboard = new JsonObject();
		leaderboard.add("leaderboardMetadata", metadata);
		leaderboard.add("leaderboardContent", content);
		final JsonArray leaderboards = new JsonArray();
		leaderboards.add(leaderboard);
		final JsonObject response = new JsonObject();
		response.add("leaderboards", leaderboards);
		return response;
	}

	/** Casts the choice when one is given; either way answers the user's vote and the counts. */
	private JsonObject vote(final User user, final int board, final String choice, final JsonObject sent)
	{
		final Map<User, String> cast = votes.computeIfAbsent(board, b -> new LinkedHashMap<>());
		final String before = cast.get(user);
		if (choice != null)
			cast.put(user, choice);
		final JsonObject response = new JsonObject();
		if (cast.containsKey(user))
			response.addProperty("choice", cast.get(user));
		response.addProperty("firstCast", before == null);
		response.addProperty("leaderboardSchemaId", board);
		response.addProperty("userId", user.id);
		final String clientId = field(sent, "client", "cid");
		if (clientId != null && clientId.matches("-?\\d+"))
			response.addProperty("clientId", Integer.parseInt(clientId));
		response.add("leaderboards", counts(board));
		return response;
	}

	private JsonObject counts(final int board)
	{
		final JsonObject counts = new JsonObject();
		for (final String choice : votes.getOrDefault(board, new HashMap<>()).values())
			counts.addProperty(choice, counts.has(choice) ? counts.get(choice).getAsInt() + 1 : 1);
		return counts;
	}

	private Object tally(final int board, final boolean html)
	{
		final JsonObject counts = counts(board);
		if (html)
		{
			final StringBuilder page = new StringBuilder("<html><body><h1>Voting leaderboard " + board
					+ "</h1><table><tr><th>Choice</th><th>Votes</th></tr>");
			for (final String choice : counts.keySet())
				page.append("<tr><td>").append(escape(choice)).append("</td><td>").append(counts.get(choice)).append("</td></tr>");
			return page.append("</table></body></html>").toString();
		}
		final JsonObject response = new JsonObject();
		response.addProperty("leaderboardId", board);
		response.add("votes", counts);
		return response;
	}

	private User user(final Map<String, String> query, final JsonObject sent)
	{
		final String uid = query.getOrDefault("uid", field(sent, "user", "uid"));
		if (uid != null && users.containsKey((int) Double.parseDouble(uid)))
			return users.get((int) Double.parseDouble(uid));
		final String oudid = query.getOrDefault("oudid", field(sent, "device", "oudid"));
		User user = oudid == null ? null : devices.get(oudid);
		if (user == null)
		{
			user = new User(users.size() + 1);
			users.put(user.id, user);
			if (oudid != null)
				devices.put(oudid, user);
		}
		return user;
	}

	private static String field(final JsonObject sent, final String section, final String key)
	{
		final JsonElement part = sent.get(section);
		if (part == null || !part.isJsonObject() || !part.getAsJsonObject().has(key))
			return null;
		return part.getAsJsonObject().get(key).getAsString();
	}

	private static int number(final Map<String, String> query, final String key)
	{
		if (query.get(key) == null)
			throw new IllegalArgumentException(key + " is required");
		return Integer.parseInt(query.get(key));
	}

	/** Whole values are written without a fraction, so a time of 1234 stays 1234. */
	private static JsonElement value(final double value)
	{
		return value == Math.rint(value) ? new JsonPrimitive((long) value) : new JsonPrimitive(value);
	}

	private static String escape(final String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> parseQuery(final String raw)
	{
		final Map<String, String> query = new HashMap<>();
		if (raw != null)
			for (final String pair : raw.split("&"))
			{
				final int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return query;
	}
}
