/*
 * Binds the delivery destination layout, which holds a Google Maps MapView, a bottom sheet, a
 * plain view and two image views. inflate inflates R.layout.fragment_delivery_destination,
 * attaches it if asked and passes the root to bind. bind looks up the five ids in field order,
 * wraps the sheet view in BottomSheetMapBinding and stores the rest as found. The result is a
 * fixed set of final references; the binding makes no calls on the map.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

import com.google.android.gms.maps.MapView;

public final class FragmentDeliveryDestinationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only looked up, never driven: a MapView shows nothing until its onCreate and the matching
   * lifecycle methods are called, which this binding never does.
   */
  @NonNull
  public final MapView fragmentDeliveryDestinationMapview;

  @NonNull
  public final BottomSheetMapBinding fragmentDeliveryDestinationSheet;

  @NonNull
  public final View fragmentDeliveryDestinationView;

  /**
   * The two image views share a type, so their constructor arguments must stay in this field order
   * to avoid a silent swap.
   */
  @NonNull
  public final AppCompatImageView fragmentDeliveryMapClose;

  @NonNull
  public final AppCompatImageView fragmentDeliveryMapIvCenterLoc;

  private FragmentDeliveryDestinationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MapView fragmentDeliveryDestinationMapview,
      @NonNull BottomSheetMapBinding fragmentDeliveryDestinationSheet,
      @NonNull View fragmentDeliveryDestinationView,
      @NonNull AppCompatImageView fragmentDeliveryMapClose,
      @NonNull AppCompatImageView fragmentDeliveryMapIvCenterLoc) {
    this.rootView = rootView;
    this.fragmentDeliveryDestinationMapview = fragmentDeliveryDestinationMapview;
    this.fragmentDeliveryDestinationSheet = fragmentDeliveryDestinationSheet;
    this.fragmentDeliveryDestinationView = fragmentDeliveryDestinationView;
    this.fragmentDeliveryMapClose = fragmentDeliveryMapClose;
    this.fragmentDeliveryMapIvCenterLoc = fragmentDeliveryMapIvCenterLoc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeliveryDestinationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeliveryDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so only LayoutParams come from parent; a true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_delivery_destination, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view makes bind throw after root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDeliveryDestinationBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the error below.
    int id;
    // With several views missing, only the earliest in this order is named, e.g.
    // fragment_delivery_destination_mapview before fragment_delivery_map_close.
    missingId: {
      id = R.id.fragment_delivery_destination_mapview;
      // Casts to MapView at the assignment, so a view of another class with this id throws
      // ClassCastException instead of breaking out.
      MapView fragmentDeliveryDestinationMapview = rootView.findViewById(id);
      if (fragmentDeliveryDestinationMapview == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_destination_sheet;
      View fragmentDeliveryDestinationSheet = rootView.findViewById(id);
      if (fragmentDeliveryDestinationSheet == null) {
        break missingId;
      }
      // Any exception from BottomSheetMapBinding.bind is raised before the remaining three ids are
      // checked.
      BottomSheetMapBinding binding_fragmentDeliveryDestinationSheet = BottomSheetMapBinding.bind(fragmentDeliveryDestinationSheet);

      id = R.id.fragment_delivery_destination_view;
      View fragmentDeliveryDestinationView = rootView.findViewById(id);
      if (fragmentDeliveryDestinationView == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_map_close;
      AppCompatImageView fragmentDeliveryMapClose = rootView.findViewById(id);
      if (fragmentDeliveryMapClose == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_map_iv_center_loc;
      AppCompatImageView fragmentDeliveryMapIvCenterLoc = rootView.findViewById(id);
      if (fragmentDeliveryMapIvCenterLoc == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException even
      // though every lookup passed.
      return new FragmentDeliveryDestinationBinding((ConstraintLayout) rootView,
          fragmentDeliveryDestinationMapview, binding_fragmentDeliveryDestinationSheet,
          fragmentDeliveryDestinationView, fragmentDeliveryMapClose, fragmentDeliveryMapIvCenterLoc);
    }
    // getResourceName gives a name of the form package:id/entry and throws
    // Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
