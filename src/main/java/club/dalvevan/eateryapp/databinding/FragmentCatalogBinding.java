/*
 * Binds the catalog screen's layout to typed fields, so a screen reaches its views without
 * repeated lookups. Either inflate method inflates R.layout.fragment_catalog and hands the root to
 * bind. bind finds seventeen views by id in a fixed order, wraps five of them in their own binding
 * types and passes everything to the private constructor. The final fields are filled once and the
 * tree is never queried again, so a view swapped into the hierarchy later is not seen through this
 * object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;
import club.dalvevan.eateryapp.usecases.library.customviews.SearchLayout;

/**
 * Instances come only from bind, since the constructor is private; every public field is non-null
 * once built because bind refuses to finish while any view is missing.
 */
public final class FragmentCatalogBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, cast to ConstraintLayout; reachable from outside only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a binding built from the view with id catalog_empty_block_layout, not that view itself;
   * its own fields come from EmptyBlockBinding.bind.
   */
  @NonNull
  public final EmptyBlockBinding catalogEmptyBlockLayout;

  @NonNull
  public final AppCompatTextView emptyBlockTextTip;

  @NonNull
  public final BottomBasketContainerBinding fragmentCatalogBasket;

  @NonNull
  public final LinearLayout fragmentCatalogBasketContainer;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View fragmentCatalogBasketFake;

  @NonNull
  public final ConstraintLayout fragmentCatalogEmptyList;

  @NonNull
  public final AppCompatImageView fragmentCatalogEmptyListIv;

  @NonNull
  public final LocalErrorBinding fragmentCatalogError;

  @NonNull
  public final LoadingProgressbarBinding fragmentCatalogProgress;

  @NonNull
  public final RecyclerView fragmentCatalogRv;

  @NonNull
  public final ToolbarBinding fragmentCatalogToolbar;

  @NonNull
  public final View fragmentCatalogToolbarBg;

  @NonNull
  public final ConstraintLayout fragmentCatalogToolbarContainer;

  @NonNull
  public final ConstraintLayout fragmentCatalogToolbarSearch;

  @NonNull
  public final AppCompatTextView fragmentCatalogToolbarSearchCancel;

  @NonNull
  public final SearchLayout fragmentCatalogToolbarSearchSl;

  @NonNull
  public final AppCompatTextView orderEmpty;

  /**
   * Stores the references unchanged and checks nothing, so the non-null rule rests on bind, its
   * only caller.
   */
  private FragmentCatalogBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyBlockBinding catalogEmptyBlockLayout,
      @NonNull AppCompatTextView emptyBlockTextTip,
      @NonNull BottomBasketContainerBinding fragmentCatalogBasket,
      @NonNull LinearLayout fragmentCatalogBasketContainer, @NonNull View fragmentCatalogBasketFake,
      @NonNull ConstraintLayout fragmentCatalogEmptyList,
      @NonNull AppCompatImageView fragmentCatalogEmptyListIv,
      @NonNull LocalErrorBinding fragmentCatalogError,
      @NonNull LoadingProgressbarBinding fragmentCatalogProgress,
      @NonNull RecyclerView fragmentCatalogRv, @NonNull ToolbarBinding fragmentCatalogToolbar,
      @NonNull View fragmentCatalogToolbarBg,
      @NonNull ConstraintLayout fragmentCatalogToolbarContainer,
      @NonNull ConstraintLayout fragmentCatalogToolbarSearch,
      @NonNull AppCompatTextView fragmentCatalogToolbarSearchCancel,
      @NonNull SearchLayout fragmentCatalogToolbarSearchSl,
      @NonNull AppCompatTextView orderEmpty) {
    this.rootView = rootView;
    this.catalogEmptyBlockLayout = catalogEmptyBlockLayout;
    this.emptyBlockTextTip = emptyBlockTextTip;
    this.fragmentCatalogBasket = fragmentCatalogBasket;
    this.fragmentCatalogBasketContainer = fragmentCatalogBasketContainer;
    this.fragmentCatalogBasketFake = fragmentCatalogBasketFake;
    this.fragmentCatalogEmptyList = fragmentCatalogEmptyList;
    this.fragmentCatalogEmptyListIv = fragmentCatalogEmptyListIv;
    this.fragmentCatalogError = fragmentCatalogError;
    this.fragmentCatalogProgress = fragmentCatalogProgress;
    this.fragmentCatalogRv = fragmentCatalogRv;
    this.fragmentCatalogToolbar = fragmentCatalogToolbar;
    this.fragmentCatalogToolbarBg = fragmentCatalogToolbarBg;
    this.fragmentCatalogToolbarContainer = fragmentCatalogToolbarContainer;
    this.fragmentCatalogToolbarSearch = fragmentCatalogToolbarSearch;
    this.fragmentCatalogToolbarSearchCancel = fragmentCatalogToolbarSearchCancel;
    this.fragmentCatalogToolbarSearchSl = fragmentCatalogToolbarSearchSl;
    this.orderEmpty = orderEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view given to bind, so it is the same object whether the binding came from
    // inflate or from bind on an existing tree.
    return rootView;
  }

  @NonNull
  public static FragmentCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build LayoutParams from, so the root's own
    // layout_ attributes are not applied and the result is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build LayoutParams suited to parent
    // without adding the view; the attach, if asked, happens next and keeps those params.
    View root = inflater.inflate(R.layout.fragment_catalog, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a view is missing the exception is thrown with root
    // already inside parent.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds all seventeen ids, not only one from inflate; rootView must
   * itself be a ConstraintLayout or the cast at the end throws ClassCastException after every
   * lookup has passed.
   */
  @NonNull
  public static FragmentCatalogBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the error below.
    int id;
    // id always holds the last id tried, so after a break it names the missing view; with several
    // missing only the first in this order is reported, e.g. if both fragment_catalog_rv and
    // order_empty are absent the message names fragment_catalog_rv.
    missingId: {
      id = R.id.catalog_empty_block_layout;
      View catalogEmptyBlockLayout = rootView.findViewById(id);
      if (catalogEmptyBlockLayout == null) {
        break missingId;
      }
      // The nested binding is built right after its lookup, so any exception from
      // EmptyBlockBinding.bind is raised before later ids are checked.
      EmptyBlockBinding binding_catalogEmptyBlockLayout = EmptyBlockBinding.bind(catalogEmptyBlockLayout);

      id = R.id.empty_block_text_tip;
      // The assignment casts the found view to AppCompatTextView; a view with this id but of
      // another class throws ClassCastException here instead of breaking out.
      AppCompatTextView emptyBlockTextTip = rootView.findViewById(id);
      if (emptyBlockTextTip == null) {
        break missingId;
      }

      id = R.id.fragment_catalog_basket;
      View fragmentCatalogBasket = rootView.findViewById(id);
      if (fragmentCatalogBasket == null) {
        break missingId;
      }
      BottomBasketContainerBinding binding_fragmentCatalogBasket = BottomBasketContainerBinding.bind(fragmentCatalogBasket);

      id = R.id.fragment_catalog_basket_container;
      LinearLayout fragmentCatalogBasketContainer = rootView.findViewById(id);
      if (fragmentCatalogBasketContainer == null) {
        break missingId;
      }

      id = R.id.fragment_catalog_basket_fake;
      View fragmentCatalogBasketFake = rootView.findViewById(id);
      if (fragmentCatalogBasketFake == null) {
        break missingId;
      }

      id = R.id.fragment_catalog_empty_list;
      ConstraintLayout fragmentCatalogEmptyList = rootView.findViewById(id);
      if (fragmentCatalogEmptyList == null) {
        break missingId;
      }

      id = R.id.fragment_catalog_empty_list_iv;
      AppCompatImageView fragmentCatalogEmptyListIv = rootView.findViewById(id);
      if (fragmentCatalogEmptyListIv == null) {
        break missingId;
      }

      id = R.id.fragment_catalog_error;
      View fragmentCatalogError = rootView.findViewById(id);
      if (fragmentCatalogError == null) {
        break missingId;
      }
      LocalErrorBinding binding_fragmentCatalogError = LocalErrorBinding.bind(fragmentCatalogError);

      id = R.id.fragment_catalog_progress;
      View fragmentCatalogProgress = rootView.findViewById(id);
      if (fragmentCatalogProgress == null) {
        break missingId;
      }
      LoadingProgressbarBinding binding_fragmentCatalogProgress = LoadingProgressbarBinding.bind(fragmentCatalogProgress);

      id = R.id.fragment_catalog_rv;
      RecyclerView fragmentCatalogRv = rootView.findViewById(id);
      if (fragmentCatalogRv == null) {
        break missingId;
      }

      id = R.id.fragment_catalog_toolbar;
      View fragmentCatalogToolbar = rootView.findViewById(id);
      if (fragmentCatalogToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_fragmentCatalogToolbar = ToolbarBinding.bind(fragmentCatalogToolbar);

      id = R.id.fragment_catalog_toolbar_bg;
      View fragmentCatalogToolbarBg = rootView.findViewById(id);
      if (fragmentCatalogToolbarBg == null) {
        break missingId;
      }

      id = R.id.fragment_catalog_toolbar_container;
      ConstraintLayout fragmentCatalogToolbarContainer = rootView.findViewById(id);
      if (fragmentCatalogToolbarContainer == null) {
        break missingId;
      }

      id = R.id.fragment_catalog_toolbar_search;
      ConstraintLayout fragmentCatalogToolbarSearch = rootView.findViewById(id);
      if (fragmentCatalogToolbarSearch == null) {
        break missingId;
      }

      id = R.id.fragment_catalog_toolbar_search_cancel;
      AppCompatTextView fragmentCatalogToolbarSearchCancel = rootView.findViewById(id);
      if (fragmentCatalogToolbarSearchCancel == null) {
        break missingId;
      }

      id = R.id.fragment_catalog_toolbar_search_sl;
      SearchLayout fragmentCatalogToolbarSearchSl = rootView.findViewById(id);
      if (fragmentCatalogToolbarSearchSl == null) {
        break missingId;
      }

      id = R.id.order_empty;
      AppCompatTextView orderEmpty = rootView.findViewById(id);
      if (orderEmpty == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, and several share a type
      // (ConstraintLayout, AppCompatTextView, View), so swapping two of them would still compile.
      return new FragmentCatalogBinding((ConstraintLayout) rootView, binding_catalogEmptyBlockLayout,
          emptyBlockTextTip, binding_fragmentCatalogBasket, fragmentCatalogBasketContainer,
          fragmentCatalogBasketFake, fragmentCatalogEmptyList, fragmentCatalogEmptyListIv,
          binding_fragmentCatalogError, binding_fragmentCatalogProgress, fragmentCatalogRv,
          binding_fragmentCatalogToolbar, fragmentCatalogToolbarBg, fragmentCatalogToolbarContainer,
          fragmentCatalogToolbarSearch, fragmentCatalogToolbarSearchCancel,
          fragmentCatalogToolbarSearchSl, orderEmpty);
    }
    // getResourceName returns a name of the form package:id/entry, e.g. ending in id/order_empty
    // when order_empty is missing; it throws Resources.NotFoundException if these resources do not
    // know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so a caller catching by type must catch
    // that.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
