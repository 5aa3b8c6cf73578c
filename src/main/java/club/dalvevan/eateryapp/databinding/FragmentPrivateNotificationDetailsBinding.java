/*
 * Binds the private-notification detail layout, R.layout.fragment_private_notification_details, to
 * six directly typed widgets: two image views and four text views under a ConstraintLayout root.
 * There are no nested bindings, so bind only performs typed lookups, checks each one for null and
 * passes all six to the private constructor. Callers build an instance through inflate or bind and
 * then fill or read the widgets through the final fields. A missing widget aborts with a
 * NullPointerException naming its ID.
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

public final class FragmentPrivateNotificationDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView fragmentPrivateNotificationIvClose;

  @NonNull
  public final AppCompatImageView fragmentPrivateNotificationIvImage;

  @NonNull
  public final AppCompatTextView fragmentPrivateNotificationTvDate;

  @NonNull
  public final AppCompatTextView fragmentPrivateNotificationTvDescription;

  @NonNull
  public final AppCompatTextView fragmentPrivateNotificationTvSubtitle;

  @NonNull
  public final AppCompatTextView fragmentPrivateNotificationTvTitle;

  /**
   * Private, so instances come only from bind, which guarantees that every argument is non-null.
   */
  private FragmentPrivateNotificationDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView fragmentPrivateNotificationIvClose,
      @NonNull AppCompatImageView fragmentPrivateNotificationIvImage,
      @NonNull AppCompatTextView fragmentPrivateNotificationTvDate,
      @NonNull AppCompatTextView fragmentPrivateNotificationTvDescription,
      @NonNull AppCompatTextView fragmentPrivateNotificationTvSubtitle,
      @NonNull AppCompatTextView fragmentPrivateNotificationTvTitle) {
    this.rootView = rootView;
    this.fragmentPrivateNotificationIvClose = fragmentPrivateNotificationIvClose;
    this.fragmentPrivateNotificationIvImage = fragmentPrivateNotificationIvImage;
    this.fragmentPrivateNotificationTvDate = fragmentPrivateNotificationTvDate;
    this.fragmentPrivateNotificationTvDescription = fragmentPrivateNotificationTvDescription;
    this.fragmentPrivateNotificationTvSubtitle = fragmentPrivateNotificationTvSubtitle;
    this.fragmentPrivateNotificationTvTitle = fragmentPrivateNotificationTvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivateNotificationDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflation: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivateNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes inflate return this layout's root. When attachToParent
    // is true, that root is then added to a parent that must not be null.
    View root = inflater.inflate(R.layout.fragment_private_notification_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivateNotificationDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run close icon, image, date, description, subtitle, title. If several are missing,
    // only the first in this order is reported, since the block is left at the first null.
    missingId: {
      id = R.id.fragment_private_notification_iv_close;
      // The target type drives findViewById's generic return type. A view with this ID of another
      // class throws ClassCastException instead of producing null.
      AppCompatImageView fragmentPrivateNotificationIvClose = rootView.findViewById(id);
      if (fragmentPrivateNotificationIvClose == null) {
        break missingId;
      }

      id = R.id.fragment_private_notification_iv_image;
      AppCompatImageView fragmentPrivateNotificationIvImage = rootView.findViewById(id);
      if (fragmentPrivateNotificationIvImage == null) {
        break missingId;
      }

      id = R.id.fragment_private_notification_tv_date;
      AppCompatTextView fragmentPrivateNotificationTvDate = rootView.findViewById(id);
      if (fragmentPrivateNotificationTvDate == null) {
        break missingId;
      }

      id = R.id.fragment_private_notification_tv_description;
      AppCompatTextView fragmentPrivateNotificationTvDescription = rootView.findViewById(id);
      if (fragmentPrivateNotificationTvDescription == null) {
        break missingId;
      }

      id = R.id.fragment_private_notification_tv_subtitle;
      AppCompatTextView fragmentPrivateNotificationTvSubtitle = rootView.findViewById(id);
      if (fragmentPrivateNotificationTvSubtitle == null) {
        break missingId;
      }

      id = R.id.fragment_private_notification_tv_title;
      AppCompatTextView fragmentPrivateNotificationTvTitle = rootView.findViewById(id);
      if (fragmentPrivateNotificationTvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout's top element must be one.
      return new FragmentPrivateNotificationDetailsBinding((ConstraintLayout) rootView,
          fragmentPrivateNotificationIvClose, fragmentPrivateNotificationIvImage,
          fragmentPrivateNotificationTvDate, fragmentPrivateNotificationTvDescription,
          fragmentPrivateNotificationTvSubtitle, fragmentPrivateNotificationTvTitle);
    }
    // For example, if only the subtitle is absent, id equals
    // R.id.fragment_private_notification_tv_subtitle, and its resource name ends the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
