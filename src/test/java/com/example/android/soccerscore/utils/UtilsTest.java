/*
 * Robolectric tests for the static helpers in AppUtils, JsonUtils, ResultCallback and
 * DataCleanManager, each with a worked input. Locale and time zone are set just before the calls
 * whose output depends on them.
 */
package com.example.android.soccerscore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.example.android.soccerscore.model.OutUrlModel;
import com.example.android.soccerscore.model.ResualtModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "xhdpi")
    public void appUtilsHelpers() {
        // xhdpi is density 2.0, so 1.25 dp is 2.5 px, which comes out as 3: halves round up.
        assertEquals(3, AppUtils.dip2px(context, 1.25f));

        Locale.setDefault(Locale.US);
        // The default locale's grouping separator is used and the fraction is rounded away:
        // 1234567.8 gives 1,234,568.
        assertEquals("1,234,568", AppUtils.addComma("1234567.8"));
        try {
            // Text that is not a number lets NumberFormatException through instead of returning a
            // value.
            AppUtils.addComma("abc");
            throw new AssertionError("no NumberFormatException");
        } catch (NumberFormatException expected) {
        }

        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The argument is milliseconds since the epoch, shown as yyyy-MM-dd HH:mm:ss in the
        // default zone: 1000 gives 00:00:01.
        assertEquals("1970-01-01 00:00:01", AppUtils.formatDateF(1000));

        // A null context gives false; Robolectric's default active network gives true, and none
        // gives false.
        assertFalse(AppUtils.isNetworkConnected(null));
        assertTrue(AppUtils.isNetworkConnected(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkConnected(context));

        AppUtils.setTost(context, "done");
        assertEquals("done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusColorPaintsAStripWithShapeMyBg() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getChildCount();
        // One view is appended to the decor view with a GradientDrawable background in 0xFFD5A140,
        // and the window gets FLAG_TRANSLUCENT_STATUS.
        AppUtils.setStatusColor(activity);
        assertEquals(before + 1, decor.getChildCount());
        GradientDrawable strip = (GradientDrawable) decor.getChildAt(before).getBackground();
        assertEquals(0xFFD5A140, strip.getColor().getDefaultColor());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    @Test
    public void deviceInfoIsTheBuildUnderDeviceInfoModelKeys() {
        // Build fields map to keys: DEVICE to device_msg, ID to device_changeId, MODEL to
        // device_model, and TIME, formatted by formatDateF, to device_time.
        JsonObject info = JsonParser.parseString(AppUtils.getDeviceInfo()).getAsJsonObject();
        assertEquals(Build.DEVICE, info.get("device_msg").getAsString());
        assertEquals(Build.ID, info.get("device_changeId").getAsString());
        assertEquals(Build.MODEL, info.get("device_model").getAsString());
        assertEquals(AppUtils.formatDateF(Build.TIME), info.get("device_time").getAsString());
    }

    @Test
    public void jsonUtilsRoundTripsAndParsesLists() {
        // fromJsonList keeps array order, and serialize then deserialize gives back the same
        // url_address.
        ArrayList<OutUrlModel> list = JsonUtils.fromJsonList("[{\"url_address\":\"http://a\"},{\"url_address\":\"http://b\"}]", OutUrlModel.class);
        assertEquals(2, list.size());
        assertEquals("http://b", list.get(1).getUrl_address());
        OutUrlModel back = JsonUtils.deserialize(JsonUtils.serialize(list.get(0)), OutUrlModel.class);
        assertEquals("http://a", back.getUrl_address());
    }

    @Test
    public void resultCallbackParsesTheAnswerBody() throws IOException {
        Response response = new Response.Builder()
                .request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200)
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":100,\"params\":\"{}\"}"))
                .build();
        // An empty anonymous subclass is enough to call parseNetworkResponse, which maps the body
        // onto ResualtModel and leaves params as raw text.
        ResualtModel model = new ResultCallback() {
        }.parseNetworkResponse(response);
        assertEquals(100, model.getCode());
        assertEquals("{}", model.getParams());
    }

    @Test
    public void clearAllCacheEmptiesBothCacheFolders() throws IOException {
        // A file two folders deep in the cache and one directly in the external cache; both
        // folders must end empty while the cache folder itself remains.
        File nested = new File(context.getCacheDir(), "web/page");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "a.html").createNewFile());
        assertTrue(new File(context.getExternalCacheDir(), "b.png").createNewFile());
        DataCleanManager.clearAllCache(context);
        assertEquals(0, context.getCacheDir().list().length);
        assertEquals(0, context.getExternalCacheDir().list().length);
        assertTrue(context.getCacheDir().isDirectory());
    }
}
