/*
 * Deletes an uploaded attachment identified by its URL through the image service. There is no
 * response body, so on a 2xx response the listener gets onSuccess with null. send queues the call
 * and returns the client reference at once.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.network.http.ImageHttpService;
import com.obrenor.utils.logger.Log;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ImageDeleteRequest extends HttpRequest<Void> {
    private static final String TAG = ImageDeleteRequest.class.getName();

    private final String url;

    public ImageDeleteRequest(@NonNull final String url,
                              @NonNull final ICoreAPIActionListener<Void> listener) {
        super(listener);
        Log.d(TAG, "ImageDeleteRequest:ImageDeleteRequest() url: " + url);
        this.url = url;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "ImageDeleteRequest:send() retrofit: " + retrofit);
        ImageHttpService service = retrofit.create(ImageHttpService.class);
        // The full URL goes first, ahead of the auth token, session id and user agent from the
        // header data.
        Call<Void> call = service.deleteAttachment(url, headerData.getAuthToken(),
                headerData.getSessionId(), headerData.getUserAgent());
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
