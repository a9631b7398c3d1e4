/*
 * Retrofit interface for the agent server's endpoints; each method returns an RxJava Observable
 * that emits the parsed response model. Most calls POST form-encoded fields, baseInfo is a GET
 * with no parameters, and setSignature uploads multipart parts. Every path starts with "/", so
 * Retrofit resolves it against the host of the base URL and drops any path the base URL has.
 */
package com.norrolio.rb.agentside.network.model;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface GetDataService
{

    @FormUrlEncoded
    @POST("/api/agent/login")
    Observable<LoginModel> login(@Field("mobile") String phone_number );

    /**
     * Sends the code together with the token_auth and log_id values the caller already holds.
     */
    @FormUrlEncoded
    @POST("/api/agent/checkLogin")
    Observable<CheckLoginModel> checkLogin(@Field("token_auth") String token_auth , @Field("log_id") String log_id , @Field("code") String code);

    @FormUrlEncoded
    @POST("/api/agent/setAgent")
    Observable<SetAgentModel> setAgent(@Field("fname") String fname , @Field("lname") String lname , @Field("shaba") String shaba , @Field("token_auth") String token_auth);

    @GET("/api/agent/baseInfo")
    Observable<BaseInfoModel> baseInfo();

    @FormUrlEncoded
    @POST("/api/agent/cooperation")
    Observable<CooperationModel> cooperation(@Field("fname") String fname , @Field("lname") String lname ,
                                             @Field("mobile") String mobile , @Field("categories_id") String categories_id ,
                                             @Field("countries_id") String countries_id , @Field("city") String city ,
                                             @Field("zone") String zone);


    @FormUrlEncoded
    @POST("/api/agent/flagSwitching")
    Observable<FlagSwitchingModel> flagSwitching(@Field("token_auth") String token , @Field("flag") String flag);

    @FormUrlEncoded
    @POST("/api/agent/getAgent")
    Observable<GetAgentModel> getAgent(@Field("token_auth") String token);

    @FormUrlEncoded
    @POST("/api/agent/oldServices")
    Observable<OldServicesModel> oldServices(@Field("token_auth") String token);

    /**
     * MyApplication.send_token fills token_auth and token from stored preferences.
     */
    @FormUrlEncoded
    @POST("/api/agent/refreshToken")
    Observable<StatusModel> token(@Field("token_auth") String token , @Field("token") String token_f);

    @FormUrlEncoded
    @POST("/api/agent/getService")
    Observable<GetServiceModel> getService(@Field("service_id") String service_id , @Field("token_auth") String token);

    @FormUrlEncoded
    @POST("/api/agent/cancelService")
    Observable<CancelServiceModel> cancelService(@Field("service_id") String service_id , @Field("token_auth") String token , @Field("options_id") String options_id , @Field("flag_cancel") String flag_cancel );

    @FormUrlEncoded
    @POST("/api/agent/startMoving")
    Observable<StartMovingModel> startMoving(@Field("service_id") String service_id , @Field("token_auth") String token);

    /**
     * The int fields are encoded as decimal text in the form body.
     */
    @FormUrlEncoded
    @POST("/api/checkVersion")
    Observable<CheckVersion>  checkVersion(@Field("type_user") int type_user , @Field("type") int type , @Field("version") int version);


    @FormUrlEncoded
    @POST("/api/agent/acceptService")
    Observable<AcceptServiceModel> acceptService(@Field("service_id") String service_id , @Field("token_auth") String token);

    @FormUrlEncoded
    @POST("/api/agent/arrived")
    Observable<ArrivedModel> arrived(@Field("service_id") String service_id , @Field("token_auth") String token);

    @FormUrlEncoded
    @POST("/api/agent/paymentsList")
    Observable<PaymentListModel> paymentsList(@Field("token_auth") String token);

    @FormUrlEncoded
    @POST("/api/agent/finishService")
    Observable<FinishServiceModel> finishService(@Field("service_id") String service_id , @Field("token_auth") String token);

    @FormUrlEncoded
    @POST("/api/agent/setComment")
    Observable<SetCommentModel> setComment(@Field("token_auth") String token , @Field("title") String title , @Field("des") String des);

    /**
     * type_user is an int here, unlike the string fields of the agent calls.
     */
    @FormUrlEncoded
    @POST("/api/sign_out")
    Observable<SignOutModel> signOut(@Field("token_auth") String token , @Field("type_user") int type);

    /**
     * MyApplication.send_location passes lat and lng through as the strings it was given.
     */
    @FormUrlEncoded
    @POST("/api/agent/sendGps")
    Observable<StatusModel> sendGps(@Field("token_auth") String token , @Field("lat") String lat , @Field("lng") String lng);

    @Multipart
    @POST("/api/agent/setSignature")
    Observable<SetSignatureModel> setSignature(@Part("service_id")RequestBody service_id , @Part("token_auth") RequestBody token_auth , @Part MultipartBody.Part image);

}
