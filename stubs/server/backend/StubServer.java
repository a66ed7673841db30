// Stand-in for the app's own backend server (test code, not in the app): see the class comment below.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 后台替身: stands in for the app's own backend, which cannot be had here —
 * {@code http://<host>/<context>//android/getDataForAndroid.action?interCode=XXXX} (context lply or app),
 * the Wi-Fi portal {@code /lply/wifi/portal?extend=<hex>&u=<oriId>} and the files its records name.
 * Replies are computed from the store loaded from stubs/server/seed.json; what the app writes (accounts,
 * SMS codes, likes, orders, evaluations, feedback, crash logs, avatars) is kept in memory for the run.
 * No payment can be made here: paying a shop or ticket order is refused.
 * Codes sent by FY000019 are printed and put in System property {@code lp.sms.<phone>} (the SMS outbox).
 */
public class StubServer {
    static final File DIR = new File("stubs/server");
    static final Gson GSON = new Gson();
    static final Map<String, Handler> API = new HashMap<>();
    public static final Map<String, List<JsonObject>> STORE = new HashMap<>();
    static final Map<String, byte[]> UPLOADS = new HashMap<>();
    static final Map<String, String> CODES = new HashMap<>();
    static final Set<String> LIKES = new HashSet<>();
    static final Random RND = new Random();
    static int seq = 1000;

    interface Handler { Object on(Req r) throws Exception; }

    /** A failure reply: {"msg": code}. */
    @SuppressWarnings("serial")
    static class Fail extends RuntimeException { Fail(String code) { super(code); } }

    static class Req {
        final Map<String, String> params = new HashMap<>();
        String path = "";
        byte[] body = new byte[0];
        String p(String k) { String v = params.get(k); return v == null ? "" : v; }
        boolean has(String k) { return !p(k).isEmpty(); }
    }

    /** Starts the server once per JVM on 127.0.0.1 (port 0: any free one) and returns its port. */
    public static synchronized int start(int port) {
        String up = System.getProperty("lp.stub.port");
        if (up != null) return Integer.parseInt(up);
        try {
            load();
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            port = s.getAddress().getPort();
            System.setProperty("lp.stub.port", String.valueOf(port));
            return port;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] a) {
        System.out.println("stub server on 127.0.0.1:" + start(a.length > 0 ? Integer.parseInt(a[0]) : 0));
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange exchange) {
        try {
            Req r = new Req();
            r.path = exchange.getRequestURI().getRawPath();
            form(r.params, exchange.getRequestURI().getRawQuery());
            r.body = read(exchange.getRequestBody());
            String ct = exchange.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) form(r.params, new String(r.body, UTF_8));
            for (String kv : r.p("param").split(";")) { // GET ...&param=page=N;scenicname=X
                int i = kv.indexOf('=');
                if (i > 0) r.params.put(kv.substring(0, i), kv.substring(i + 1));
            }
            Object out;
            synchronized (StubServer.class) {
                Handler h = r.has("interCode") ? API.get(r.p("interCode")) : r.path.endsWith("/wifi/portal") ? StubServer::wifi : StubServer::file;
                try {
                    out = h == null ? null : h.on(r);
                } catch (Fail f) {
                    out = msg(f.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    out = msg("E000");
                }
            }
            int code = 200;
            if (out instanceof Object[]) { code = (Integer) ((Object[]) out)[0]; out = ((Object[]) out)[1]; }
            if (out == null) { code = 404; out = msg("E000"); }
            byte[] data = out instanceof byte[] ? (byte[]) out : GSON.toJson(out).getBytes(UTF_8);
            String ext = r.path.substring(r.path.lastIndexOf('.') + 1);
            exchange.getResponseHeaders().set("Content-Type", !(out instanceof byte[]) ? "application/json;charset=UTF-8"
                    : ext.equals("png") ? "image/png" : ext.equals("wav") ? "audio/x-wav" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream");
            exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            try (OutputStream o = exchange.getResponseBody()) { o.write(data); }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    static void form(Map<String, String> m, String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- store

    static void load() throws Exception {
        JsonObject db = JsonParser.parseReader(new InputStreamReader(new FileInputStream(new File(DIR, "seed.json")), UTF_8)).getAsJsonObject();
        for (String k : db.keySet()) if (db.get(k).isJsonArray()) for (JsonElement e : db.getAsJsonArray(k)) all(k).add(e.getAsJsonObject());
        JsonObject defs = db.getAsJsonObject("defaults");
        for (String k : defs.keySet()) for (JsonObject o : all(k))
            for (Map.Entry<String, JsonElement> e : defs.getAsJsonObject(k).entrySet()) if (!o.has(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        for (JsonObject p : all("product")) p.addProperty("bussinessName", s(find("shop", "id", s(p, "business")), "name"));
        for (JsonObject sh : all("shop")) {
            JsonArray a = new JsonArray();
            for (JsonObject p : all("product")) if (s(sh, "id").equals(s(p, "business")))
                a.add(obj("id", s(p, "id"), "name", s(p, "name"), "price", s(p, "price"), "imgPath", img(p)));
            sh.add("specialtiesList", a);
        }
        for (JsonObject f : all("raiders")) {
            JsonArray a = new JsonArray();
            for (JsonElement id : f.remove("restIds").getAsJsonArray()) {
                JsonObject t = find("rest", "id", id.getAsString());
                a.add(obj("restImg", img(t), "name", s(t, "name"), "restId", s(t, "id")));
            }
            f.add("restList", a);
        }
        for (JsonObject g : all("guide")) { // the area or spot a guide package belongs to offers it
            JsonObject sc = find("area", "id", s(g, "id"));
            if (sc == null) sc = find("spot", "id", s(g, "id"));
            sc.addProperty("versionNo", s(g, "versionNo"));
            sc.addProperty("resourceUrl", "guide/" + s(g, "id") + ".zip");
        }
        List<JsonObject> specs = new ArrayList<>(all("order")); // seed orders are placed the way the app places them
        all("order").clear();
        for (JsonObject spec : specs) {
            Req r = new Req();
            for (Map.Entry<String, JsonElement> e : spec.entrySet()) r.params.put(e.getKey(), e.getValue().getAsString());
            r.params.put("customer", s(all("user").get(0), "account"));
            r.params.put("phone", r.p("customer"));
            r.params.putIfAbsent("type", "4");
            JsonObject o = "hotel".equals(r.p("kind")) ? book(r) : buy(r);
            for (String k : new String[]{"status", "mark"}) if (r.has(k)) o.addProperty(k, r.p(k));
        }
        routes();
    }

    public static List<JsonObject> all(String kind) { return STORE.computeIfAbsent(kind, k -> new ArrayList<>()); }

    static JsonObject find(String kind, String key, String val) {
        for (JsonObject o : all(kind)) if (!val.isEmpty() && val.equals(s(o, key))) return o;
        return null;
    }

    static JsonObject order(String kind, String key, String val) {
        for (JsonObject o : all("order")) if (kind.equals(s(o, "kind")) && !val.isEmpty() && val.equals(s(o, key))) return o;
        return null;
    }

    static JsonObject need(JsonObject o) { if (o == null) throw new Fail("S111"); return o; }

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        return o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject msg(String code) { return obj("msg", code); }

    static JsonObject ok(Object result) { return obj("msg", "S000", "result", result); }

    /** The name a record is searched and listed by. */
    static String label(JsonObject o) {
        for (String k : new String[]{"name", "title", "scenicname", "scenicareaname", "subjectname", "advertisingname"}) if (o.has(k)) return s(o, k);
        return "";
    }

    static JsonArray pics(JsonObject o) { return o.has("imgList") ? o.getAsJsonArray("imgList") : o.has("pics") ? o.getAsJsonArray("pics") : new JsonArray(); }

    static String img(JsonObject o) { JsonArray a = pics(o); return a.size() == 0 ? "" : s(a.get(0).getAsJsonObject(), "url"); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String money(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }

    static int num(String v) { try { return Integer.parseInt(v.trim()); } catch (Exception e) { return 0; } }

    /** Records matching every equality key the request carries and its keyword (name, searchname, scenicname, scenicareaname). */
    static List<JsonObject> filter(List<JsonObject> l, Req r, String... eq) {
        String kw = (r.p("name") + r.p("searchname") + r.p("scenicname") + r.p("scenicareaname")).toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) {
            boolean ok = label(o).toLowerCase().contains(kw);
            for (String k : eq) ok &= !r.has(k) || r.p(k).equals(s(o, k));
            if (ok) out.add(o);
        }
        return out;
    }

    /** Page {@code page} (from 1) of {@code row} records (10 unless sent), with the true total. */
    static JsonObject page(List<JsonObject> l, Req r) {
        int row = r.has("row") ? num(r.p("row")) : 10, page = Math.max(1, r.has("page") ? num(r.p("page")) : 1);
        JsonArray a = new JsonArray();
        for (long i = (long) (page - 1) * row; i < l.size() && i < (long) page * row; i++) a.add(l.get((int) i));
        JsonObject o = ok(a);
        o.addProperty("total", l.size());
        return o;
    }

    static void list(String code, String kind, String... eq) { API.put(code, r -> page(filter(all(kind), r, eq), r)); }

    static void detail(String code, String kind) { API.put(code, r -> ok(one(kind, r))); }

    static JsonObject one(String kind, Req r) { return need(find(kind, "id", r.p("id"))).deepCopy(); }

    /** The English variant: every key ending in "eng" stands in for the key without it. */
    static JsonObject en(JsonObject o) {
        for (String k : new ArrayList<>(o.keySet())) if (k.length() > 3 && k.endsWith("eng")) o.add(k.substring(0, k.length() - 3), o.get(k));
        return o;
    }

    /** The records of kind whose ids d lists under key. */
    static JsonArray refs(JsonObject d, String key, String kind) {
        JsonArray a = new JsonArray();
        for (JsonElement id : d.getAsJsonArray(key)) a.add(need(find(kind, "id", id.getAsString())).deepCopy());
        return a;
    }

    static JsonObject spot(Req r) {
        JsonObject o = one("spot", r);
        JsonArray a = new JsonArray();
        for (JsonObject c : all("spot")) if (s(o, "id").equals(s(c, "pid"))) a.add(c);
        o.add("sublist", a);
        return o;
    }

    // ---------------------------------------------------------------- interCodes

    static void routes() {
        list("EY00006", "banner");
        list("TN00001", "note");
        list("LY00001", "info", "type");
        list("AY00001", "area");
        list("AY00002", "spot");
        list("BY00001", "route");
        list("CY00004", "raiders");
        list("CY00001", "rest");
        list("EY00001", "hotel");
        list("DY00004", "product", "type");
        list("DY00001", "shop");
        list("PY00001", "yule");
        list("MY00001", "agency");
        list("NY00003", "contact");
        list("EY00013", "line");
        detail("LY00003", "info");
        detail("TN00002", "note");
        detail("CY00005", "raiders");
        detail("CY00002", "rest");
        detail("EY00002", "hotel");
        detail("DY00002", "shop");
        detail("PY00002", "yule");
        detail("DY00005", "product");
        detail("AY00003", "area");
        API.put("AY00004", r -> ok(spot(r)));
        API.put("MY00002", r -> { JsonObject o = one("agency", r); o.addProperty("addr", s(o, "address")); return ok(o); });
        list("NY00001", "traffic");
        API.put("NY00002", r -> { JsonObject o = one("traffic", r); o.addProperty("addr", s(o, "address")); return ok(o); });
        API.put("BY00002", r -> { // a route's days: the spots, restaurants and hotels each day visits
            need(find("route", "id", r.p("id")));
            JsonArray a = new JsonArray();
            for (JsonObject d : all("routeday")) if (r.p("id").equals(s(d, "routeId"))) {
                JsonObject day = obj("travelbackup", s(d, "travelbackup"), "scenicList", refs(d, "scenic", "spot"), "foodList", refs(d, "food", "rest"),
                        "hotelList", refs(d, "hotel", "hotel"), "shopList", new JsonArray());
                for (JsonElement e : day.getAsJsonArray("scenicList")) e.getAsJsonObject().addProperty("scenicareaname", label(e.getAsJsonObject()));
                a.add(day);
            }
            return ok(a);
        });
        // one code, two screens: a ticket order's coupon (id of an order) or the English scenic-area detail
        API.put("AY00007", r -> order("ticket", "id", r.p("id")) != null ? coupon(order("ticket", "id", r.p("id"))) : ok(en(one("area", r))));
        // one code, two screens: a ticket order's status change (carries status) or the English spot detail
        API.put("AY00008", r -> r.has("status") ? status("ticket", r) : ok(en(spot(r))));
        API.put("PY00003", r -> { // search: 1 scenic area, 2 food, 3 entertainment (HotelActivity types 5), 4 scenic spot
            String[] kinds = {"area", "raiders", "yule", "spot"};
            List<JsonObject> l = new ArrayList<>();
            for (int t = 0; t < kinds.length; t++) for (JsonObject o : filter(all(kinds[t]), r))
                l.add(obj("id", s(o, "id"), "type", t + 1, "name", label(o), "address", s(o, "address"), "imgList", pics(o)));
            return page(l, r);
        });
        API.put("BY00008", r -> { // guide packages of the scenic areas
            JsonArray a = new JsonArray();
            for (JsonObject g : all("guide")) if (find("area", "id", s(g, "id")) != null)
                a.add(obj("id", s(g, "id"), "versionNo", num(s(g, "versionNo")), "resourceUrl", s(find("area", "id", s(g, "id")), "resourceUrl")));
            return ok(a);
        });
        API.put("AU00010", r -> {
            JsonObject app = all("app").get(0), o = obj("msg", "S000", "updateFlag", newer(r.p("apkversionCode"), s(app, "versionInfo")) ? "1" : "0");
            if ("1".equals(s(o, "updateFlag"))) o.add("result", app);
            return o;
        });
        API.put("AY00900", r -> {
            all("crash").add(obj("picid", r.p("picid"), "log", new String(Base64.getMimeDecoder().decode(r.p("pic")), UTF_8), "time", now()));
            return msg("S000");
        });
        API.put("GY00001", r -> {
            if (!r.has("content")) return msg("E000");
            all("feedback").add(obj("mobile", r.p("mobile"), "content", r.p("content"), "time", now()));
            return msg("S000");
        });
        // accounts
        API.put("FY000018", r -> msg(find("user", "account", r.p("account")) != null ? "E008" : "E003"));
        API.put("FY000019", r -> {
            if (!r.has("phone")) return obj("result", "1");
            String c = String.format("%06d", RND.nextInt(1000000));
            CODES.put(r.p("phone"), c);
            System.setProperty("lp.sms." + r.p("phone"), c);
            System.out.println("短信验证码 " + r.p("phone") + ": " + c);
            return obj("msg", "S000", "result", "0");
        });
        API.put("FY00002", r -> {
            if (find("user", "account", r.p("account")) != null) return obj("result", "3");
            if (!r.has("password")) return obj("result", "1");
            if (!code(r.p("account"), r)) return obj("result", "-1");
            String a = r.p("account");
            all("user").add(obj("account", a, "password", r.p("password"), "nickname", "游客" + a.substring(Math.max(0, a.length() - 4)), "headImg", ""));
            return obj("msg", "S000", "result", "0");
        });
        API.put("FY00001", r -> {
            JsonObject u = find("user", "account", r.p("account"));
            if (u == null || !s(u, "password").equals(r.p("password"))) return obj("msg", "S000", "result", "login_error");
            u.addProperty("online", true);
            return obj("msg", "S000", "result", "login_success", "nickname", s(u, "nickname"), "headImg", s(u, "headImg"));
        });
        API.put("FY00011", r -> {
            JsonObject u = find("user", "account", r.p("account"));
            boolean ok = u != null && s(u, "password").equals(r.p("password"));
            if (ok) u.addProperty("online", false);
            return obj("msg", "S000", "result", ok ? "logoff_success" : "logoff_error");
        });
        API.put("FY000017", r -> {
            JsonObject u = find("user", "account", r.p("phone"));
            if (u == null || !r.has("password")) return obj("result", "0");
            if (!code(r.p("phone"), r)) return obj("result", "-1");
            u.addProperty("password", r.p("password"));
            return obj("msg", "S000", "result", "1");
        });
        API.put("FY000020", r -> {
            JsonObject u = find("user", "account", r.p("account"));
            if (u == null || !s(u, "password").equals(r.p("oldPassword")) || !r.has("newPassword")) return obj("msg", "E000", "result", "0");
            u.addProperty("password", r.p("newPassword"));
            return obj("msg", "S000", "result", "1");
        });
        API.put("FY000016", r -> {
            JsonObject u = find("user", "account", r.p("account"));
            if (u == null) return msg("E003");
            if (find("user", "account", r.p("phone")) != null) return msg("E008");
            if (!code(r.p("phone"), r)) return msg("E005");
            for (JsonObject o : all("order")) if (s(u, "account").equals(s(o, "customer"))) o.addProperty("customer", r.p("phone"));
            u.addProperty("account", r.p("phone"));
            return msg("S000");
        });
        API.put("KY00001", r -> { // account, nickName, fileName in the query; the avatar is the raw body
            JsonObject u = find("user", "account", r.p("account"));
            if (u == null) return msg("E003");
            if (r.has("nickName")) u.addProperty("nickname", r.p("nickName"));
            if (r.has("fileName") && r.body.length > 0) {
                String path = "upload/head/" + new File(r.p("fileName")).getName();
                UPLOADS.put(path, r.body);
                u.addProperty("headImg", path);
            }
            return obj("msg", "S000", "nickname", s(u, "nickname"), "headImg", s(u, "headImg"));
        });
        API.put("DY00011", r -> { // like a product, once per account
            if (!r.has("account")) return msg("E001");
            JsonObject p = need(find("product", "id", r.p("productId")));
            if (!LIKES.add(r.p("account") + "|" + r.p("productId"))) return msg("E000");
            p.addProperty("praise", String.valueOf(num(s(p, "praise")) + 1));
            return ok(s(p, "praise"));
        });
        // orders
        API.put("EY00010", r -> ok(book(r)));
        API.put("AY00005", r -> ok(buy(r))); // tickets
        API.put("DY00007", API.get("AY00005")); // products
        API.put("EY00007", r -> page(orders("hotel", r), r));
        API.put("DY00008", r -> page(orders("shop", r), r));
        API.put("AY00006", r -> page(orders("ticket", r), r));
        API.put("EY00008", r -> coupon(need(order("hotel", "orderId", r.p("id")))));
        API.put("DY00009", r -> coupon(need(order("shop", "orderNo", r.p("orderNo")))));
        API.put("EY00011", r -> status("hotel", r));
        API.put("DY00010", r -> status("shop", r));
        API.put("EY00014", r -> { // evaluate a hotel stay
            JsonObject o = need(order("hotel", "orderId", r.p("orderid")));
            if (!s(o, "hotelId").equals(r.p("hotelid")) || Double.parseDouble(r.p("mark")) <= 0) return msg("E000");
            o.addProperty("mark", r.p("mark"));
            o.addProperty("status", "6");
            return msg("S000");
        });
    }

    static boolean newer(String sent, String ours) {
        String[] a = sent.split("\\."), b = ours.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = Integer.compare(i < a.length ? num(a[i]) : 0, i < b.length ? num(b[i]) : 0);
            if (d != 0) return d < 0;
        }
        return false;
    }

    /** Checks the code FY000019 sent to phone; a good code is used up. */
    static boolean code(String phone, Req r) {
        boolean ok = r.has("code") && r.p("code").equals(CODES.get(phone));
        if (ok) { CODES.remove(phone); System.clearProperty("lp.sms." + phone); }
        return ok;
    }

    // ---------------------------------------------------------------- orders

    /** A new order of kind hotel, shop or ticket, newest first; status 1 (unpaid / to be used). */
    static JsonObject place(String kind, Req r, String name, String img, double price, double total) {
        if (!r.has("customer")) throw new Fail("E001");
        String id = kind.substring(0, 1).toUpperCase() + (++seq), t = now();
        JsonObject o = obj("kind", kind, "orderId", id, "id", id, "orderNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + seq,
                "customer", r.p("customer"), "phone", r.p("phone"), "imgPath", img, "price", money(price), "totalMoney", money(total),
                "status", "1", "payType", "0", "createTime", t, "updateTime", t, "hotel".equals(kind) ? "hotelName" : "shop".equals(kind) ? "productName" : "ticketName", name);
        all("order").add(0, o);
        return o;
    }

    /** EY00010: customer, hotelId, roomTypeId, roomNumber, price, startTime, endTime (yyyy-M-d), phone. */
    static JsonObject book(Req r) throws Exception {
        JsonObject h = need(find("hotel", "id", r.p("hotelId"))), t = null;
        for (JsonElement e : h.getAsJsonArray("typeList")) if (r.p("roomTypeId").equals(s(e.getAsJsonObject(), "typeid"))) t = e.getAsJsonObject();
        need(t);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
        f.setLenient(false);
        long nights = Math.round((f.parse(r.p("endTime")).getTime() - f.parse(r.p("startTime")).getTime()) / 86400000.0);
        int rooms = num(r.p("roomNumber"));
        if (nights < 1 || rooms < 1) throw new Fail("E000");
        double price = Double.parseDouble(s(t, "typeprice"));
        JsonObject o = place("hotel", r, s(h, "name"), img(h), price, price * rooms * nights);
        for (String k : new String[]{"hotelId", "roomTypeId", "roomNumber", "startTime", "endTime"}) o.addProperty(k, r.p(k));
        o.addProperty("roomType", s(t, "typename"));
        o.addProperty("roomTypeName", s(t, "typename"));
        return o;
    }

    /** AY00005 / DY00007: type (4 product, 8 scenic-area ticket, 9 scenic-spot ticket), productId, name, price, num, phone, customer (else phone). */
    static JsonObject buy(Req r) {
        if (!r.has("customer")) r.params.put("customer", r.p("phone"));
        int n = r.has("num") ? num(r.p("num")) : 1;
        String type = r.p("type");
        if (n < 1) throw new Fail("E000");
        JsonObject o;
        if ("4".equals(type)) {
            JsonObject p = need(find("product", "id", r.p("productId")));
            double price = Double.parseDouble(s(p, "price"));
            if (price <= 0 || num(s(p, "stock")) < n) throw new Fail("E000");
            o = place("shop", r, s(p, "name"), img(p), price, price * n);
            p.addProperty("stock", String.valueOf(num(s(p, "stock")) - n));
            o.addProperty("productNumber", String.valueOf(n));
        } else if ("8".equals(type) || "9".equals(type)) {
            JsonObject sc = need(find("8".equals(type) ? "area" : "spot", "id", r.p("productId")));
            if (s(sc, "ticketPrice").isEmpty()) throw new Fail("E000");
            double price = Double.parseDouble(s(sc, "ticketPrice"));
            o = place("ticket", r, label(sc) + "门票", img(sc), price, price * n);
            o.addProperty("ticketNumber", String.valueOf(n));
        } else {
            throw new Fail("E000");
        }
        o.addProperty("productId", r.p("productId"));
        return o;
    }

    /** The orders of kind of the customer (E001 without one), up to the status sent if any (PayOrderActivity sends 2: unpaid and paid). */
    static List<JsonObject> orders(String kind, Req r) {
        if (!r.has("customer")) throw new Fail("E001");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all("order"))
            if (kind.equals(s(o, "kind")) && r.p("customer").equals(s(o, "customer")) && (!r.has("status") || num(s(o, "status")) <= num(r.p("status")))) l.add(o);
        return l;
    }

    /** id (orderId), status, customer[, reason]: 4 cancel, 5 delete, 6/10 refund with reason; 2 (pay) is refused but for hotels. */
    static JsonObject status(String kind, Req r) {
        JsonObject o = need(order(kind, "orderId", r.p("id")));
        if (!r.has("status") || r.has("customer") && !r.p("customer").equals(s(o, "customer"))
                || "2".equals(r.p("status")) && !"hotel".equals(kind)) return msg("E000");
        if ("5".equals(r.p("status"))) {
            all("order").remove(o);
            return msg("S000");
        }
        o.addProperty("status", r.p("status"));
        if (r.has("reason")) o.addProperty("reason", r.p("reason"));
        o.addProperty("updateTime", now());
        return msg("S000");
    }

    /** An order's detail; its imgPath is the coupon, qr/<orderNo>.png (a placeholder image). */
    static JsonObject coupon(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.addProperty("imgPath", "qr/" + s(o, "orderNo") + ".png");
        return ok(c);
    }

    // ---------------------------------------------------------------- files and the Wi-Fi portal

    static Object file(Req r) throws Exception {
        String rel = r.path.replaceFirst("^/+[^/]+/+", "");
        Matcher m = Pattern.compile("guide/(\\w+)\\.zip").matcher(rel);
        if (m.matches()) return zip(m.group(1));
        m = Pattern.compile("qr/(\\w+)\\.png").matcher(rel);
        if (m.matches()) return order("hotel", "orderNo", m.group(1)) != null || order("shop", "orderNo", m.group(1)) != null
                || order("ticket", "orderNo", m.group(1)) != null ? Files.readAllBytes(new File(DIR, "upload/coupon.png").toPath()) : null;
        if (UPLOADS.containsKey(rel)) return UPLOADS.get(rel);
        File f = new File(DIR, rel);
        return rel.startsWith("upload/") && !rel.contains("..") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** The guide package: guide.cfg (as GuideInfoSql reads it) and the map image as id.png; points are the spots under id. */
    static byte[] zip(String id) throws Exception {
        JsonObject g = find("guide", "id", id);
        if (g == null) return null;
        JsonObject tl = g.getAsJsonObject("rect").getAsJsonObject("topleft"), rb = g.getAsJsonObject("rect").getAsJsonObject("rightbottom");
        double la0 = Double.parseDouble(s(tl, "lat")), lo0 = Double.parseDouble(s(tl, "lng")), la1 = Double.parseDouble(s(rb, "lat")), lo1 = Double.parseDouble(s(rb, "lng"));
        int w = g.get("width").getAsInt(), h = g.get("height").getAsInt();
        JsonArray pts = new JsonArray();
        for (JsonObject sp : all("spot")) if (id.equals(s(sp, "pid"))) {
            double la = Double.parseDouble(s(sp, "latitude")), lo = Double.parseDouble(s(sp, "longitude"));
            pts.add(obj("pointId", s(sp, "id"), "pointName", s(sp, "scenicname"), "lat", s(sp, "latitude"), "lng", s(sp, "longitude"),
                    "x", (int) ((lo - lo0) / (lo1 - lo0) * w), "y", (int) ((la0 - la) / (la0 - la1) * h), "distance", s(sp, "distance"),
                    "scenicSubVoices", sp.has("voice") ? sp.get("voice") : new JsonArray()));
        }
        JsonObject cfg = obj("version", s(g, "versionNo"), "width", w, "height", h, "rect", g.get("rect"), "points", pts);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("guide.cfg"));
            z.write(GSON.toJson(cfg).getBytes(UTF_8));
            z.putNextEntry(new ZipEntry(id + ".png"));
            z.write(Files.readAllBytes(new File(DIR, s(g, "map")).toPath()));
        }
        return b.toByteArray();
    }

    /** extend = hex of "n=..&u=..&t=..&l=<length of what precedes &l=>"; well formed and for u: success, else 400. */
    static Object wifi(Req r) {
        String hex = r.p("extend"), raw = "";
        if (hex.length() % 2 == 0 && hex.matches("[0-9a-fA-F]*")) {
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            raw = new String(b, UTF_8);
        }
        Map<String, String> m = new HashMap<>();
        form(m, raw);
        int l = raw.lastIndexOf("&l=");
        boolean ok = l > 0 && !m.getOrDefault("n", "").isEmpty() && !m.getOrDefault("t", "").isEmpty()
                && r.p("u").equals(m.get("u")) && String.valueOf(l).equals(m.get("l"));
        return ok ? obj("msg", "S000", "result", "auth_success") : new Object[]{400, msg("E000")};
    }
}
