/*
 * Stub API server: stands in for the app's backend, which can't be had. It loads its data file
 * (stubs/api-data.json) and answers the calls of the app's services from that state in memory,
 * in the envelope {"status": 0 or 1, "msg": ..., "data": ...}. Started by the README's command,
 * and in-process by the tests.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer implements HttpHandler {

    public final JsonObject account;
    public final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    /** The tips chosen in popups, as "slug:position". */
    public final List<String> tips = new ArrayList<>();
    private final HttpServer mServer;

    public ApiServer(int port, String dataFile) throws IOException {
        JsonObject data;
        try (InputStream in = new FileInputStream(dataFile)) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        account = data.getAsJsonObject("account");
        for (JsonElement task : data.getAsJsonArray("tasks")) {
            tasks.put(task.getAsJsonObject().get("id").getAsString(), task.getAsJsonObject());
        }
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JsonObject task = tasks.get(params.get("id"));
        String link = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/task/page?id=" + params.get("id");
        String contentType = "application/json; charset=utf-8";
        String answer;
        if (path.equals("/account/detail")) {
            answer = envelope(0, "", account);
        } else if (path.equals("/tip")) {
            tips.add(params.get("slug") + ":" + params.get("position"));
            answer = envelope(0, "", null);
        } else if (task == null) {
            answer = envelope(1, "任务不存在", null);
        } else if (path.equals("/task/detail")) {
            answer = envelope(0, "", task);
        } else if (path.equals("/task/share_url")) {
            JsonObject url = new JsonObject();
            url.addProperty("url", link);
            answer = envelope(0, "", url);
        } else if (path.equals("/task/pause")) {
            task.addProperty("status", "PAUSED");
            answer = envelope(0, "任务已暂停", null);
        } else if (path.equals("/task/resume")) {
            task.addProperty("status", "NORMAL");
            answer = envelope(0, "任务已重启", null);
        } else if (path.equals("/task/stop")) {
            task.addProperty("status", "DELETE");
            answer = envelope(0, "任务已删除", task);
        } else if (path.equals("/task/take")) {
            task.addProperty("isTake", "1");
            task.addProperty("shareUrl", link);
            answer = envelope(0, "领取成功", task);
        } else if (path.equals("/task/favourite")) {
            task.addProperty("isFavourite", params.get("favourite"));
            answer = envelope(0, "", null);
        } else if (path.equals("/task/page")) {
            contentType = "text/html; charset=utf-8";
            answer = "<html><body><h1>" + task.get("title").getAsString() + "</h1></body></html>";
        } else {
            answer = envelope(1, "未知接口", null);
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + params + " -> " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String envelope(int status, String msg, JsonObject data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("msg", msg);
        envelope.add("data", data);
        return envelope.toString();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        return params;
    }

    /** Arguments: the port (8765, as the app's api_endpoint says) and the data file. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new ApiServer(port, args.length > 1 ? args[1] : "stubs/api-data.json");
        System.out.println("Stub API server on http://localhost:" + port);
    }
}
