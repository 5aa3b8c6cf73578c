// Stand-in for the BottomSheetBuilder library (no registry serves it); own code from the app's calls.
// Lists the added items in material's BottomSheetDialog and reports the tapped one as a MenuItem.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetBuilder {
    public static final int MODE_LIST = 0;

    private final Context context;
    private final Menu menu;
    private boolean expandOnStart;
    private BottomSheetItemClickListener listener;

    public BottomSheetBuilder(Context context) {
        this.context = context;
        // A platform Menu gives real MenuItem objects without an inflated menu resource.
        menu = new PopupMenu(context, new View(context)).getMenu();
    }

    /** Only the list mode is offered. */
    public BottomSheetBuilder setMode(int mode) {
        // The mode argument is ignored in this stub, which always builds a plain list, unlike the
        // library, which also lays items out as a grid or sheet.
        return this;
    }

    public BottomSheetBuilder expandOnStart(boolean expand) {
        expandOnStart = expand;
        return this;
    }

    public BottomSheetBuilder addItem(int id, int titleRes, Drawable icon) {
        menu.add(Menu.NONE, id, menu.size(), titleRes).setIcon(icon);
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * This stub returns a plain material BottomSheetDialog of text rows, while the library returns
     * its own BottomSheetMenuDialog subclass.
     */
    public BottomSheetDialog createDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, (int) (8 * dp), 0, (int) (8 * dp));
        TypedValue ripple = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight((int) (48 * dp));
            row.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
            row.setCompoundDrawablePadding((int) (16 * dp));
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            if (ripple.resourceId != 0) row.setBackgroundResource(ripple.resourceId);
            row.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onBottomSheetItemClick(item);
            });
            list.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        dialog.setContentView(list);
        if (expandOnStart) {
            dialog.setOnShowListener(d -> dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED));
        }
        return dialog;
    }
}
