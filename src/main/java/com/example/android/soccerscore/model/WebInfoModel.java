package com.example.android.soccerscore.model;

/**
 * The params of the "GetWebInfo" answer. Each field is Base64: url_address of the page address,
 * bottom of the JSON list of WebInfoParamModel, out of the JSON list of OutUrlModel.
 */
public class WebInfoModel {

    private String url_address;
    private String bottom;
    private String out;

    public String getUrl_address() {
        return url_address;
    }

    public String getBottom() {
        return bottom;
    }

    public String getOut() {
        return out;
    }
}
