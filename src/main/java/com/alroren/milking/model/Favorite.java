package com.alroren.milking.model;

/**
 * A saved article as the favorites list gives it: the article with its author, the user's like and
 * save flags (0 or 1) and its like count.
 */
public class Favorite extends Infomation {
    public String thumbnail;
    public String author;
    public String authorImage;
    public int likes;
    public int isLikes;
    public int isCollection;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIsLikes() {
        return isLikes;
    }

    public void setIsLikes(int isLikes) {
        this.isLikes = isLikes;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }
}
