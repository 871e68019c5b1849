/*
 * Declares two Retrofit calls keyed by manifiesto and placa. save posts a record as a URL-encoded
 * form, with the token as a field, and returns a SimpleResponse. saveLlegada posts a multipart
 * request with one JPEG image, the token in an x-access-token header, and validation flags for the
 * additional precintos, and it returns a ResultadoLlegada. Every value is a String or RequestBody,
 * so callers must format dates, ids, coordinates and precinto lists as text before the call.
 */
package api;

import model.ResultadoLlegada;
import model.SimpleResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface SalidasApi {

    /**
     * Retrofit URL-encodes each name and value pair into the body, so fields such as fecha_llegada
     * reach the server exactly in the text form the caller built.
     */
    @FormUrlEncoded
    @POST("api/save")
    Call<SimpleResponse> save(@Field("token") String token,
                        @Field("manifiesto") String manifiesto,
                        @Field("placa") String placa,
                        @Field("fecha_llegada") String fecha_llegada,
                        @Field("id_ciudad") String id_ciudad,
                        @Field("id_departamento") String id_departamento,
                        @Field("precinto_puesto") String precinto_puesto,
                        @Field("precinto_amarillo") String precinto_amarillo,
                        @Field("id_conductor") String id_conductor,
                        @Field("coordenadas") String coordenadas,
                        @Field("user") String user,
                        @Field("precintos_verdes_adicionales") String precintos_verdes_adicionales,
                        @Field("precintos_rojos_adicionales") String precintos_rojos_adicionales,
                        @Field("color_precinto_puesto") String color_precinto_puesto);

    /**
     * Each RequestBody is sent with its own content type and bytes, so the encoding of the
     * _validado and marcar_adulterados_ parts is whatever the caller put into them.
     */
    @Multipart
    @POST("api/saveLlegada")
    Call<ResultadoLlegada> saveLlegada(@Header("x-access-token") String token,
                                       @Part("manifiesto") RequestBody manifiesto,
                                       @Part("placa") RequestBody placa,
                                       @Part("precinto_puesto") RequestBody precinto_puesto,
                                       @Part("precinto_amarillo") RequestBody precinto_amarillo,
                                       @Part("user") RequestBody user,
                                       @Part("coordenadas") RequestBody coordenadas,
                                       @Part("novedad") RequestBody novedad,
                                       @Part("imagen\"; filename=\"imagen1.jpg\" ") RequestBody imagen,
                                       @Part("color_precinto_puesto") RequestBody color_precinto_puesto,
                                       @Part("precintos_verdes_adicionales_validado") RequestBody precintos_verdes_adicionales_validado,
                                       @Part("precintos_rojos_adicionales_validado") RequestBody precintos_rojos_adicionales_validado,
                                       @Part("precintos_verdes_adicionales") RequestBody precintos_verdes_adicionales,
                                       @Part("precintos_rojos_adicionales") RequestBody precintos_rojos_adicionales,
                                       @Part("marcar_adulterados_precintos_verdes_adicionales") RequestBody marcar_adulterados_precintos_verdes_adicionales,
                                       @Part("marcar_adulterados_precintos_rojos_adicionales") RequestBody marcar_adulterados_precintos_rojos_adicionales);

}
