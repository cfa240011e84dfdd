// Stands in for the app's backend under HOST/api/: an in-memory HTTP server on loopback.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps users, codes, cars, routes, contacts, uploads and driving data in memory, seeded from
 * seed.json beside this class, and answers in the {code, message, data} envelope.
 */
public class ApiServer {
    /** One account; the transient fields are kept out of the User JSON. */
    static class User {
        String id, account, token, name, nickName, corporation, companyNo, avatar;
        int integral;
        transient String password;
        transient Map<String, JsonObject> cars = new LinkedHashMap<>(), routes = new LinkedHashMap<>();
        transient Map<Integer, JsonObject> phones = new TreeMap<>();
    }

    /** An error answered with code 500 and its message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private static final Object NOT_FOUND = new Object();
    private static final Pattern ID_PATH = Pattern.compile("(app/(?:account/queryCompany|car/getCar|car/delete|route/getRoute|route/delete))/([^/]+)");
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> drivingData = new ArrayList<>();
    private int nextId = 1;
    private HttpServer http;

    private ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(str(o, "phone"), str(o, "password"));
            u.name = str(o, "name");
        }
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one). */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.http.createContext("/", server::handle);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer: listening on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code sent to phone (the SMS inbox). */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Every record received by app/drivingData/add, in order. */
    public synchronized List<JsonObject> drivingData() {
        return new ArrayList<>(drivingData);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!path.startsWith("/api/") || path.startsWith("/api/app/h5/")) {
            byte[] bytes = files.get(path);
            if (bytes == null && path.matches("/(static|api/app/h5)/.*")) {
                try (InputStream in = ApiServer.class.getResourceAsStream(path.substring(1))) {
                    bytes = in == null ? null : in.readAllBytes();
                }
            }
            send(ex, bytes == null ? 404 : 200, URLConnection.guessContentTypeFromName(path), bytes);
            return;
        }
        String p = path.substring(5);
        JsonObject reply = new JsonObject();
        User u = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
        if (u == null && !p.matches("app/account/(login|register|sendCode)")) {
            reply.addProperty("code", 401);
            reply.addProperty("message", "登录已过期");
        } else {
            try {
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                JsonObject json = body.length == 0 || !type.contains("json") ? new JsonObject()
                        : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                Matcher m = ID_PATH.matcher(p);
                String id = m.matches() ? m.group(2) : null;
                Object data = answer(ex.getRequestMethod() + " " + (id == null ? p : m.group(1)), id, json, query(ex), u, type, body);
                if (data == NOT_FOUND) {
                    send(ex, 404, null, null);
                    return;
                }
                reply.addProperty("code", 200);
                reply.addProperty("message", "成功");
                reply.add("data", gson.toJsonTree(data));
            } catch (RuntimeException e) {
                reply.addProperty("code", 500);
                reply.addProperty("message", e instanceof Fail ? e.getMessage() : "请求无效");
            }
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The data for one request, or NOT_FOUND when no such path exists. */
    private Object answer(String key, String id, JsonObject j, Map<String, String> q, User u, String type, byte[] body) {
        switch (key) {
            case "POST app/account/sendCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(str(j, "phone"), code);
                System.out.println("ApiServer: code for " + str(j, "phone") + ": " + code);
                return null;
            }
            case "POST app/account/register": {
                String phone = str(j, "phone");
                if (phone == null || !String.valueOf(str(j, "code")).equals(codes.get(phone))) throw new Fail("验证码错误");
                if (users.containsKey(phone)) throw new Fail("该手机号已注册");
                codes.remove(phone);
                u = newUser(phone, str(j, "password"));
                if (company(str(j, "companyCode")) != null) bind(u, str(j, "companyCode"));
                return login(u);
            }
            case "POST app/account/login":
                u = users.get(str(j, "phone"));
                if (u == null || !u.password.equals(str(j, "password"))) throw new Fail("账号或密码错误");
                return login(u);
            case "POST app/account/bindCompany":
                if (company(str(j, "companyNo")) == null) throw new Fail("企业不存在");
                return bind(u, str(j, "companyNo"));
            case "GET app/account/queryCompany":
                if (company(id) == null) throw new Fail("企业不存在");
                return company(id);
            case "GET app/account/driverInfo":
                return u;
            case "PUT app/account/driverInfo":
                if (j.has("avatar")) u.avatar = str(j, "avatar");
                if (j.has("name")) u.name = str(j, "name");
                if (j.has("nickName")) u.nickName = str(j, "nickName");
                if (j.has("companyNo")) u.companyNo = str(j, "companyNo");
                if (j.has("corporation")) u.corporation = str(j, "corporation");
                return u;
            case "POST app/common/upload":
                return upload(type, body);
            case "GET app/emergency/phones":
                return u.phones.values();
            case "POST app/emergency/phone":
                u.phones.put(j.get("type").getAsInt(), j);
                return null;
            case "GET app/car/getCars":
                return u.cars.values();
            case "GET app/car/getCar":
                return found(u.cars.get(id), "车辆不存在");
            case "POST app/car/add":
                j.addProperty("carId", String.valueOf(nextId++));
                j.addProperty("driverId", u.id);
                u.cars.put(str(j, "carId"), j);
                return j;
            case "PUT app/car/edit":
                found(u.cars.get(str(j, "carId")), "车辆不存在");
                j.addProperty("driverId", u.id);
                u.cars.put(str(j, "carId"), j);
                return j;
            case "DELETE app/car/delete":
                found(u.cars.remove(id), "车辆不存在");
                return null;
            case "GET app/car/getOption": {
                // Brand images go out as full URLs under this server: the brand screen loads them as given.
                JsonObject options = seed.getAsJsonObject("options").deepCopy();
                for (JsonElement e : options.getAsJsonArray("brand")) e.getAsJsonObject().addProperty("image", url() + str(e.getAsJsonObject(), "image"));
                return options;
            }
            case "GET app/car/modelLink": {
                List<JsonElement> list = new ArrayList<>();
                String model = q.get("model");
                int size = Integer.parseInt(q.getOrDefault("pageSize", "10"));
                JsonArray models = seed.getAsJsonObject("models").getAsJsonArray(q.get("brandId"));
                for (JsonElement e : models == null ? new JsonArray() : models) {
                    if ((model == null || str(e.getAsJsonObject(), "model").contains(model)) && list.size() < size) list.add(e);
                }
                return list;
            }
            case "GET app/route/getList": {
                int page = Integer.parseInt(q.getOrDefault("pageNum", "0")), size = Integer.parseInt(q.getOrDefault("pageSize", "10"));
                List<JsonObject> all = new ArrayList<>(u.routes.values());
                JsonObject paginate = new JsonObject();
                List<JsonObject> content = all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size));
                int pages = (all.size() + size - 1) / size;
                paginate.add("content", gson.toJsonTree(content));
                paginate.addProperty("totalElements", all.size());
                paginate.addProperty("totalPages", pages);
                paginate.addProperty("empty", content.isEmpty());
                paginate.addProperty("first", page == 0);
                paginate.addProperty("last", page >= pages - 1);
                return paginate;
            }
            case "GET app/route/getRoute":
                return found(u.routes.get(id), "路线不存在");
            case "PUT app/route/edit":
                if (str(j, "id") != null) {
                    found(u.routes.get(str(j, "id")), "路线不存在");
                    u.routes.put(str(j, "id"), j);
                    return j;
                }
                // fall through: an edit without an id creates the route
            case "POST app/route/add":
                j.addProperty("id", String.valueOf(nextId++));
                u.routes.put(str(j, "id"), j);
                return j;
            case "DELETE app/route/delete":
                found(u.routes.remove(id), "路线不存在");
                return null;
            case "POST app/route/getWeather":
                return weather(j.get("day").getAsInt(), found(u.routes.get(str(j, "routeId")), "路线不存在"));
            case "POST app/drivingData/add":
                for (JsonElement e : j.getAsJsonArray("drivingDataList")) drivingData.add(e.getAsJsonObject());
                return null;
            default:
                return NOT_FOUND;
        }
    }

    private User newUser(String phone, String password) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.account = phone;
        u.password = password;
        for (int type = 1; type <= 3; type++) {
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.addProperty("name", "");
            item.addProperty("phone", "");
            u.phones.put(type, item);
        }
        users.put(phone, u);
        return u;
    }

    private User login(User u) {
        u.token = UUID.randomUUID().toString();
        tokens.put(u.token, u);
        return u;
    }

    private String company(String no) {
        return no == null ? null : str(seed.getAsJsonObject("companies"), no);
    }

    private User bind(User u, String no) {
        u.companyNo = no;
        u.corporation = company(no);
        return u;
    }

    /** Keeps the part named "file" of a multipart/form-data body; returns its path. */
    private String upload(String type, byte[] body) {
        byte[] delim = ("\r\n--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        for (int s = indexOf(b, delim, 0), e; s >= 0 && (e = indexOf(b, delim, s + delim.length)) >= 0; s = e) {
            int h = s + delim.length + 2, start = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), h) + 4;
            String head = new String(b, h, start - h, StandardCharsets.UTF_8);
            if (head.matches("(?s).*name=\"file\".*")) {
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                String path = "/upload/" + (nextId++) + "/" + (f.find() ? f.group(1) : "file");
                files.put(path, Arrays.copyOfRange(b, start, e));
                return path;
            }
        }
        throw new Fail("上传失败");
    }

    /** Weather of the seeded cities nearest to the route's start and end, for day 0-2. */
    private List<JsonObject> weather(int day, JsonObject route) {
        List<JsonObject> list = new ArrayList<>();
        for (String end : new String[]{"from", "to"}) {
            double lat = Double.parseDouble(str(route, end + "Latitude")), lon = Double.parseDouble(str(route, end + "Longitude"));
            JsonObject city = null;
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                if (city == null || dist(c, lat, lon) < dist(city, lat, lon)) city = c;
            }
            JsonArray days = city.getAsJsonArray("days");
            if (day < 0 || day >= days.size()) throw new Fail("暂无天气数据");
            JsonObject w = days.get(day).getAsJsonObject().deepCopy();
            w.addProperty("city", str(city, "name"));
            w.addProperty("citycode", str(city, "citycode"));
            w.addProperty("day", LocalDate.now().plusDays(day).toString());
            if (list.isEmpty() || !list.get(0).equals(w)) list.add(w);
        }
        return list;
    }

    private static double dist(JsonObject city, double lat, double lon) {
        return Math.pow(city.get("lat").getAsDouble() - lat, 2) + Math.pow(city.get("lon").getAsDouble() - lon, 2);
    }

    private static <T> T found(T item, String message) {
        if (item == null) throw new Fail(message);
        return item;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static int indexOf(byte[] a, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= a.length - pattern.length; i++) {
            for (int k = 0; k < pattern.length; k++) {
                if (a[i + k] != pattern[k]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
