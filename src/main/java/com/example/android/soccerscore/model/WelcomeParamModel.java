package com.example.android.soccerscore.model;

/**
 * The params of the "WelcomeHome" answer. ads is the JSON text of a list of AdModel.
 */
public class WelcomeParamModel {

    private String action_type;
    private String action_value;
    private String ads;

    public String getAction_type() {
        return action_type;
    }

    public String getAction_value() {
        return action_value;
    }

    public String getAds() {
        return ads;
    }
}
