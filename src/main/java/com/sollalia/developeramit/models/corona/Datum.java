/*
 * Holds one location's case figures decoded by Gson from JSON. Each field is filled from the key
 * named in its SerializedName annotation and read back only through getters, since the class has
 * no setters. Boxed fields stay null when a key is absent from the payload, so callers that unbox
 * confirmed, dead, recovered or the coordinates must check for null first.
 */
package com.sollalia.developeramit.models.corona;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("updated")
    private String updated;
    @Expose
    @SerializedName("confirmed")
    private Integer confirmed;
    @Expose
    @SerializedName("dead")
    private Integer dead;
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("recovered")
    private Integer recovered;


    public Integer getConfirmed() {
        return confirmed;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Integer getDead() {
        return dead;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getLocation() {
        return location;
    }

    public Integer getRecovered() {
        return recovered;
    }

    public String getUpdated() {
        return updated;
    }
}
