// Stands in for the app's backend: the HTTP server (POST /client/<path> JSON API, GET files, QR codes and images).
package com.solnevan.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Backend {
    /** Mirrors the key of the app's Aes class (AES/ECB/PKCS5Padding, Base64 cipher text). */
    static final String AES_KEY = "SolnevanRecruit1";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** A business answer other than SUCCESS. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Written as it is, without the {code, msg, data} envelope. */
    static final class Raw {
        final Object json;

        Raw(Object json) {
            this.json = json;
        }
    }

    /** One API request: its JSON body (or uploaded file) and its session. */
    static final class Call {
        final Store st;
        final String token;
        JsonObject body = new JsonObject();
        String fileName = "";
        byte[] file;
        String msg = "操作成功";

        Call(Store st, String token) {
            this.st = st;
            this.token = token;
        }

        /** The value as text; absent, null and the literal "null" read as "". */
        String s(String k) {
            JsonElement e = body.get(k);
            if (e == null || e.isJsonNull()) return "";
            String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return "null".equals(v) ? "" : v;
        }

        boolean has(String k) {
            return body.has(k) && !body.get(k).isJsonNull() && !"null".equals(s(k));
        }

        int n(String k) {
            return Store.num(s(k));
        }

        /** {role, id} of a valid token, else null. */
        String[] who() {
            return token == null ? null : st.tokens.get(token);
        }

        String[] session() {
            String[] s = who();
            if (s == null) throw new Fail("NO_LOGIN", "请先登录");
            return s;
        }

        Map<String, String> person() {
            String[] s = session();
            if (!"1".equals(s[0])) throw new Fail("ERROR", "请切换到求职者身份");
            return st.find("person", "id", s[1]);
        }

        Map<String, String> company() {
            String[] s = session();
            if (!"2".equals(s[0])) throw new Fail("ERROR", "请切换到企业身份");
            return st.find("company", "id", s[1]);
        }

        String upload() throws IOException {
            if (file == null) throw new Fail("ERROR", "请选择文件");
            return st.saveFile(fileName, file);
        }
    }

    private final HttpServer server;
    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        new SeekerApi(store).register(routes);
        new CompanyApi(store).register(routes);
        server.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return store.url("client/");
    }

    public void stop() {
        server.stop(0);
        File[] files = store.dir.listFiles();
        if (files != null) for (File f : files) f.delete();
        store.dir.delete();
    }

    /** The last SMS code made for this phone (the replacement sends no SMS). */
    public String lastCode(String phone) {
        return store.codes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(Integer.getInteger("backend.port", 0));
        System.out.println("[backend] listening on " + b.baseUrl());
    }

    static String decrypt(String cipherText) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
        if (path.startsWith("/files/")) {
            File f = new File(store.dir, name);
            if (!f.isFile()) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, type(name), Files.readAllBytes(f.toPath()));
        } else if (path.startsWith("/qr/")) {
            send(ex, 200, "image/png", Docs.qr(name.replaceAll("\\.png$", "")));
        } else if (path.startsWith("/image/")) {
            send(ex, 200, "image/png", Docs.solid(name));
        } else if (path.startsWith("/client/") && routes.containsKey(path.substring(8))) {
            api(ex, routes.get(path.substring(8)));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private void api(HttpExchange ex, Handler h) throws IOException {
        byte[] in = read(ex.getRequestBody());
        Call c = new Call(store, ex.getRequestHeaders().getFirst("token"));
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) multipart(in, type, c);
        else if (in.length > 0) {
            JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
            if (e.isJsonObject()) c.body = e.getAsJsonObject();
        }
        Object out;
        try {
            Object data = h.handle(c);
            out = data instanceof Raw ? ((Raw) data).json : Shapes.o("code", "SUCCESS", "msg", c.msg, "data", data);
        } catch (Fail f) {
            out = Shapes.o("code", f.code, "msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = Shapes.o("code", "ERROR", "msg", "服务器错误：" + e);
        }
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps the part that carries a file name (the app sends one part, named "file"). */
    private static void multipart(byte[] in, String type, Call c) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(in, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || part.length() < head + 6) continue;
            String headers = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if (!headers.contains("filename=")) continue;
            c.fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            c.file = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "pdf": return "application/pdf";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
