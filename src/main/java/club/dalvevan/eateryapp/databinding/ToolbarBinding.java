/*
 * Holds typed references to the toolbar layout's back button, divider, right button and title.
 * bind looks each one up under the given root in that order and builds the binding only when all
 * four exist. inflate creates the view, adds it to the parent only when asked, and hands it to
 * bind.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

/**
 * Typed view holder for toolbar, the shared layout other layouts include.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView toolbarBackBtn;

  /**
   * Typed as plain View, so the divider can be any view class.
   */
  @NonNull
  public final View toolbarDivider;

  @NonNull
  public final AppCompatImageView toolbarRightBtn;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private ToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView toolbarBackBtn,
      @NonNull View toolbarDivider,
      @NonNull AppCompatImageView toolbarRightBtn,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbarBackBtn = toolbarBackBtn;
    this.toolbarDivider = toolbarDivider;
    this.toolbarRightBtn = toolbarRightBtn;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block ends at the first missing view and leaves its id in id. For example, a
    // layout without the divider stops at toolbar_divider and never looks for the right button or
    // title.
    missingId: {
      id = R.id.toolbar_back_btn;
      AppCompatImageView toolbarBackBtn = rootView.findViewById(id);
      if (toolbarBackBtn == null) {
        break missingId;
      }

      id = R.id.toolbar_divider;
      View toolbarDivider = rootView.findViewById(id);
      if (toolbarDivider == null) {
        break missingId;
      }

      id = R.id.toolbar_right_btn;
      AppCompatImageView toolbarRightBtn = rootView.findViewById(id);
      if (toolbarRightBtn == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ToolbarBinding((ConstraintLayout) rootView, toolbarBackBtn, toolbarDivider, toolbarRightBtn, toolbarTitle);
    }
    // The exception names the failed id by its resource name, which is far easier to trace than
    // the integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
