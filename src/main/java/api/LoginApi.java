/*
 * Declares Retrofit calls for sign-in: exchanging email and password for a Token, asking for a
 * password reminder by email, and fetching account info by id with the token sent as an
 * Authorization header.
 */
package api;

import model.SimpleResponse;
import model.Token;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LoginApi {

    @FormUrlEncoded
    @POST("api/auth")
    Call<Token> getToken(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/recordarClave")
    Call<SimpleResponse> rememberPswd(@Field("email") String email);

    @FormUrlEncoded
    @POST("atiemppo_en_linea/public/updateInfo")
    Call<Token> getInfo(@Header("Authorization") String token, @Field("id") String id);

}
