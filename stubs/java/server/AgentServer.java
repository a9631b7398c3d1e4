// Stand-in for the app's own server, which can't be had here: it serves only the endpoints that
// the app calls, from the data file beside it (data.json), keeps what it is sent in memory and
// prints each request and what it stored on its console. It listens on loopback only.
// Run: mvn -q test-compile exec:exec@server -Dport=8080
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AgentServer {

    public static final String DATA_FILE = "stubs/java/server/data.json";

    /** A sign-in under way or done: the token, log id and code that login gave out. */
    private static class Session {
        JsonObject agent;
        String logId;
        String code;
        boolean verified;
    }

    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final JsonArray cooperationRequests = new JsonArray();
    private final SecureRandom random = new SecureRandom();
    private int lastLogId;

    AgentServer(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("agent server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Port 0 takes a free one. */
    public static HttpServer start(int port, String dataFile) throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        AgentServer agentServer = new AgentServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", agentServer::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " " + form);
        JsonObject reply;
        synchronized (this) {
            reply = answer(path, form);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject answer(String path, Map<String, String> form) {
        switch (path) {
            case "/api/checkVersion":
                return checkVersion(form);
            case "/api/agent/baseInfo":
                return ok(null, "data", data.get("base_info"));
            case "/api/agent/login":
                return login(form.get("mobile"));
            case "/api/agent/checkLogin":
                return checkLogin(form);
            case "/api/agent/cooperation":
                return cooperation(form);
            case "/api/agent/getAgent":
            case "/api/agent/getService":
            case "/api/agent/paymentsList":
            case "/api/agent/refreshToken":
            case "/api/agent/sendGps":
            case "/api/agent/arrived":
            case "/api/agent/startMoving":
            case "/api/agent/finishService":
                Session session = sessions.get(form.get("token_auth"));
                if (session == null || !session.verified) {
                    return refuse("Please sign in again.");
                }
                return agentCall(path.substring("/api/agent/".length()), session.agent, form);
            default:
                return null;
        }
    }

    private JsonObject checkVersion(Map<String, String> form) {
        int version;
        try {
            version = Integer.parseInt(form.getOrDefault("version", ""));
        } catch (NumberFormatException e) {
            return refuse("version is missing");
        }
        JsonObject reply = ok(null, null, null);
        if (version < data.get("lowest_version").getAsInt()) {
            reply.addProperty("status", false);
            JsonObject link = new JsonObject();
            link.add("link", data.get("update_link"));
            reply.add("data", link);
        }
        return reply;
    }

    private JsonObject login(String mobile) {
        JsonObject agent = find(data.getAsJsonArray("agents"), "mobile", mobile);
        if (agent == null) {
            return refuse("This mobile number is not registered.");
        }
        Session session = new Session();
        session.agent = agent;
        session.logId = String.valueOf(++lastLogId);
        session.code = String.valueOf(10000 + random.nextInt(90000));
        String token = UUID.randomUUID().toString();
        sessions.put(token, session);
        System.out.println("[server] SMS to " + mobile + ": your code is " + session.code);
        JsonObject login = new JsonObject();
        login.addProperty("token_auth", token);
        login.addProperty("log_id", session.logId);
        return ok("The code is sent.", "data", login);
    }

    private JsonObject checkLogin(Map<String, String> form) {
        Session session = sessions.get(form.get("token_auth"));
        if (session == null || !session.logId.equals(form.get("log_id")) || !session.code.equals(form.get("code"))) {
            return refuse("The code is wrong.");
        }
        session.verified = true;
        return ok(null, "data", agentData(session.agent));
    }

    private JsonObject cooperation(Map<String, String> form) {
        for (String field : new String[]{"fname", "lname", "mobile", "categories_id", "countries_id", "city", "zone"}) {
            if (form.getOrDefault(field, "").isEmpty()) {
                return refuse(field + " is missing.");
            }
        }
        JsonObject request = new JsonObject();
        form.forEach(request::addProperty);
        cooperationRequests.add(request);
        System.out.println("[server] cooperation request " + cooperationRequests.size() + " stored: " + request);
        return ok("Your request is stored; we will call you.", null, null);
    }

    private JsonObject agentCall(String call, JsonObject agent, Map<String, String> form) {
        String agentId = agent.get("id").getAsString();
        switch (call) {
            case "getAgent":
                return ok(null, "data", agentData(agent));
            case "paymentsList":
                JsonArray payments = new JsonArray();
                for (JsonElement payment : data.getAsJsonArray("payments")) {
                    if (payment.getAsJsonObject().get("agent_id").getAsString().equals(agentId)) {
                        payments.add(payment);
                    }
                }
                JsonObject list = new JsonObject();
                list.add("payments", payments);
                return ok(null, "data", list);
            case "refreshToken":
                agent.addProperty("push_token", form.get("token"));
                System.out.println("[server] agent " + agentId + " push token: " + form.get("token"));
                return ok(null, null, null);
            case "sendGps":
                agent.addProperty("lat", form.get("lat"));
                agent.addProperty("lng", form.get("lng"));
                System.out.println("[server] agent " + agentId + " is at " + form.get("lat") + "," + form.get("lng"));
                return ok(null, null, null);
            default:
                break;
        }
        JsonObject service = find(data.getAsJsonArray("services"), "id", form.get("service_id"));
        if (service == null || !service.get("agent_id").getAsString().equals(agentId)) {
            return refuse("This service is not yours.");
        }
        int step = service.get("steps_id").getAsInt();
        switch (call) {
            case "getService":
                JsonObject serviceData = new JsonObject();
                serviceData.add("service", service);
                serviceData.add("customer", service.get("customer"));
                return ok(null, "data", serviceData);
            case "arrived":
                step = Math.max(step, 4);
                break;
            case "startMoving":
                step = Math.max(step, 5);
                break;
            default:
                step = 7;
                agent.addProperty("service_id", 0);
                break;
        }
        service.addProperty("steps_id", step);
        System.out.println("[server] service " + form.get("service_id") + " " + call + ": step " + step);
        return ok(call + " is saved.", null, null);
    }

    private static JsonObject agentData(JsonObject agent) {
        JsonObject data = new JsonObject();
        data.add("agent", agent);
        return data;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement item : list) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ok(String message, String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        if (message != null) {
            reply.addProperty("message", message);
        }
        if (key != null) {
            reply.add(key, value);
        }
        return reply;
    }

    private static JsonObject refuse(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("message", message);
        return reply;
    }

    private static Map<String, String> readForm(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        return form;
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }
}
