// Stand-in (test/dev only): a small HTTP server on 127.0.0.1 in place of the company's piling server; see the class comment.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the company's piling server (reached by UploadServer), on 127.0.0.1. Its data file
 * (pile-server.json) holds accounts, sections with their areas and sites, piling zones, piles and
 * hammers. Login checks the account; each download answers from the data in the shape of the
 * matching Resp* bean. /app/version answers
 * VersionUpdate's check from the data's version, whose file (beside the data file) it serves at /app/FILE.
 * Run: java standin.PileServer PORT [DATA_FILE], by default stubs/standin/pile-server.json (account demo /
 * demo123).
 */
public class PileServer {

    private final HttpServer server;
    private final JsonObject data;
    private final Path dataFile;

    public PileServer(int port, String dataFile) throws IOException {
        this.dataFile = Paths.get(dataFile);
        data = JsonParser.parseString(new String(Files.readAllBytes(this.dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        PileServer server = new PileServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/standin/pile-server.json");
        server.start();
        System.out.println("pile server on http://127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            parseForm(body, p);
        }
        JsonObject answer;
        switch (path) {
            case "/basic/machine/login":
                answer = login(p.get("username"), p.get("password"));
                break;
            case "/pileport/downCFGSiteByAreaId":
                answer = pilesOfRid(p.get("rid"));
                break;
            case "/basic/worksite/ztlist":
                answer = rows(worksites(p.get("areaId")));
                break;
            case "/xwz/pilearea/ztlist":
                answer = rows(select("zones", "SiteId", p.get("siteId")));
                break;
            case "/xwz/drill/list":
                answer = rows(select("hammers", "workAreaId", p.get("areaId")));
                break;
            case "/app/version":
                answer = version();
                break;
            default:
                if (path.equals("/app/" + versionFile())) {
                    byte[] file = Files.readAllBytes(dataFile.resolveSibling(versionFile()));
                    exchange.sendResponseHeaders(200, file.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(file);
                    }
                    return;
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject account(String user, String password) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("account").getAsString().equals(user) && a.get("password").getAsString().equals(password)) {
                return a;
            }
        }
        return null;
    }

    /* RespLotLoginBean */
    private JsonObject login(String user, String password) {
        JsonObject a = account(user, password);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", a == null ? 500 : 200);
        answer.addProperty("msg", a == null ? "用户名或密码错误" : "登录成功");
        if (a != null) {
            JsonObject d = a.deepCopy();
            d.remove("password");
            answer.add("data", d);
        }
        return answer;
    }

    /* RespPile4RidBean: the zones with piles in the grid cell, each with its piles */
    private JsonObject pilesOfRid(String rid) {
        JsonArray zones = new JsonArray();
        for (JsonElement z : data.getAsJsonArray("zones")) {
            String zoneId = z.getAsJsonObject().get("SiteIntervalId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement pile : select("piles", "SiteIntervalId", zoneId)) {
                if (pile.getAsJsonObject().get("Rid").getAsString().equals(rid)) {
                    list.add(pile);
                }
            }
            if (list.size() > 0) {
                JsonObject zone = new JsonObject();
                zone.addProperty("SiteIntervalId", zoneId);
                zone.add("PilingZoneName", z.getAsJsonObject().get("PilingZoneName"));
                zone.add("list", list);
                zones.add(zone);
            }
        }
        JsonObject answer = result("0");
        answer.add("data", zones);
        return answer;
    }

    /* VersionUpdate.checkVersion: {"versionCode":N,"url":"package address"} */
    private JsonObject version() {
        JsonObject answer = new JsonObject();
        answer.add("versionCode", data.getAsJsonObject("version").get("versionCode"));
        answer.addProperty("url", "http://127.0.0.1:" + getPort() + "/app/" + versionFile());
        return answer;
    }

    private String versionFile() {
        return data.getAsJsonObject("version").get("file").getAsString();
    }

    /* RespLotDownSiteBySectBean rows: the sites of an area */
    private JsonArray worksites(String areaId) {
        JsonArray rows = new JsonArray();
        for (JsonElement s : data.getAsJsonArray("sections")) {
            for (JsonElement a : s.getAsJsonObject().getAsJsonArray("areaList")) {
                JsonObject area = a.getAsJsonObject();
                if (!area.get("areaid").getAsString().equals(areaId)) {
                    continue;
                }
                for (JsonElement site : area.getAsJsonArray("siteList")) {
                    JsonObject st = site.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.add("bidName", s.getAsJsonObject().get("sectname"));
                    row.add("workzoneId", area.get("areaid"));
                    row.add("workzoneName", area.get("areaname"));
                    row.add("worksiteId", st.get("siteid"));
                    row.add("worksiteCode", st.get("sitecode"));
                    row.add("startMile", st.get("sitestartmile"));
                    row.add("endMile", st.get("siteendmile"));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private JsonArray select(String table, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                rows.add(e);
            }
        }
        return rows;
    }

    private static JsonObject result(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultcode", code);
        return answer;
    }

    private static JsonObject rows(JsonArray rows) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("total", rows.size());
        answer.add("rows", rows);
        return answer;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }
}
