// Stands in for the app's server, which can't be had here: answers its api calls from a JSON data file
// (the registered app, its welcome and its web pages) and serves the images of stubs/host/Uploads.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ApiServer extends Dispatcher {

    static final int OK = 100;
    static final int UNKNOWN_APP = 101;
    static final int UNKNOWN_API = 102;
    static final int UNKNOWN_PAGE = 103;

    private final JsonObject data;

    public ApiServer(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("GET".equals(request.getMethod())) {
            File image = new File("stubs/host/Uploads", request.getPath().replaceFirst("^/Uploads/", ""));
            if (!request.getPath().startsWith("/Uploads/") || !image.isFile()) {
                return new MockResponse().setResponseCode(404);
            }
            try {
                return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(image.toPath())));
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
        }
        Map<String, String> form = form(request.getUtf8Body());
        JsonObject app = data.getAsJsonObject("app");
        for (String key : new String[]{"app_id", "app_secret", "package_name"}) {
            if (!app.get(key).getAsString().equals(form.get(key))) {
                return answer(UNKNOWN_APP, null);
            }
        }
        String api = String.valueOf(form.get("api"));
        if (api.equals("WelcomeHome")) {
            JsonObject welcome = data.getAsJsonObject("welcome");
            JsonObject params = new JsonObject();
            params.add("action_type", welcome.get("action_type"));
            params.add("action_value", welcome.get("action_value"));
            params.addProperty("ads", welcome.get("ads").toString());
            return answer(OK, params);
        }
        if (api.equals("GetWebInfo")) {
            JsonElement page = data.getAsJsonObject("pages").get(String.valueOf(form.get("params")));
            if (page == null) {
                return answer(UNKNOWN_PAGE, null);
            }
            JsonObject params = new JsonObject();
            for (String key : new String[]{"url_address", "bottom", "out"}) {
                JsonElement value = page.getAsJsonObject().get(key);
                String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                params.addProperty(key, Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
            }
            return answer(OK, params);
        }
        return answer(UNKNOWN_API, null);
    }

    private static MockResponse answer(int code, JsonObject params) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("params", params == null ? "" : params.toString());
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
