package localization;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Gives out contexts whose resources use the language chosen in the settings ("auto" = the
 * system language). Codes are a language ("de") or a language and a country ("pt-BR").
 */
public class ContextProvider {

    private static final String KEY_LANGUAGE = "KEY_APP_LANGUAGE";
    private static final String LANGUAGE_AUTO = "auto";

    private static Context localizedContext;

    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANGUAGE, LANGUAGE_AUTO);
    }

    /** Stores the code; contexts handed out after this use it. */
    public static void setLanguage(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
        localizedContext = wrap(context.getApplicationContext());
    }

    public static Locale getLocale(Resources resources) {
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().isEmpty() ? null : config.getLocales().get(0);
        }
        return config.locale;
    }

    /** A context on top of base whose configuration carries the chosen language. */
    public static Context wrap(Context base) {
        String language = getLanguage(base);
        if (LANGUAGE_AUTO.equals(language)) {
            return base;
        }
        String[] parts = language.split("-");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    /** The localized application context, made on first use. */
    public static Context getContext(Context context) {
        if (localizedContext == null) {
            localizedContext = wrap(context.getApplicationContext());
        }
        return localizedContext;
    }

    public static Context get(Context context) {
        return getContext(context);
    }

    public static Context of(Context context) {
        return getContext(context);
    }

    public static Context getLocalizedContext(Context context) {
        return getContext(context);
    }

    public static void setContext(Context context) {
        localizedContext = wrap(context.getApplicationContext());
    }

    /** Rebuilds the localized context, e.g. after a configuration change. */
    public static void update(Context context) {
        setContext(context);
    }
}
