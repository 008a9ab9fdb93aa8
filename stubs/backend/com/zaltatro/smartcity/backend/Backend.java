package com.zaltatro.smartcity.backend;

/*
 * Stand-in for the SmartCity app's backend (the real server cannot be reached here).
 * A small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 answering every
 * path the app calls (serverUtil/ServerMain and its callers) in the shapes ServerMain
 * parses: {"status":200,"msg":"","data":...}; the login answers with "code" instead.
 * Every answer is computed from one JSON file (the file the system property "backend.data"
 * names, else stubs/backend/data.json under the working folder), read fresh on each start
 * and kept in memory: passwords are checked and tokens issued (kept under "tokens"), an
 * unknown token gets status 601, counts and per-day figures are computed, lists are paged
 * and limited to the user's company (level "0" sees every company), serial numbers are
 * unique, and added devices, confirmed alerts and changed passwords stay in the data.
 * Each defence area's picture is answered as an address on this server, which serves one
 * placeholder floor plan (floor_plan.png beside the data file, one blue block on gray) for every area.
 * Alert times in the file are relative to its "dataDate": on load every alert time moves
 * by the days between dataDate and today, so the file's "today" is the real today.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {
    public static final int DEFAULT_PORT = 18080;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String APK = "/app/download/smartcity.apk";
    /** Floor plans: every area's picture is served from here, as the one placeholder image beside the data file. */
    private static final String PICTURES = "/app/picture/";
    /** The paths the app calls with POST; every other known path is GET. */
    private static final List<String> POSTS = Arrays.asList("/app/login", "/app/user/getUserInfo",
            "/app/user/modifyPassword", "/app/device/addDevice", "/app/alert/misreport");
    private static final List<String> GETS = Arrays.asList(APK, "/app/device/listDevice",
            "/app/device/listDeviceOfDefenceArea", "/app/device/selectSerialNumb", "/app/defenceArea/list",
            "/app/building/listBuilding", "/app/building/buildingDetail", "/app/camera/listCompanyMenu",
            "/app/camera/listAppCameraVo", "/app/camera/getAccessToken", "/app/alert/getDeviceHistoryAlert",
            "/app/alert/getHostAlertWithTime", "/app/alert/getAlertAnalysis", "/app/alert/getAlertHandleCount",
            "/app/statistics/getStatistical", "/app/statistics/getDeviceStatusCount",
            "/app/statistics/deviceClassification");
    private static final String[] ELECTRIC = {"currentA", "currentB", "currentC", "voltageA", "voltageB",
            "voltageC", "temperature1", "temperature2", "temperature3", "temperature4"};
    private static final String[] PRESSURE = {"pressure", "upperPressureLimit", "lowerPressureLimit"};

    private final JSONObject data;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();

    private Backend(JSONObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts on 127.0.0.1:port with the data file read fresh. */
    public static Backend start(int port) {
        try {
            return new Backend(load(), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The live data: what the API changed is visible here, and changes made here are served. */
    public JSONObject data() {
        return data;
    }

    public static void main(String[] args) throws InterruptedException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("SmartCity backend stand-in on http://127.0.0.1:" + b.port());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ data

    private static File dataFile() {
        String prop = System.getProperty("backend.data");
        return prop != null && !prop.isEmpty() ? new File(prop) : new File("stubs/backend/data.json");
    }

    static JSONObject load() throws IOException {
        File f = dataFile();
        if (!f.isFile()) {
            throw new IOException("backend data not found: " + f.getAbsolutePath()
                    + " (run from the project folder or set -Dbackend.data=<file>)");
        }
        JSONObject d = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                Feature.OrderedField);
        LocalDate today = LocalDate.now();
        long shift = ChronoUnit.DAYS.between(LocalDate.parse(d.getString("dataDate")), today);
        for (String key : new String[]{"unitAlerts", "smallAlerts"}) {
            for (JSONObject a : list(d, key)) {
                for (String t : new String[]{"alertTime", "processTime"}) {
                    if (a.getString(t) != null) {
                        a.put(t, LocalDateTime.parse(a.getString(t), TIME).plusDays(shift).format(TIME));
                    }
                }
            }
        }
        d.put("dataDate", today.toString());
        if (d.getJSONObject("tokens") == null) d.put("tokens", new JSONObject(true));
        return d;
    }

    private static List<JSONObject> list(JSONObject d, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = d.getJSONArray(key);
        for (int i = 0; a != null && i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private List<JSONObject> filter(String key, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(data, key)) {
            if (keep.test(o)) out.add(o);
        }
        return out;
    }

    private JSONObject first(String key, Predicate<JSONObject> keep) {
        List<JSONObject> found = filter(key, keep);
        return found.isEmpty() ? null : found.get(0);
    }

    private JSONObject byId(String key, String id) {
        return first(key, o -> o.getString("id").equals(id));
    }

    private static int count(List<JSONObject> list, Predicate<JSONObject> keep) {
        int n = 0;
        for (JSONObject o : list) n += keep.test(o) ? 1 : 0;
        return n;
    }

    /** An ordered JSONObject from key, value, key, value... */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok(Object d) {
        return obj("status", 200, "msg", "", "data", d);
    }

    private static JSONObject msg(int status, String msg) {
        return obj("status", status, "msg", msg);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = POSTS.contains(path) ? "POST" : GETS.contains(path) || path.startsWith(PICTURES) ? "GET" : null;
            if (method == null) {
                reply(ex, 404, msg(404, "接口不存在"));
            } else if (!method.equals(ex.getRequestMethod())) {
                reply(ex, 405, msg(405, "请求方法不支持"));
            } else if (path.equals(APK)) {
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=smartcity.apk");
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.startsWith(PICTURES)) {
                send(ex, 200, "image/png", Files.readAllBytes(new File(dataFile().getAbsoluteFile().getParentFile(), "floor_plan.png").toPath()));
            } else {
                Map<String, String> p = params(ex);
                Object body;
                synchronized (this) {
                    String userId = data.getJSONObject("tokens").getString(
                            String.valueOf(ex.getRequestHeaders().getFirst("token")));
                    JSONObject user = userId == null ? null : byId("users", userId);
                    body = path.equals("/app/login") ? login(p)
                            : user == null ? msg(601, "登录已过期") : dispatch(path, p, user);
                }
                reply(ex, 200, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, msg(500, "服务器内部错误"));
        } finally {
            ex.close();
        }
    }

    private JSONObject dispatch(String path, Map<String, String> p, JSONObject user) {
        switch (path) {
            case "/app/user/getUserInfo": return ok(userView(user));
            case "/app/user/modifyPassword": return modifyPassword(user, p);
            case "/app/device/listDevice": return listDevice(user, p);
            case "/app/device/listDeviceOfDefenceArea": return listDeviceOfDefenceArea(user, p);
            case "/app/device/selectSerialNumb": return selectSerialNumb(p);
            case "/app/device/addDevice": return addDevice(user, p);
            case "/app/defenceArea/list": return defenceAreaList(user, p);
            case "/app/building/listBuilding": return listBuilding(user);
            case "/app/building/buildingDetail": return buildingDetail(user, p);
            case "/app/camera/listCompanyMenu": return listCompanyMenu(user);
            case "/app/camera/listAppCameraVo": return listAppCameraVo(user, p);
            case "/app/camera/getAccessToken": return ok(obj("accessToken", "at." + token(),
                    "expireTime", String.valueOf(System.currentTimeMillis() + 7L * 24 * 3600 * 1000)));
            case "/app/alert/getDeviceHistoryAlert": return alertsWithTime("smallAlerts", user, p);
            case "/app/alert/getHostAlertWithTime": return alertsWithTime("unitAlerts", user, p);
            case "/app/alert/getAlertAnalysis": return alertAnalysis(user, p);
            case "/app/alert/getAlertHandleCount": return alertHandleCount(user, p);
            case "/app/alert/misreport": return misreport(user, p);
            case "/app/statistics/getStatistical": return statistical(user);
            case "/app/statistics/getDeviceStatusCount": return deviceStatusCount(user);
            default: return deviceClassification(user);
        }
    }

    /** Query string and (for POST) the form body, decoded as UTF-8; the body wins on repeats. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            parse(new String(bo.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String q, Map<String, String> p) {
        for (String kv : q == null ? new String[0] : q.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void reply(HttpExchange ex, int httpStatus, Object body) throws IOException {
        send(ex, httpStatus, "application/json;charset=UTF-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int httpStatus, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(httpStatus, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static String str(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key).trim();
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(str(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** {"pageList":[...],"pageSize":items in this page,"totalCount":all,"pageNo":n}; pageNo is 1-based. */
    private static JSONObject page(List<?> all, Map<String, String> p) {
        int no = Math.max(1, num(p, "pageNo", 1));
        int size = num(p, "pageSize", 10) < 1 ? 10 : num(p, "pageSize", 10);
        List<Object> items = new ArrayList<>();
        for (long i = (long) (no - 1) * size; i < all.size() && i < (long) no * size; i++) items.add(all.get((int) i));
        return ok(obj("pageList", items, "pageSize", items.size(), "totalCount", all.size(), "pageNo", no));
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    // ------------------------------------------------------------------ scope and views

    /** Company ids the user sees: every company for level "0", else the user's own. */
    private Set<String> scope(JSONObject user) {
        Set<String> s = new LinkedHashSet<>();
        for (JSONObject c : list(data, "companies")) {
            if ("0".equals(user.getString("level")) || c.getString("id").equals(user.getString("companyId"))) {
                s.add(c.getString("id"));
            }
        }
        return s;
    }

    private String name(String key, String id) {
        JSONObject o = id == null ? null : byId(key, id);
        return o == null ? "" : o.getString("name");
    }

    private String companyOf(String buildingId) {
        JSONObject b = buildingId == null ? null : byId("buildings", buildingId);
        return b == null ? "" : b.getString("companyId");
    }

    /** The building of a unit alert, or of a small-place alert's device. */
    private String buildingOf(JSONObject alert) {
        JSONObject d = alert.containsKey("deviceId") ? byId("devices", alert.getString("deviceId")) : null;
        return d != null ? d.getString("buildingId") : alert.getString("buildingId");
    }

    private List<JSONObject> buildings(JSONObject user) {
        return filter("buildings", b -> scope(user).contains(b.getString("companyId")));
    }

    /** The user's devices; delFlag "1" marks a deleted one. */
    private List<JSONObject> devices(JSONObject user) {
        return filter("devices", d -> !"1".equals(d.getString("delFlag"))
                && scope(user).contains(companyOf(d.getString("buildingId"))));
    }

    private List<JSONObject> alerts(String key, JSONObject user) {
        return filter(key, a -> scope(user).contains(companyOf(buildingOf(a))));
    }

    private JSONObject product(String productName) {
        return first("products", pr -> pr.getString("name").equals(productName));
    }

    private List<JSONObject> areas(String buildingId) {
        return filter("defenceAreas", a -> a.getString("buildingId").equals(buildingId));
    }

    private JSONObject userView(JSONObject u) {
        return obj("id", u.getString("id"), "name", u.getString("name"), "username", u.getString("username"),
                "company", name("companies", u.getString("companyId")), "build", name("buildings", u.getString("buildId")),
                "garrisonArea", name("defenceAreas", u.getString("areaId")), "buildId", u.getString("buildId"),
                "areaId", u.getString("areaId"), "level", u.getString("level"),
                "version", data.getJSONObject("app").getString("version"));
    }

    /** The fields of both entity.Device and entity.DeviceList; a missing reading is "-". */
    private JSONObject deviceView(JSONObject d) {
        JSONObject v = new JSONObject(true);
        v.putAll(d);
        JSONObject pr = product(d.getString("productName"));
        String statusStr = data.getJSONObject("statuses").getString(d.getString("status"));
        v.put("productType", pr == null ? "" : pr.getString("type"));
        v.put("productTypeStr", pr == null ? "" : pr.getString("typeName"));
        v.put("sysTypeStr", data.getJSONObject("sysTypes").getString(String.valueOf(d.getIntValue("sysType"))));
        v.put("statusStr", statusStr);
        v.put("deviceStatus", d.getString("status"));
        v.put("deviceStatusStr", statusStr);
        v.put("company", name("companies", companyOf(d.getString("buildingId"))));
        v.put("building", name("buildings", d.getString("buildingId")));
        v.put("garrisonArea", name("defenceAreas", d.getString("areaId")));
        v.put("appElectricTableVo", readings(d.getJSONObject("appElectricTableVo"), ELECTRIC));
        v.put("appPressureTableVo", readings(d.getJSONObject("appPressureTableVo"), PRESSURE));
        return v;
    }

    private static JSONObject readings(JSONObject src, String[] keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) {
            String v = src == null ? null : src.getString(k);
            r.put(k, v == null || v.isEmpty() ? "-" : v);
        }
        return r;
    }

    /** entity.DeviceHistoryUnitAlert / DeviceHistorySmallAlert (the latter with its device's fields). */
    private JSONObject alertView(JSONObject a) {
        JSONObject v = new JSONObject(true);
        v.putAll(a);
        if (a.containsKey("deviceId")) {
            JSONObject dv = deviceView(byId("devices", a.getString("deviceId")));
            for (String k : new String[]{"serialNumber", "modelNumber", "sysType", "sysTypeStr", "productType",
                    "productTypeStr", "brand"}) {
                v.put(k, dv.getString(k));
            }
        }
        v.put("buildingName", name("buildings", buildingOf(a)));
        v.put("companyName", name("companies", companyOf(buildingOf(a))));
        return v;
    }

    // ------------------------------------------------------------------ user

    private JSONObject login(Map<String, String> p) {
        for (JSONObject u : list(data, "users")) {
            if (u.getString("username").equals(str(p, "username")) && u.getString("password").equals(p.get("password"))) {
                String token = token();
                data.getJSONObject("tokens").put(token, u.getString("id"));
                JSONObject v = userView(u);
                v.put("token", token);
                JSONObject r = obj("code", 200, "msg", "", "data", v);
                String body = r.toJSONString(); // ServerMain renames every "code" in the body
                if (body.indexOf("code") != body.lastIndexOf("code")) throw new IllegalStateException(body);
                return r;
            }
        }
        return obj("code", 500, "msg", "用户名或密码错误");
    }

    private JSONObject modifyPassword(JSONObject user, Map<String, String> p) {
        if (!user.getString("password").equals(p.get("oldPassword"))) return msg(500, "原密码错误");
        if (str(p, "newPassword").isEmpty()) return msg(500, "新密码不能为空");
        user.put("password", p.get("newPassword"));
        return msg(200, "修改成功");
    }

    // ------------------------------------------------------------------ devices

    /** The user's devices, optionally of one product ("type": product name or type id); the app filters further. */
    private JSONObject listDevice(JSONObject user, Map<String, String> p) {
        String type = str(p, "type");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : devices(user)) {
            JSONObject v = deviceView(d);
            if (type.isEmpty() || type.equals(v.getString("productName")) || type.equals(v.getString("productType"))) {
                out.add(v);
            }
        }
        return page(out, p);
    }

    private JSONObject listDeviceOfDefenceArea(JSONObject user, Map<String, String> p) {
        JSONObject area = byId("defenceAreas", str(p, "id"));
        if (area == null || !scope(user).contains(companyOf(area.getString("buildingId")))) {
            return msg(500, "防区不存在");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : devices(user)) {
            if (area.getString("id").equals(d.getString("areaId"))) out.add(deviceView(d));
        }
        return page(out, p);
    }

    private boolean serialTaken(String serial) {
        return first("devices", d -> serial.equalsIgnoreCase(d.getString("serialNumber"))) != null;
    }

    private JSONObject selectSerialNumb(Map<String, String> p) {
        String serial = str(p, "serial_number");
        if (serial.isEmpty()) return msg(500, "序列号不能为空");
        return serialTaken(serial) ? msg(500, "该序列号已存在") : msg(200, "序列号可用");
    }

    /**
     * Stores a device from the app's form: "building" is the building's id and "garrison_area" the
     * defence area's id; without a building the area's building, else the user's own building, is used.
     */
    private JSONObject addDevice(JSONObject user, Map<String, String> p) {
        String serial = str(p, "serial_number");
        String productName = str(p, "product_name");
        if (serial.isEmpty()) return msg(500, "序列号不能为空");
        if (serialTaken(serial)) return msg(500, "该序列号已存在");
        if (product(productName) == null) return msg(500, "设备类型无效");
        JSONObject building = byId("buildings", str(p, "building"));
        JSONObject area = byId("defenceAreas", str(p, "garrison_area"));
        if (building == null && area != null) building = byId("buildings", area.getString("buildingId"));
        if (building == null) building = byId("buildings", user.getString("buildId"));
        if (building == null || !scope(user).contains(building.getString("companyId"))) {
            return msg(500, "所属建筑不存在");
        }
        if (area != null && !area.getString("buildingId").equals(building.getString("id"))) area = null;
        String id = str(p, "id").isEmpty() || byId("devices", str(p, "id")) != null
                ? "d" + System.currentTimeMillis() + random.nextInt(1000) : str(p, "id");
        String status = str(p, "device_status");
        String videoUrl = str(p, "video_url").isEmpty() && productName.equals("video")
                ? "ezopen://open.ys7.com/" + serial + "/1.hd.live" : str(p, "video_url");
        data.getJSONArray("devices").add(obj("id", id, "serialNumber", serial, "productName", productName,
                "sysType", num(p, "sys_type", 0),
                "status", data.getJSONObject("statuses").containsKey(status) ? status : "03",
                "buildingId", building.getString("id"), "areaId", area == null ? "" : area.getString("id"),
                "modelNumber", str(p, "model_number"), "brand", "", "repairCompany", str(p, "repair_company"),
                "repairPerson", "", "phone", str(p, "phone"), "signalValue", 0, "electric", 100,
                "videoUrl", videoUrl, "simNum", str(p, "sim_num"), "cameraType", str(p, "camera_type"),
                "onOff", str(p, "on_off"), "delFlag", str(p, "del_flag").isEmpty() ? "0" : str(p, "del_flag"),
                "createBy", str(p, "create_by"), "remarks", str(p, "remarks"),
                "createTime", LocalDateTime.now().format(TIME)));
        return msg(200, "添加成功");
    }

    // ------------------------------------------------------------------ buildings, areas, cameras

    /** entity.BuildingList; alertCount = the building's unhandled (status 1) alerts of both kinds. */
    private JSONObject listBuilding(JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : buildings(user)) {
            Predicate<JSONObject> open = a -> a.getIntValue("status") == 1 && b.getString("id").equals(buildingOf(a));
            out.add(obj("buildingId", b.getString("id"), "locationX", b.getDouble("locationX"),
                    "locationY", b.getDouble("locationY"), "buildingName", b.getString("name"),
                    "alertCount", count(alerts("unitAlerts", user), open) + count(alerts("smallAlerts", user), open)));
        }
        return ok(out);
    }

    private JSONObject buildingDetail(JSONObject user, Map<String, String> p) {
        JSONObject b = byId("buildings", str(p, "buildingId"));
        if (b == null || !scope(user).contains(b.getString("companyId"))) return msg(500, "建筑不存在");
        return ok(obj("buildingId", b.getString("id"), "buildingName", b.getString("name"),
                "address", b.getString("address"), "addressDetails", b.getString("addressDetails"),
                "buildingNumber", b.getString("buildingNumber"), "buildingFloor", b.getInteger("buildingFloor"),
                "code", b.getString("code"), "buildingType", b.getString("buildingType"),
                "company", name("companies", b.getString("companyId")), "garrisonAreaCount", areas(b.getString("id")).size()));
    }

    private JSONObject defenceAreaList(JSONObject user, Map<String, String> p) {
        JSONObject b = byId("buildings", str(p, "buildingId"));
        if (b == null || !scope(user).contains(b.getString("companyId"))) return msg(500, "建筑不存在");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : areas(b.getString("id"))) {
            JSONObject v = new JSONObject(true);
            v.putAll(a);
            v.put("areaPicture", "http://127.0.0.1:" + port() + PICTURES + a.getString("areaPicture"));
            out.add(v);
        }
        return page(out, p);
    }

    /** Cameras are the devices with product "video". */
    private List<JSONObject> cameras(JSONObject user, String companyId) {
        List<JSONObject> out = devices(user);
        out.removeIf(d -> !"video".equals(d.getString("productName")) || !companyOf(d.getString("buildingId")).equals(companyId));
        return out;
    }

    private JSONObject listCompanyMenu(JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : scope(user)) {
            out.add(obj("id", id, "name", name("companies", id), "cameraCount", cameras(user, id).size()));
        }
        return ok(out);
    }

    /** "company": a company id (a name is accepted too). */
    private JSONObject listAppCameraVo(JSONObject user, Map<String, String> p) {
        JSONObject named = first("companies", c -> c.getString("name").equals(str(p, "company")));
        String company = named != null ? named.getString("id") : str(p, "company");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : cameras(user, company)) {
            out.add(obj("cameraId", d.getString("id"), "videoUrl", d.getString("videoUrl"),
                    "garrisonAreaName", name("defenceAreas", d.getString("areaId")),
                    "buildingName", name("buildings", d.getString("buildingId")),
                    "serialNumber", d.getString("serialNumber"), "deviceStatus", d.getString("status")));
        }
        return page(out, p);
    }

    // ------------------------------------------------------------------ alerts

    private static LocalDate dayOf(JSONObject alert) {
        return LocalDate.parse(alert.getString("alertTime").substring(0, 10));
    }

    /**
     * timeStamp (seconds; millis accepted; default now) picks a day. Without flag: that day's alerts
     * (Home's "today's alerts"); flag=1: every alert up to the end of that day (the 警情 tab).
     * Newest first; paged by pageNo/pageSize only when pageNo is given (the 警情 tab; Home sends none).
     */
    private JSONObject alertsWithTime(String key, JSONObject user, Map<String, String> p) {
        long ts;
        try {
            ts = Long.parseLong(str(p, "timeStamp"));
        } catch (NumberFormatException e) {
            ts = System.currentTimeMillis() / 1000;
        }
        LocalDate day = Instant.ofEpochSecond(ts > 100000000000L ? ts / 1000 : ts).atZone(ZoneId.systemDefault()).toLocalDate();
        boolean history = "1".equals(str(p, "flag"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : alerts(key, user)) {
            if (history ? !dayOf(a).isAfter(day) : dayOf(a).equals(day)) out.add(alertView(a));
        }
        out.sort((x, y) -> y.getString("alertTime").compareTo(x.getString("alertTime")));
        return p.containsKey("pageNo") ? ok(page(out, p).getJSONObject("data").get("pageList")) : ok(out);
    }

    /** The last `number` days (default 7), oldest first, ending today. */
    private static List<LocalDate> days(Map<String, String> p) {
        int n = Math.min(366, Math.max(1, num(p, "number", 7)));
        List<LocalDate> out = new ArrayList<>();
        for (int i = n - 1; i >= 0; i--) out.add(LocalDate.now().minusDays(i));
        return out;
    }

    /** entity.AlertAnalysis per day: electric = sysType 4, water = sysType 2 and 3, fire = the rest and unit alerts. */
    private JSONObject alertAnalysis(JSONObject user, Map<String, String> p) {
        List<JSONObject> out = new ArrayList<>();
        for (LocalDate day : days(p)) {
            int[] c = new int[3]; // fire, electric, water
            for (JSONObject a : alerts("unitAlerts", user)) c[0] += dayOf(a).equals(day) ? 1 : 0;
            for (JSONObject a : alerts("smallAlerts", user)) {
                int sys = byId("devices", a.getString("deviceId")).getIntValue("sysType");
                if (dayOf(a).equals(day)) c[sys == 4 ? 1 : sys == 2 || sys == 3 ? 2 : 0]++;
            }
            out.add(obj("alertTime", day.toString(), "fireCount", c[0], "electricCount", c[1], "waterCount", c[2]));
        }
        return ok(out);
    }

    /** entity.AlertHandle per day, both kinds of alerts by status: 1 未处理, 2 误报, 3 火警, 4 故障, 5 测试. */
    private JSONObject alertHandleCount(JSONObject user, Map<String, String> p) {
        List<JSONObject> all = alerts("unitAlerts", user);
        all.addAll(alerts("smallAlerts", user));
        List<JSONObject> out = new ArrayList<>();
        for (LocalDate day : days(p)) {
            int[] c = new int[6];
            for (JSONObject a : all) {
                int s = a.getIntValue("status");
                if (dayOf(a).equals(day) && s >= 1 && s <= 5) c[s]++;
            }
            out.add(obj("unProcessCount", c[1], "misReportCount", c[2], "fireCount", c[3], "faultCount", c[4],
                    "testCount", c[5], "alertTime", day.toString()));
        }
        return ok(out);
    }

    /** type=component: a unit (重点单位) alert; type=device: a small-place alert. status 2..5, remarks. */
    private JSONObject misreport(JSONObject user, Map<String, String> p) {
        String type = str(p, "type");
        String key = type.equals("component") ? "unitAlerts" : type.equals("device") ? "smallAlerts" : null;
        if (key == null) return msg(500, "警情类型无效");
        JSONObject a = byId(key, str(p, "id"));
        if (a == null || !scope(user).contains(companyOf(buildingOf(a)))) return msg(500, "警情不存在");
        int status = num(p, "status", 0);
        if (status < 2 || status > 5) return msg(500, "处理状态无效");
        a.put("status", status);
        a.put("remarks", str(p, "remarks").equals("null") ? "" : str(p, "remarks"));
        a.put("processTime", LocalDateTime.now().format(TIME));
        return obj("status", 200, "msg", "提交成功", "data", new JSONArray());
    }

    // ------------------------------------------------------------------ statistics

    /** entity.StatisticalVo: alertCount = small-place alerts, importCompany* = unit alerts, malfunction = status 02. */
    private JSONObject statistical(JSONObject user) {
        int areas = 0;
        for (JSONObject b : buildings(user)) areas += areas(b.getString("id")).size();
        List<JSONObject> devices = devices(user);
        List<JSONObject> small = alerts("smallAlerts", user);
        List<JSONObject> unit = alerts("unitAlerts", user);
        return ok(obj("companyCount", "" + scope(user).size(), "buildingCount", "" + buildings(user).size(),
                "garrisonAreaCount", "" + areas, "deviceCount", "" + devices.size(),
                "alertCount", "" + small.size(), "misreportCount", "" + count(small, a -> a.getIntValue("status") == 2),
                "importCompanyAlertCount", "" + unit.size(),
                "importCompanyMisreportCount", "" + count(unit, a -> a.getIntValue("status") == 2),
                "malfunctionCount", "" + count(devices, d -> "02".equals(d.getString("status"))),
                "hydrantCount", "" + count(devices, d -> "hydrant".equals(d.getString("facility"))),
                "chargingPileCount", "" + count(devices, d -> "chargingPile".equals(d.getString("facility")))));
    }

    /** entity.DeviceStatus: normal 06, offline 01, alert 04, fault 02. */
    private JSONObject deviceStatusCount(JSONObject user) {
        int[] c = new int[4];
        List<String> codes = Arrays.asList("06", "01", "04", "02");
        for (JSONObject d : devices(user)) {
            if (codes.contains(d.getString("status"))) c[codes.indexOf(d.getString("status"))]++;
        }
        return ok(obj("normal", c[0], "offline", c[1], "alert", c[2], "fault", c[3]));
    }

    /** entity.DeviceClassification per product type the user has devices of. */
    private JSONObject deviceClassification(JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject pr : list(data, "products")) {
            int n = count(devices(user), d -> pr.getString("name").equals(d.getString("productName")));
            if (n > 0) {
                out.add(obj("productType", pr.getString("type"), "productTypeStr", pr.getString("typeName"), "deviceCount", n));
            }
        }
        return ok(out);
    }

    // ------------------------------------------------------------------ APK

    /** A small zip (an APK is one) made at request time; the app only downloads it and hands it on. */
    private byte[] apk() throws IOException {
        String version;
        synchronized (this) {
            version = data.getJSONObject("app").getString("version");
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write(("<manifest package=\"com.zaltatro.smartcity\" versionName=\"" + version + "\"/>\n")
                    .getBytes(StandardCharsets.UTF_8));
            z.putNextEntry(new ZipEntry("assets/version.txt"));
            z.write(("SmartCity " + version + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return bo.toByteArray();
    }
}
