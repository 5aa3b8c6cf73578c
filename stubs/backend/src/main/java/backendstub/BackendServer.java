// Stand-in for the app's own backend, which can't be had here: a small HTTP server (JDK HttpServer +
// gson) on 127.0.0.1 serving the endpoints of the app's ApiService from seed.json, with its state in
// memory. It is the SMS gateway too (login codes go to its log) and a payment-gateway page that
// answers "unpaid"; images are generated PNGs and PDF menus a generated one-page PDF.
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {
    private static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter BIRTHDAY =
            DateTimeFormatter.ofPattern("dd.MM.uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final java.util.Set<String> ROUTE_WORDS = java.util.Set.of("auth", "code", "verify", "logout",
            "cities", "news", "user", "notifications", "avatar", "transactions", "unread", "establishments", "feedback",
            "delivery", "rules", "geocode", "reverse", "search", "orders", "repeat", "rating", "payments", "questions");
    private static final String[] STATUS_FLOW = {"NEW", "ACCEPTED", "COOKING", "DELIVERING", "COMPLETED"};
    // Minutes after creation at which a paid (or cash) order reaches each status of STATUS_FLOW.
    private static final int[] STATUS_MINUTES = {0, 2, 5, 20, 40};

    private final int requestedPort;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private Clock clock = Clock.systemUTC();
    private JsonObject seed;
    private final Map<String, JsonObject> establishments = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();          // phone -> pending code
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> establishmentRatings = new ArrayList<>();

    /** A signed-up user: the profile in the app's UserDataObjectResponse shape, and what is theirs. */
    static final class User {
        final JsonObject profile = new JsonObject();
        final List<JsonObject> transactions = new ArrayList<>();
        final List<JsonObject> notifications = new ArrayList<>();
        byte[] avatar;
        String avatarType;
        int avatarVersion;
    }

    /** An order in the app's OrderDelivery shape, with what the server needs to move it on. */
    static final class Order {
        JsonObject json;
        User user;
        long created;
        boolean waitsForPayment;
        double accrual;
        boolean accrued;
        JsonObject rating;
    }

    /** port 0 takes any free port. */
    public BackendServer(int port) {
        requestedPort = port;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            seed = JsonParser.parseString(text.replace("${BASE}", "http://127.0.0.1:" + getPort())).getAsJsonObject();
        }
        loadEstablishments();
        for (JsonElement u : seed.getAsJsonArray("users")) loadUser(u.getAsJsonObject());
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app's Retrofit client. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The clock orders are dated and moved on by. */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Arguments: [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("Backend stand-in listening on " + s.getBaseUrl());
    }

    // ---- seed --------------------------------------------------------------------------------

    private void loadEstablishments() {
        String base = "http://127.0.0.1:" + getPort();
        JsonObject payments = seed.getAsJsonObject("paymentTypes");
        for (JsonElement e : seed.getAsJsonArray("establishments")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            String id = s.get("id").getAsString();
            s.add("images", image(base + "/img/" + id + ".png"));
            JsonArray gallery = new JsonArray();
            for (int i = 1; i <= 3; i++) gallery.add(base + "/img/" + id + "-" + i + ".png");
            s.add("gallery", gallery);
            JsonArray types = new JsonArray();
            for (JsonElement t : s.remove("payments").getAsJsonArray()) types.add(payments.get(t.getAsString()));
            s.add("paymentTypes", types);
            JsonElement catalog = s.remove("catalog");
            s.addProperty("menuIsDelivery", catalog != null);
            if (catalog != null) s.add("categories", catalog(catalog.getAsString(), base));
            else s.addProperty("menuPdfUrl", base + "/menu/" + id + ".pdf");
            s.add("workTimes", week(s.remove("hours").getAsString()));
            s.add("deliveryTimesList", week(s.remove("deliveryHours").getAsString()));
            JsonArray zones = new JsonArray();
            JsonElement rings = s.remove("zones");
            if (rings != null) {
                for (JsonElement r : rings.getAsJsonArray()) {
                    JsonArray ring = r.getAsJsonArray();
                    JsonObject zone = new JsonObject();
                    zone.addProperty("id", id + "-z" + zones.size());
                    zone.addProperty("color", ring.get(2).getAsString());
                    zone.add("outer", octagon(s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble(),
                            ring.get(0).getAsDouble()));
                    zone.addProperty("price", ring.get(1).getAsDouble());
                    zones.add(zone);
                }
            }
            s.add("deliveryZones", zones);
            establishments.put(id, s);
        }
    }

    private static JsonObject image(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("original", url);
        return o;
    }

    private static JsonObject text(String title, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("description", description);
        return o;
    }

    /** Seed catalog rows [id, title, price, weight, description, [modification ids]] as CategoryObjects. */
    private JsonArray catalog(String name, String base) {
        JsonObject mods = seed.getAsJsonObject("modifications");
        JsonArray out = new JsonArray();
        for (JsonElement c : seed.getAsJsonObject("catalogs").getAsJsonArray(name)) {
            JsonObject cat = c.getAsJsonObject();
            JsonArray products = new JsonArray();
            for (JsonElement p : cat.getAsJsonArray("products")) {
                JsonArray row = p.getAsJsonArray();
                JsonObject product = new JsonObject();
                product.addProperty("id", row.get(0).getAsString());
                product.add("description", text(row.get(1).getAsString(), row.get(4).getAsString()));
                product.addProperty("price", row.get(2).getAsDouble());
                product.addProperty("weight", row.get(3).getAsString());
                product.add("images", image(base + "/img/" + row.get(0).getAsString() + ".png"));
                JsonArray ms = new JsonArray();
                for (JsonElement m : row.get(5).getAsJsonArray()) {
                    JsonArray mod = mods.getAsJsonArray(m.getAsString());
                    JsonObject mo = new JsonObject();
                    mo.addProperty("id", m.getAsString());
                    mo.add("description", text(mod.get(0).getAsString(), ""));
                    mo.addProperty("price", mod.get(1).getAsDouble());
                    ms.add(mo);
                }
                product.add("modifications", ms);
                products.add(product);
            }
            JsonObject category = new JsonObject();
            category.addProperty("id", cat.get("id").getAsString());
            category.add("description", text(cat.get("title").getAsString(), ""));
            category.add("products", products);
            out.add(category);
        }
        return out;
    }

    /** "09:00-22:00" for every day of the week, Monday (1) to Sunday (7). */
    private static JsonArray week(String hours) {
        String[] fromTo = hours.split("-");
        JsonArray days = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            JsonObject slot = new JsonObject();
            slot.addProperty("dayOfWeek", d);
            slot.addProperty("from", fromTo[0]);
            slot.addProperty("to", fromTo[1]);
            days.add(slot);
        }
        return days;
    }

    /** A zone of radius km around the point, as [longitude, latitude] pairs. */
    private static JsonArray octagon(double lat, double lng, double km) {
        JsonArray ring = new JsonArray();
        for (int i = 0; i < 8; i++) {
            double a = Math.PI / 4 * i;
            JsonArray p = new JsonArray();
            p.add(round(lng + km / (111.32 * Math.cos(Math.toRadians(lat))) * Math.cos(a), 6));
            p.add(round(lat + km / 110.57 * Math.sin(a), 6));
            ring.add(p);
        }
        return ring;
    }

    private User loadUser(JsonObject s) {
        User u = newUser(s.get("phone").getAsString());
        for (String key : new String[] {"name", "surname", "birthday", "cityId", "cardNumber", "bonuses"}) {
            if (s.has(key)) u.profile.add(key, s.get(key));
        }
        long day = 86_400_000L;
        for (JsonElement t : s.getAsJsonArray("transactions")) {
            JsonArray row = t.getAsJsonArray(); // [days ago, sum, discount, points accrued, points spent]
            JsonObject tr = new JsonObject();
            tr.addProperty("id", "t" + (u.transactions.size() + 1));
            tr.addProperty("date", clock.millis() - row.get(0).getAsLong() * day);
            tr.addProperty("sum", row.get(1).getAsDouble());
            tr.addProperty("discount", row.get(2).getAsDouble());
            tr.add("points", points(row.get(3).getAsDouble(), row.get(4).getAsDouble()));
            u.transactions.add(tr);
        }
        return u;
    }

    private User newUser(String phone) {
        User u = new User();
        u.profile.addProperty("id", "u" + (usersByPhone.size() + 1));
        u.profile.addProperty("phone", phone);
        u.profile.addProperty("sendNotifications", 1);
        u.profile.addProperty("cardNumber", String.format("2000%09d", usersByPhone.size() + 1));
        u.profile.addProperty("bonuses", seed.get("welcomeBonus").getAsDouble());
        u.profile.addProperty("discount", 0.0);
        u.profile.addProperty("loyaltyType", "points");
        for (JsonElement n : seed.getAsJsonArray("notifications")) {
            JsonObject copy = n.getAsJsonObject().deepCopy();
            copy.addProperty("date", clock.millis() - copy.remove("hoursAgo").getAsLong() * 3_600_000L);
            copy.addProperty("isRead", false);
            u.notifications.add(copy);
        }
        usersByPhone.put(digits(phone), u);
        return u;
    }

    private static JsonObject points(double accrual, double spent) {
        JsonObject p = new JsonObject();
        p.addProperty("accrual", accrual);
        p.addProperty("spent", spent);
        return p;
    }

    // ---- HTTP --------------------------------------------------------------------------------

    /** A refused request: its status and the message of the app's MessageResponse body. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            if (method.equals("GET") && path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.hashCode()));
            } else if (method.equals("GET") && path.startsWith("/menu/")) {
                JsonObject est = establishments.get(path.substring(6).replace(".pdf", ""));
                if (est == null) throw new Refusal(404, "Not found");
                send(ex, 200, "application/pdf", pdf("Menu: " + est.getAsJsonObject("description").get("title").getAsString()));
            } else if (method.equals("GET") && path.startsWith("/avatars/")) {
                User u = null;
                for (User c : usersByPhone.values()) if (path.substring(9).equals(id(c))) u = c;
                if (u == null || u.avatar == null) throw new Refusal(404, "Not found");
                send(ex, 200, u.avatarType, u.avatar);
            } else if (method.equals("GET") && path.startsWith("/pay/")) {
                Order o = orderByPaymentRef(path.substring(5));
                String page = "<html><body><h1>Payment gateway stand-in</h1><p>Order " + o.json.get("numberString").getAsString()
                        + ", amount " + o.json.get("totalSum").getAsDouble() + "</p><p>Status: unpaid</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                Object answer = route(ex, method, path.split("/"));
                sendJson(ex, 200, answer);
            }
        } catch (Refusal r) {
            sendJson(ex, r.status, message(r.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 400, message("Bad request: " + e.getMessage()));
        }
    }

    private Object route(HttpExchange ex, String method, String[] p) throws IOException {
        // The route is the path with every segment that is not a word of the API as "*".
        StringBuilder r = new StringBuilder(method).append(' ');
        for (int i = 1; i < p.length; i++) r.append(i > 1 ? "/" : "").append(ROUTE_WORDS.contains(p[i]) ? p[i] : "*");
        Map<String, String> q = query(ex);
        switch (r.toString()) {
            case "POST auth/code": return sendCode(body(ex).get("phone").getAsString());
            case "POST auth/verify": return verify(body(ex));
            case "POST auth/logout": usersByToken.remove(token(ex)); return message("Signed out");
            case "GET cities": return seed.get("cities");
            case "GET news": return newsPage(Integer.parseInt(q.getOrDefault("page", "1")));
            case "GET news/*": return find(seed.getAsJsonArray("news"), p[2]);
            case "GET user": return user(ex).profile;
            case "POST user": return saveUser(user(ex), body(ex));
            case "POST user/notifications": {
                User u = user(ex);
                u.profile.addProperty("sendNotifications", body(ex).get("enabled").getAsBoolean() ? 1 : 0);
                return u.profile;
            }
            case "POST user/avatar": return saveAvatar(user(ex), ex);
            case "DELETE user/avatar": {
                User u = user(ex);
                u.avatar = null;
                u.profile.remove("image");
                return u.profile;
            }
            case "GET user/transactions": return user(ex).transactions;
            case "GET notifications": return user(ex).notifications;
            case "GET notifications/unread": {
                int unread = 0;
                for (JsonObject n : user(ex).notifications) if (!n.get("isRead").getAsBoolean()) unread++;
                JsonObject o = new JsonObject();
                o.addProperty("amount", unread);
                return o;
            }
            case "GET notifications/*": {
                JsonObject n = find(user(ex).notifications, p[2]);
                n.addProperty("isRead", true);
                return n;
            }
            case "GET establishments": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject e : establishments.values()) {
                    // "superCity" stands for all cities (the app's default city setting).
                    if ("superCity".equals(q.get("cityId")) || e.get("cityId").getAsString().equals(q.get("cityId"))) list.add(e);
                }
                return list;
            }
            case "GET establishments/*": return establishment(p[2]);
            case "POST establishments/*/feedback": {
                User u = user(ex);
                JsonObject rating = rating(body(ex));
                rating.addProperty("establishmentId", establishment(p[2]).get("id").getAsString());
                rating.addProperty("userId", id(u));
                establishmentRatings.add(rating);
                return message("Thank you for your feedback");
            }
            case "GET delivery/establishments": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject e : establishments.values()) list.add(withoutCategories(e));
                return list;
            }
            case "GET delivery/establishments/*": return establishment(p[3]);
            case "GET delivery/rules": return seed.get("rules");
            case "GET geocode/reverse": return nearestAddress(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")));
            case "GET geocode/search": return searchAddress(q.getOrDefault("query", ""));
            case "POST orders": return createOrder(user(ex), body(ex));
            case "GET orders": {
                User u = user(ex);
                List<JsonObject> list = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).user == u) list.add(moveOn(orders.get(i)));
                return list;
            }
            case "GET orders/*": return moveOn(order(user(ex), p[2]));
            case "POST orders/*/repeat": return repeat(moveOn(order(user(ex), p[2])));
            case "POST orders/*/rating": {
                Order o = order(user(ex), p[2]);
                o.rating = rating(body(ex));
                return message("Thank you for your rating");
            }
            case "GET payments/*": {
                user(ex);
                return payment(orderByPaymentRef(p[2]));
            }
            case "GET feedback/questions": user(ex); return seed.get("feedbackQuestions");
            case "POST feedback": return saveFeedback(user(ex), body(ex));
            default: throw new Refusal(404, "No such endpoint: " + method + " " + String.join("/", p));
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        JsonElement e = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw new Refusal(400, "A JSON object is expected");
        return e.getAsJsonObject();
    }

    private static String token(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth == null ? "" : auth.replaceFirst("^Bearer\\s+", "").trim();
    }

    private User user(HttpExchange ex) {
        User u = usersByToken.get(token(ex));
        if (u == null) throw new Refusal(401, "Unauthorized");
        return u;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject find(Iterable<? extends JsonElement> items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new Refusal(404, "Not found");
    }

    private static String id(User u) {
        return u.profile.get("id").getAsString();
    }

    // ---- login and user ------------------------------------------------------------------------

    private JsonObject sendCode(String phone) {
        String normalized = phone.replaceAll("[\\s()-]", "");
        if (!normalized.matches("\\+?\\d{10,15}")) throw new Refusal(422, "Invalid phone number");
        String code = String.format("%04d", random.nextInt(10_000));
        codes.put(digits(normalized), code);
        System.out.println("SMS to " + normalized + ": code " + code);
        JsonObject o = new JsonObject();
        o.addProperty("phone", normalized);
        o.addProperty("codeLength", 4);
        return o;
    }

    /** Phones are told apart by their digits: the app sends "380…" for "+380…". */
    private static String digits(String phone) {
        return phone.replaceAll("\\D", "");
    }

    private JsonObject verify(JsonObject body) {
        String phone = digits(body.get("phone").getAsString());
        String expected = codes.get(phone);
        if (expected == null || !expected.equals(body.get("code").getAsString().trim())) {
            throw new Refusal(422, "Wrong code");
        }
        codes.remove(phone);
        User u = usersByPhone.get(phone);
        if (u == null) u = newUser(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, u);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("isNewUser", !u.profile.has("name") || u.profile.get("name").getAsString().isBlank());
        return o;
    }

    private JsonObject saveUser(User u, JsonObject b) {
        String name = b.has("name") ? b.get("name").getAsString().trim() : "";
        String surname = b.has("surname") ? b.get("surname").getAsString().trim() : "";
        if (name.isEmpty() || surname.isEmpty()) throw new Refusal(422, "Name and surname are required");
        String birthday = string(b, "birthday");
        if (birthday != null) {
            try {
                if (LocalDate.parse(birthday, BIRTHDAY).isAfter(LocalDate.now(clock))) throw new Refusal(422, "Birthday is in the future");
            } catch (java.time.format.DateTimeParseException e) {
                throw new Refusal(422, "Birthday must be dd.MM.yyyy");
            }
        }
        String cityId = string(b, "cityId");
        if (cityId != null) find(seed.getAsJsonArray("cities"), cityId);
        String email = string(b, "email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refusal(422, "Invalid email");
        u.profile.addProperty("name", name);
        u.profile.addProperty("surname", surname);
        u.profile.addProperty("birthday", birthday);
        u.profile.addProperty("cityId", cityId);
        u.profile.addProperty("email", email);
        return u.profile;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isBlank() ? null : e.getAsString().trim();
    }

    /** Takes the multipart part named "image" as the avatar. */
    private JsonObject saveAvatar(User u, HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) throw new Refusal(400, "multipart/form-data expected");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"image\"")) {
                u.avatar = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
                u.avatarType = m.find() ? m.group(1) : "image/jpeg";
                u.profile.addProperty("image", "http://127.0.0.1:" + getPort() + "/avatars/" + id(u) + "?v=" + ++u.avatarVersion);
                return u.profile;
            }
            start = next;
        }
        throw new Refusal(422, "The part \"image\" is missing");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- content -----------------------------------------------------------------------------

    private JsonObject newsPage(int page) {
        JsonArray news = seed.getAsJsonArray("news");
        int size = seed.get("newsPageSize").getAsInt();
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(news.size(), page * size); i++) items.add(news.get(i));
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("page", page);
        o.addProperty("totalPages", (news.size() + size - 1) / size);
        return o;
    }

    private JsonObject establishment(String id) {
        JsonObject e = establishments.get(id);
        if (e == null) throw new Refusal(404, "Establishment not found");
        return e;
    }

    private static JsonObject withoutCategories(JsonObject e) {
        JsonObject copy = e.deepCopy();
        copy.remove("categories");
        return copy;
    }

    private static JsonObject rating(JsonObject b) {
        int rating = b.get("rating").getAsInt();
        if (rating < 1 || rating > 5) throw new Refusal(422, "Rating must be 1 to 5");
        return b;
    }

    private JsonObject saveFeedback(User u, JsonObject b) {
        JsonArray rates = b.has("rate") && b.get("rate").isJsonArray() ? b.getAsJsonArray("rate") : new JsonArray();
        String text = string(b, "text");
        if (rates.isEmpty() && text == null) throw new Refusal(422, "Rate a question or write a review");
        for (JsonElement r : rates) {
            find(seed.getAsJsonArray("feedbackQuestions"), r.getAsJsonObject().get("id").getAsString());
            int rate = r.getAsJsonObject().get("rate").getAsInt();
            if (rate < 1 || rate > 5) throw new Refusal(422, "Rating must be 1 to 5");
        }
        b.addProperty("userId", id(u));
        feedback.add(b);
        return message("Thank you for your feedback");
    }

    /** Distance in km between two points (haversine). */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12_742 * Math.asin(Math.sqrt(a));
    }

    /** The seed address nearest to the point, placed at the point itself. */
    private JsonObject nearestAddress(double lat, double lng) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : seed.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            double d = km(lat, lng, a.get("lat").getAsDouble(), a.get("lng").getAsDouble());
            if (d < bestKm) {
                bestKm = d;
                best = a;
            }
        }
        if (best == null || bestKm > 50) throw new Refusal(404, "No address here");
        JsonObject out = best.deepCopy();
        out.addProperty("lat", lat);
        out.addProperty("lng", lng);
        return out;
    }

    private JsonArray searchAddress(String query) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        if (needle.isEmpty()) return out;
        for (JsonElement e : seed.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            String all = (a.get("street").getAsString() + " " + a.get("secondaryAddress").getAsString()).toLowerCase(Locale.ROOT);
            if (all.contains(needle) && out.size() < 10) out.add(a);
        }
        return out;
    }

    // ---- orders ------------------------------------------------------------------------------

    private static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    private static JsonObject product(JsonObject est, String productId) {
        if (!est.has("categories")) return null;
        for (JsonElement c : est.getAsJsonArray("categories")) {
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("products")) {
                if (p.getAsJsonObject().get("id").getAsString().equals(productId)) return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** An order line at the product's current price; null when the product is no longer offered. */
    private static JsonObject line(JsonObject est, String productId, int quantity, Iterable<JsonElement> modIds) {
        JsonObject product = product(est, productId);
        if (product == null) return null;
        double unit = product.get("price").getAsDouble();
        JsonArray mods = new JsonArray();
        for (JsonElement m : modIds) {
            JsonObject mod = find(product.getAsJsonArray("modifications"), m.getAsString());
            unit += mod.get("price").getAsDouble();
            mods.add(mod);
        }
        JsonObject line = new JsonObject();
        line.add("product", product);
        line.addProperty("quantity", quantity);
        line.addProperty("price", round(unit * quantity, 2));
        line.add("modifications", mods);
        return line;
    }

    private JsonObject createOrder(User u, JsonObject b) {
        JsonObject est = establishment(b.get("establishmentId").getAsString());
        String type = b.get("deliveryType").getAsString();
        double deliveryPrice = 0;
        JsonObject address = b.has("address") && b.get("address").isJsonObject() ? b.getAsJsonObject("address") : null;
        if (type.equals("delivery")) {
            if (!est.get("hasDelivery").getAsBoolean() || !est.get("isDeliveryAvailable").getAsBoolean()) {
                throw new Refusal(422, "This establishment does not deliver");
            }
            if (address == null || !address.has("lat") || !address.has("lng")) throw new Refusal(422, "A delivery address is required");
            JsonObject zone = zoneAt(est, address.get("lat").getAsDouble(), address.get("lng").getAsDouble());
            if (zone == null) throw new Refusal(422, "The address is outside the delivery zones");
            deliveryPrice = zone.get("price").getAsDouble();
        } else if (type.equals("pickup")) {
            if (!est.get("hasPickup").getAsBoolean()) throw new Refusal(422, "This establishment has no pickup");
            address = null;
        } else {
            throw new Refusal(422, "Unknown delivery type");
        }
        if (est.has("isOpened") && !est.get("isOpened").getAsBoolean()) throw new Refusal(422, "The establishment is closed");
        JsonObject paymentType = null;
        for (JsonElement t : est.getAsJsonArray("paymentTypes")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(b.get("paymentTypeId").getAsString())) paymentType = t.getAsJsonObject();
        }
        if (paymentType == null) throw new Refusal(422, "Unknown payment type");
        JsonArray lines = new JsonArray();
        double sum = 0;
        for (JsonElement i : b.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject();
            int quantity = item.get("quantity").getAsInt();
            if (quantity < 1) throw new Refusal(422, "Quantity must be at least 1");
            JsonArray modIds = item.has("modificationIds") ? item.getAsJsonArray("modificationIds") : new JsonArray();
            JsonObject line = line(est, item.get("productId").getAsString(), quantity, modIds);
            if (line == null) throw new Refusal(422, "Product " + item.get("productId").getAsString() + " is not available");
            sum += line.get("price").getAsDouble();
            lines.add(line);
        }
        if (lines.isEmpty()) throw new Refusal(422, "The basket is empty");
        sum = round(sum, 2);

        // Loyalty: the establishment's own discount excludes points; a discount card gets its
        // percent; otherwise points pay up to maxSpendPercent of the sum and accrualPercent of
        // what is paid is accrued once the order is completed.
        JsonObject bonus = est.has("bonus") && est.get("bonus").isJsonObject() ? est.getAsJsonObject("bonus") : null;
        boolean ownDiscount = bonus != null && bonus.has("percent") && !bonus.get("percent").isJsonNull();
        double discount = 0, spent = 0, accrual = 0;
        double requested = b.has("bonusSpent") ? b.get("bonusSpent").getAsDouble() : 0;
        if (ownDiscount) {
            discount = round(sum * bonus.get("percent").getAsInt() / 100.0, 2);
        } else if (u.profile.get("loyaltyType").getAsString().equals("discount")) {
            discount = round(sum * u.profile.get("discount").getAsDouble() / 100.0, 2);
        } else if (bonus != null) {
            double max = sum * bonus.get("maxSpendPercent").getAsInt() / 100.0;
            spent = round(Math.max(0, Math.min(requested, Math.min(u.profile.get("bonuses").getAsDouble(), max))), 2);
        }
        double total = round(sum + deliveryPrice - spent - discount, 2);
        if (bonus != null && !ownDiscount && u.profile.get("loyaltyType").getAsString().equals("points")) {
            accrual = round(total * bonus.get("accrualPercent").getAsInt() / 100.0, 2);
        }
        u.profile.addProperty("bonuses", round(u.profile.get("bonuses").getAsDouble() - spent, 2));

        Order o = new Order();
        long id = 1001 + orders.size();
        o.user = u;
        o.created = clock.millis();
        o.accrual = accrual;
        o.waitsForPayment = paymentType.get("type").getAsString().equals("card");
        o.json = new JsonObject();
        o.json.addProperty("id", id);
        o.json.addProperty("numberString", "#" + id);
        o.json.add("establishment", withoutCategories(est));
        o.json.addProperty("date", b.has("deliveryTime") && !b.get("deliveryTime").isJsonNull() ? b.get("deliveryTime").getAsLong() : o.created);
        o.json.addProperty("deliveryType", type);
        if (address != null) o.json.add("address", address);
        o.json.add("paymentType", paymentType);
        o.json.addProperty("countClients", b.has("countClients") ? b.get("countClients").getAsInt() : 1);
        o.json.addProperty("sum", sum);
        o.json.addProperty("deliveryPrice", deliveryPrice);
        o.json.addProperty("totalSum", total);
        o.json.add("points", points(accrual, spent));
        o.json.add("telephones", est.get("telephones"));
        o.json.add("products", lines);
        for (String k : new String[] {"entrance", "floor", "comment", "change"}) if (b.has(k)) o.json.add(k, b.get(k));
        orders.add(o);
        moveOn(o);
        JsonObject created = new JsonObject();
        created.add("order", o.json);
        if (o.waitsForPayment) created.add("payment", payment(o));
        return created;
    }

    private static JsonObject zoneAt(JsonObject est, double lat, double lng) {
        for (JsonElement z : est.getAsJsonArray("deliveryZones")) {
            JsonArray ring = z.getAsJsonObject().getAsJsonArray("outer");
            boolean inside = false;
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                double xi = ring.get(i).getAsJsonArray().get(0).getAsDouble(), yi = ring.get(i).getAsJsonArray().get(1).getAsDouble();
                double xj = ring.get(j).getAsJsonArray().get(0).getAsDouble(), yj = ring.get(j).getAsJsonArray().get(1).getAsDouble();
                if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) inside = !inside;
            }
            if (inside) return z.getAsJsonObject();
        }
        return null;
    }

    /**
     * Sets the order's status by the time since it was made (an order waiting for its card payment
     * stays NEW; pickup skips DELIVERING), and accrues its points once it is completed.
     */
    private JsonObject moveOn(Order o) {
        int step = 0;
        long minutes = (clock.millis() - o.created) / 60_000;
        if (!o.waitsForPayment) {
            for (int i = 0; i < STATUS_MINUTES.length; i++) if (minutes >= STATUS_MINUTES[i]) step = i;
        }
        if (step == 3 && o.json.get("deliveryType").getAsString().equals("pickup")) step = 2;
        String status = STATUS_FLOW[step];
        JsonObject s = new JsonObject();
        s.addProperty("orderStatus", status);
        s.add("description", text(seed.getAsJsonObject("statusTitles").get(status).getAsString(), ""));
        o.json.add("status", s);
        if (status.equals("COMPLETED") && !o.accrued) {
            o.accrued = true;
            o.user.profile.addProperty("bonuses", round(o.user.profile.get("bonuses").getAsDouble() + o.accrual, 2));
        }
        return o.json;
    }

    private Order order(User u, String id) {
        for (Order o : orders) if (o.user == u && o.json.get("id").getAsString().equals(id)) return o;
        throw new Refusal(404, "Order not found");
    }

    private Order orderByPaymentRef(String ref) {
        for (Order o : orders) if (o.waitsForPayment && ref.equals("pay-" + o.json.get("id").getAsString())) return o;
        throw new Refusal(404, "Payment not found");
    }

    private JsonObject payment(Order o) {
        String ref = "pay-" + o.json.get("id").getAsString();
        JsonObject p = new JsonObject();
        p.addProperty("paymentRef", ref);
        p.addProperty("url", "http://127.0.0.1:" + getPort() + "/pay/" + ref);
        p.addProperty("paid", false);
        return p;
    }

    /** The order's lines as they can be ordered now; products no longer offered are left out. */
    private JsonArray repeat(JsonObject order) {
        if (!order.getAsJsonObject("status").get("orderStatus").getAsString().matches("COMPLETED|CANCELED")) {
            throw new Refusal(422, "Only a finished order can be repeated");
        }
        JsonObject est = establishment(order.getAsJsonObject("establishment").get("id").getAsString());
        JsonArray out = new JsonArray();
        for (JsonElement l : order.getAsJsonArray("products")) {
            JsonObject old = l.getAsJsonObject();
            JsonArray modIds = new JsonArray();
            for (JsonElement m : old.getAsJsonArray("modifications")) modIds.add(m.getAsJsonObject().get("id"));
            try {
                JsonObject now = line(est, old.getAsJsonObject("product").get("id").getAsString(), old.get("quantity").getAsInt(), modIds);
                if (now != null) out.add(now);
            } catch (Refusal gone) {
                // a modification no longer offered drops the line
            }
        }
        return out;
    }

    // ---- generated files ---------------------------------------------------------------------

    /** A 16x16 PNG of one colour picked by seed. */
    static byte[] png(int seed) throws IOException {
        int w = 16, rgb = 0x404040 | (seed & 0xBFBFBF);
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int at = y * (1 + w * 3) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[1024];
        int len = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, len));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String line) {
        String text = line.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 18 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
