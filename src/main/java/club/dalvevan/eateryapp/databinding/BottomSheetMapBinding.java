/*
 * Holds typed references to the map sheet's root, its accept button, three edit texts and the
 * address text view. inflate builds the layout and passes it to bind. bind resolves the five ids
 * in order and fails on the first that is absent. Screens read and write the fields directly
 * through these references.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

/**
 * View holder for bottom_sheet_map, the sheet under the delivery destination map: the address,
 * apartment, entrance and floor, and the accept button.
 */
public final class BottomSheetMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton bottomSheetMapBtnAccept;

  @NonNull
  public final AppCompatEditText bottomSheetMapEtApartment;

  @NonNull
  public final AppCompatEditText bottomSheetMapEtEntrance;

  @NonNull
  public final AppCompatEditText bottomSheetMapEtFloor;

  @NonNull
  public final AppCompatTextView bottomSheetMapTvAddress;

  private BottomSheetMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton bottomSheetMapBtnAccept,
      @NonNull AppCompatEditText bottomSheetMapEtApartment,
      @NonNull AppCompatEditText bottomSheetMapEtEntrance,
      @NonNull AppCompatEditText bottomSheetMapEtFloor,
      @NonNull AppCompatTextView bottomSheetMapTvAddress) {
    this.rootView = rootView;
    this.bottomSheetMapBtnAccept = bottomSheetMapBtnAccept;
    this.bottomSheetMapEtApartment = bottomSheetMapEtApartment;
    this.bottomSheetMapEtEntrance = bottomSheetMapEtEntrance;
    this.bottomSheetMapEtFloor = bottomSheetMapEtFloor;
    this.bottomSheetMapTvAddress = bottomSheetMapTvAddress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here means the inflater never attaches by itself; the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.bottom_sheet_map, parent, false);
    // This path calls addView on parent, so parent must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMapBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block ends either in a return or in a break. Because id is assigned before each
    // findViewById, a break leaves id on the lookup that failed, and the code after the block
    // turns it into the error.
    missingId: {
      id = R.id.bottom_sheet_map_btn_accept;
      AppCompatButton bottomSheetMapBtnAccept = rootView.findViewById(id);
      if (bottomSheetMapBtnAccept == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_map_et_apartment;
      AppCompatEditText bottomSheetMapEtApartment = rootView.findViewById(id);
      if (bottomSheetMapEtApartment == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_map_et_entrance;
      AppCompatEditText bottomSheetMapEtEntrance = rootView.findViewById(id);
      if (bottomSheetMapEtEntrance == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_map_et_floor;
      AppCompatEditText bottomSheetMapEtFloor = rootView.findViewById(id);
      if (bottomSheetMapEtFloor == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_map_tv_address;
      AppCompatTextView bottomSheetMapTvAddress = rootView.findViewById(id);
      if (bottomSheetMapTvAddress == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new BottomSheetMapBinding((ConstraintLayout) rootView, bottomSheetMapBtnAccept,
          bottomSheetMapEtApartment, bottomSheetMapEtEntrance, bottomSheetMapEtFloor,
          bottomSheetMapTvAddress);
    }
    // Reached only through a break; the resource name turns the numeric id into a readable
    // package:id/name in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
