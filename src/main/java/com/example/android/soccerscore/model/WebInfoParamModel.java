/*
 * title is the button's text; action_type picks its action, such as Go_Url, whose action_value is
 * the address to load.
 */
package com.example.android.soccerscore.model;

/**
 * One bottom button of the web screen.
 */
public class WebInfoParamModel {

    private String title;
    private String action_type;
    private String action_value;

    public String getTitle() {
        return title;
    }

    public String getAction_type() {
        return action_type;
    }

    public String getAction_value() {
        return action_value;
    }
}
