// Stands in for the app's backend: the in-memory store (tables of rows, seed data, sessions, files).
package com.solnevan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Store {
    /** Rows are plain string maps; each table keeps its own ids. */
    final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    final JsonObject seed;
    /** token -> {role ("1" seeker, "2" company), row id} */
    final Map<String, String[]> tokens = new HashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final String host;
    final File dir;

    Store(String host) throws IOException {
        this.host = host;
        dir = Files.createTempDirectory("backend-files").toFile();
        seed = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject rows = seed.getAsJsonObject("tables");
        for (String table : rows.keySet()) {
            for (JsonElement e : rows.getAsJsonArray(table)) {
                Map<String, String> r = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    String v = f.getValue().isJsonArray() ? join(f.getValue().getAsJsonArray()) : f.getValue().getAsString();
                    if (f.getKey().endsWith("Days"))
                        r.put(f.getKey().replace("Days", "Time"), plusDays(Integer.parseInt(v)).substring(0, 10) + (f.getKey().startsWith("begin") ? " 09:00:00" : " 18:00:00"));
                    else r.put(f.getKey(), v.startsWith("image/") ? url(v) : v);
                }
                insert(table, r);
            }
        }
        for (Map<String, String> p : t("position")) publish(p);
        for (Map<String, String> c : t("company")) c.put("codeUrl", url("qr/company-" + c.get("id") + ".png"));
        for (Map<String, String> p : t("person")) p.put("codeUrl", url("qr/person-" + p.get("id") + ".png"));
    }

    // ---- tables ----
    List<Map<String, String>> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    Map<String, String> insert(String table, Map<String, String> r) {
        List<Map<String, String>> rows = t(table);
        if (!r.containsKey("id")) {
            int max = 0;
            for (Map<String, String> x : rows) max = Math.max(max, num(x.get("id")));
            r.put("id", String.valueOf(max + 1));
        }
        r.putIfAbsent("addTime", now());
        r.putIfAbsent("updateTime", r.get("addTime"));
        rows.add(r);
        return r;
    }

    Map<String, String> insert(String table, String... kv) {
        return insert(table, row(kv));
    }

    /** Rows whose fields equal every given key/value pair. */
    List<Map<String, String>> all(String table, String... kv) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : t(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) ok &= kv[i + 1].equals(r.getOrDefault(kv[i], ""));
            if (ok) out.add(r);
        }
        return out;
    }

    Map<String, String> find(String table, String... kv) {
        List<Map<String, String>> rows = all(table, kv);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    // ---- sessions and files ----
    String login(String role, String id) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{role, id});
        return token;
    }

    String url(String path) {
        return host + path;
    }

    String saveFile(String name, byte[] bytes) throws IOException {
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "";
        String stored = UUID.randomUUID().toString().replace("-", "") + ext;
        Files.write(new File(dir, stored).toPath(), bytes);
        return url("files/" + stored);
    }

    // ---- positions: published for the days of their pushCount label, then taken down (isAuth 5) ----
    void publish(Map<String, String> p) {
        String days = p.getOrDefault("pushCount", "").replaceAll("\\D", "");
        p.putIfAbsent("companyPostTime", now());
        p.put("pushTime", plusDays(days.isEmpty() ? 30 : Integer.parseInt(days)));
    }

    List<Map<String, String>> positions() {
        for (Map<String, String> p : t("position")) {
            int auth = num(p.get("isAuth"));
            if (auth >= 2 && auth <= 4 && p.getOrDefault("pushTime", "").compareTo(now()) < 0) p.put("isAuth", "5");
        }
        return t("position");
    }

    boolean isPublic(Map<String, String> p) {
        int auth = num(p.get("isAuth"));
        return auth >= 2 && auth <= 4 && "1".equals(p.get("recruitersStatus")) && p.getOrDefault("pushTime", "").compareTo(now()) >= 0
                && find("company", "id", p.get("companyId")) != null;
    }

    // ---- seed dictionaries ----
    JsonArray dict(String name) {
        return seed.getAsJsonArray(name);
    }

    /** The value of field {@code field} of the dictionary entry with this id (searching children too). */
    String name(String dict, String id, String field) {
        JsonObject o = entry(dict(dict), id);
        return o == null ? "" : o.get(field).getAsString();
    }

    static JsonObject entry(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) return o;
            for (String kids : new String[]{"children", "list"}) {
                if (o.has(kids) && o.get(kids).isJsonArray()) {
                    JsonObject c = entry(o.getAsJsonArray(kids), id);
                    if (c != null) return c;
                }
            }
        }
        return null;
    }

    /** Industries are grouped under letters in the seed; flattened here for name look-ups. */
    String industryName(String id) {
        JsonObject groups = seed.getAsJsonObject("industries");
        for (String letter : groups.keySet()) {
            JsonObject o = entry(groups.getAsJsonArray(letter), id);
            if (o != null) return o.get("industryName").getAsString();
        }
        return "";
    }

    String categoryParent(String id) {
        for (JsonElement e : dict("positionCategories")) {
            JsonObject o = e.getAsJsonObject();
            if (entry(o.getAsJsonArray("children"), id) != null) return o.get("id").getAsString();
        }
        return "";
    }

    // ---- time and values ----
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String plusDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    static String age(String birthday) {
        if (birthday == null || !birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) return "";
        Calendar c = Calendar.getInstance();
        int age = c.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        if (new SimpleDateFormat("MM-dd").format(c.getTime()).compareTo(birthday.substring(5, 10)) < 0) age--;
        return String.valueOf(age);
    }

    static int num(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String join(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return String.join(",", out);
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }
}
