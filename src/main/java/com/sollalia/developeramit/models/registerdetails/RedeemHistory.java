/*
 * One entry of the redeem_history list in RegisterDetails, decoded by Gson, whose getters reshape
 * two values for display.
 */
package com.sollalia.developeramit.models.registerdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemHistory {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("user_id")
    private Integer userId;
    @Expose
    @SerializedName("redeem_amount")
    private Integer redeemAmount;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("payment_option")
    private String paymentOption;
    @Expose
    @SerializedName("payment_detail")
    private String paymentDetail;
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Returns the first ten characters of the stored timestamp string. createdAt must be non-null
     * and at least ten characters long, otherwise substring throws.
     */
    public String getCreatedAt() {
        return createdAt.substring(0, 10);
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPaymentDetail() {
        return paymentDetail;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    /**
     * Concatenation turns the Integer into text, so 250 gives "250" and a missing amount gives
     * "null".
     */
    public String getRedeemAmount() {
        return "" + redeemAmount;
    }

    public Integer getUserId() {
        return userId;
    }
}
