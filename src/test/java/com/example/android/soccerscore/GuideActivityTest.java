/*
 * Drives GuideActivity under Robolectric against a MockWebServer that plays the API. It checks the
 * WelcomeHome form the screen posts, the ad banner it builds, and which screen it opens next and
 * when. Each test queues its answers in request order, builds the activity, then polls the
 * started-activity queue with nextScreen while the main looper advances in step with real time.
 * answer and form are static so that WebActivityTest reuses them.
 */
package com.example.android.soccerscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.android.soccerscore.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Queued responses are served strictly in the order requests arrive.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void pointAppAtServer() throws Exception {
        server.start();
        // Set before any activity is built so that its requests reach this server; the image paths
        // checked later begin with /Uploads/.
        AppUtils.apiUrl = server.url("/api").toString();
        AppUtils.imageUrl = server.url("/Uploads/").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * params is added as a string, so {"a":1} travels as the text "{\"a\":1}" inside the outer
     * object.
     */
    static String answer(int code, JsonObject params) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("params", params.toString());
        return body.toString();
    }

    /**
     * Wraps each image name as {"imageurl": name} and stores the list as JSON text under ads; the
     * fixed action_value is what the Go_Url test later finds in the next screen's extra.
     */
    private static String welcome(String actionType, String... images) {
        JsonArray ads = new JsonArray();
        for (String image : images) {
            JsonObject ad = new JsonObject();
            ad.addProperty("imageurl", image);
            ads.add(ad);
        }
        JsonObject params = new JsonObject();
        params.addProperty("action_type", actionType);
        params.addProperty("action_value", "http://example.com/home");
        params.addProperty("ads", ads.toString());
        return answer(100, params);
    }

    /** Runs the main looper alongside real time until the app starts another screen, or ms pass. */
    static Intent nextScreen(long ms) throws InterruptedException {
        // Each round sleeps 10 ms of real time so the network thread can deliver, then moves the
        // looper clock by the same 10 ms so delayed posts come due; ms = 2000 gives 200 rounds.
        for (long waited = 0; waited < ms; waited += 10) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // getNextStartedActivity removes what it returns, so each started screen is seen once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void goUrlShowsEachAdThenOpensTheWebScreen() throws Exception {
        // Answers in order: the welcome post, then one 404 for each of the two image fetches, so
        // neither ad picture loads.
        server.enqueue(new MockResponse().setBody(welcome("Go_Url", "a.png", "b.png")));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        GuideActivity activity = Robolectric.setupActivity(GuideActivity.class);

        // takeRequest blocks until the first request, the welcome post, arrives; it must carry the
        // BuildConfig identity fields.
        Map<String, String> form = form(server.takeRequest());
        assertEquals("WelcomeHome", form.get("api"));
        assertEquals(BuildConfig.app_id, form.get("app_id"));
        assertEquals(BuildConfig.app_secret, form.get("app_secret"));
        assertEquals(BuildConfig.package_name, form.get("package_name"));
        assertEquals(BuildConfig.version, form.get("version"));
        assertTrue(JsonParser.parseString(form.get("android_info")).getAsJsonObject().has("device_model"));

        // No screen may start in the first 2 s, while the two image fetches are made.
        assertNull(nextScreen(2000));
        Set<String> images = new HashSet<>();
        // Fetch order is not fixed, so paths go into a set; each take waits at most 1 s, and a
        // missing fetch gives null and fails here.
        images.add(server.takeRequest(1, TimeUnit.SECONDS).getPath());
        images.add(server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertEquals(new HashSet<>(Arrays.asList("/Uploads/a.png", "/Uploads/b.png")), images);
        ViewGroup banner = activity.findViewById(R.id.ads);
        int pages = 0;
        // Only ImageView children count as pages: a.png and b.png must give exactly 2, each
        // showing the launcher icon since both fetches failed.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ImageView) {
                pages++;
                int shown = shadowOf(((ImageView) banner.getChildAt(i)).getDrawable()).getCreatedFromResId();
                assertEquals(R.mipmap.ic_launcher, shown);
            }
        }
        assertEquals(2, pages);

        // The next screen must come within 3 more seconds, between 2 s and 5 s after setup in all,
        // with action_value under the key Aciton_Value.
        Intent next = nextScreen(3000);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://example.com/home", next.getStringExtra("Aciton_Value"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherActionOpensTheMainScreenAfterTheAds() throws Exception {
        // Go_Main with an empty ad list still holds the guide for over 2 s before MainActivity
        // opens.
        server.enqueue(new MockResponse().setBody(welcome("Go_Main")));
        GuideActivity activity = Robolectric.setupActivity(GuideActivity.class);
        assertNull(nextScreen(2000));
        assertEquals(MainActivity.class.getName(), nextScreen(3000).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedOrUnreachableOpensTheMainScreenAtOnce() throws Exception {
        // Three failures, each a new activity that must reach MainActivity within 2.5 s: first a
        // refusal, code 101.
        server.enqueue(new MockResponse().setBody(answer(101, new JsonObject())));
        Robolectric.setupActivity(GuideActivity.class);
        assertEquals(MainActivity.class.getName(), nextScreen(2500).getComponent().getClassName());

        // Then an HTTP 500 whose body is not JSON.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("Internal Server Error"));
        Robolectric.setupActivity(GuideActivity.class);
        assertEquals(MainActivity.class.getName(), nextScreen(2500).getComponent().getClassName());

        // Last, no server at all, so the post cannot connect.
        server.shutdown();
        GuideActivity activity = Robolectric.setupActivity(GuideActivity.class);
        Intent next = nextScreen(2500);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Splits a URL-encoded body into decoded names and values; the limit 2 keeps any '=' inside a
     * value, and every pair must contain '='.
     */
    static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getUtf8Body().split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        return form;
    }
}
