/*
 * A one-shot wrapper: the first read takes the content and later reads get null, so a value
 * LiveData delivers again is not handled twice.
 */
package club.dalvevan.eateryapp.usecases.library.base.usecases;

/**
 * Wraps a value that LiveData delivers as a one-time event. Written in Java so that Kotlin callers
 * can read it both as getContentIfNotHandled() and as the contentIfNotHandled property.
 */
public class Event<T> {
  private final T content;

  private boolean hasBeenHandled = false;

  public Event(T content) {
    this.content = content;
  }

  /**
   * Returns the content once; every later call returns null.
   */
  public T getContentIfNotHandled() {
    if (hasBeenHandled) {
      return null;
    }
    // The flag is set before returning, so a null content also counts as handled.
    hasBeenHandled = true;
    return content;
  }
}
