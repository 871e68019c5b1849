/*
 * Declares Retrofit calls for novedades tied to a manifiesto: listing them, sending a novedad's
 * fields as a URL-encoded form, and registering one as a multipart request with up to three JPEG
 * images. The two form calls send the token as a body field, while saveNovedad sends it in an
 * x-access-token header, so each endpoint expects the token in a different place. Relative paths
 * resolve against the Retrofit instance's base URL.
 */
package api;

import model.NovedadesResponse;
import model.SimpleResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface NovedadesApi {

    @FormUrlEncoded
    @POST("api/consultarNovedades")
    Call<NovedadesResponse> consultarNovedades(@Field("token") String token, @Field("manifiesto") String manifiesto);

    /**
     * Carries the same text fields as saveNovedad, but as form fields and without images.
     */
    @FormUrlEncoded
    @POST("api/checkDatosNovedad")
    Call<SimpleResponse> checkDatosNovedad(@Field("token") String token,
                                           @Field("manifiesto") String manifiesto,
                                           @Field("novedad") String novedad,
                                           @Field("coordenadas") String coordenadas,
                                           @Field("user") String user,
                                           @Field("titulo") String titulo,
                                           @Field("pv_abierto") String pv_abierto,
                                           @Field("incautadas") String incautadas,
                                           @Field("averiadas") String averiadas);

    @Multipart
    @POST("api/registrarNovedad")
    Call<SimpleResponse> saveNovedad(@Header("x-access-token") String token,
            @Part("manifiesto") RequestBody manifiesto,
            @Part("novedad") RequestBody novedad,
            @Part("coordenadas") RequestBody coordenadas,
            @Part("user") RequestBody user,
            @Part("titulo") RequestBody titulo,
            @Part("pv_abierto") RequestBody pv_abierto,
            @Part("incautadas") RequestBody incautadas,
            @Part("averiadas") RequestBody averiadas,
            @Part("imagen1\"; filename=\"imagen1.jpg\" ") RequestBody imagen1,
            @Part("imagen2\"; filename=\"imagen2.jpg\" ") RequestBody imagen2,
            @Part("imagen3\"; filename=\"imagen3.jpg\" ") RequestBody imagen3);
}
