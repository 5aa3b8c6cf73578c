/*
 * Turns the loading_progressbar layout into a typed handle: inflate builds the view and passes it
 * to bind, which only casts the root, since no child view is looked up.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

/**
 * Typed view holder for loading_progressbar, the shared layout other layouts include.
 */
public final class LoadingProgressbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LoadingProgressbarBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingProgressbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingProgressbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets the parent supply layout params, and it returns the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.loading_progressbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingProgressbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A view that isn't a FrameLayout fails here with ClassCastException.
    return new LoadingProgressbarBinding((FrameLayout) rootView);
  }
}
