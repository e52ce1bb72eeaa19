/*
 * Implements check propagation for TreeCheckable nodes. A parent keeps a count of its checked
 * children and counts as checked exactly when that count equals its number of children. Changes
 * flow down through propagateCheck and up through onParentChecked. In applyCheck, the origin
 * argument stops a node from notifying back the node that just pushed a change to it, which keeps
 * that node's count from being adjusted twice.
 */
package ads;

import java.util.Collection;
import java.util.Iterator;

/**
 * Tree hierarchy for checkboxes
 */
public abstract class TreeCheckUtil {

    /**
     * Adds a sub option to the node and subsequently updates its check status
     * @param parent parent checkable
     * @param child child checkable
     * @return true if the child was added to the parent checkable
     */
    public static boolean addItem(TreeCheckable parent, TreeCheckable child) {
        // Only nodes with children accept items, so for a LeafNode this returns false.
        if (!parent.hasChildren()) {
            return false;
        } else {
            // A duplicate child leaves the set unchanged and returns false, so the count is not
            // touched. Only the parent's side of the link is recorded; the child's parent
            // collection is left as it is.
            boolean result = parent.getChildren().add(child);
            if (!result) {
                return false;
            } else {
                if (child.isChecked()) {
                    parent.increment();
                }
                // Example: a parent has 2 of 2 children checked and an unchecked child is added.
                // Since 2 != 3, the parent becomes unchecked, its listener hears it, and its own
                // parents are told.
                boolean allChecked = parent.getCount() == parent.getChildren().size();
                if (allChecked != parent.isChecked()) {
                    parent.setChecked(allChecked);
                    parent.notifyListener(allChecked);
                    if (parent.hasParent()) {
                        Iterator it = parent.getParent().iterator();

                        while (it.hasNext()) {
                            TreeCheckable hcb = (TreeCheckable) it.next();
                            hcb.onParentChecked(allChecked, parent);
                        }
                    }
                }

                return result;
            }
        }
    }

    public static void applyCheck(TreeCheckable node, boolean check, TreeCheckable origin) {
        // Only propagate calls further if check status is different
        // it will cause infinite loop if not applied
        if (node.isChecked() != check) {
            // Set check do not propagate by calling setCheck
            node.setChecked(check);
            node.notifyListener(check);

            if (node.hasChildren()) {
                // The count is set to all or none before the children change. Each child then
                // skips this node as origin when informing its parents, so the count is not
                // adjusted again. Example: checking a parent of 3 sets the count to 3 and checks
                // each child once.
                node.setCount(check ? node.getChildren().size() : 0);

                for (TreeCheckable child : (Collection<TreeCheckable>) node.getChildren()) {
                    child.propagateCheck(check, node);
                }
            }

            if (node.hasParent()) {
                Iterator it = node.getParent().iterator();

                while (it.hasNext()) {
                    TreeCheckable hcb = (TreeCheckable) it.next();
                    if (hcb != origin) {
                        hcb.onParentChecked(check, node);
                    }
                }
            }
        }

    }

    public static void onChildChanged(TreeCheckable parent, boolean check, TreeCheckable origin) {
        // Each call moves the count by one, so it relies on being called exactly once per real
        // change of a child. Example: with a count of 1 of 2, a child checks, the count becomes 2
        // and equals the size, so the parent becomes checked.
        parent.setCount(parent.getCount() + (check ? 1 : -1));

        boolean allChecked = parent.getCount() == parent.getChildren().size();

        if (allChecked != parent.isChecked()) {
            parent.setChecked(allChecked);
            parent.notifyListener(allChecked);

            if (parent.hasParent()) {

                Iterator it = parent.getParent().iterator();

                while (it.hasNext()) {
                    TreeCheckable hcb = (TreeCheckable) it.next();
                    hcb.onParentChecked(allChecked, parent);
                }
            }
        }

    }

    public static void notifyCheckListener(TreeCheckable node, boolean check) {
        // The listener comes from a weak reference and is null when it was never set or has
        // already been collected.
        if (node.getListener() != null) {
            node.getListener().onCheckedChanged(check);
        }
    }

    public static void incrementCount(TreeCheckable node) {
        node.setCount(node.getCount() + 1);
    }

    /**
     * Works like applyCheck but does not notify this node's own listener and skips no origin when
     * informing parents; the count is set after the children have been pushed. Example: a leaf
     * whose parent stands at 1 of 2 turns checked, so that parent reaches 2 and becomes checked.
     */
    public static void applyCheckedState(TreeCheckable node, boolean checked) {
        if(checked != node.isChecked()) {
            node.setChecked(checked);

            if (node.hasChildren()) {
                for (TreeCheckable child : (Collection<TreeCheckable>) node.getChildren()) {
                    child.propagateCheck(checked, node);
                }

                node.setCount(checked ? node.getChildren().size() : 0);
            }

            if (node.hasParent()) {
                for (TreeCheckable rsp : (Collection<TreeCheckable>) node.getParent()) {
                    rsp.onParentChecked(checked, node);
                }
            }


        }
    }

}
