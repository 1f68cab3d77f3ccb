package com.obrenor.utils.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Where the lines of {@link Log} go.
 */
public interface ILogger {

    /**
     * Log levels, from the quietest to the most verbose. A level prints its own lines and those of
     * every quieter level; SENSITIVE also prints lines that carry secrets such as tokens.
     */
    enum eLogLevel {
        NONE,
        CRITICAL,
        WARNING,
        INFO,
        DEBUG,
        VERBOSE,
        SENSITIVE
    }

    void print(@NonNull eLogLevel level, String tag, String message, @Nullable Throwable throwable);
}
