package com.example.android.soccerscore.model;

/**
 * The server's answer: code 100 means success, and params is itself JSON text.
 */
public class ResualtModel {

    private int code;
    private String params;

    public int getCode() {
        return code;
    }

    public String getParams() {
        return params;
    }
}
