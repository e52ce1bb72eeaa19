package menuitems;

/**
 * A bottom-menu row that carries an id.
 */
public interface IdentifiedItem {

    int getId();
}
