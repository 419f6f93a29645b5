/*
 * A base callback for the OkHttp wrapper library. It reads every response body as text, logs it,
 * and parses it into a ResualtModel before subclasses receive the result.
 */
package com.example.android.soccerscore.utils;

import android.util.Log;

import com.example.android.soccerscore.model.ResualtModel;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class ResultCallback extends Callback<ResualtModel> {

    @Override
    public  ResualtModel parseNetworkResponse(Response response) throws IOException {
        // A response body can be consumed only once, so the string read here is the only copy of
        // the payload. It is used for both logging and parsing.
        String string = response.body().string();
        Log.e("response", "parseNetworkResponse: " + string);
        Gson gson = new Gson();
        return gson.fromJson(string, ResualtModel.class);
    }

}
