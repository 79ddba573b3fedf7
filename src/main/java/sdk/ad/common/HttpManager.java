/*
 * Sends a request on the calling thread and reads the JSON answer {code, message, data}; the
 * callback runs on the main thread, with onSuccess for code 200 and onFailure otherwise. A server
 * that can't be reached or an answer that can't be read fails with code 1000.
 */
package sdk.ad.common;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One shared instance. Its handler posts every callback onto the main looper, whatever thread
 * request runs on.
 */
public final class HttpManager {
    private static final HttpManager instance = new HttpManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpManager getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> void request(RequestBuilder request, RequestCallback<ApiResponse<T>> callback) {
        ApiResponse<T> response;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            // Connect and read each time out after 10 seconds; a timeout lands in the catch as
            // code 1000.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(request.method);
            // Only POST sends a body: params serialized as one JSON object in UTF-8. GET sends
            // none.
            if ("POST".equals(request.method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject(request.params).toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // HttpURLConnection throws here for HTTP statuses of 400 and above, so those answers
            // fail with 1000 and never reach the JSON code check.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // code is required, so an answer without it throws and fails with 1000. message
            // becomes "" when absent and data null. The cast to T is unchecked, so a wrong T fails
            // only where data is used.
            response = new ApiResponse<>(json.getInt("code"), json.optString("message"), (T) json.opt("data"));
        } catch (Exception e) {
            // The message is the exception's toString, such as "java.net.ConnectException: ...".
            mainHandler.post(() -> callback.onFailure(1000, String.valueOf(e)));
            return;
        }
        final ApiResponse<T> answer = response;
        mainHandler.post(() -> {
            // Success is decided by the JSON code, not the HTTP status: an HTTP 200 answer with
            // {"code":4001} calls onFailure(4001, message).
            if (answer.code == 200) {
                callback.onSuccess(answer);
            } else {
                callback.onFailure(answer.code, answer.message);
            }
        });
    }
}
