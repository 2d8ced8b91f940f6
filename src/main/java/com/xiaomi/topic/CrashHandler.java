package com.xiaomi.topic;

/**
 * Reports the crash through CrashReporter first, then passes it to the wrapped handler if one
 * exists. The no-argument form only reports.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        defaultHandler = null;
    }

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        CrashReporter.handleException(thread, e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
