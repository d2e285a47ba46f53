package com.alroren.milking.model;

/**
 * One article topic; its image fills a topic slot of the articles home.
 */
public class InfomationType {
    public String img;

    public String getImg() {
        return img;
    }
}
