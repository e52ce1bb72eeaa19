/*
 * Lets a caller carry out folder menu options reported by numeric id.
 */
package folderselection;

public interface MenuCallback {
    void onOptionSelected(int optionId);
}
