/*
 * Tests WebActivity under Robolectric against a MockWebServer that answers its GetWebInfo post.
 * Before each test, setup queues one success answer whose url_address, bottom and out fields are
 * Base64, builds the activity with an Aciton_Value extra, waits until the bottom bar holds
 * buttons, and takes the WebView as the first child of container. The tests then drive the bar
 * buttons, the WebViewClient, rotation, the back key and load errors, and the last one builds
 * extra activities whose answers fail.
 */
package com.example.android.soccerscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.soccerscore.utils.AppUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Four entries, one per action type; only Go_Url carries an action_value. tap relies on this
     * order: 0 News, 1 Refresh, 2 Back, 3 Clean.
     */
    private static final String BOTTOM = "[{\"title\":\"News\",\"action_type\":\"Go_Url\",\"action_value\":\"http://example.com/news\"},"
            + "{\"title\":\"Refresh\",\"action_type\":\"Go_Refresh\"},{\"title\":\"Back\",\"action_type\":\"Go_Back\"},"
            + "{\"title\":\"Clean\",\"action_type\":\"Go_Clean\"}]";

    private final MockWebServer server = new MockWebServer();
    private ActivityController<WebActivity> controller;
    private WebActivity activity;
    private WebView webView;
    private LinearLayout bottom;

    @Before
    public void openWebScreen() throws Exception {
        server.start();
        AppUtils.apiUrl = server.url("/api").toString();
        JsonObject params = new JsonObject();
        params.addProperty("url_address", base64("http://example.com/"));
        params.addProperty("bottom", base64(BOTTOM));
        // One out prefix; links starting with it are handed to the system in the routing test.
        params.addProperty("out", base64("[{\"url_address\":\"http://example.com/out/\"}]"));
        server.enqueue(new MockResponse().setBody(GuideActivityTest.answer(100, params)));
        // The extra's value is what the app posts as params, checked in the first test.
        controller = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("Aciton_Value", "http://example.com/home")).setup();
        activity = controller.get();
        bottom = activity.findViewById(R.id.parent_view);
        // Buttons appear only after the answer is handled on the main thread, so wait for them.
        idleUntil(() -> bottom.getChildCount() > 0);
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper while the network answers, until done holds or 5 s pass. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms; on timeout it returns quietly and the later asserts fail
        // instead.
        for (int waited = 0; !done.getAsBoolean() && waited < 5000; waited += 10) {
            Thread.sleep(10);
            // With no duration, only tasks already due run and the looper clock stays put.
            ShadowLooper.idleMainLooper();
        }
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private void tap(int button) {
        bottom.getChildAt(button).performClick();
    }

    @Test
    public void loadsThePageAndAddsOneButtonPerEntry() throws Exception {
        // The only request so far is the GetWebInfo post; its params is the extra, and the loaded
        // page is the decoded url_address.
        Map<String, String> form = GuideActivityTest.form(server.takeRequest());
        assertEquals("GetWebInfo", form.get("api"));
        assertEquals("http://example.com/home", form.get("params"));
        assertEquals("http://example.com/", shadowOf(webView).getLastLoadedUrl());
        String[] titles = {"News", "Refresh", "Back", "Clean"};
        assertEquals(titles.length, bottom.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) bottom.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void bottomButtonsActOnThePage() throws Exception {
        // Go_Url clears history before loading its action_value.
        tap(0);
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        assertEquals("http://example.com/news", shadowOf(webView).getLastLoadedUrl());
        tap(1);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // Back is tapped with going back made possible, so goBack runs once.
        shadowOf(webView).setCanGoBack(true);
        tap(2);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // A file in the cache folder shows that Go_Clean empties it as well as the WebView cache.
        File cached = new File(activity.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        tap(3);
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertFalse(cached.exists());
        Thread.sleep(200);
        // The toast is due 2 s after the tap: at 1900 ms of looper time none is shown, and 100 ms
        // later it is.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksToOutAddressesAndPaymentsGoToTheSystem() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A link under the out prefix and an alipays: link are each claimed with true and sent out
        // as ACTION_VIEW with the same URI.
        for (String url : new String[]{"http://example.com/out/app.apk", "alipays://platformapi/startapp"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(url), intent.getData());
        }
        // An in-site link, a very short URL and null are left to the WebView and start nothing.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.com/in"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://e"));
        assertFalse(client.shouldOverrideUrlLoading(webView, (String) null));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With checking on, starting an intent no installed app handles throws, so the weixin:
        // link takes the not-installed branch: false plus a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?id=1"));
        assertEquals("请安装客户端", ShadowToast.getTextOfLatestToast());

        final boolean[] cancelled = {false};
        // The handler must be cancelled; the error passed is null, so this passes only if the
        // client does not read it.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void rotationHidesTheBarInLandscapeAndGivesItBackInPortrait() {
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Same instance: the activity takes the rotation itself instead of being recreated, so
        // fields like bottom stay valid.
        assertSame(activity, controller.get());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Landscape sets full screen and collapses the bar to zero height.
        assertEquals(0, bottom.getLayoutParams().height);

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Portrait clears full screen and gives the bar back its 30 dp through the same dip2px
        // helper.
        assertEquals(AppUtils.dip2px(activity, 30), bottom.getLayoutParams().height);
    }

    @Test
    public void backGoesBackInTheWebThenAsksToLeave() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed either way: with history it goes back and shows no dialog, and without
        // history it asks to confirm.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(webView).setCanGoBack(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出?", shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses; the activity stays.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorShowsTheErrorPageAndATapReloads() {
        ViewGroup container = activity.findViewById(R.id.container);
        // The error view is appended after the WebView as a TextView; tapping it reloads and
        // removes it.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", "http://example.com/");
        View error = container.getChildAt(container.getChildCount() - 1);
        assertTrue(error instanceof TextView);
        error.performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(-1, container.indexOfChild(error));
    }

    @Test
    public void refusedOrUnreachableShowsTheNetworkToastAndRotationStillWorks() throws Exception {
        // Code 103 with empty params: a new activity shows the network toast, and its bar still
        // collapses in landscape though it never got buttons.
        server.enqueue(new MockResponse().setBody("{\"code\":103,\"params\":\"\"}"));
        ActivityController<WebActivity> refused = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("Aciton_Value", "x")).setup();
        // Exactly one toast means the successful screen from setup showed none.
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        RuntimeEnvironment.setQualifiers("+land");
        refused.configurationChange();
        assertEquals(0, refused.get().findViewById(R.id.parent_view).getLayoutParams().height);

        // With the server gone the post cannot connect, giving the same toast a second time.
        server.shutdown();
        Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("Aciton_Value", "x")).setup();
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
