// Stands in for the phone that hosts the app: starts the server stand-in (ApiServer) on this machine, points
// the app at it, starts the launcher activity and each activity that the app starts, runs the main looper in
// real time, and prints each screen as a user would see it.
// Run: mvn -B -q test -Dtest=Phone [-Dapp=FILE]

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.soccerscore.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    private static final long QUIET_MS = 4000;

    @Test
    public void start() throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new ApiServer(System.getProperty("app", "stubs/host/app.json")));
        server.start();
        AppUtils.apiUrl = server.url("/index.php?c=api&a=index").toString();
        AppUtils.imageUrl = server.url("/Uploads/").toString();

        Application app = RuntimeEnvironment.getApplication();
        Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long quietSince = System.currentTimeMillis();
        // Stops after 4 s with no new screen, whereas a phone keeps the app running until the user
        // leaves it.
        while (System.currentTimeMillis() - quietSince < QUIET_MS) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                print(screen);
                screen = start(next);
                quietSince = System.currentTimeMillis();
            }
        }
        print(screen);
        server.shutdown();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closing)" : ""));
        print(activity.getWindow().getDecorView());
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
    }

    private static void print(View view) {
        String hidden = view.isShown() ? "" : " (hidden)";
        if (view instanceof WebView) {
            // Robolectric's WebView draws nothing, so only the last requested URL is printed,
            // where a phone would show the page itself.
            System.out.println("   web page: " + shadowOf((WebView) view).getLastLoadedUrl() + hidden);
        } else if (view instanceof TextView) {
            System.out.println("   text: " + ((TextView) view).getText() + hidden);
        } else if (view instanceof ImageView) {
            System.out.println("   image: " + describe(view, ((ImageView) view).getDrawable()) + hidden);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String describe(View view, Drawable drawable) {
        if (drawable == null) {
            return "none";
        }
        int id = shadowOf(drawable).getCreatedFromResId();
        return id > 0 ? "@" + view.getResources().getResourceEntryName(id)
                : "picture " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
    }
}
