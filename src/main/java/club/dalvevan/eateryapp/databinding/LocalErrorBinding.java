/*
 * Gives typed access to the local_error layout: inflate creates the view and adds it to the parent
 * only when asked, then bind finds the title view under the root and fails fast if the layout
 * lacks it.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

/**
 * Typed view holder for local_error, the shared layout other layouts include.
 */
public final class LocalErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView localErrorTitle;

  private LocalErrorBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView localErrorTitle) {
    this.rootView = rootView;
    this.localErrorTitle = localErrorTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocalErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.local_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalErrorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup leaves the labeled block on a miss, so id still holds the id that was not found;
    // only a full match returns a binding.
    missingId: {
      id = R.id.local_error_title;
      AppCompatTextView localErrorTitle = rootView.findViewById(id);
      if (localErrorTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new LocalErrorBinding((LinearLayout) rootView, localErrorTitle);
    }
    // Reports the missing view by its full resource name (package, type and entry) instead of the
    // bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
