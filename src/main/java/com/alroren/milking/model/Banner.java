package com.alroren.milking.model;

/**
 * One banner of the articles home. code 101 opens the "url" of the JSON object in params.
 */
public class Banner {
    public String img;
    public int code;
    public String params;

    public String getImg() {
        return img;
    }

    public int getCode() {
        return code;
    }

    public String getParams() {
        return params;
    }
}
