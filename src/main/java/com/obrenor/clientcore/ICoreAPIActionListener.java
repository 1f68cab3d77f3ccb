/*
 * Abstract callback for a core API action, handed either data of type T or a
 * CoreConversationApiError.
 */
package com.obrenor.clientcore;

import com.obrenor.clientcore.action_listener.CoreConversationApiError;

public abstract class ICoreAPIActionListener<T> {

      public abstract void onSuccess(T data);

      public abstract void onError(final CoreConversationApiError apiError);
}
