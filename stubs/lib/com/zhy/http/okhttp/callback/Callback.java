// Stands in for okhttputils' Callback, a library that no registry here serves.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns an answer into T; a request's caller hands one in.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws IOException;
}
