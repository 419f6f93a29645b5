/*
 * Shows a server-chosen web page with a bar of buttons beneath it. onCreate posts the value it
 * received under "Aciton_Value" as params with api GetWebInfo. The answer's three Base64 fields
 * decode to the page address, the buttons as a JSON list, and a JSON list of outside addresses.
 * Message 2 on mHandler then builds an AgentWeb view in container, starts loading the address,
 * adds the buttons to parentView and parses outUrlModels, which MyWebViewClient checks each http
 * url against. Rotation hides or restores the button bar, and Back confirms before closing the
 * screen.
 */
package com.example.android.soccerscore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.soccerscore.model.OutUrlModel;
import com.example.android.soccerscore.model.ResualtModel;
import com.example.android.soccerscore.model.WebInfoModel;
import com.example.android.soccerscore.model.WebInfoParamModel;
import com.example.android.soccerscore.utils.AppUtils;
import com.example.android.soccerscore.utils.DataCleanManager;
import com.example.android.soccerscore.utils.JsonUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.ChromeClientCallbackManager;
import com.just.agentweb.DefaultWebClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebActivity extends AppCompatActivity {
    /**
     * This activity itself, stored so the handler and the web client can show toasts and build
     * AgentWeb.
     */
    Activity context;
    /**
     * Null until message 2 runs. The button listeners use it, and the buttons are only added after
     * it is set.
     */
    WebView mwebView;
    /**
     * Null until message 2, which is why onKeyDown checks it first.
     */
    AgentWeb mAgentWeb;
    String TAG = "WebActivity";
    /**
     * The bottom bar that holds the buttons. Rotation changes its height.
     */
    LinearLayout parentView;
    RelativeLayout container;
    /**
     * urlAddress, webInfo and out are decoded on the OkHttp thread and written before message 2 is
     * sent. Only the handler reads them.
     */
    private String urlAddress;
    private OkHttpClient mOkHttpClient;
    private String webInfo;
    /**
     * parentView's own params object. It is edited in place on each rotation.
     */
    RelativeLayout.LayoutParams layoutParams;
    private String out;

    /**
     * Runs on the main thread. what 1 shows the cache-cleared toast for Go_Clean, and what 2
     * builds the page once the info answer has been decoded.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int flag = msg.what;
            if (flag == 1) {
                Toast.makeText(context, "清除缓存成功", Toast.LENGTH_SHORT).show();
            }
            if (flag == 2) {
                mAgentWeb = AgentWeb.with(context)
                        .setAgentWebParent(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        .useDefaultIndicator()
                        .defaultProgressBarColor()
                        .setReceivedTitleCallback(mCallback)
                        .setWebChromeClient(mWebChromeClient)
                        .setWebViewClient(new MyWebViewClient())
                        .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//加载错误页面，-1表示点击整个布局都刷新
                        .setSecurityType(AgentWeb.SecurityType.strict)//严格模式
                        .openParallelDownload()//开启并行下载
                        .setNotifyIcon(R.drawable.add)//下载图标
                        .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)//直接打开其他页面
                        .interceptUnkownScheme()
                        .createAgentWeb()
                        .ready()
                        .go(urlAddress);
                // The underlying WebView is taken from AgentWeb so the buttons can load, reload,
                // go back and clear the cache on it.
                mwebView = mAgentWeb.getWebCreator().get();
                // webInfo is the decoded bottom field. Each entry in it becomes one button.
                ArrayList<WebInfoParamModel> webInfoParamModels = JsonUtils.fromJsonList(webInfo, WebInfoParamModel.class);
                setAllBtn(webInfoParamModels);
                // outUrlModels stays null until this line, which runs in the same main-thread
                // message that starts the load.
                outUrlModels = JsonUtils.fromJsonList(out, OutUrlModel.class);
            }

        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain parent_view and container, which the next lines look up.
        setContentView(R.layout.activity_web);
        //获取页面控件
        parentView = findViewById(R.id.parent_view);
        container = findViewById(R.id.container);
        // onConfigurationChanged uses layoutParams without a check, so it is set before the info
        // request can return or fail.
        layoutParams = (RelativeLayout.LayoutParams) parentView.getLayoutParams();

        context = this;
        //获取地址 发送请求
        String url = getIntent().getStringExtra("Aciton_Value");

        getUrl(url);
    }

    /**
     * Posts GetWebInfo with the same credentials and device info as the splash, plus the value
     * received from the splash as params.
     */
    private void getUrl(String url) {
        String androidInfo = AppUtils.getDeviceInfo();
        mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("api", "GetWebInfo")
                .add("app_id", BuildConfig.app_id)
                .add("app_secret", BuildConfig.app_secret)
                .add("market_secret", BuildConfig.market_secret)
                .add("package_name", BuildConfig.package_name)
                .add("version", BuildConfig.version)
                .add("android_info", androidInfo)
                .add("params", url)
                .build();

        Request request = new Request.Builder()
                .url(AppUtils.apiUrl)
                .post(formBody)
                .build();

        // Both callbacks run on an OkHttp thread. That is why the toast uses runOnUiThread and the
        // view work goes through mHandler.
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Toast 只能在主线程显示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WebActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read once, because an OkHttp body can be consumed only once. It is
                // also logged in full.
                String jsonStr = response.body().string();
                Log.e(TAG,jsonStr);
                ResualtModel resualtModel = response.isSuccessful() ? JsonUtils.deserialize(jsonStr, ResualtModel.class) : null;
                // The params field is a JSON string of its own and is parsed a second time into
                // WebInfoModel.
                WebInfoModel webInfoModel = resualtModel == null ? null : JsonUtils.deserialize(resualtModel.getParams(), WebInfoModel.class);
                // An error status, or an answer without all three fields, gets the failure toast.
                if (webInfoModel == null || webInfoModel.getUrl_address() == null || webInfoModel.getBottom() == null || webInfoModel.getOut() == null) {
                    // Reuses onFailure only to show the network toast. return stops the Base64
                    // decoding of missing fields.
                    onFailure(response.request(), new IOException(jsonStr));
                    return;
                }
                // Each field is Base64 with DEFAULT flags and is turned into text with the
                // platform charset, which is UTF-8 on Android.
                urlAddress = new String(Base64.decode(webInfoModel.getUrl_address(), Base64.DEFAULT));
                webInfo = new String(Base64.decode(webInfoModel.getBottom(), Base64.DEFAULT));
                out = new String(Base64.decode(webInfoModel.getOut(), Base64.DEFAULT));
                Log.e(TAG, "onResponse: " + out);
                // Message 2 moves view creation onto the main thread.
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);

            }
        });
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    /**
     * The orientation is read from the current resources. Landscape goes full screen with a
     * zero-height bar, portrait leaves full screen with a 30 dp bar, and any other value changes
     * nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("land", "onConfigurationChanged: ");
            //web控制panel视图
            switchFullScreen(true);
            // A zero height hides the bar but keeps its buttons. setLayoutParams is what makes the
            // layout apply the new height.
            layoutParams.height = 0;
            parentView.setLayoutParams(layoutParams);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("port", "onConfigurationChanged: ");
            //web控制panel视图
            switchFullScreen(false);
            layoutParams.height = AppUtils.dip2px(this, 30);
            parentView.setLayoutParams(layoutParams);


        }
    }

    /**
     * Passed to AgentWeb in message 2. It sends payment schemes and configured outside addresses
     * to other apps and refuses pages with SSL errors.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * Defers to WebViewClient, whose default for this overload calls the String overload below
         * with the request's url.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            return super.shouldOverrideUrlLoading(view, request);
        }



        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading: "+url);
            // Returning false lets the WebView handle the load itself.
            if (url == null) {
                return false;
            }
            try {
                // Payment scheme links are handed to the system with ACTION_VIEW. The three goBack
                // calls step the WebView back up to three history entries, and true stops the
                // WebView from loading the link. If no app accepts the link, startActivity throws,
                // and the catch shows a toast and returns false.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://") || url.startsWith("mqqapi://")) {

                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    view.goBack();
                    view.goBack();
                    view.goBack();
                    return true;
                }else if (url.startsWith("http")){
                    // Both http and https links reach this loop. The first configured outside
                    // address that prefixes the url sends it to an outside app, in the same way as
                    // the payment links.
                    for (OutUrlModel item:outUrlModels) {
                        // This is a prefix match against the start of url. A url shorter than the
                        // configured address does not match, and the next address is checked.
                        if (url.startsWith(item.getUrl_address())) {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            view.goBack();
                            view.goBack();
                            view.goBack();
                            return true;
                        }
                    }



                }
            } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP,
                // 会导致crash)
                Toast.makeText(context, "请安装客户端", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Every other url falls through to the default, which lets the WebView load it.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() refuses to load any page whose certificate fails, with no prompt.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returning null lets the WebView fetch every resource itself.
            return null;
        }
    }

    /**
     * Filled by message 2 and read in shouldOverrideUrlLoading.
     */
    private ArrayList<OutUrlModel> outUrlModels;


    /**
     * @param data 设置底部所有按钮
     */
    private void setAllBtn(List<WebInfoParamModel> data) {
        // Each entry becomes a TextView with layout weight 1.0, so the buttons share the bar
        // equally. With four entries, each gets a quarter.
        final int size = data.size();

        for (int i = 0; i < size; i++) {
            final WebInfoParamModel webInfoParamModel = data.get(i);
            final TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.parseColor("#D5A140"));
            textView.setPadding(0, AppUtils.dip2px(WebActivity.this, 5), 0, AppUtils.dip2px(WebActivity.this, 6));
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setText(webInfoParamModel.getTitle().toString());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The four types are checked with separate ifs. A type matching none of them
                    // makes the button do nothing.
                    String actionType = webInfoParamModel.getAction_type();
                    if (actionType.equals("Go_Url")) {
                        // The history is cleared before the new address loads.
                        mwebView.clearHistory();
                        mwebView.loadUrl(webInfoParamModel.getAction_value());
                    }

                    if (actionType.equals("Go_Refresh")) {
                        mwebView.reload();
                    }

                    if (actionType.equals("Go_Back")) {
                        mwebView.canGoBack();
                        mwebView.goBack();
                    }
                    if (actionType.equals("Go_Clean")) {
                        // The thread only queues message 1 with a 2000 ms delay. The clearing
                        // below runs on the main thread, and the toast shows about 2 s after it
                        // has finished.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessageDelayed(msg, 2000);
                            }
                        }).start();

                        // true also deletes the WebView's disk cache. DataCleanManager then clears
                        // the app's caches.
                        mwebView.clearCache(true);
                        DataCleanManager.clearAllCache(context);
                    }
                }
            });
            // Buttons are added to the bar in list order.
            parentView.addView(textView);
        }
    }


    /**
     * 处理全屏
     */
    private void switchFullScreen(boolean state) {
        // FLAG_FULLSCREEN hides the status bar, and clearing it shows the bar again.
        if (state) {
            //设置全屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
    }


    private ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {

        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // AgentWeb gets the key first, for example to go back in the page history. Before message
         // 2, mAgentWeb is null and Back goes straight to the dialog.
         if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A non-cancelable confirm dialog. 是 closes the activity and 否 only dismisses the
            // dialog.
            new AlertDialog.Builder(WebActivity.this)
                    .setTitle("温馨提示").setCancelable(false)
                    .setMessage("确认退出?")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            WebActivity.this.finish();
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
            return true;
        }
        // Keys other than Back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
