package com.obrenor.utils.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The SDK's logger. Each line is printed through android.util.Log when its level is within the
 * level set with {@link #setLogLevel(ILogger.eLogLevel)} (NONE by default, so nothing is printed).
 */
public class Log {
    private static final String HTTP_TAG = "OkHttp";

    private static volatile ILogger.eLogLevel logLevel = ILogger.eLogLevel.NONE;
    private static volatile long logKey = 0L;

    private static final ILogger androidLogger = new ILogger() {
        @Override
        public void print(@NonNull ILogger.eLogLevel level, String tag, String message, @Nullable Throwable throwable) {
            // A non-zero log key marks every line, so the lines of one client can be told apart.
            final String text = logKey == 0L ? message : "[" + logKey + "] " + message;
            switch (level) {
                case CRITICAL:
                    android.util.Log.e(tag, text, throwable);
                    break;
                case WARNING:
                    android.util.Log.w(tag, text, throwable);
                    break;
                case INFO:
                    android.util.Log.i(tag, text, throwable);
                    break;
                case DEBUG:
                    android.util.Log.d(tag, text, throwable);
                    break;
                default:
                    android.util.Log.v(tag, text, throwable);
                    break;
            }
        }
    };

    private static final HttpLoggingInterceptor.Logger httpLogger = new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.d(HTTP_TAG, message);
        }
    };

    private Log() {
    }

    public static void setLogLevel(@Nullable ILogger.eLogLevel level) {
        logLevel = level == null ? ILogger.eLogLevel.NONE : level;
    }

    public static void setLogKey(long key) {
        logKey = key;
    }

    /**
     * @return the logger that HttpLoggingInterceptor prints through (at DEBUG).
     */
    public static HttpLoggingInterceptor.Logger get() {
        return httpLogger;
    }

    /**
     * What an HttpLoggingInterceptor prints at a log level: nothing below DEBUG, request and
     * response lines at DEBUG and VERBOSE, and headers (the auth token) and bodies only at
     * SENSITIVE.
     */
    public static HttpLoggingInterceptor.Level getHttpInterceptorLogLevel(@Nullable ILogger.eLogLevel level) {
        if (level == null) return HttpLoggingInterceptor.Level.NONE;
        switch (level) {
            case DEBUG:
            case VERBOSE:
                return HttpLoggingInterceptor.Level.BASIC;
            case SENSITIVE:
                return HttpLoggingInterceptor.Level.BODY;
            default:
                return HttpLoggingInterceptor.Level.NONE;
        }
    }

    public static void c(String tag, String message) {
        print(ILogger.eLogLevel.CRITICAL, tag, message, null);
    }

    public static void c(String tag, String message, Throwable throwable) {
        print(ILogger.eLogLevel.CRITICAL, tag, message, throwable);
    }

    public static void w(String tag, String message) {
        print(ILogger.eLogLevel.WARNING, tag, message, null);
    }

    public static void i(String tag, String message) {
        print(ILogger.eLogLevel.INFO, tag, message, null);
    }

    public static void d(String tag, String message) {
        print(ILogger.eLogLevel.DEBUG, tag, message, null);
    }

    public static void v(String tag, String message) {
        print(ILogger.eLogLevel.VERBOSE, tag, message, null);
    }

    /**
     * For lines that carry secrets (tokens); printed only at SENSITIVE.
     */
    public static void s(String tag, String message) {
        print(ILogger.eLogLevel.SENSITIVE, tag, message, null);
    }

    private static void print(ILogger.eLogLevel level, String tag, String message, Throwable throwable) {
        if (logLevel == ILogger.eLogLevel.NONE || level.ordinal() > logLevel.ordinal()) return;
        androidLogger.print(level, tag, message, throwable);
    }
}
