/*
 * Completes a CAPIRequest by passing the parsed result to the request's listener as a success, and
 * drops it when no listener is set.
 */
package com.obrenor.clientcore.network.socket.socket_request;

import com.obrenor.clientcore.ICoreAPIActionListener;

public class ResponseHandler<T> extends CAPIRequest<T>{


    public ResponseHandler(Request<ICoreAPIActionListener<T>, T> requestParser) {
        super(requestParser);
    }

    @Override
    final void onParsedResponseData(T object) {
        if(getRequest().getListener() == null){
            return;
        }
        getRequest().getListener().onSuccess(object);
    }
}
