/*
 * Static Android helpers. They convert dp to pixels, format numbers with thousands separators and
 * check network availability. They also show toasts and paint a view behind a translucent status
 * bar. getDeviceInfo gathers Build properties into a DeviceInfoModel, formats the build time with
 * formatDateF and serializes the result to JSON through JsonUtils.
 */
package com.example.android.soccerscore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.example.android.soccerscore.R;
import com.example.android.soccerscore.model.DeviceInfoModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * The base endpoint for API requests. It is public, static and not final, so any code can
     * reassign it at runtime.
     */
    public static String apiUrl = "http://203.0.113.10/index.php?c=api&a=index";
    /**
     * The prefix for image paths; relative icon paths from the server are appended to it.
     */
    public static String imageUrl = "http://203.0.113.10/Uploads/";

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Density is the pixels-per-dp factor. Adding 0.5f before the int cast rounds to nearest
        // for positive values: for example 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 数字转 千分位
     *
     * @param floatStr 需要转成字符串的数字(可以是字符串)
     */
    public static String addComma(String floatStr) {
        // ",###" groups digits in threes and prints no fraction. DecimalFormat rounds HALF_EVEN by
        // default, so "1234567.5" becomes "1,234,568" and "2.5" becomes "2". Non-numeric text
        // throws NumberFormatException and null throws NullPointerException. The grouping symbol
        // follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat(",###");
        return decimalFormat.format(Double.parseDouble(floatStr));
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context yields false, as does having no active network.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    /**
     * 只是普通的toast
     */
    public static void setTost(Context context, String success) {
        Toast.makeText(context, success, Toast.LENGTH_LONG).show();
    }
    public static void setStatusColor(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag lets content draw under the status bar. A view of exactly the
        // status-bar height is then added to the decor view, so the drawable shows through there.
        // Each call adds another view, so call this once per activity.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View statusBarView = new View(window.getContext());
        statusBarView.setBackgroundResource(R.drawable.shape_my_bg);
        int statusBarHeight = getStatusBarHeight(window.getContext());
        // The decor view is treated as a FrameLayout. A child with no gravity sits at the
        // top-left, which places it under the status bar.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        decorView.addView(statusBarView);
    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the system dimension is absent. The height then stays 0 and
        // the added view is invisible.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }




    // 本地获取设备信息，转成 json
    public static String getDeviceInfo() {
        DeviceInfoModel deviceInfoModel = new DeviceInfoModel();

        deviceInfoModel.setDevice_board(Build.BOARD);
        deviceInfoModel.setDevice_bootloader(Build.BOOTLOADER);
        deviceInfoModel.setDevice_brand(Build.BRAND);
        deviceInfoModel.setDevice_cpuAbi(Build.CPU_ABI);
        deviceInfoModel.setDevice_msg(Build.DEVICE);
        deviceInfoModel.setDevice_display(Build.DISPLAY);
        deviceInfoModel.setDevice_radioVersion(Build.getRadioVersion());
        deviceInfoModel.setDevice_fingerPrint(Build.FINGERPRINT);
        deviceInfoModel.setDevice_hardWare(Build.HARDWARE);
        deviceInfoModel.setDevice_host(Build.HOST);

        deviceInfoModel.setDevice_changeId(Build.ID);
        deviceInfoModel.setDevice_manufacturer(Build.MANUFACTURER);
        deviceInfoModel.setDevice_model(Build.MODEL);
        deviceInfoModel.setDevice_serial(Build.SERIAL);
        deviceInfoModel.setDevice_product(Build.PRODUCT);
        deviceInfoModel.setDevice_tags(Build.TAGS);
        // Build.TIME is epoch milliseconds, which is the unit formatDateF expects.
        deviceInfoModel.setDevice_time(formatDateF(Build.TIME));
        deviceInfoModel.setDevice_type(Build.TYPE);
        deviceInfoModel.setDevice_user(Build.USER);

        // Produces a JSON object keyed by the DeviceInfoModel field names. Fields whose Build
        // value was null are omitted.
        return JsonUtils.serialize(deviceInfoModel);
    }

    //毫秒转换成时间字符串
    public static String formatDateF(long timeF) {
        // The format uses the default locale and time zone, so the same millis print differently
        // on devices set to different zones. A new formatter per call avoids sharing
        // SimpleDateFormat state across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timeF));
    }


}
