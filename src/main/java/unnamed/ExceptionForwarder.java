/*
 * Uncaught-exception handler that keeps a listener and a service but passes every failure straight
 * to the thread default handler.
 */
package unnamed;

public class ExceptionForwarder
  implements Thread.UncaughtExceptionHandler
{
  final com.tendcloud.tenddata.aq.b listener;
  final com.tendcloud.tenddata.aq service;

  public ExceptionForwarder(com.tendcloud.tenddata.aq.b listener, com.tendcloud.tenddata.aq service)
  {
    this.listener = listener;
    this.service = service;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable)
  {
    // The default is looked up when the exception happens, so it is whichever handler is installed
    // at that moment.
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, throwable);
  }
}
