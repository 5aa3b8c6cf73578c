/*
 * Binds the profile screen, R.layout.fragment_profile, which has a LinearLayout root. Its content
 * includes three text views, an image, a toolbar sub-layout, a top ConstraintLayout block and an
 * OtherLayout container. inflate produces the tree and bind resolves each child by ID in a fixed
 * order, wrapping only the toolbar in its own binding. Screens then work through the public final
 * fields. getRoot returns the LinearLayout to display.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;
import club.dalvevan.eateryapp.usecases.library.customviews.other.view.OtherLayout;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView fragmentProfileBonusAmount;

  @NonNull
  public final AppCompatImageView fragmentProfileImage;

  @NonNull
  public final AppCompatTextView fragmentProfilePhone;

  @NonNull
  public final ToolbarBinding fragmentProfileToolbar;

  @NonNull
  public final ConstraintLayout fragmentProfileTopContent;

  @NonNull
  public final AppCompatTextView fragmentProfileUserName;

  /**
   * Typed as the app's OtherLayout class, so the lookup in bind must find a view of exactly that
   * type or a subclass.
   */
  @NonNull
  public final OtherLayout profileFragmentContentLl;

  private FragmentProfileBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView fragmentProfileBonusAmount,
      @NonNull AppCompatImageView fragmentProfileImage,
      @NonNull AppCompatTextView fragmentProfilePhone,
      @NonNull ToolbarBinding fragmentProfileToolbar,
      @NonNull ConstraintLayout fragmentProfileTopContent,
      @NonNull AppCompatTextView fragmentProfileUserName,
      @NonNull OtherLayout profileFragmentContentLl) {
    this.rootView = rootView;
    this.fragmentProfileBonusAmount = fragmentProfileBonusAmount;
    this.fragmentProfileImage = fragmentProfileImage;
    this.fragmentProfilePhone = fragmentProfilePhone;
    this.fragmentProfileToolbar = fragmentProfileToolbar;
    this.fragmentProfileTopContent = fragmentProfileTopContent;
    this.fragmentProfileUserName = fragmentProfileUserName;
    this.profileFragmentContentLl = profileFragmentContentLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left unattached and gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the call returns the profile layout's own root for bind.
    // Manual attachment follows only on request, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break reports the first missing view in the order bonus
    // amount, image, phone, toolbar, top content, user name, content container.
    missingId: {
      id = R.id.fragment_profile_bonus_amount;
      AppCompatTextView fragmentProfileBonusAmount = rootView.findViewById(id);
      if (fragmentProfileBonusAmount == null) {
        break missingId;
      }

      id = R.id.fragment_profile_image;
      AppCompatImageView fragmentProfileImage = rootView.findViewById(id);
      if (fragmentProfileImage == null) {
        break missingId;
      }

      id = R.id.fragment_profile_phone;
      AppCompatTextView fragmentProfilePhone = rootView.findViewById(id);
      if (fragmentProfilePhone == null) {
        break missingId;
      }

      id = R.id.fragment_profile_toolbar;
      View fragmentProfileToolbar = rootView.findViewById(id);
      if (fragmentProfileToolbar == null) {
        break missingId;
      }
      // Only the toolbar is an included layout. Its found View is wrapped in ToolbarBinding, while
      // the other children are stored as found.
      ToolbarBinding binding_fragmentProfileToolbar = ToolbarBinding.bind(fragmentProfileToolbar);

      id = R.id.fragment_profile_top_content;
      ConstraintLayout fragmentProfileTopContent = rootView.findViewById(id);
      if (fragmentProfileTopContent == null) {
        break missingId;
      }

      id = R.id.fragment_profile_user_name;
      AppCompatTextView fragmentProfileUserName = rootView.findViewById(id);
      if (fragmentProfileUserName == null) {
        break missingId;
      }

      id = R.id.profile_fragment_content_ll;
      // The generic lookup casts to OtherLayout. A plain view with this ID would throw
      // ClassCastException instead of falling into the missing-view path.
      OtherLayout profileFragmentContentLl = rootView.findViewById(id);
      if (profileFragmentContentLl == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FragmentProfileBinding((LinearLayout) rootView, fragmentProfileBonusAmount,
          fragmentProfileImage, fragmentProfilePhone, binding_fragmentProfileToolbar,
          fragmentProfileTopContent, fragmentProfileUserName, profileFragmentContentLl);
    }
    // id keeps the failing ID, for example R.id.fragment_profile_phone, and its resource name
    // makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
