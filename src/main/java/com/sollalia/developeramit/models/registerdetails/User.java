/*
 * Holds a user's account record as decoded from the user list of RegisterDetails: identity and
 * contact fields, referral links and balance counters. It can also be built locally from eight
 * string fields through the constructor, which leaves every numeric field and the referral bonus
 * and first redeem strings null. There are getters but no setters, so the object does not change
 * after construction or deserialization.
 */
package com.sollalia.developeramit.models.registerdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * The JSON id key is read into referCode, so getReferCode returns the server's id value.
     */
    @Expose
    @SerializedName("id")
    private String referCode;
    @Expose
    @SerializedName("referrals")
    private Integer referrals;
    @Expose
    @SerializedName("upline_refer_code")
    private String uplineReferCode;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("mobile_number")
    private String mobileNumber;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("version_code")
    private String versionCode;
    /**
     * All balance and count fields are boxed Integers and are null when the key is absent, so
     * callers that unbox them or do arithmetic must check for null first.
     */
    @Expose
    @SerializedName("current_balance")
    private Integer currentBalance;
    @Expose
    @SerializedName("lifetime_earned")
    private Integer lifetimeEarned;
    @Expose
    @SerializedName("withdrawals")
    private Integer withdrawals;
    @Expose
    @SerializedName("balance_withdrawed")
    private Integer balanceWithdrawed;
    @Expose
    @SerializedName("total_referral_income")
    private Integer totalReferralIncome;
    /**
     * Kept as strings, so callers compare text rather than test a boolean.
     */
    @Expose
    @SerializedName("referral_bonus_given")
    private String referralBonusGiven;
    @Expose
    @SerializedName("first_redeem")
    private String firstRedeem;

    /**
     * Argument order differs from field order, with uplineReferCode second and gender last.
     * Swapping two strings still compiles, so check positions when calling.
     */
    public User(String referCode, String uplineReferCode, String name, String mobileNumber, String email, String status, String versionCode, String gender) {
        this.referCode = referCode;
        this.uplineReferCode = uplineReferCode;
        this.name = name;
        this.mobileNumber = mobileNumber;
        this.email = email;
        this.status = status;
        this.versionCode = versionCode;
        this.gender = gender;
    }

    public Integer getBalanceWithdrawed() {
        return balanceWithdrawed;
    }

    public Integer getCurrentBalance() {
        return currentBalance;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstRedeem() {
        return firstRedeem;
    }

    public String getGender() {
        return gender;
    }

    public Integer getLifetimeEarned() {
        return lifetimeEarned;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public String getReferCode() {
        return referCode;
    }

    public String getReferralBonusGiven() {
        return referralBonusGiven;
    }

    public Integer getReferrals() {
        return referrals;
    }

    public String getStatus() {
        return status;
    }

    public Integer getTotalReferralIncome() {
        return totalReferralIncome;
    }

    public String getUplineReferCode() {
        return uplineReferCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public Integer getWithdrawals() {
        return withdrawals;
    }
}
