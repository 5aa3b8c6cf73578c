// Stand-in for the BottomSheetBuilder library's item listener (not served by any registry here):
// own code written from the app's calls.
package com.github.rubensousa.bottomsheetbuilder.adapter;

import android.view.MenuItem;

public interface BottomSheetItemClickListener {
    void onBottomSheetItemClick(MenuItem item);
}
