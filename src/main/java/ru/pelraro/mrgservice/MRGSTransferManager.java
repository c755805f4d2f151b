/*
 * Posts each request to the services' server on a new background thread. The outcome goes to the
 * delegates registered for the request's action, on the Android main thread. Only the post map is
 * form-encoded into the body; the sending params stay local and return to the delegates inside the
 * request map. serverUrl must be set before send. A 200 body is reported as finished; any other
 * status, or an IOException, is reported as failed.
 */
package ru.pelraro.mrgservice;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends requests to the services' server on a background thread and hands each answer, on the main
 * thread, to every delegate registered for the request's action.
 */
class MRGSTransferManager {
    interface MRGSTransferManagerDelegate {
        void uploadFinished(String jsonString, MRGSMap request);

        void uploadFailed(MRGSMap request, String error, MRGSMap serverInfo);
    }

    String serverUrl;
    /**
     * Maps an action name to its delegates, called in the order they registered; a delegate
     * registered twice is called twice.
     */
    private final Map<String, List<MRGSTransferManagerDelegate>> delegates = new HashMap<>();
    /**
     * Answers are posted here, so delegates always run on the main thread whatever thread sent the
     * request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    void registerDelegate(String action, MRGSTransferManagerDelegate delegate) {
        delegates.computeIfAbsent(action, key -> new ArrayList<>()).add(delegate);
    }

    void send(String action, MRGSMap post, MRGSMap sendingParams) {
        MRGSMap get = new MRGSMap();
        // The request map mirrors the call (params.GET.action and params.POST) plus
        // SENDING_PARAMS, so delegates see what was asked.
        get.put("action", action);
        MRGSMap params = new MRGSMap();
        params.put("GET", get);
        params.put("POST", post);
        MRGSMap request = new MRGSMap();
        request.put("params", params);
        request.put("SENDING_PARAMS", sendingParams);
        String url = serverUrl + "?action=" + encode(action);

        // One new thread per request, with no queue, so answers can arrive in any order.
        new Thread(() -> {
            String body = null;
            String error = null;
            MRGSMap serverInfo = new MRGSMap();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    // For example, post {sq=1, signature=sig} becomes sq=1&signature=sig, in
                    // HashMap order.
                    out.write(formBody(post).getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                serverInfo.put("code", code);
                if (code == HttpURLConnection.HTTP_OK) {
                    body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                } else {
                    // Any other status, other 2xx codes included, becomes the error text "HTTP
                    // <code>".
                    error = "HTTP " + code;
                }
            } catch (IOException e) {
                // A connection failure leaves serverInfo without a code.
                error = e.getMessage();
            }
            String answer = body;
            String failure = error;
            mainHandler.post(() -> {
                // An action with no registered delegates drops its answer.
                for (MRGSTransferManagerDelegate delegate : delegates.getOrDefault(action, new ArrayList<>())) {
                    // A null body means failure; an empty 200 body still counts as finished.
                    if (answer != null) delegate.uploadFinished(answer, request);
                    else delegate.uploadFailed(request, failure, serverInfo);
                }
            });
        }).start();
    }

    private static String formBody(MRGSMap post) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<Object, Object> entry : post.entrySet()) {
            if (body.length() > 0) body.append('&');
            // Keys and values are made text with String.valueOf and URL-encoded in UTF-8, so an &
            // or = inside a value cannot split the pair.
            body.append(encode(String.valueOf(entry.getKey()))).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return body.toString();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
