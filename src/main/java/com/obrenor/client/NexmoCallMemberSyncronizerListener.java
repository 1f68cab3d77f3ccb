package com.obrenor.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Told by NexmoCallMemberSynchronizer about each member change. The client reference is the one the
 * member event carried, or null for any other update.
 */
interface NexmoCallMemberSyncronizerListener {
    void onMemberUpdated(@NonNull NexmoMember member, @Nullable String clientReference, NexmoMemberUpdatedType updateType);
}
