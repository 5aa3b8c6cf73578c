/*
 * Binds the combo menu layout: the inflate methods inflate R.layout.fragment_combo_menu and pass
 * its root to bind, which looks up four views by id and keeps them in final fields. The error,
 * progress bar and toolbar views are wrapped in their own binding types, while the RecyclerView is
 * stored as found. A missing id or a root that is not a ConstraintLayout stops construction with
 * an exception.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

public final class FragmentComboMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LocalErrorBinding fragmentComboError;

  @NonNull
  public final LoadingProgressbarBinding fragmentComboProgressbar;

  @NonNull
  public final RecyclerView fragmentComboRv;

  @NonNull
  public final ToolbarBinding fragmentComboToolbar;

  private FragmentComboMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull LocalErrorBinding fragmentComboError,
      @NonNull LoadingProgressbarBinding fragmentComboProgressbar,
      @NonNull RecyclerView fragmentComboRv, @NonNull ToolbarBinding fragmentComboToolbar) {
    this.rootView = rootView;
    this.fragmentComboError = fragmentComboError;
    this.fragmentComboProgressbar = fragmentComboProgressbar;
    this.fragmentComboRv = fragmentComboRv;
    this.fragmentComboToolbar = fragmentComboToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComboMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComboMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater only builds LayoutParams from parent; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_combo_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComboMenuBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the error below.
    int id;
    // Lookups run in field order, so with several views missing the message names the earliest,
    // e.g. fragment_combo_error is reported before fragment_combo_toolbar.
    missingId: {
      id = R.id.fragment_combo_error;
      View fragmentComboError = rootView.findViewById(id);
      if (fragmentComboError == null) {
        break missingId;
      }
      LocalErrorBinding binding_fragmentComboError = LocalErrorBinding.bind(fragmentComboError);

      id = R.id.fragment_combo_progressbar;
      View fragmentComboProgressbar = rootView.findViewById(id);
      if (fragmentComboProgressbar == null) {
        break missingId;
      }
      LoadingProgressbarBinding binding_fragmentComboProgressbar = LoadingProgressbarBinding.bind(fragmentComboProgressbar);

      id = R.id.fragment_combo_rv;
      // The assignment casts to RecyclerView, so a view with this id of another class throws
      // ClassCastException rather than breaking out.
      RecyclerView fragmentComboRv = rootView.findViewById(id);
      if (fragmentComboRv == null) {
        break missingId;
      }

      id = R.id.fragment_combo_toolbar;
      View fragmentComboToolbar = rootView.findViewById(id);
      if (fragmentComboToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_fragmentComboToolbar = ToolbarBinding.bind(fragmentComboToolbar);

      // The cast throws ClassCastException if the root is another layout type, even after all four
      // lookups succeed.
      return new FragmentComboMenuBinding((ConstraintLayout) rootView, binding_fragmentComboError,
          binding_fragmentComboProgressbar, fragmentComboRv, binding_fragmentComboToolbar);
    }
    // The message carries the full resource name, of the form package:id/entry, for the id that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
