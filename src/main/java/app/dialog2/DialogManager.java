/*
 * Holds the current DialogSpec in a lazily created singleton. dismiss releases the spec's
 * references and drops the singleton, so the next getInstance starts empty.
 */
package app.dialog2;

public class DialogManager {
  private static DialogManager instance;
  private DialogSpec dialog;

  public static DialogManager getInstance(){
    if (instance == null) instance = new DialogManager();
    return instance;
  }

  public void dismiss(){
    if (dialog != null) dialog.release();
    instance = null;
  }

  public DialogSpec getDialog() {
    return dialog;
  }

  public void setDialog(DialogSpec dialog) {
    this.dialog = dialog;
  }
}
