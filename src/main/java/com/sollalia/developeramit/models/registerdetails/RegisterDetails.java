/*
 * Models the server's register response as a single object that bundles the result flag, status,
 * message and token with lists of users, splash screens, ad units, redeem history and
 * transactions, plus version and redeem threshold values. Gson fills every field from its
 * snake_case key, and the class offers getters only.
 */
package com.sollalia.developeramit.models.registerdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegisterDetails {

    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * Each List field is null, not empty, when its key is missing, so callers must check before
     * iterating or calling get(0).
     */
    @Expose
    @SerializedName("splash")
    private List<Splash> splash = null;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("user")
    private List<User> user;
    @Expose
    @SerializedName("ad_unit")
    private List<AdUnit> adUnit = null;
    /**
     * Boxed, so null when absent, whereas the int fields below fall back to 0 when their keys are
     * missing.
     */
    @Expose
    @SerializedName("server_version_code")
    private Integer server_version_code;
    @Expose
    @SerializedName("read_news_completed")
    private int read_news_completed;
    @Expose
    @SerializedName("minimum_redeem_amount")
    private int minimum_redeem_amount;
    @Expose
    @SerializedName("minimum_redeem_text")
    private String minimum_redeem_text;
    @Expose
    @SerializedName("redeem_history")
    private List<RedeemHistory> redeemHistory = null;
    @Expose
    @SerializedName("transaction_list")
    private List<TransactionList> transactionList = null;

    public List<AdUnit> getAdUnit() {
        return adUnit;
    }

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public int getMinimum_redeem_amount() {
        return minimum_redeem_amount;
    }

    public String getMinimum_redeem_text() {
        return minimum_redeem_text;
    }

    public int getRead_news_completed() {
        return read_news_completed;
    }

    public List<RedeemHistory> getRedeemHistory() {
        return redeemHistory;
    }

    public Integer getServer_version_code() {
        return server_version_code;
    }

    public List<Splash> getSplash() {
        return splash;
    }

    public Integer getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public List<TransactionList> getTransactionList() {
        return transactionList;
    }

    public List<User> getUser() {
        return user;
    }
}
