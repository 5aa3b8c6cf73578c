/*
 * Wraps a layout whose root is itself a text view, so binding needs no child lookups. It fails
 * only on a null view or a root of another type.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

/**
 * View holder for close_top, a single AppCompatTextView.
 */
public final class CloseTopBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private CloseTopBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CloseTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.close_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloseTopBinding bind(@NonNull View rootView) {
    // The check runs despite the @NonNull annotation, so a null view fails with a clear message
    // instead of inside the constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException unless the given view is an AppCompatTextView. An include
    // of this layout must therefore be passed its root view.
    return new CloseTopBinding((AppCompatTextView) rootView);
  }
}
