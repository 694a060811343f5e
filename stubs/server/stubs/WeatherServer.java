// A stand-in replacement server for outside services that can't be had here: the world weather
// API (forecast and place search), the premium site list, the weather stations' sites
// (WeatherView.php) and the site-submission endpoint. It answers from the data files in stubs/data.
// Run it with `java stubs/server/stubs/WeatherServer.java` from the repo root; tests call
// ensureRunning(). It serves on port 8089 (localhost) and on port 80 (www.weathersite.example).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class WeatherServer implements HttpHandler {

	static final String DATA = "stubs/data";
	static final String NO_MATCH = "<data><error><msg>Unable to find any matching weather location to the query submitted!</msg></error></data>";
	static boolean started = false;
	static List<String[]> places, forecasts, sites;

	public static void main(String[] args) throws Exception {
		ensureRunning();
		Thread.currentThread().join();
	}

	public static synchronized void ensureRunning() {
		if (started) {
			return;
		}
		started = true;
		try {
			places = readCsv("places.csv");
			forecasts = readCsv("forecast.csv");
			sites = readCsv("sites.csv");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Started from a daemon thread, so the servers' own threads are daemons too and never
		// keep a test JVM alive.
		Thread starter = new Thread() {
			public void run() {
				listen(8089);
				listen(80);
			}
		};
		starter.setDaemon(true);
		starter.start();
		try { starter.join(); } catch (InterruptedException e) { }
	}

	static void listen(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
			server.createContext("/", new WeatherServer());
			server.start();
			System.out.println("WeatherServer on port " + port);
		} catch (IOException e) {
			// Port taken: a server is already there (or port 80 is not ours to bind).
			System.out.println("WeatherServer: port " + port + " not bound: " + e.getMessage());
		}
	}

	static List<String[]> readCsv(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Path.of(DATA, name), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split(",", -1));
			}
		}
		return rows;
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		int code = 200;
		String type = "text/xml; charset=utf-8";
		String body;
		try {
			if (path.equals("/weather.ashx")) {
				// Only q and num_of_days are read, and q must be "lat,lon": a place name, which
				// the public weather API also takes, fails to parse here and gets the 400 answer
				// below, and any other parameter is ignored.
				body = weather(q.get("q"), q.containsKey("num_of_days") ? Integer.parseInt(q.get("num_of_days")) : 5);
			} else if (path.equals("/search.ashx")) {
				// Search here is a case-insensitive substring match on the area names in
				// places.csv only, so "lon" finds every name containing it; an empty query always
				// gives NO_MATCH.
				body = search(q.getOrDefault("query", ""));
			} else if (path.equals("/sites.xml")) {
				body = sites(ex.getRequestHeaders().getFirst("Host"));
			} else if (path.equals("/wvins.php") && ex.getRequestMethod().equals("POST")) {
				Map<String, String> f = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String key = f.getOrDefault("name", "").toLowerCase().replaceAll("[^a-z0-9]", "");
				synchronized (sites) {
					sites.add(new String[] { key, "0", f.get("name"), f.get("cty"), f.get("loc"), "", "", f.get("url") });
				}
				type = "text/plain";
				body = "OK";
			} else if (path.matches("/stations/[^/]+/WeatherView\\.php")
					&& Files.exists(Path.of(DATA, "stations", path.split("/")[2] + ".xml"))) {
				body = Files.readString(Path.of(DATA, "stations", path.split("/")[2] + ".xml"));
			} else {
				code = 404;
				type = "text/plain";
				body = "Not found";
			}
		} catch (Exception e) {
			code = 400;
			type = "text/plain";
			body = "Bad request: " + e;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) {
			for (String pair : s.split("&")) {
				String[] kv = pair.split("=", 2);
				m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return m;
	}

	// places.csv: 0 name, 1 region, 2 country, 3 latitude, 4 longitude, 5 weatherCode, 6 weatherDesc,
	// 7 temp_C, 8 windspeedMiles, 9 winddirDegree, 10 winddir16Point, 11 precipMM, 12 humidity,
	// 13 visibility, 14 pressure, 15 cloudcover, 16 FeelsLikeC
	static String weather(String latLon, int days) {
		String[] ll = latLon.split(",");
		double lat = Double.parseDouble(ll[0].trim());
		double lon = Double.parseDouble(ll[1].trim());
		int best = 0;
		double bestDist = Double.MAX_VALUE;
		// The answer always comes from the nearest row of places.csv however far away it is, not
		// from data for the requested point as the live API gives.
		for (int i = 0; i < places.size(); i++) {
			double dLat = Double.parseDouble(places.get(i)[3]) - lat;
			double dLon = (Double.parseDouble(places.get(i)[4]) - lon) * Math.cos(Math.toRadians(lat));
			if (dLat * dLat + dLon * dLon < bestDist) {
				bestDist = dLat * dLat + dLon * dLon;
				best = i;
			}
		}
		String[] p = places.get(best);
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.US);
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Local solar hour from the place's longitude decides day or night.
		int hour = (now.get(Calendar.HOUR_OF_DAY) + (int) Math.round(Double.parseDouble(p[4]) / 15) + 24) % 24;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data>");
		sb.append("<request><type>LatLon</type><query>Lat " + lat + " and Lon " + lon + "</query></request>");
		sb.append("<current_condition>" + tag("observation_time", time.format(now.getTime()))
				+ tag("isdaytime", hour >= 6 && hour < 21 ? "yes" : "no")
				+ tag("temp_C", p[7]) + tag("temp_F", toF(p[7])) + tag("weatherCode", p[5]) + tag("weatherDesc", p[6])
				+ tag("windspeedMiles", p[8]) + tag("windspeedKmph", toKmph(p[8])) + tag("winddirDegree", p[9])
				+ tag("winddir16Point", p[10]) + tag("precipMM", p[11]) + tag("humidity", p[12])
				+ tag("visibility", p[13]) + tag("pressure", p[14]) + tag("cloudcover", p[15])
				+ tag("FeelsLikeC", p[16]) + "</current_condition>");
		sb.append("<nearest_area>" + tag("areaName", p[0]) + tag("country", p[2]) + tag("region", p[1])
				+ tag("latitude", p[3]) + tag("longitude", p[4]) + "</nearest_area>");
		// forecast.csv rows are rotated, starting at the place's own row:
		// 0 sunrise, 1 sunset, 2 moonrise, 3 moonset, 4 maxtempC, 5 mintempC, 6 windspeedMiles,
		// 7 winddirDegree, 8 winddir16Point, 9 weatherCode, 10 weatherDesc, 11 precipMM
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < days; i++) {
			// Forecast days are fixed rows of forecast.csv taken in turn from the place's index,
			// so a place gets the same days on every call, and more days than rows wrap round.
			String[] f = forecasts.get((best + i) % forecasts.size());
			sb.append("<weather>" + tag("date", date.format(day.getTime())) + tag("sunrise", f[0])
					+ tag("sunset", f[1]) + tag("moonrise", f[2]) + tag("moonset", f[3])
					+ tag("maxtempC", f[4]) + tag("maxtempF", toF(f[4])) + tag("mintempC", f[5])
					+ tag("mintempF", toF(f[5])) + tag("windspeedMiles", f[6]) + tag("windspeedKmph", toKmph(f[6]))
					+ tag("winddirDegree", f[7]) + tag("winddir16Point", f[8]) + tag("weatherCode", f[9])
					+ tag("weatherDesc", f[10]) + tag("precipMM", f[11]) + "</weather>");
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return sb.append("</data>").toString();
	}

	static String search(String query) {
		StringBuilder sb = new StringBuilder();
		for (String[] p : places) {
			if (!query.isEmpty() && p[0].toLowerCase().contains(query.toLowerCase())) {
				sb.append("<result>" + tag("areaName", p[0]) + tag("country", p[2]) + tag("region", p[1])
						+ tag("latitude", p[3]) + tag("longitude", p[4]) + "</result>");
			}
		}
		if (sb.length() == 0) {
			return NO_MATCH;
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><search_api>" + sb + "</search_api>";
	}

	// sites.csv: key, sort, name, country, location, latitude, longitude; a submitted site adds
	// its own address as an eighth column.
	static String sites(String host) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><sites>");
		synchronized (sites) {
			for (String[] s : sites) {
				sb.append("<site>" + tag("key", s[0]) + tag("sort", s[1]) + tag("name", s[2]) + tag("country", s[3])
						+ tag("location", s[4]) + tag("latitude", s[5]) + tag("longitude", s[6])
						+ tag("address", s.length > 7 ? s[7] : "http://" + host + "/stations/" + s[0]) + "</site>");
			}
		}
		return sb.append("</sites>").toString();
	}

	static String tag(String name, String value) {
		if (value == null) {
			value = "";
		}
		value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + value + "</" + name + ">";
	}

	static String toF(String c) {
		return String.valueOf(Math.round(Double.parseDouble(c) * 9 / 5 + 32));
	}

	static String toKmph(String mph) {
		return String.valueOf(Math.round(Double.parseDouble(mph) * 1.609344));
	}
}
