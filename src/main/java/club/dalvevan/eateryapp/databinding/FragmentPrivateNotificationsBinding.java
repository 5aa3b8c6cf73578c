/*
 * Binds the private-notifications list layout, R.layout.fragment_private_notifications: a toolbar
 * and an error sub-layout (each wrapped in its own binding), an empty-state block, a progress
 * frame, the notifications RecyclerView, and two plain widgets. bind resolves these by ID in a
 * fixed order. It reuses the root itself as notificationHistoryContainer, so that field needs no
 * lookup. The finished object is immutable, and getRoot returns the ConstraintLayout to show.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

public final class FragmentPrivateNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToolbarBinding fragmentNotificationsToolbar;

  @NonNull
  public final LocalErrorBinding fragmentPrivateNotificationsError;

  @NonNull
  public final ConstraintLayout fragmentPrivateNotificationsNoNotificationsBlock;

  @NonNull
  public final FrameLayout fragmentPrivateNotificationsProgressbarFrame;

  @NonNull
  public final RecyclerView fragmentPrivateNotificationsRvNotifications;

  @NonNull
  public final AppCompatImageView imageView11;

  /**
   * Holds the same object as rootView, because bind assigns the root to it directly instead of
   * searching by ID.
   */
  @NonNull
  public final ConstraintLayout notificationHistoryContainer;

  @NonNull
  public final AppCompatTextView textView22;

  /**
   * Called only from bind after all lookups have succeeded, so it never receives null.
   */
  private FragmentPrivateNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding fragmentNotificationsToolbar,
      @NonNull LocalErrorBinding fragmentPrivateNotificationsError,
      @NonNull ConstraintLayout fragmentPrivateNotificationsNoNotificationsBlock,
      @NonNull FrameLayout fragmentPrivateNotificationsProgressbarFrame,
      @NonNull RecyclerView fragmentPrivateNotificationsRvNotifications,
      @NonNull AppCompatImageView imageView11,
      @NonNull ConstraintLayout notificationHistoryContainer,
      @NonNull AppCompatTextView textView22) {
    this.rootView = rootView;
    this.fragmentNotificationsToolbar = fragmentNotificationsToolbar;
    this.fragmentPrivateNotificationsError = fragmentPrivateNotificationsError;
    this.fragmentPrivateNotificationsNoNotificationsBlock = fragmentPrivateNotificationsNoNotificationsBlock;
    this.fragmentPrivateNotificationsProgressbarFrame = fragmentPrivateNotificationsProgressbarFrame;
    this.fragmentPrivateNotificationsRvNotifications = fragmentPrivateNotificationsRvNotifications;
    this.imageView11 = imageView11;
    this.notificationHistoryContainer = notificationHistoryContainer;
    this.textView22 = textView22;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivateNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivateNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the root is attached after inflation, and parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.fragment_private_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivateNotificationsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block routes every null lookup to the shared error path after it. id tracks the
    // most recent lookup so the exception can name it.
    missingId: {
      id = R.id.fragment_notifications_toolbar;
      View fragmentNotificationsToolbar = rootView.findViewById(id);
      if (fragmentNotificationsToolbar == null) {
        break missingId;
      }
      // The toolbar is an included layout, so its View is wrapped by ToolbarBinding, and the field
      // holds that binding.
      ToolbarBinding binding_fragmentNotificationsToolbar = ToolbarBinding.bind(fragmentNotificationsToolbar);

      id = R.id.fragment_private_notifications_error;
      View fragmentPrivateNotificationsError = rootView.findViewById(id);
      if (fragmentPrivateNotificationsError == null) {
        break missingId;
      }
      LocalErrorBinding binding_fragmentPrivateNotificationsError = LocalErrorBinding.bind(fragmentPrivateNotificationsError);

      id = R.id.fragment_private_notifications_no_notifications_block;
      // The empty-state block is typed as ConstraintLayout. A view with this ID of another class
      // would throw ClassCastException here rather than be treated as missing.
      ConstraintLayout fragmentPrivateNotificationsNoNotificationsBlock = rootView.findViewById(id);
      if (fragmentPrivateNotificationsNoNotificationsBlock == null) {
        break missingId;
      }

      id = R.id.fragment_private_notifications_progressbar_frame;
      FrameLayout fragmentPrivateNotificationsProgressbarFrame = rootView.findViewById(id);
      if (fragmentPrivateNotificationsProgressbarFrame == null) {
        break missingId;
      }

      id = R.id.fragment_private_notifications_rv_notifications;
      RecyclerView fragmentPrivateNotificationsRvNotifications = rootView.findViewById(id);
      if (fragmentPrivateNotificationsRvNotifications == null) {
        break missingId;
      }

      id = R.id.imageView11;
      AppCompatImageView imageView11 = rootView.findViewById(id);
      if (imageView11 == null) {
        break missingId;
      }

      // The container is the root itself, so no null check applies. id is left at R.id.imageView11
      // until textView22's lookup changes it.
      ConstraintLayout notificationHistoryContainer = (ConstraintLayout) rootView;

      id = R.id.textView22;
      AppCompatTextView textView22 = rootView.findViewById(id);
      if (textView22 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout twice, once here and once for the container, so the
      // layout's top element must be a ConstraintLayout.
      return new FragmentPrivateNotificationsBinding((ConstraintLayout) rootView,
          binding_fragmentNotificationsToolbar, binding_fragmentPrivateNotificationsError,
          fragmentPrivateNotificationsNoNotificationsBlock,
          fragmentPrivateNotificationsProgressbarFrame, fragmentPrivateNotificationsRvNotifications,
          imageView11, notificationHistoryContainer, textView22);
    }
    // For example, a missing textView22 leaves id at R.id.textView22, and its resource name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
