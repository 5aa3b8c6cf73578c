// Stand-in for the Lingver locale library (no registry serves it); own code from the app's calls.
// Stores the chosen language in SharedPreferences and applies it to the process.
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import java.util.Locale;

/**
 * Keeps one locale in private preferences and applies it to the given resources; unlike Lingver,
 * init registers no callbacks, so nothing reapplies it to new activities or configuration changes.
 */
public class Lingver {
    private static final String PREFS = "lingver_stand_in";
    private static final String KEY_LANGUAGE = "language";
    private static Lingver instance;

    private final SharedPreferences prefs;
    private Locale locale;

    private Lingver(Context context, String defaultLanguage) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        locale = new Locale(prefs.getString(KEY_LANGUAGE, defaultLanguage));
    }

    public static Lingver init(Application application, String defaultLanguage) {
        instance = new Lingver(application, defaultLanguage);
        instance.apply(application);
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) throw new IllegalStateException("Lingver.init was not called");
        return instance;
    }

    public void setLocale(Context context, String language) {
        setLocale(context, new Locale(language));
    }

    public void setLocale(Context context, Locale newLocale) {
        locale = newLocale;
        prefs.edit().putString(KEY_LANGUAGE, newLocale.getLanguage()).apply();
        apply(context);
    }

    public Locale getLocale() {
        return locale;
    }

    private void apply(Context context) {
        Locale.setDefault(locale);
        update(context.getResources());
        Context app = context.getApplicationContext();
        if (app != null && app != context) update(app.getResources());
    }

    @SuppressWarnings("deprecation")
    private void update(Resources resources) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
