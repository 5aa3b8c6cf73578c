/*
 * Holds typed references to the empty-state block's root, image, title and tip text. inflate
 * builds the layout and delegates to bind. bind checks the three child ids in order and throws on
 * the first one absent.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

/**
 * Typed view holder for empty_block, the shared layout other layouts include.
 */
public final class EmptyBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView emptyBlockContainerImage;

  @NonNull
  public final AppCompatTextView emptyBlockContainerTitle;

  @NonNull
  public final AppCompatTextView emptyBlockTextTip;

  private EmptyBlockBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView emptyBlockContainerImage,
      @NonNull AppCompatTextView emptyBlockContainerTitle,
      @NonNull AppCompatTextView emptyBlockTextTip) {
    this.rootView = rootView;
    this.emptyBlockContainerImage = emptyBlockContainerImage;
    this.emptyBlockContainerTitle = emptyBlockContainerTitle;
    this.emptyBlockTextTip = emptyBlockTextTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment happens below, and only on request.
    View root = inflater.inflate(R.layout.empty_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyBlockBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.empty_block_container_image;
      AppCompatImageView emptyBlockContainerImage = rootView.findViewById(id);
      if (emptyBlockContainerImage == null) {
        break missingId;
      }

      id = R.id.empty_block_container_title;
      AppCompatTextView emptyBlockContainerTitle = rootView.findViewById(id);
      if (emptyBlockContainerTitle == null) {
        break missingId;
      }

      id = R.id.empty_block_text_tip;
      AppCompatTextView emptyBlockTextTip = rootView.findViewById(id);
      if (emptyBlockTextTip == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a layout with another root type throws
      // ClassCastException.
      return new EmptyBlockBinding((LinearLayout) rootView, emptyBlockContainerImage, emptyBlockContainerTitle, emptyBlockTextTip);
    }
    // Converts the failing id into its package:id/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
