/*
 * Stores the session token in the private "login_prefs" SharedPreferences; CustomHeaders, the
 * interactors and the repository read it through getToken. Writes use apply(), which updates
 * memory at once and writes to disk in the background.
 */
package club.dalvevan.eateryapp.model.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session: the token the backend gave on login. Without one the user is a guest. Java, so that
 * Kotlin callers read it both as getToken() and as token.
 */
public class LoginSharedPrefHelper {
  private static final String TOKEN = "token";

  private final SharedPreferences preferences;

  public LoginSharedPrefHelper(Context context) {
    preferences = context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
  }

  public String getToken() {
    // A token that was never saved reads as "", which is what isGuest tests.
    return preferences.getString(TOKEN, "");
  }

  public void setToken(String token) {
    preferences.edit().putString(TOKEN, token).apply();
  }

  public boolean isGuest() {
    return getToken().isEmpty();
  }

  /** Ends the session. */
  public void clear() {
    // Removes every key in login_prefs, not only the token.
    preferences.edit().clear().apply();
  }
}
