/*
 * Binds the order confirmation layout to typed fields. inflate inflates
 * R.layout.fragment_confirm_order, attaches it if asked and calls bind. bind finds the button, the
 * RelativeLayout with id fragment_confirm_order_order_btn_block, the RecyclerView and the toolbar,
 * wraps only the toolbar in ToolbarBinding, then builds the instance through the private
 * constructor.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

public final class FragmentConfirmOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The button and the RelativeLayout below are looked up separately; nothing here checks that one
   * contains the other.
   */
  @NonNull
  public final AppCompatButton fragmentConfirmOrderOrderBtn;

  @NonNull
  public final RelativeLayout fragmentConfirmOrderOrderBtnBlock;

  @NonNull
  public final RecyclerView fragmentConfirmOrderRv;

  @NonNull
  public final ToolbarBinding fragmentConfirmOrderToolbar;

  private FragmentConfirmOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton fragmentConfirmOrderOrderBtn,
      @NonNull RelativeLayout fragmentConfirmOrderOrderBtnBlock,
      @NonNull RecyclerView fragmentConfirmOrderRv,
      @NonNull ToolbarBinding fragmentConfirmOrderToolbar) {
    this.rootView = rootView;
    this.fragmentConfirmOrderOrderBtn = fragmentConfirmOrderOrderBtn;
    this.fragmentConfirmOrderOrderBtnBlock = fragmentConfirmOrderOrderBtnBlock;
    this.fragmentConfirmOrderRv = fragmentConfirmOrderRv;
    this.fragmentConfirmOrderToolbar = fragmentConfirmOrderToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so LayoutParams come from parent without adding the view;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_confirm_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view makes bind throw after root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmOrderBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the error below.
    int id;
    // id keeps the last id tried, so a break reports the first missing view in this order, e.g.
    // fragment_confirm_order_order_btn before fragment_confirm_order_rv.
    missingId: {
      id = R.id.fragment_confirm_order_order_btn;
      // Casts to AppCompatButton at the assignment, so a view of another class with this id throws
      // ClassCastException here.
      AppCompatButton fragmentConfirmOrderOrderBtn = rootView.findViewById(id);
      if (fragmentConfirmOrderOrderBtn == null) {
        break missingId;
      }

      id = R.id.fragment_confirm_order_order_btn_block;
      RelativeLayout fragmentConfirmOrderOrderBtnBlock = rootView.findViewById(id);
      if (fragmentConfirmOrderOrderBtnBlock == null) {
        break missingId;
      }

      id = R.id.fragment_confirm_order_rv;
      RecyclerView fragmentConfirmOrderRv = rootView.findViewById(id);
      if (fragmentConfirmOrderRv == null) {
        break missingId;
      }

      id = R.id.fragment_confirm_order_toolbar;
      View fragmentConfirmOrderToolbar = rootView.findViewById(id);
      if (fragmentConfirmOrderToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_fragmentConfirmOrderToolbar = ToolbarBinding.bind(fragmentConfirmOrderToolbar);

      // Arguments follow the constructor order; the root must be a ConstraintLayout or this cast
      // throws ClassCastException.
      return new FragmentConfirmOrderBinding((ConstraintLayout) rootView,
          fragmentConfirmOrderOrderBtn, fragmentConfirmOrderOrderBtnBlock, fragmentConfirmOrderRv,
          binding_fragmentConfirmOrderToolbar);
    }
    // Resolves the failing id to its resource name so the message shows which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
