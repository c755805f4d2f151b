// Stand-in for the services' server: HTTP on the loopback address at a free port. It answers each action with the
// JSON object its caller set for that action, plus "action" and the POST's "sq". Unset, BankCheckReceipt answers
// unpaid and every other action an empty "response".
package ru.pelraro.mrgservice.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** The action of each request received, in order. */
    public final List<String> actions = Collections.synchronizedList(new ArrayList<>());

    public ServicesServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void setAnswer(String action, String json) { answers.put(action, json); }

    @Override
    public void close() { server.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getQuery().replaceFirst("^action=", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        actions.add(action);
        byte[] out;
        try {
            JSONObject answer = new JSONObject(answers.getOrDefault(action, "BankCheckReceipt".equals(action)
                    ? "{\"errorText\": \"receipt is not paid\"}" : "{\"response\": {}}"));
            answer.put("action", action);
            for (String pair : body.split("&")) {
                if (pair.startsWith("sq=")) answer.put("sq", URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8));
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
        try (OutputStream response = exchange.getResponseBody()) {
            response.write(out);
        }
    }
}
