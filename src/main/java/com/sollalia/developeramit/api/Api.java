/*
 * Declares the backend's endpoints for Retrofit, which turns each method into a request whose path
 * resolves against the client's base URL. News and keyword searches page with limit and offset
 * strings, the reward features pair an availability check with a matching add call, and the
 * account calls answer with RegisterDetails.
 */
package com.sollalia.developeramit.api;

import com.sollalia.developeramit.models.corona.CoronaLiveDetails;
import com.sollalia.developeramit.models.news.NewsDetails;
import com.sollalia.developeramit.models.registerdetails.RegisterDetails;
import com.sollalia.developeramit.models.trendingsearchdetails.TrendingKeyword;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The backend's calls. Every call but the corona figures and the trending keywords is a
 * form-encoded POST; "id" is the user's refer code and "token" the JWT saved at registration.
 */
public interface Api {

    /**
     * offset counts items, not pages: the keyword screen sends pageIndex * 10 with limit 10, so
     * offset 20 for the third page.
     */
    @FormUrlEncoded
    @POST("getNews")
    Call<NewsDetails> getNews(@Field("news_category") String category, @Field("limit") String limit,
                              @Field("offset") String offset, @Field("language") String language);

    @FormUrlEncoded
    @POST("getNewsByKeyword")
    Call<NewsDetails> getNewsByKeyword(@Field("keyword") String keyword, @Field("limit") String limit,
                                       @Field("offset") String offset, @Field("language") String language);

    /**
     * A plain GET with no parameters; the answer is read as a bare JSON array of keywords.
     */
    @GET("getTrendingKeywords")
    Call<List<TrendingKeyword>> getTrendingKeywords();

    /**
     * All ten values are sent as strings, the version code included.
     */
    @FormUrlEncoded
    @POST("registerUser")
    Call<RegisterDetails> registerUser(@Field("recaptcha_token") String recaptchaToken, @Field("device_key") String deviceKey,
                                       @Field("device_key_2") String deviceKey2, @Field("google_sign_in_token") String googleSignInToken,
                                       @Field("upline_refer_code") String uplineReferCode, @Field("device_id") String deviceId,
                                       @Field("email") String email, @Field("mobile_number") String mobileNumber,
                                       @Field("name") String name, @Field("version_code") String versionCode);

    /**
     * The check and add calls take the token before the id, unlike displayBalance,
     * getRedeemHistory and getTransactionList, which take the id first; since both are Strings, a
     * swapped order still compiles.
     */
    @FormUrlEncoded
    @POST("isDialogRewardAvailable")
    Call<RegisterDetails> isDialogRewardAvailable(@Field("token") String token, @Field("id") String id);

    /**
     * Each add call sends the device key; the dialog and read-news ones also send a reCAPTCHA
     * token, the daily check-in one does not.
     */
    @FormUrlEncoded
    @POST("addDialogRewardPoints")
    Call<RegisterDetails> addDialogRewardPoints(@Field("token") String token, @Field("id") String id,
                                                @Field("device_key") String deviceKey, @Field("recaptcha_token") String recaptchaToken);

    @FormUrlEncoded
    @POST("isEarnByReadNewsChanceAvailable")
    Call<RegisterDetails> isEarnByReadNewsChanceAvailable(@Field("token") String token, @Field("id") String id);

    @FormUrlEncoded
    @POST("addReadNewsPoints")
    Call<RegisterDetails> addReadNewsPoints(@Field("token") String token, @Field("id") String id,
                                            @Field("device_key") String deviceKey, @Field("recaptcha_token") String recaptchaToken);

    @FormUrlEncoded
    @POST("isDailyCheckInAvailable")
    Call<RegisterDetails> isDailyCheckInAvailable(@Field("token") String token, @Field("id") String id);

    @FormUrlEncoded
    @POST("addDailyCheckInPoints")
    Call<RegisterDetails> addDailyCheckInPoints(@Field("token") String token, @Field("id") String id,
                                                @Field("device_key") String deviceKey);

    @FormUrlEncoded
    @POST("displayBalance")
    Call<RegisterDetails> displayBalance(@Field("id") String id, @Field("token") String token);

    /**
     * The amount goes as a string, next to the payment option and its detail.
     */
    @FormUrlEncoded
    @POST("sendRedeemRequest")
    Call<RegisterDetails> sendRedeemRequest(@Field("name") String name, @Field("id") String id,
                                            @Field("redeem_amount") String redeemAmount, @Field("payment_option") String paymentOption,
                                            @Field("payment_detail") String paymentDetail, @Field("token") String token);

    @FormUrlEncoded
    @POST("getRedeemHistory")
    Call<RegisterDetails> getRedeemHistory(@Field("id") String id, @Field("token") String token);

    @FormUrlEncoded
    @POST("getTransactionList")
    Call<RegisterDetails> getTransactionList(@Field("id") String id, @Field("token") String token);

    /**
     * Under CoronaApiClient's base URL this resolves to backend.url followed by corona/live; under
     * ApiClient it would gain the api/ segment.
     */
    @GET("corona/live")
    Call<CoronaLiveDetails> getCoronaLiveUpdates();
}
