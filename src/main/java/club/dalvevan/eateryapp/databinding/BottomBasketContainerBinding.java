/*
 * Holds typed references to the basket bar's root and its three text views, each found once by id.
 * inflate builds the layout and hands it to bind. bind looks up each id in turn and either returns
 * a binding or throws, naming the first id it could not find. The fields are final, so the
 * references stay fixed for the binding's life.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

/**
 * View holder for bottom_basket_container, the basket bar: item count, sum and delivery cost.
 */
public final class BottomBasketContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView bottomBasketContainerCount;

  @NonNull
  public final AppCompatTextView bottomBasketContainerDeliveryCost;

  @NonNull
  public final AppCompatTextView bottomBasketContainerSum;

  private BottomBasketContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView bottomBasketContainerCount,
      @NonNull AppCompatTextView bottomBasketContainerDeliveryCost,
      @NonNull AppCompatTextView bottomBasketContainerSum) {
    this.rootView = rootView;
    this.bottomBasketContainerCount = bottomBasketContainerCount;
    this.bottomBasketContainerDeliveryCost = bottomBasketContainerDeliveryCost;
    this.bottomBasketContainerSum = bottomBasketContainerSum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBasketContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomBasketContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // attaching; attaching then happens explicitly below.
    View root = inflater.inflate(R.layout.bottom_basket_container, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBasketContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so after a break, id holds the id that was not
    // found. The break skips the constructor and reaches the throw.
    missingId: {
      id = R.id.bottom_basket_container_count;
      AppCompatTextView bottomBasketContainerCount = rootView.findViewById(id);
      if (bottomBasketContainerCount == null) {
        break missingId;
      }

      id = R.id.bottom_basket_container_delivery_cost;
      AppCompatTextView bottomBasketContainerDeliveryCost = rootView.findViewById(id);
      if (bottomBasketContainerDeliveryCost == null) {
        break missingId;
      }

      id = R.id.bottom_basket_container_sum;
      AppCompatTextView bottomBasketContainerSum = rootView.findViewById(id);
      if (bottomBasketContainerSum == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new BottomBasketContainerBinding((ConstraintLayout) rootView,
          bottomBasketContainerCount, bottomBasketContainerDeliveryCost, bottomBasketContainerSum);
    }
    // getResourceName gives the full name, in the form package:id/name, so the message points at
    // the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
