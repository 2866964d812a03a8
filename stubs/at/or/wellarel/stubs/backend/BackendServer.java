// Stands in for the app's web services (medicines, pharmacies, vaccinations, news, topics): a small
// HTTP server on 127.0.0.1 that answers the app's calls from stubs/backend-data.json. The app is
// pointed at it by the system property wellarel.backend (see BackendUrl in the app's
// data/webservice/service).
package at.or.wellarel.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Collator;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class BackendServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * The pharmacies' opening hours are local times in Austria.
     */
    private static final ZoneId PHARMACY_ZONE = ZoneId.of("Europe/Vienna");

    /**
     * A change of a pharmacy's open state at most this many minutes ahead is sent as
     * openChangeTime (the app then shows "opens/closes in n minutes"); otherwise it is 0.
     */
    private static final int SOON_MINUTES = 30;

    private static final String[] DAYS = {"Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag", "Sonntag"};

    private final JsonNode data;

    private BackendServer(JsonNode data) {
        this.data = data;
    }

    /**
     * Arguments: [port (0 = a free one) [data file]]. Prints the root URL to set as wellarel.backend.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        System.out.println(start(Paths.get(args.length > 1 ? args[1] : "stubs/backend-data.json"), port));
    }

    /**
     * Serves dataFile on 127.0.0.1:port (0 = a free port) and returns the root URL, e.g.
     * "http://127.0.0.1:41234".
     */
    public static String start(Path dataFile, int port) throws IOException {
        BackendServer backend = new BackendServer(JSON.readTree(dataFile.toFile()));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonNode answer;
        try {
            answer = answer(exchange);
        } catch (Failure e) {
            status = e.status;
            answer = JSON.createObjectNode().put("status", status).put("message", e.getMessage());
        } catch (IOException | RuntimeException e) {
            status = 400;
            answer = JSON.createObjectNode().put("status", status).put("message", String.valueOf(e));
        }
        byte[] body = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonNode answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if (method.equals("POST") && path.equals("/v1/medicine")) {
            return searchMedicines(JSON.readTree(exchange.getRequestBody()));
        }
        if (!method.equals("GET")) {
            throw new Failure(405, method + " " + path);
        }
        switch (path) {
            case "/v1/medicine/filters":
                return medicineFilters();
            case "/vaccination/diseases":
                return array(stream(data.get("diseaseGroups")).filter(g -> matches(q.get("searchtext"), g, "name")
                        || stream(g.get("diseases")).anyMatch(d -> matches(q.get("searchtext"), d, "name"))));
            case "/vaccination/vaccines":
                return array(stream(data.get("vaccines")).map(this::vaccine).sorted(byText("name"))
                        .filter(v -> matches(q.get("searchtext"), v, "name", "pharmaNumber")
                                || stream(v.get("diseaseGroup").get("diseases")).anyMatch(d -> matches(q.get("searchtext"), d, "name"))));
            case "/vaccination/recommendation":
                return recommendation(group(q), q.get("diseaseId"));
            case "/vaccination/recommendation/groups":
                return groups(dateOfBirth(q));
            case "/vaccination/recommendation/diseases":
                JsonNode group = group(q);
                return array(diseases().filter(d -> recommendationFor(group, d.get("id").asText()) != null));
            case "/vaccination/recommendation/info":
                return recommendationInfo(dateOfBirth(q), q.get("diseaseId"));
            case "/v1/pharmacy":
                return pharmacies(q, true);
            case "/pharmacy":
                return pharmacies(q, false);
            case "/map":
                ZonedDateTime now = ZonedDateTime.now(PHARMACY_ZONE);
                return array(stream(data.get("pharmacies"))
                        .map(p -> pharmacy(p, null, null, now).retain("id", "lat", "lon", "open", "openChangeTime")));
            case "/news":
                return data.get("news");
            case "/topics":
                return array(stream(data.get("topics")).map(t -> ((ObjectNode) t.deepCopy()).without("elements")));
        }
        if (path.startsWith("/pharmacy/")) {
            return pharmacy(find(data.get("pharmacies"), "id", path.substring(10)), null, null, ZonedDateTime.now(PHARMACY_ZONE));
        }
        if (path.startsWith("/medicine/pharmaregister/")) {
            // The register holds the vaccines too (the vaccination recommendation links to them).
            ArrayNode register = JSON.createArrayNode().addAll((ArrayNode) data.get("medicines")).addAll((ArrayNode) data.get("vaccines"));
            ObjectNode medicine = find(register, "pharmaNumber", path.substring(25)).deepCopy();
            medicine.remove(List.of("filters", "diseaseGroup"));
            return JSON.createObjectNode().set("medicine", medicine);
        }
        if (path.startsWith("/topics/")) {
            return find(data.get("topics"), "title", path.substring(8)).get("elements");
        }
        throw new Failure(404, "Kein Dienst unter " + path);
    }

    //============================================================
    // Medicines
    //============================================================

    private JsonNode medicineFilters() {
        ArrayNode categories = JSON.createArrayNode();
        for (JsonNode category : data.get("medicineFilters")) {
            ArrayNode items = categories.addObject().put("title", category.get("title").asText()).putArray("items");
            for (JsonNode item : category.get("items")) {
                items.addObject().put("title", item.asText()).put("selected", false);
            }
        }
        return categories;
    }

    /**
     * Body: page, pageSize, searchText (name, brand or PZN) and the filter categories; within a
     * category with selected items, a medicine must have one of them.
     */
    private JsonNode searchMedicines(JsonNode argument) {
        String text = text(argument, "searchText");
        List<JsonNode> found = stream(data.get("medicines"))
                .filter(m -> matches(text, m, "name", "brand", "pharmaNumber"))
                .filter(m -> stream(argument.get("filters")).allMatch(category -> {
                    List<JsonNode> selected = stream(category.get("items")).filter(i -> i.path("selected").asBoolean()).collect(Collectors.toList());
                    JsonNode values = m.get("filters").get(category.path("title").asText());
                    return selected.isEmpty() || selected.stream().anyMatch(i -> contains(values, i.path("title").asText()));
                }))
                .sorted(byText("name"))
                .collect(Collectors.toList());
        ArrayNode medicines = JSON.createArrayNode();
        for (JsonNode m : page(found, argument.path("page").asInt(), argument.path("pageSize").asInt())) {
            medicines.addObject().put("id", m.get("id").asText()).put("name", m.get("name").asText()).put("pharmaNumber", m.get("pharmaNumber").asText());
        }
        return medicines;
    }

    //============================================================
    // Vaccinations
    //============================================================

    private Stream<JsonNode> diseases() {
        return stream(data.get("diseaseGroups")).flatMap(g -> stream(g.get("diseases")));
    }

    private ObjectNode vaccine(JsonNode vaccine) {
        ObjectNode out = vaccine.deepCopy();
        out.set("diseaseGroup", find(data.get("diseaseGroups"), "id", vaccine.get("diseaseGroup").asText()));
        return out;
    }

    private JsonNode group(Map<String, String> q) {
        String targetGroupId = q.get("targetGroupId");
        return targetGroupId != null
                ? find(data.get("targetGroups"), "id", targetGroupId)
                : find(data.get("specialGroups"), "id", q.get("specialGroupId"));
    }

    private static JsonNode recommendationFor(JsonNode group, String diseaseId) {
        return stream(group.get("recommendations")).filter(r -> contains(r.get("diseases"), diseaseId)).findFirst().orElse(null);
    }

    /**
     * Vaccines against the disease: single ones protect against it alone, multiple ones against
     * further diseases too.
     */
    private JsonNode recommendation(JsonNode group, String diseaseId) {
        JsonNode recommendation = recommendationFor(group, diseaseId);
        if (recommendation == null) {
            throw new Failure(404, "Keine Empfehlung für Gruppe " + group.get("id") + " und Krankheit " + diseaseId);
        }
        ObjectNode out = JSON.createObjectNode();
        ArrayNode single = out.putArray("singleVaccines");
        ArrayNode multiple = out.putArray("multipleVaccines");
        stream(data.get("vaccines")).map(this::vaccine).sorted(byText("name")).forEach(v -> {
            JsonNode protects = v.get("diseaseGroup").get("diseases");
            if (stream(protects).anyMatch(d -> d.get("id").asText().equals(diseaseId))) {
                (protects.size() == 1 ? single : multiple).add(v);
            }
        });
        out.set("partVaccinations", recommendation.get("partVaccinations"));
        return out;
    }

    private static LocalDate dateOfBirth(Map<String, String> q) {
        String millis = q.get("dateOfBirth");
        // The app sends the start of the day in its default time zone, which is this JVM's.
        return millis == null ? null : Instant.ofEpochMilli(Long.parseLong(millis)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean inGroup(JsonNode group, LocalDate dateOfBirth) {
        LocalDate today = LocalDate.now();
        if (dateOfBirth == null || dateOfBirth.isAfter(today) || !group.has("minAge")) {
            return false;
        }
        int age = Period.between(dateOfBirth, today).getYears();
        return age >= group.get("minAge").asInt() && (group.get("maxAge").isNull() || age < group.get("maxAge").asInt());
    }

    private static ObjectNode groupOut(JsonNode group, LocalDate dateOfBirth) {
        return JSON.createObjectNode().put("id", group.get("id").asInt()).put("name", group.get("name").asText())
                .put("targetGroup", text(group, "targetGroup")).put("dateOfBirthInGroup", inGroup(group, dateOfBirth));
    }

    private JsonNode groups(LocalDate dateOfBirth) {
        ObjectNode out = JSON.createObjectNode();
        for (String list : new String[]{"targetGroups", "specialGroups"}) {
            out.putArray(list).addAll(stream(data.get(list)).map(g -> groupOut(g, dateOfBirth)).collect(Collectors.toList()));
        }
        return out;
    }

    /**
     * The target group the date of birth falls into, if that group has a recommendation for the
     * disease, and the disease's info page.
     */
    private JsonNode recommendationInfo(LocalDate dateOfBirth, String diseaseId) {
        JsonNode disease = diseases().filter(d -> d.get("id").asText().equals(diseaseId)).findFirst()
                .orElseThrow(() -> new Failure(404, "Keine Krankheit " + diseaseId));
        ObjectNode out = JSON.createObjectNode();
        out.set("targetGroup", stream(data.get("targetGroups"))
                .filter(g -> inGroup(g, dateOfBirth) && recommendationFor(g, diseaseId) != null)
                .findFirst().map(g -> (JsonNode) groupOut(g, dateOfBirth)).orElse(null));
        out.set("diseaseInfoUrl", disease.get("infoUrl"));
        return out;
    }

    //============================================================
    // Pharmacies
    //============================================================

    /**
     * Ordered by distance when latitude and longitude are given, else by name; searchtext matches
     * name, street, zip or city; onlyOpen keeps the open ones and those on night duty. The
     * favorites (comma-separated ids) come apart, whole, and are left out of the paged list.
     */
    private JsonNode pharmacies(Map<String, String> q, boolean withFavorites) {
        Double lat = number(q.get("latitude"));
        Double lon = number(q.get("longitude"));
        ZonedDateTime now = ZonedDateTime.now(PHARMACY_ZONE);
        Set<String> favorites = new HashSet<>(withFavorites && q.containsKey("favorites")
                ? Arrays.asList(q.get("favorites").split(",")) : List.of());
        boolean onlyOpen = Boolean.parseBoolean(q.get("onlyOpen"));
        Comparator<JsonNode> order = lat != null && lon != null ? Comparator.comparingDouble(p -> km(p, lat, lon)) : byText("name");
        List<ObjectNode> all = stream(data.get("pharmacies")).sorted(order).map(p -> pharmacy(p, lat, lon, now)).collect(Collectors.toList());
        List<ObjectNode> found = all.stream()
                .filter(p -> !favorites.contains(p.get("id").asText()) && matches(q.get("searchtext"), p, "name", "street", "zip", "city"))
                .filter(p -> !onlyOpen || !p.get("open").asText().equals("CLOSED"))
                .collect(Collectors.toList());
        List<ObjectNode> page = page(found, number(q.get("page"), 0), number(q.get("pageSize"), 0));
        if (!withFavorites) {
            return JSON.createArrayNode().addAll(page);
        }
        ObjectNode out = JSON.createObjectNode();
        out.putArray("favorites").addAll(all.stream().filter(p -> favorites.contains(p.get("id").asText())).collect(Collectors.toList()));
        out.putArray("pharmacies").addAll(page);
        return out;
    }

    private static ObjectNode pharmacy(JsonNode pharmacy, Double lat, Double lon, ZonedDateTime now) {
        ObjectNode out = pharmacy.deepCopy();
        out.remove(List.of("hours", "standBy"));
        boolean open = isOpen(pharmacy, now);
        int change = 0;
        for (int minutes = 1; minutes <= SOON_MINUTES && change == 0; minutes++) {
            if (isOpen(pharmacy, now.plusMinutes(minutes)) != open) {
                change = minutes;
            }
        }
        boolean standBy = !open && contains(pharmacy.get("standBy"), String.valueOf(now.getDayOfWeek().getValue()));
        out.put("open", open ? "OPEN" : standBy ? "STAND_BY" : "CLOSED");
        out.put("openChangeTime", standBy ? 0 : change);
        out.put("distance", lat == null || lon == null ? null : distance(km(pharmacy, lat, lon)));
        ArrayNode openingHours = out.putArray("openingHours");
        for (int day = 0; day < DAYS.length; day++) {
            String hours = pharmacy.get("hours").get(day).asText();
            openingHours.addObject().put("day", DAYS[day])
                    .put("openingHour", hours.isEmpty() ? "geschlossen" : hours.replace(" ", ", ").replace("-", " – "))
                    .put("currentWeekday", day == now.getDayOfWeek().getValue() - 1);
        }
        return out;
    }

    /**
     * Hours hold one entry per weekday from Monday, each holding ranges like "08:00-12:30 14:00-18:00".
     */
    private static boolean isOpen(JsonNode pharmacy, ZonedDateTime time) {
        int minute = time.getHour() * 60 + time.getMinute();
        for (String range : pharmacy.get("hours").get(time.getDayOfWeek().getValue() - 1).asText().split(" ")) {
            String[] fromTo = range.split("-");
            if (fromTo.length == 2 && minute >= minuteOfDay(fromTo[0]) && minute < minuteOfDay(fromTo[1])) {
                return true;
            }
        }
        return false;
    }

    private static int minuteOfDay(String time) {
        String[] hourMinute = time.split(":");
        return Integer.parseInt(hourMinute[0]) * 60 + Integer.parseInt(hourMinute[1]);
    }

    private static double km(JsonNode pharmacy, double lat, double lon) {
        double lat2 = pharmacy.get("lat").asDouble();
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat) / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2))
                * Math.pow(Math.sin(Math.toRadians(pharmacy.get("lon").asDouble() - lon) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String distance(double km) {
        return km < 1 ? Math.round(km * 100) * 10 + " m" : String.format(Locale.GERMAN, "%.1f km", km);
    }

    //============================================================
    // Helpers
    //============================================================

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                // An empty value is no value: the app's clients send a null as "name=".
                if (eq > 0 && eq < pair.length() - 1) {
                    q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Double number(String s) {
        return s == null ? null : Double.valueOf(s);
    }

    private static int number(String s, int missing) {
        return s == null ? missing : Integer.parseInt(s);
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node == null ? null : node.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    /**
     * True when query is empty or one of the fields contains it, ignoring case.
     */
    private static boolean matches(String query, JsonNode node, String... fields) {
        if (query == null || query.isBlank()) {
            return true;
        }
        String wanted = query.trim().toLowerCase(Locale.GERMAN);
        return Arrays.stream(fields).map(f -> text(node, f)).anyMatch(v -> v != null && v.toLowerCase(Locale.GERMAN).contains(wanted));
    }

    private static boolean contains(JsonNode values, String value) {
        return values != null && stream(values).anyMatch(v -> v.asText().equals(value));
    }

    private static JsonNode find(JsonNode list, String field, String value) {
        return stream(list).filter(n -> n.path(field).asText().equals(value)).findFirst()
                .orElseThrow(() -> new Failure(404, "Nicht gefunden: " + field + " " + value));
    }

    private static <T> List<T> page(List<T> all, int page, int pageSize) {
        if (pageSize <= 0) {
            return all;
        }
        int from = Math.min(Math.max(page, 0) * pageSize, all.size());
        return all.subList(from, Math.min(from + pageSize, all.size()));
    }

    private static Comparator<JsonNode> byText(String field) {
        return Comparator.comparing(n -> n.path(field).asText(), Collator.getInstance(Locale.GERMAN));
    }

    private static Stream<JsonNode> stream(JsonNode list) {
        return list == null ? Stream.empty() : StreamSupport.stream(list.spliterator(), false);
    }

    private static ArrayNode array(Stream<? extends JsonNode> nodes) {
        return JSON.createArrayNode().addAll(nodes.collect(Collectors.toList()));
    }

    private static final class Failure extends RuntimeException {

        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
