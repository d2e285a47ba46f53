/*
 * Holds one article comment in public fields, with accessors that read or write each field
 * directly and check nothing.
 */
package com.alroren.milking.model;

/**
 * A comment on an article. createTime is in epoch milliseconds; isLike is 1 once the user liked it.
 */
public class Comment {
    public int id;
    /**
     * Ties the comment to an article's id; it has a setter but no getter, so readers use the field
     * itself.
     */
    public int informationId;
    public int userId;
    public String username;
    public String userimage;
    public String content;
    /**
     * Kept as a long because epoch milliseconds overflow an int.
     */
    public long createTime;
    public int likes;
    public int isLike;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInformationId(int informationId) {
        this.informationId = informationId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserimage() {
        return userimage;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * Neither this setter nor setLikes updates the other field, so a caller toggling a like must
     * change likes and isLike together.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
