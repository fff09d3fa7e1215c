/*
 * Stand-in for the station's servers, which cannot be reached from here: a small HTTP server on
 * this machine that serves a data folder (see stubs/station-data) in the shapes the app reads.
 *   GET /schedule.json        the week's schedule, as stored in the folder
 *   GET /api/upcoming         the show on air now and the ones after it, from the schedule and
 *                             the clock: [{"show_time","show_time_end","show_title"}, ...]
 *   GET /feeds/station-rss    an RSS 2.0 feed with one item per audio file in media/
 *   GET /media/NAME           an audio file, with its Content-Length
 * The app reaches it through APIClient's "station.server" property.
 */
package station;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StationServer {

    private static final int UPCOMING_COUNT = 5;
    private static final DateTimeFormatter SHOW_TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    private final File mDataDir;
    private final HttpServer mServer;

    private StationServer(File dataDir) throws IOException {
        mDataDir = dataDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Serves the folder on a free port of 127.0.0.1.
     */
    public static StationServer start(File dataDir) throws IOException {
        return new StationServer(dataDir);
    }

    /**
     * The server root, such as http://127.0.0.1:40123/.
     */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File media = new File(mDataDir, "media");
        if (path.equals("/schedule.json")) {
            send(exchange, "application/json", Files.readAllBytes(new File(mDataDir, "schedule.json").toPath()));
        } else if (path.equals("/api/upcoming")) {
            send(exchange, "application/json", upcoming(LocalDateTime.now()).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/feeds/station-rss")) {
            send(exchange, "application/rss+xml", feed(media).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && new File(media, path.substring(7)).isFile()
                && new File(media, path.substring(7)).getParentFile().equals(media)) {
            send(exchange, "audio/mpeg", Files.readAllBytes(new File(media, path.substring(7)).toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Every show of last, this and next week in air order; the first one that has not ended yet
     * is on air now, or is the next to come.
     */
    String upcoming(LocalDateTime now) throws IOException {
        String json = new String(Files.readAllBytes(new File(mDataDir, "schedule.json").toPath()), StandardCharsets.UTF_8);
        JsonArray days = new Gson().fromJson(json, JsonObject.class).getAsJsonArray("schedule");
        List<JsonObject> shows = new ArrayList<>();
        List<LocalDateTime[]> times = new ArrayList<>();
        for (JsonElement dayElement : days) {
            JsonObject day = dayElement.getAsJsonObject();
            DayOfWeek dayOfWeek = DayOfWeek.valueOf(day.get("day").getAsString().toUpperCase(Locale.US));
            for (int week = -1; week <= 1; week++) {
                LocalDate date = now.toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                        .with(TemporalAdjusters.nextOrSame(dayOfWeek)).plusWeeks(week);
                for (JsonElement eventElement : day.getAsJsonArray("events")) {
                    JsonObject event = eventElement.getAsJsonObject();
                    LocalDateTime start = date.atTime(LocalTime.parse(event.get("show_time").getAsString(), SHOW_TIME));
                    LocalDateTime end = date.atTime(LocalTime.parse(event.get("show_time_end").getAsString(), SHOW_TIME));
                    if (!end.isAfter(start)) {
                        end = end.plusDays(1);
                    }
                    if (end.isAfter(now)) {
                        shows.add(event);
                        times.add(new LocalDateTime[]{start, end});
                    }
                }
            }
        }
        Integer[] order = new Integer[shows.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, Comparator.comparing(i -> times.get(i)[0]));
        JsonArray result = new JsonArray();
        for (int i = 0; i < Math.min(UPCOMING_COUNT, order.length); i++) {
            JsonObject event = shows.get(order[i]);
            JsonObject show = new JsonObject();
            show.add("show_time", event.get("show_time"));
            show.add("show_time_end", event.get("show_time_end"));
            show.add("show_title", event.get("show_title"));
            result.add(show);
        }
        return result.toString();
    }

    private String feed(File media) throws IOException {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\"><channel><title>Station podcast</title>\n");
        File[] files = media.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                try {
                    String address = new URI("http", null, "127.0.0.1", mServer.getAddress().getPort(),
                            "/media/" + name, null, null).toASCIIString();
                    rss.append("<item><title>").append(escape(title)).append("</title><enclosure url=\"")
                            .append(escape(address)).append("\" length=\"").append(file.length())
                            .append("\" type=\"audio/mpeg\"/></item>\n");
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
            }
        }
        return rss.append("</channel></rss>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
