/*
 * A base for screens that need appContext and a main-thread CoroutineScope, such as
 * PdfMenuFragment.
 */
package club.dalvevan.eateryapp.view.fragments;

import android.content.Context;

import javax.inject.Inject;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * A navigable screen with the application context injected and a coroutine scope on the main
 * thread. Written in Java so that Kotlin subclasses can read the context both as appContext and
 * as getAppContext(). Cancelling job cancels everything launched in this scope.
 */
public abstract class ContextFragment extends BaseNavigableFragment implements CoroutineScope {
  @Inject
  public Context appContext;

  /**
   * Created with no parent, so it is cancelled only through this field.
   */
  public final Job job = JobKt.Job(null);

  public Context getAppContext() {
    return appContext;
  }

  @Override
  public CoroutineContext getCoroutineContext() {
    // Builds the context on every call from the main dispatcher and the same job, so all launches
    // share one cancellation point.
    return Dispatchers.getMain().plus(job);
  }
}
