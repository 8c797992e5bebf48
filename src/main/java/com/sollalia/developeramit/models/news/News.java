/*
 * Carries one news item as Gson decodes it from JSON, mapping snake_case keys such as news_title
 * onto camelCase fields. There are getters only, so values are set solely by deserialization, and
 * instances arrive inside the news list of NewsDetails.
 */
package com.sollalia.developeramit.models.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class News {

    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("full_article_url")
    private String fullArticleUrl;
    /**
     * Boxed, so it is null rather than zero when the payload omits id, and unboxing it then
     * throws.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("news_category")
    private String newsCategory;
    @Expose
    @SerializedName("news_description")
    private String newsDescription;
    @Expose
    @SerializedName("news_source")
    private String newsSource;
    @Expose
    @SerializedName("news_title")
    private String newsTitle;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFullArticleUrl() {
        return fullArticleUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNewsCategory() {
        return newsCategory;
    }

    public String getNewsDescription() {
        return newsDescription;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public String getNewsTitle() {
        return newsTitle;
    }
}
