/*
 * Only sets activity_auth as its content. The layout carries everything else, and the activity
 * holds no state of its own.
 */
package club.dalvevan.eateryapp.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import club.dalvevan.eateryapp.R

/**
 * Hosts the login graph (phone, code, user data). Its fragments are injected through App.
 */
class AuthActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
    }
}
