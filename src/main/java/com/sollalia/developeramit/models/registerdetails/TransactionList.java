/*
 * One entry of the transaction_list array in RegisterDetails, with getters that reformat the date
 * and amount as text.
 */
package com.sollalia.developeramit.models.registerdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionList {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("user_id")
    private Integer userId;
    @Expose
    @SerializedName("transaction_name")
    private String transactionName;
    @Expose
    @SerializedName("transaction_amount")
    private Integer transactionAmount;
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Keeps the first ten characters of createdAt, which must be non-null and at least ten
     * characters long, or substring throws.
     */
    public String getCreatedAt() {
        return createdAt.substring(0, 10);
    }

    public Integer getId() {
        return id;
    }

    /**
     * Builds text by concatenation: an amount of 5 becomes "5" and a missing one becomes "null".
     */
    public String getTransactionAmount() {
        return "" + transactionAmount;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public Integer getUserId() {
        return userId;
    }
}
