/*
 * Gson target for the live corona figures; getData returns null when the answer has no "data"
 * array.
 */
package com.sollalia.developeramit.models.corona;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoronaLiveDetails {

    @Expose
    @SerializedName("data")
    private List<Datum> data = null;

    public List<Datum> getData() {
        return data;
    }
}
