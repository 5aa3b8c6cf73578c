/*
 * Common base for the injected activities. It gates back presses behind a flag and carries the
 * profile menu rows in a process-wide list.
 */
package club.dalvevan.eateryapp.view.activity

import club.dalvevan.eateryapp.usecases.library.customviews.other.OtherItemData
import club.dalvevan.eateryapp.view.activity.interfaces.OnBackPressedSelector
import dagger.android.support.DaggerAppCompatActivity

/**
 * An injected activity whose back press can be switched off for a while (during a shared element
 * transition).
 */
abstract class BaseActivity : DaggerAppCompatActivity(), OnBackPressedSelector {

    /**
     * While false, onBackPressed returns without calling super, so a press is dropped, not
     * deferred.
     */
    private var isBackPressedEnabled = true

    override fun setBackPressedEnabled(isEnabled: Boolean) {
        isBackPressedEnabled = isEnabled
    }

    @Deprecated("Kept so that every back press, from the key or from code, passes the switch")
    override fun onBackPressed() {
        if (isBackPressedEnabled) super.onBackPressed()
    }

    /**
     * Lives in the companion, so it is shared by all activities. It stays empty until set and is
     * replaced wholesale each time MainActivity is created.
     */
    companion object {
        /** The profile menu's rows; MainActivity builds them from OtherConfigHelper. */
        var otherItemDataList: List<OtherItemData> = emptyList()
    }
}
