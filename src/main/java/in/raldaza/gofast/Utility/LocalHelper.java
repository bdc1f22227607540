/*
 * Chooses the app's language. The saved choice is read from SharedPref, with a fallback to the
 * device language, and a context configured for that locale is returned. setLocale also saves the
 * choice and changes the JVM's default locale.
 */
package in.raldaza.gofast.Utility;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen language in SharedPref and hands out contexts whose resources use it.
 */
public class LocalHelper {
    private static final String SELECTED_LANGUAGE = "selected_language";

    public static Context onAttach(Context context) {
        return onAttach(context, Locale.getDefault().getLanguage());
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        String language = new SharedPref(context).getData(SELECTED_LANGUAGE);
        // A stored value of "empty" counts as no choice, so the fallback language is used.
        return setLocale(context, language.equals("empty") ? defaultLanguage : language);
    }

    /**
     * Saving first means the next onAttach picks the same language. Only the returned context
     * carries the new locale; the context passed in keeps its old configuration.
     */
    public static Context setLocale(Context context, String language) {
        new SharedPref(context).SaveData(SELECTED_LANGUAGE, language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
