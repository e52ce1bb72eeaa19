/*
 * Builds a bottom-menu dialog with two text fields for editing a title and an artist, with a Done
 * and a Cancel button. createDialog inflates the fields, fills them with the initial values and
 * shows the dialog. It then attaches one TextWatcher to both fields, which enables Done only while
 * the title is non-empty and the pair differs from the initial values. Done passes the trimmed
 * title and artist to the listener unless neither value changed, and both buttons dismiss the
 * dialog.
 */
package com.search.music.ui.player;

import bottommenu.BottomMenuOptions;

import menuitems.ButtonOption;
import menuitems.CustomViewItem;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.search.music.R;
import com.search.music.utils.bottommenu.ui.CommonBottomMenuDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TextPairEditDialog {

  public interface OnTextPairConfirmedListener {

       void onConfirm(String title, String artist);
  }

  /**
   * Called with the title field first and the artist field second, so the trimmed text read from
   * secondEdit is the artist and the text from firstEdit is the title. The result is true only
   * when the title is non-empty and either the title differs from originalFirst or the artist
   * differs from originalSecond. An empty artist still counts as a change, and a null field gives
   * false.
   */
  private static boolean hasChanges(final EditText firstEdit, final EditText secondEdit, final String originalFirst, final String originalSecond) {
    boolean bl = false;
    if (firstEdit != null) {
      if (secondEdit != null) {
        final String firstText = secondEdit.getText().toString().trim();
        final String secondText = firstEdit.getText().toString().trim();
        bl = !secondText.isEmpty();
        if (bl && (!TextUtils.equals((CharSequence)originalFirst, (CharSequence)secondText) || !TextUtils.equals((CharSequence)originalSecond, (CharSequence)firstText))) {
          bl = true;
        }
        else {
          bl = false;
        }
      }
    }
    return bl;
  }

  /**
   * Here firstEdit is the artist field and secondEdit is the title field, so the listener receives
   * (title, artist). If both trimmed values equal the initial ones, the dialog closes without
   * calling the listener; retyping the same title with extra spaces counts as no change. Emptiness
   * is not checked here.
   */
  private static void confirmEdit(final EditText firstEdit, final EditText secondEdit, final String originalFirst, final String originalSecond, final OnTextPairConfirmedListener listener, final View view, final Dialog dialog, final List list, final List extraList) {
    final String firstText = firstEdit.getText().toString().trim();
    final String secondText = secondEdit.getText().toString().trim();
    if (TextUtils.equals((CharSequence)originalFirst, (CharSequence)secondText) && TextUtils.equals((CharSequence)originalSecond, (CharSequence)firstText)) {
      dialog.dismiss();
      return;
    }

    if (listener != null) {
      listener.onConfirm(secondText, firstText);
    }
    dialog.dismiss();
  }

  private static void cancelEdit(final View view, final Dialog dialog, final List list, final List extraList) {
    dialog.dismiss();
  }

  public static CommonBottomMenuDialog createDialog(final AppCompatActivity activity, final String firstInitial, final String secondInitial, final OnTextPairConfirmedListener listener) {
    View inflatedView = LayoutInflater.from(activity).inflate(R.layout.dialog_text_pair_edit, null);
    // The field with id ed_first_text holds the artist (secondInitial), and ed_second_text holds
    // the title (firstInitial).
    final EditText artistEdit = (EditText)inflatedView.findViewById(R.id.ed_first_text);
    artistEdit.setText((CharSequence)secondInitial);
    final EditText titleEdit = (EditText)inflatedView.findViewById(R.id.ed_second_text);
    titleEdit.setText((CharSequence)firstInitial);
    List items = (List) Arrays.asList(new CustomViewItem[]{CustomViewItem.of(inflatedView)});
    List dialogItems = (List) new ArrayList(items);
    BottomMenuOptions.SelectionDialogBuilder builder = new BottomMenuOptions.SelectionDialogBuilder()
      .setTitleRes(R.string.edit_song_info).setItems(dialogItems);
    CommonBottomMenuDialog menuDialog;
    menuDialog = CommonBottomMenuDialog.show(activity, builder.setPositiveButton(
      ButtonOption.create(R.string.btn_done, (view, dialog, list, extraList) -> confirmEdit(artistEdit, titleEdit, firstInitial, secondInitial, listener, view, dialog, (List) list, extraList)),
      false).setNegativeButton(
      ButtonOption.create(R.string.cancel, (view, dialog, list, extraList) -> cancelEdit(view, dialog, (List) list, extraList))).build());

    TextWatcher textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
      }

      @Override
      public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
      }

      @Override
      public void afterTextChanged(final Editable s) {
        // Runs after every edit of either field, and the dialog is already shown when the watcher
        // is attached, so the enabled state is recomputed only once the first edit happens.
        if (menuDialog != null) {
          menuDialog.setPositiveEnabled(hasChanges(titleEdit, artistEdit, firstInitial, secondInitial));
        }
      }
    };
    titleEdit.addTextChangedListener(textWatcher);
    artistEdit.addTextChangedListener(textWatcher);
    return menuDialog;
  }
}
