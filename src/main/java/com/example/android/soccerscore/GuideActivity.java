/*
 * A splash screen that posts a form with the build's credentials and device info to
 * AppUtils.apiUrl, and the answer decides what opens next. A network failure, an error status or a
 * code other than 100 opens MainActivity at once. On code 100 the network callback fills adModels
 * and posts message 1 so the banner is built on the main thread. It then starts a thread that
 * posts message 2 after 2999 ms, and message 2 opens WebActivity or MainActivity by the parsed
 * action type. The handler, adModels and the parsed models are shared between the callback thread
 * and the main thread.
 */
package com.example.android.soccerscore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.example.android.soccerscore.model.AdModel;
import com.example.android.soccerscore.model.ResualtModel;
import com.example.android.soccerscore.model.WelcomeParamModel;
import com.example.android.soccerscore.utils.AppUtils;
import com.example.android.soccerscore.utils.JsonUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GuideActivity extends AppCompatActivity {

    String TAG = "GuideActivity";
    /**
     * The banner view, found in onCreate. Message 1 fills it and onDestroy stops it, so it must be
     * set before welCome starts the request.
     */
    ConvenientBanner ads;
    private OkHttpClient mOkHttpClient;
    /**
     * Written by the response callback before message 1 or 2 is sent. Message 2 reads its action
     * type and action value.
     */
    private WelcomeParamModel welComeParamModel;
    /**
     * Parsed from the response's ads field. The handler only uses its size, to pick the turning
     * interval.
     */
    private List<AdModel> receivedAdModels;

    /**
     * The list the banner pages show, which LocalImageHolderView reads by position. The callback
     * fills it once with addAll before message 1 is posted.
     */
    List<AdModel> adModels = new ArrayList<>();
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread, so both cases may touch views even though the messages come from background threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // receivedAdModels only sets the page interval: one ad turns every 3000 ms, two
                    // every 1500 ms, and any other count, zero included, every 1000 ms. The pages
                    // always come from adModels.
                    if (receivedAdModels.size() == 1) {
                        ads.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                    @Override
                                    public LocalImageHolderView createHolder() {
                                        return new LocalImageHolderView();
                                    }
                                }, adModels)
                                //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自己换图片
                                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focus})
                                //设置指示器的方向
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                                .startTurning(3000);
                    } else if (receivedAdModels.size() == 2) {
                        ads.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                    @Override
                                    public LocalImageHolderView createHolder() {
                                        return new LocalImageHolderView();
                                    }
                                }, adModels)
                                //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自己换图片
                                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focus})
                                //设置指示器的方向
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                                .startTurning(1500);
                    } else {
                        ads.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                            @Override
                            public LocalImageHolderView createHolder() {
                                return new LocalImageHolderView();
                            }
                        }, adModels)
                                //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自己换图片
                                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focus})
                                //设置指示器的方向
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                                .startTurning(1000);
                    }

                    break;
                // Sent by the thread started in initView, about 3 s after message 1, so the ads
                // stay on screen for that long.
                case 2:
                    // Only "Go_Url" opens the web page, and any other action type goes to
                    // MainActivity. The extra key "Aciton_Value" must match the key WebActivity
                    // reads, spelling included. Once Back has closed the splash, nothing opens.
                    if (isFinishing()) {
                        break;
                    }
                    // The action type is compared with equals on the parsed value, so this branch
                    // needs the params to carry an action type.
                    if (welComeParamModel.getAction_type().equals("Go_Url")) {
                        // finish() removes the splash, so Back from the next screen does not
                        // return here.
                        startActivity(new Intent(GuideActivity.this, WebActivity.class).putExtra("Aciton_Value",welComeParamModel.getAction_value()));
                        finish();
                    } else {
                        startActivity(new Intent(GuideActivity.this, MainActivity.class));
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ads = findViewById(R.id.ads);

        // Called last, after ads is found, because the callback's message 1 uses the banner.
        welCome();
    }

    /**
     * An inner class, so UpdateUI can reach the activity's adModels. The creators in the handler
     * make one holder per page, and the banner calls createView and then UpdateUI on it.
     */
    public class LocalImageHolderView implements Holder<AdModel> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            // FIT_XY stretches each ad to fill the page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AdModel data) {
            // The ad is taken from adModels by position rather than from the data argument.
            AdModel adModel = adModels.get(position);
            // The image address is AppUtils.imageUrl followed by the ad's own image path. If the
            // load fails, the launcher icon is shown instead.
            Picasso.with(context)
                    .load(AppUtils.imageUrl + adModel.getImageurl())
                    .error(R.mipmap.ic_launcher)
                    .into(imageView);
        }
    }

    /**
     * Builds no views. It starts a thread that sleeps 2999 ms and then posts message 2, which ends
     * the splash.
     */
    private void initView() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // If the sleep is interrupted, the catch only prints the trace and message 2
                    // is never sent, so the splash stays open.
                    Thread.sleep(2999);
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Sends the WelcomeHome request. enqueue returns at once, so onCreate does not wait for the
     * network.
     */
    private void welCome() {
        String androidInfo = AppUtils.getDeviceInfo();

        mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("api", "WelcomeHome")
                .add("app_id", BuildConfig.app_id)
                .add("app_secret", BuildConfig.app_secret)
                .add("market_secret", BuildConfig.market_secret)
                .add("package_name", BuildConfig.package_name)
                .add("version", BuildConfig.version)
                .add("android_info", androidInfo)
                .build();

        Request request = new Request.Builder()
                .url(AppUtils.apiUrl)
                .post(formBody)
                .build();
        // Both callbacks run on an OkHttp thread, not on the main thread, which is why the banner
        // work goes through handler.
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure skips the ads entirely and replaces the splash with the main
                // screen.
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read once into a string, because an OkHttp body can only be consumed
                // once. jsonStr is the only copy.
                String jsonStr = response.body().string();
                // A non-success status leaves rm null, which takes the else branch below.
                ResualtModel rm = response.isSuccessful() ? JsonUtils.deserialize(jsonStr, ResualtModel.class) : null;

                // Only code 100 shows the ads. Any other code, an error status or an empty body
                // goes straight to the main screen.
                // The params field is itself a JSON string and is parsed a second time, and its
                // ads field is parsed a third time.
                if (rm != null && rm.getCode() == 100) {
                    Log.e(TAG,"welcome" +  rm.getParams());
                    // Set before either message is sent, so case 2 always finds the model in
                    // place.
                    welComeParamModel = JsonUtils.deserialize(rm.getParams(), WelcomeParamModel.class);
                    receivedAdModels = JsonUtils.fromJsonList(welComeParamModel.getAds(),AdModel.class);
                    adModels.addAll(receivedAdModels);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    // The 2999 ms timer starts only after message 1 is posted, so the banner is
                    // queued before the countdown begins.
                    initView();
                } else {
                    startActivity(new Intent(GuideActivity.this, MainActivity.class));
                    finish();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The banner's auto turning is stopped here. Any pending message 2 is left in the queue
        // and is handled by the isFinishing check in case 2.
        super.onDestroy();
        //停止自动翻页
        ads.stopTurning();
        ads.removeAllViews();
    }
}
