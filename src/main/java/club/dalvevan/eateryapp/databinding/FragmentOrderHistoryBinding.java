/*
 * Binds the order-history screen's layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_order_history and passes it to bind. bind looks up each required child by ID,
 * wraps the toolbar, empty-block and error sub-layouts in their own bindings, and stores
 * everything in one immutable object. Callers then reach views through its final fields and use
 * getRoot as the screen's content view. A single missing child stops binding with an exception.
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

public final class FragmentOrderHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyBlockBinding fragmentOrdersEmptyBlockLayout;

  @NonNull
  public final LocalErrorBinding fragmentOrdersError;

  @NonNull
  public final FrameLayout fragmentOrdersProgressbarFrame;

  @NonNull
  public final RecyclerView fragmentOrdersRv;

  @NonNull
  public final ToolbarBinding fragmentOrdersToolbar;

  private FragmentOrderHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyBlockBinding fragmentOrdersEmptyBlockLayout,
      @NonNull LocalErrorBinding fragmentOrdersError,
      @NonNull FrameLayout fragmentOrdersProgressbarFrame,
      @NonNull RecyclerView fragmentOrdersRv, @NonNull ToolbarBinding fragmentOrdersToolbar) {
    this.rootView = rootView;
    this.fragmentOrdersEmptyBlockLayout = fragmentOrdersEmptyBlockLayout;
    this.fragmentOrdersError = fragmentOrdersError;
    this.fragmentOrdersProgressbarFrame = fragmentOrdersProgressbarFrame;
    this.fragmentOrdersRv = fragmentOrdersRv;
    this.fragmentOrdersToolbar = fragmentOrdersToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent, so the inflated root gets no layout params from a container
    // and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root and not the
    // parent, which is what bind needs. Attaching is done by hand afterwards, and when
    // attachToParent is true the parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_order_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one shared exit. Because id is set before each
    // lookup, it always holds the ID that was last tried, so the error names the first absent
    // view.
    missingId: {
      id = R.id.fragment_orders_empty_block_layout;
      View fragmentOrdersEmptyBlockLayout = rootView.findViewById(id);
      if (fragmentOrdersEmptyBlockLayout == null) {
        break missingId;
      }
      // Included sub-layouts are found as plain Views and then given to their own binding classes,
      // which look up their children in turn.
      EmptyBlockBinding binding_fragmentOrdersEmptyBlockLayout = EmptyBlockBinding.bind(fragmentOrdersEmptyBlockLayout);

      id = R.id.fragment_orders_error;
      View fragmentOrdersError = rootView.findViewById(id);
      if (fragmentOrdersError == null) {
        break missingId;
      }
      LocalErrorBinding binding_fragmentOrdersError = LocalErrorBinding.bind(fragmentOrdersError);

      id = R.id.fragment_orders_progressbar_frame;
      FrameLayout fragmentOrdersProgressbarFrame = rootView.findViewById(id);
      if (fragmentOrdersProgressbarFrame == null) {
        break missingId;
      }

      id = R.id.fragment_orders_rv;
      RecyclerView fragmentOrdersRv = rootView.findViewById(id);
      if (fragmentOrdersRv == null) {
        break missingId;
      }

      id = R.id.fragment_orders_toolbar;
      View fragmentOrdersToolbar = rootView.findViewById(id);
      if (fragmentOrdersToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_fragmentOrdersToolbar = ToolbarBinding.bind(fragmentOrdersToolbar);

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new FragmentOrderHistoryBinding((ConstraintLayout) rootView,
          binding_fragmentOrdersEmptyBlockLayout, binding_fragmentOrdersError,
          fragmentOrdersProgressbarFrame, fragmentOrdersRv, binding_fragmentOrdersToolbar);
    }
    // Reached only through break. For example, if fragment_orders_error is absent, id still equals
    // R.id.fragment_orders_error, so the message ends with that resource's full name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
