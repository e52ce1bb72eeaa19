package menuitems;

/**
 * A bottom-menu row the user can pick; the pick is reported with this item.
 */
public interface DialogItemResult extends IdentifiedItem {
}
