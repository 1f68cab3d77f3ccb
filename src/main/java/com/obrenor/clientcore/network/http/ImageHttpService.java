/*
 * Declares Retrofit calls for uploading and deleting image attachments. Each call takes its full
 * target URL through @Url instead of resolving against a base path, and sends authorization,
 * trace-id and user-agent headers.
 */
package com.obrenor.clientcore.network.http;

import com.obrenor.clientcore.model.events.image.ImageRepresentation;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ImageHttpService {
    /**
     * Sends a multipart request whose four parts go in order: the file, then its quality, medium
     * size and thumbnail size ratios.
     */
    @Multipart
    @POST
    Call<ImageRepresentation> uploadAttachment(@Url final String url, @Header("Authorization") final String authorization, @Header("X-Nexmo-Trace-Id") final String traceId, @Header("User-Agent") final String userAgent,
                                               @Part MultipartBody.Part file, @Part MultipartBody.Part qualityRatio, @Part MultipartBody.Part mediumSizeRatio, @Part MultipartBody.Part thumbnailSizeRatio);

    /**
     * Void means the response body is not read, so only the status and outcome reach the caller.
     */
    @DELETE()
    Call<Void> deleteAttachment(@Url final String url, @Header("Authorization") final String authorization, @Header("X-Nexmo-Trace-Id") final String traceId, @Header("User-Agent") final String userAgent);

}
