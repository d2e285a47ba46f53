package com.alroren.milking.model;

import java.util.Date;

/**
 * One article. type is its topic, 1 to 4; appUrl is the page shown in the app and publishUrl the
 * page that is shared.
 */
public class Infomation {
    public int id;
    public int type;
    public String cover;
    public String title;
    public String summary;
    public Date publishTime;
    public int readQuantity;
    public String appUrl;
    public String publishUrl;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public int getReadQuantity() {
        return readQuantity;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getPublishUrl() {
        return publishUrl;
    }
}
