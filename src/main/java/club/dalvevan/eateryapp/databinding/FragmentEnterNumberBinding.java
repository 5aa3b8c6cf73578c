/*
 * Holds typed references to the phone entry screen: its root, the masked input, the next button,
 * and nested bindings for two included layouts. inflate builds the layout and hands it to bind.
 * bind finds each id in order, binds the included views through their own binding classes, and
 * throws on the first id absent.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;
import club.dalvevan.eateryapp.usecases.library.customviews.MaskedEditText;

/**
 * View holder for fragment_enter_number with a LinearLayout root.
 */
public final class FragmentEnterNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CloseTopBinding fragmentEnterNumberCloseTop;

  @NonNull
  public final MaskedEditText fragmentEnterNumberEt;

  @NonNull
  public final AppCompatButton fragmentEnterNumberNextBtn;

  @NonNull
  public final LoadingProgressbarBinding fragmentEnterNumberProgress;

  private FragmentEnterNumberBinding(@NonNull LinearLayout rootView,
      @NonNull CloseTopBinding fragmentEnterNumberCloseTop,
      @NonNull MaskedEditText fragmentEnterNumberEt,
      @NonNull AppCompatButton fragmentEnterNumberNextBtn,
      @NonNull LoadingProgressbarBinding fragmentEnterNumberProgress) {
    this.rootView = rootView;
    this.fragmentEnterNumberCloseTop = fragmentEnterNumberCloseTop;
    this.fragmentEnterNumberEt = fragmentEnterNumberEt;
    this.fragmentEnterNumberNextBtn = fragmentEnterNumberNextBtn;
    this.fragmentEnterNumberProgress = fragmentEnterNumberProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is created detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the explicit addView below is the only attach.
    View root = inflater.inflate(R.layout.fragment_enter_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterNumberBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_enter_number_close_top;
      // An included layout is found by its include id, so this view is the included root rather
      // than a wrapper.
      View fragmentEnterNumberCloseTop = rootView.findViewById(id);
      if (fragmentEnterNumberCloseTop == null) {
        break missingId;
      }
      // CloseTopBinding.bind casts this view to AppCompatTextView, so the included root must be
      // one; otherwise the call throws ClassCastException before any later lookup runs.
      CloseTopBinding binding_fragmentEnterNumberCloseTop = CloseTopBinding.bind(fragmentEnterNumberCloseTop);

      id = R.id.fragment_enter_number_et;
      // The masked input is the screen's own view class, so the layout must declare it with that
      // exact type for the assignment to succeed.
      MaskedEditText fragmentEnterNumberEt = rootView.findViewById(id);
      if (fragmentEnterNumberEt == null) {
        break missingId;
      }

      id = R.id.fragment_enter_number_next_btn;
      AppCompatButton fragmentEnterNumberNextBtn = rootView.findViewById(id);
      if (fragmentEnterNumberNextBtn == null) {
        break missingId;
      }

      id = R.id.fragment_enter_number_progress;
      View fragmentEnterNumberProgress = rootView.findViewById(id);
      if (fragmentEnterNumberProgress == null) {
        break missingId;
      }
      // The progress include is bound through LoadingProgressbarBinding.bind, which receives the
      // view found under the include id.
      LoadingProgressbarBinding binding_fragmentEnterNumberProgress = LoadingProgressbarBinding.bind(fragmentEnterNumberProgress);

      // Casts the root to LinearLayout and stores the nested bindings in place of the raw included
      // views.
      return new FragmentEnterNumberBinding((LinearLayout) rootView,
          binding_fragmentEnterNumberCloseTop, fragmentEnterNumberEt, fragmentEnterNumberNextBtn,
          binding_fragmentEnterNumberProgress);
    }
    // Reached only after a break; the stored id becomes a readable package:id/name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
