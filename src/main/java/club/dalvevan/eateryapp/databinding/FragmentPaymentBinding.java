/*
 * Binds the payment screen, R.layout.fragment_payment, whose root is a LinearLayoutCompat holding
 * a loading ProgressBar, a toolbar sub-layout and a WebView. inflate creates the tree and bind
 * resolves the three children by ID into final fields. A missing child makes bind throw instead of
 * returning a partial binding.
 */
package club.dalvevan.eateryapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import club.dalvevan.eateryapp.R;

public final class FragmentPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ProgressBar curvesLoader;

  @NonNull
  public final ToolbarBinding fragmentPaymentToolbar;

  @NonNull
  public final WebView webView;

  private FragmentPaymentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ProgressBar curvesLoader, @NonNull ToolbarBinding fragmentPaymentToolbar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.curvesLoader = curvesLoader;
    this.fragmentPaymentToolbar = fragmentPaymentToolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached manually only when attachToParent is true, and a null parent then
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run loader, toolbar, then WebView. Whichever is missing first ends the block
    // with id still set to its ID.
    missingId: {
      id = R.id.curves_loader;
      ProgressBar curvesLoader = rootView.findViewById(id);
      if (curvesLoader == null) {
        break missingId;
      }

      id = R.id.fragment_payment_toolbar;
      View fragmentPaymentToolbar = rootView.findViewById(id);
      if (fragmentPaymentToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_fragmentPaymentToolbar = ToolbarBinding.bind(fragmentPaymentToolbar);

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat for this cast to succeed.
      return new FragmentPaymentBinding((LinearLayoutCompat) rootView, curvesLoader,
          binding_fragmentPaymentToolbar, webView);
    }
    // Converts the failing ID into its resource name so that the exception names the view, for
    // example webView, rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
