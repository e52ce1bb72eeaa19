/*
 * Callback receiving an item's position together with the item itself.
 */
package app.dialog;

public interface IndexedActionListener {

    void onItemAction(int index, Object obj);
}
