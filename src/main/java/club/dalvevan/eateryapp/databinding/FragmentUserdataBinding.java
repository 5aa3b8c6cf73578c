/*
 * Holds typed references to the user data screen: its scrolling root, the consent checkbox, the
 * privacy policy text, the save button and the profile field layout. inflate builds the layout and
 * delegates to bind. bind looks up each id in order and throws, naming the first one absent.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;
import club.dalvevan.eateryapp.usecases.library.customviews.profile.view.ProfileDataLayout;

/**
 * View holder for fragment_userdata with a ScrollView root.
 */
public final class FragmentUserdataBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatCheckBox fragmentUserDataCheckbox;

  @NonNull
  public final AppCompatTextView fragmentUserDataPrivacyPolicyTv;

  @NonNull
  public final AppCompatButton fragmentUserdataSaveBtn;

  @NonNull
  public final ProfileDataLayout userDataLayout;

  private FragmentUserdataBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatCheckBox fragmentUserDataCheckbox,
      @NonNull AppCompatTextView fragmentUserDataPrivacyPolicyTv,
      @NonNull AppCompatButton fragmentUserdataSaveBtn,
      @NonNull ProfileDataLayout userDataLayout) {
    this.rootView = rootView;
    this.fragmentUserDataCheckbox = fragmentUserDataCheckbox;
    this.fragmentUserDataPrivacyPolicyTv = fragmentUserDataPrivacyPolicyTv;
    this.fragmentUserdataSaveBtn = fragmentUserdataSaveBtn;
    this.userDataLayout = userDataLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserdataBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is created detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserdataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater only borrows the parent's layout params; any attach happens
    // explicitly below.
    View root = inflater.inflate(R.layout.fragment_userdata, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserdataBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before every lookup, a break leaves it on the first view that was not
    // found.
    missingId: {
      id = R.id.fragment_user_data_checkbox;
      AppCompatCheckBox fragmentUserDataCheckbox = rootView.findViewById(id);
      if (fragmentUserDataCheckbox == null) {
        break missingId;
      }

      id = R.id.fragment_user_data_privacy_policy_tv;
      AppCompatTextView fragmentUserDataPrivacyPolicyTv = rootView.findViewById(id);
      if (fragmentUserDataPrivacyPolicyTv == null) {
        break missingId;
      }

      id = R.id.fragment_userdata_save_btn;
      AppCompatButton fragmentUserdataSaveBtn = rootView.findViewById(id);
      if (fragmentUserdataSaveBtn == null) {
        break missingId;
      }

      id = R.id.user_data_layout;
      // The profile layout is looked up by its own id and typed as ProfileDataLayout, so the
      // layout must declare it with that class.
      ProfileDataLayout userDataLayout = rootView.findViewById(id);
      if (userDataLayout == null) {
        break missingId;
      }

      // The root cast assumes a ScrollView at the top of the layout; any other root type throws
      // ClassCastException.
      return new FragmentUserdataBinding((ScrollView) rootView, fragmentUserDataCheckbox,
          fragmentUserDataPrivacyPolicyTv, fragmentUserdataSaveBtn, userDataLayout);
    }
    // Only a break reaches this line; getResourceName turns the numeric id into package:id/name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
