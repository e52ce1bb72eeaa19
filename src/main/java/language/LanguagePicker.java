/*
 * Builds a single-choice dialog from "auto" plus the codes in R.array.languages, labels each code
 * in its own language and checks the stored one. Picking a different code stores it through
 * ContextProvider, runs the optional callback and starts restartActivity as the only task. After
 * release, show and onPicked return without doing anything, because the context is null.
 */
package language;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.search.music.R;

import java.util.Locale;

import localization.ContextProvider;

/**
 * The settings' language choice. A new choice is stored through ContextProvider and the app is
 * restarted on the given screen, so every screen picks the language up.
 */
public class LanguagePicker {
   private Context context;
   private final Runnable onLanguageChanged;
   private AlertDialog dialog;

   public LanguagePicker(Context context, Runnable onLanguageChanged) {
      this.context = context;
      this.onLanguageChanged = onLanguageChanged;
   }

   public void show(Class restartActivity) {
      if (context == null) return;
      // "auto" follows the system language; the others are the app's languages.
      String[] languages = context.getResources().getStringArray(R.array.languages);
      // codes is one longer than languages and starts with "auto", so the dialog position which
      // indexes codes directly.
      String[] codes = new String[languages.length + 1];
      codes[0] = "auto";
      System.arraycopy(languages, 0, codes, 1, languages.length);
      String current = ContextProvider.getLanguage(context);
      String[] names = new String[codes.length];
      // If the stored code is missing from the list, checked stays 0 and "auto" is shown as
      // selected.
      int checked = 0;
      for (int i = 0; i < codes.length; i++) {
         names[i] = getDisplayName(codes[i]);
         if (codes[i].equals(current)) checked = i;
      }
      dialog = new AlertDialog.Builder(context)
              .setTitle(R.string.change_language)
              .setSingleChoiceItems(names, checked, (d, which) -> onPicked(codes[which], current, restartActivity))
              .setNegativeButton(R.string.cancel, null)
              .show();
   }

   private void onPicked(String code, String current, Class restartActivity) {
      // The dialog is dismissed first, so it closes even when the same language is picked again.
      if (dialog != null) dialog.dismiss();
      if (code.equals(current) || context == null) return;
      ContextProvider.setLanguage(context, code);
      if (onLanguageChanged != null) onLanguageChanged.run();
      Intent intent = new Intent(context, restartActivity);
      // NEW_TASK together with CLEAR_TASK removes every activity of the old task, so no screen
      // built in the old language remains.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      context.startActivity(intent);
   }

   private String getDisplayName(String code) {
      if ("auto".equals(code)) return context.getString(R.string.language_system_default);
      String[] parts = code.split("-");
      // A code such as "pt-BR" becomes Locale("pt", "BR"), and any part after the second is
      // ignored. A code without a dash is used as the language alone.
      Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(code);
      // Naming the locale in itself shows "de" as "Deutsch" whatever the current language is.
      return locale.getDisplayName(locale);
   }

   public void release() {
      if (dialog != null && dialog.isShowing()) dialog.dismiss();
      dialog = null;
      context = null;
   }
}
