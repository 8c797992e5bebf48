/*
 * Wraps a news feed response: the error flag, status code, total count and the list of News items
 * that Gson fills from the news array. Only the scalar fields have setters, so the list can be
 * replaced only by deserialization.
 */
package com.sollalia.developeramit.models.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsDetails {

    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * Null until Gson sets it, and stays null when the response has no news key.
     */
    @Expose
    @SerializedName("news")
    private List<News> news = null;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("total_news")
    private Integer totalNews;


    public Boolean getError() {
        return error;
    }

    public List<News> getNews() {
        return news;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTotalNews() {
        return totalNews;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalNews(Integer totalNews) {
        this.totalNews = totalNews;
    }
}
