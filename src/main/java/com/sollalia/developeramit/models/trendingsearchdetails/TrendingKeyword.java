/*
 * One trending search term, read by Gson from "search_keyword"; getTrendingKeywords answers with a
 * list of these.
 */
package com.sollalia.developeramit.models.trendingsearchdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrendingKeyword {

    @Expose
    @SerializedName("search_keyword")
    private String searchKeyword;

    public String getSearchKeyword() {
        return searchKeyword;
    }
}
