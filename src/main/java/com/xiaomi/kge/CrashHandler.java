/*
 * Uncaught-exception handler that first sends the crash through CrashReporter to the current
 * monitor and then passes the same thread and throwable to the handler that was installed before
 * it, if there was one.
 */
package com.xiaomi.kge;

class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  private final Thread.UncaughtExceptionHandler previousHandler;
  private IKMusicServiceCrashMonitor listener;

  public CrashHandler(Thread.UncaughtExceptionHandler previousHandler, IKMusicServiceCrashMonitor listener)
  {
    this.previousHandler = previousHandler;
    this.listener = listener;
  }

  public void setListener(IKMusicServiceCrashMonitor listener)
  {
    this.listener = listener;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable)
  {
    CrashReporter.reportCrash(thread, throwable, listener);
    if (previousHandler != null)
    {
      previousHandler.uncaughtException(thread, throwable);
    }

  }
}
