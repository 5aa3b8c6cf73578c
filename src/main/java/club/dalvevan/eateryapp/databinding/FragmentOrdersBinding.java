/*
 * Maps the delivery-orders layout, R.layout.fragment_delivery_orders, onto a binding object that
 * holds its list, progress frame and three nested sub-layout bindings. Both inflate overloads lead
 * to bind. bind resolves the children in a fixed order and builds the object only once all five
 * are found. Apart from getRoot there is no behaviour: screens read the public final fields
 * directly. A lookup that returns null turns into a NullPointerException that names the resource.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

public final class FragmentOrdersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyBlockBinding fragmentDeliveryOrdersEmptyBlockLayout;

  @NonNull
  public final LocalErrorBinding fragmentDeliveryOrdersError;

  @NonNull
  public final FrameLayout fragmentDeliveryOrdersProgressbarFrame;

  @NonNull
  public final RecyclerView fragmentDeliveryOrdersRv;

  @NonNull
  public final ToolbarBinding fragmentDeliveryOrdersToolbar;

  private FragmentOrdersBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyBlockBinding fragmentDeliveryOrdersEmptyBlockLayout,
      @NonNull LocalErrorBinding fragmentDeliveryOrdersError,
      @NonNull FrameLayout fragmentDeliveryOrdersProgressbarFrame,
      @NonNull RecyclerView fragmentDeliveryOrdersRv,
      @NonNull ToolbarBinding fragmentDeliveryOrdersToolbar) {
    this.rootView = rootView;
    this.fragmentDeliveryOrdersEmptyBlockLayout = fragmentDeliveryOrdersEmptyBlockLayout;
    this.fragmentDeliveryOrdersError = fragmentDeliveryOrdersError;
    this.fragmentDeliveryOrdersProgressbarFrame = fragmentDeliveryOrdersProgressbarFrame;
    this.fragmentDeliveryOrdersRv = fragmentDeliveryOrdersRv;
    this.fragmentDeliveryOrdersToolbar = fragmentDeliveryOrdersToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, so the result is a detached view tree
    // with default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from returning the parent. When attachToParent is
    // requested, the root is added below and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrdersBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id, looks the view up among rootView and its descendants, and breaks out on
    // null. The checks run in the order shown, which decides which ID is reported when several
    // views are missing.
    missingId: {
      id = R.id.fragment_delivery_orders_empty_block_layout;
      View fragmentDeliveryOrdersEmptyBlockLayout = rootView.findViewById(id);
      if (fragmentDeliveryOrdersEmptyBlockLayout == null) {
        break missingId;
      }
      // The empty-block child is bound through EmptyBlockBinding, so the field exposes that nested
      // binding and not the raw View.
      EmptyBlockBinding binding_fragmentDeliveryOrdersEmptyBlockLayout = EmptyBlockBinding.bind(fragmentDeliveryOrdersEmptyBlockLayout);

      id = R.id.fragment_delivery_orders_error;
      View fragmentDeliveryOrdersError = rootView.findViewById(id);
      if (fragmentDeliveryOrdersError == null) {
        break missingId;
      }
      LocalErrorBinding binding_fragmentDeliveryOrdersError = LocalErrorBinding.bind(fragmentDeliveryOrdersError);

      id = R.id.fragment_delivery_orders_progressbar_frame;
      // findViewById infers FrameLayout as its return type here. A view with this ID but a
      // different class would fail the implicit cast with ClassCastException rather than reaching
      // the null check.
      FrameLayout fragmentDeliveryOrdersProgressbarFrame = rootView.findViewById(id);
      if (fragmentDeliveryOrdersProgressbarFrame == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_orders_rv;
      RecyclerView fragmentDeliveryOrdersRv = rootView.findViewById(id);
      if (fragmentDeliveryOrdersRv == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_orders_toolbar;
      View fragmentDeliveryOrdersToolbar = rootView.findViewById(id);
      if (fragmentDeliveryOrdersToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_fragmentDeliveryOrdersToolbar = ToolbarBinding.bind(fragmentDeliveryOrdersToolbar);

      // All five children were found, so the constructor receives non-null values, matching the
      // @NonNull fields.
      return new FragmentOrdersBinding((ConstraintLayout) rootView,
          binding_fragmentDeliveryOrdersEmptyBlockLayout, binding_fragmentDeliveryOrdersError,
          fragmentDeliveryOrdersProgressbarFrame, fragmentDeliveryOrdersRv,
          binding_fragmentDeliveryOrdersToolbar);
    }
    // id holds the last ID tried, for example R.id.fragment_delivery_orders_rv if the list was the
    // first missing view, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
