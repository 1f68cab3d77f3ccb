/*
 * Creates a new knocking and hands the server's KnockingCreateResponse to the listener. The
 * constructor keeps the rtc id, user name, phone number and optional custom data. send packs them
 * into a KnockingNewInfo body together with this request's client reference and the literal "app",
 * then queues the call. It returns that same reference.
 */
package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.clientcore.ICoreAPIActionListener;
import com.obrenor.clientcore.model.KnockingCreateResponse;
import com.obrenor.clientcore.model.request_info.KnockingNewInfo;
import com.obrenor.clientcore.network.http.NexmoClientHttpService;
import com.obrenor.utils.logger.Log;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Retrofit;

public class KnockingNewRequest extends HttpRequest<KnockingCreateResponse> {
    private static final String TAG = KnockingNewRequest.class.getName();

    private final String rtcId;
    private final String userName;
    private final String phoneNumber;
    /**
     * Nullable and stored as given, without copying, so later changes by the caller before send
     * would be sent too.
     */
    private final HashMap<String, Object> customData;

    public KnockingNewRequest(@NonNull final String rtcId, @NonNull final String userName, @NonNull final String phoneNumber,
                              @Nullable final HashMap<String, Object> customData,
                              @NonNull final ICoreAPIActionListener<KnockingCreateResponse> listener) {
        super(listener);
        this.rtcId = rtcId;
        this.userName = userName;
        this.phoneNumber = phoneNumber;
        this.customData = customData;
    }

    @Override
    public String send(@NonNull Retrofit retrofit, @NonNull HeaderData retrofitHeader) {
        Log.d(TAG, "KnockingNewRequest:send() retrofit: " + retrofit);
        NexmoClientHttpService service = retrofit.create(NexmoClientHttpService.class);

        // The body carries getClientReference(), so the UUID placed in the body equals the one
        // returned to the caller.
        KnockingNewInfo body = new KnockingNewInfo(getClientReference(), rtcId, "app",
                userName, phoneNumber, customData);
        Call<KnockingCreateResponse> call = service.KnockingCreate(retrofitHeader.getAuthToken(),
                retrofitHeader.getSessionId(), retrofitHeader.getUserAgent(), body);
        // The listener receives the result asynchronously through the shared callback.
        call.enqueue(getDefaultCallBack());
        return getClientReference();
    }
}
