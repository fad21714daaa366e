/*
 * A local HTTPS server whose handler builds each reply from one in-memory JSON object, as JSON or
 * as an escaped HTML page. The first start call loads a PKCS12 key store into a TLS context and
 * serves on daemon threads. Later calls copy the file's top-level keys over the running data under
 * its lock, replacing them. For each request, handle splits the query, and findUser matches the
 * token from a "Basic " X-Authorization header or from the token parameter. Then answer chooses
 * the reply by action and job. An unknown token gives 401, a null answer gives 404, and anything
 * else gives 200. Every read and write of the data, including the choice and message requests that
 * change it, runs while holding the lock on mData, so later requests see those changes.
 */
package de.rentalio.hrjob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the job portal's server, which can't be had here: a small HTTPS server on
 * 127.0.0.1:443 that answers the app's GET requests (action=jobs, choice, messages, message and
 * the HTML pages) from the data in stubs/portal.json, kept in memory while it runs. The hosts
 * file stubs/hosts points the app's hosts here; the build makes its self-signed key.
 */
public class PortalStandIn {

    private static PortalStandIn sRunning;

    private final JsonObject mData;

    private PortalStandIn(JsonObject data) {
        mData = data;
    }

    /**
     * Starts the stand-in once, or gives it back with its data read anew from the file.
     */
    public static synchronized PortalStandIn start() throws Exception {
        JsonObject data;
        try (Reader reader = new FileReader(System.getProperty("stub.data", "stubs/portal.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        if (sRunning != null) {
            synchronized (sRunning.mData) {
                for (String key : data.keySet()) {
                    sRunning.mData.add(key, data.get(key));
                }
            }
            return sRunning;
        }
        char[] password = System.getProperty("stub.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-key.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        PortalStandIn standIn = new PortalStandIn(data);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", standIn::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "portal-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        sRunning = standIn;
        return standIn;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        int status;
        String body;
        synchronized (mData) {
            JsonObject user = findUser(exchange.getRequestHeaders().getFirst("X-Authorization"), query.get("token"));
            JsonElement answer = user == null ? null : answer(user, query);
            status = user == null ? 401 : answer == null ? 404 : 200;
            body = answer == null ? "{\"error\":" + status + "}" : answer.isJsonPrimitive() ? answer.getAsString() : answer.toString();
        }
        boolean html = "html".equals(query.get("format")) || "content".equals(query.get("action"));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The token comes Base64-encoded in the X-Authorization header, else in the query.
     */
    private JsonObject findUser(String authorization, String token) {
        if (authorization != null && authorization.startsWith("Basic ")) {
            token = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        }
        for (JsonElement user : mData.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("token").getAsString().equals(token)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement answer(JsonObject user, Map<String, String> query) {
        String action = String.valueOf(query.get("action"));
        if (action.equals("content")) {
            JsonObject content = mData.getAsJsonObject("contents").getAsJsonObject(String.valueOf(query.get("cid")));
            return content == null ? null : page(text(content, "title"), "<p>" + text(content, "text") + "</p>");
        }
        if (action.equals("meeting") || action.equals("documents")) {
            StringBuilder list = new StringBuilder("<ul>");
            for (JsonElement entry : user.getAsJsonArray(action.equals("meeting") ? "meetings" : "documents")) {
                JsonObject item = entry.getAsJsonObject();
                list.append("<li>").append(item.has("date") ? text(item, "date") + " " : "").append(text(item, "title")).append("</li>");
            }
            return page(action.equals("meeting") ? "Termine" : "Dokumente", list.append("</ul>").toString());
        }
        if (action.equals("jobs")) {
            JsonArray jobs = new JsonArray();
            for (JsonElement entry : user.getAsJsonArray("jobs")) {
                JsonObject job = entry.getAsJsonObject().deepCopy();
                int unread = 0;
                for (JsonObject message : messages(job.get("id").getAsString())) {
                    if (!message.get("read").getAsBoolean() && !isFromApplicant(user, message)) {
                        unread++;
                    }
                }
                job.addProperty("unread", unread);
                jobs.add(job);
            }
            return jobs;
        }
        JsonObject job = null;
        for (JsonElement entry : user.getAsJsonArray("jobs")) {
            if (entry.getAsJsonObject().get("id").getAsString().equals(query.get("job"))) {
                job = entry.getAsJsonObject();
            }
        }
        if (job == null) {
            return null;
        }
        switch (action) {
            case "job":
                return page(text(job, "anz_titel"), "<h2>" + text(job, "firma") + ", " + text(job, "plz_arbeitsort") + " "
                        + text(job, "arbeitsort") + "</h2><p>" + text(job, "anz_einleitung") + "</p>");
            case "choice":
                int choice = Integer.parseInt(query.get("choice"));
                job.addProperty("choice", choice);
                if (choice == 3) {
                    for (JsonObject message : messages(job.get("id").getAsString())) {
                        message.addProperty("read", true);
                    }
                }
                JsonObject persons = new JsonObject();
                persons.add("applicant", user.get("applicant"));
                persons.add("subadmin", mData.get("subadmin"));
                return persons;
            case "messages":
                JsonArray list = new JsonArray();
                for (JsonObject message : messages(job.get("id").getAsString())) {
                    JsonObject shown = new JsonObject();
                    shown.add("from_id", message.get("from_id"));
                    shown.add("content", message.get("content"));
                    shown.add("date", message.get("date"));
                    list.add(shown);
                }
                return list;
            case "message":
                JsonObject message = new JsonObject();
                message.add("job", job.get("id"));
                message.add("from_id", user.getAsJsonObject("applicant").get("id"));
                message.addProperty("content", query.get("message"));
                message.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                message.addProperty("read", true);
                mData.getAsJsonArray("messages").add(message);
                return message;
            default:
                return null;
        }
    }

    private List<JsonObject> messages(String jobId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement entry : mData.getAsJsonArray("messages")) {
            if (entry.getAsJsonObject().get("job").getAsString().equals(jobId)) {
                result.add(entry.getAsJsonObject());
            }
        }
        return result;
    }

    private static boolean isFromApplicant(JsonObject user, JsonObject message) {
        return message.get("from_id").equals(user.getAsJsonObject("applicant").get("id"));
    }

    private static String text(JsonObject object, String key) {
        return object.get(key).getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonElement page(String title, String content) {
        return new JsonPrimitive("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + content + "</body></html>");
    }
}
