/*
 * Uploads an image file as a multipart form to the given path on the image service, and delivers
 * the parsed ImageRepresentation to the listener. send builds one file part and three text parts
 * with fixed values. It then queues the call and returns the client reference before the upload
 * finishes.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.events.image.ImageRepresentation;
import com.obrenor.clientcore.network.http.ImageHttpService;
import com.obrenor.utils.logger.Log;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ImageUploadRequest extends HttpRequest<ImageRepresentation> {
    private static final String TAG = ImageUploadRequest.class.getName();

    private final File image;
    /**
     * Passed as the first service argument, so it selects where the upload is sent.
     */
    private final String path;

    public ImageUploadRequest(@NonNull final File image, @NonNull final String path,
                              @NonNull final ICoreAPIActionListener<ImageRepresentation> listener) {
        super(listener);
        Log.d(TAG, "ImageUploadRequest:ImageUploadRequest() image: " + image);
        this.image = image;
        this.path = path;
    }

    @Override
    public String send(@NonNull final Retrofit retrofit, @NonNull final HeaderData headerData) {
        Log.d(TAG, "ImageUploadRequest:send() retrofit: " + retrofit);
        ImageHttpService service = retrofit.create(ImageHttpService.class);
        // The part is named "file" and takes its filename from the File. Its content type is fixed
        // to image/jpeg whatever the file's actual format, and OkHttp reads the file when the
        // request is written.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file",
                image.getName(), RequestBody.create(MediaType.parse("image/jpeg"),
                        image));
        // The three ratio fields are sent as plain form values with the constant strings 100, 50
        // and 30.
        MultipartBody.Part qualityRatioPart = MultipartBody.Part.createFormData("quality_ratio",
                "100");
        MultipartBody.Part sizeRatioPart = MultipartBody.Part.createFormData("medium_size_ratio",
                "50");
        MultipartBody.Part thumbnailRatioPart = MultipartBody.Part.createFormData("thumbnail_size_ratio",
                "30");
        // Parts are passed in the order file, quality, medium size and thumbnail size, after the
        // path and the three header values.
        Call<ImageRepresentation> call = service.uploadAttachment(path,
                headerData.getAuthToken(), headerData.getSessionId(), headerData.getUserAgent(),
                filePart, qualityRatioPart, sizeRatioPart, thumbnailRatioPart);
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
