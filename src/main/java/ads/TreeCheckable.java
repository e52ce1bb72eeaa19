/*
 * Defines checkable tree nodes that keep a parent's checked state in step with its children.
 * BaseCheckable stores the checked flag, the checked-children count and a weakly held listener,
 * and hands all propagation to TreeCheckUtil. A LeafNode can belong to several parents and has no
 * count. A ParentNode holds a set of children and reports no parents, so upward propagation stops
 * at it. A node's plain setChecked only stores the flag; setCheckedAndPropagate, propagateCheck
 * and onParentChecked run the propagation.
 */
package ads;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tree like structure for node based checkable items
 * recursively propagates the checked change of a node to all other children
 */
public interface TreeCheckable {

    abstract class BaseCheckable implements TreeCheckable {
        protected static AtomicInteger idGenerator = new AtomicInteger();
        /**
         * Number of checked children; it is meaningful only for nodes that have children.
         */
        protected int count = 0;
        private boolean checked = false;
        /**
         * Held weakly, so the node does not keep a registered listener alive; getListener returns
         * null once the listener is collected.
         */
        WeakReference listenerRef;
        /**
         * Protected, so subclasses assign it; getTag returns it.
         */
        protected Object tag;

        public BaseCheckable() {
            this.listenerRef = new WeakReference((Object)null);
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public boolean isChecked() {
            return this.checked;
        }
        /**
         * Entry point for a user change: it sets the flag and pushes it to children and parents
         * without notifying this node's own listener.
         */
        public void setCheckedAndPropagate(boolean checked) {
            TreeCheckUtil.applyCheckedState(this, checked);
        }

        @Override
        public void setCount(int count) {
            this.count = count;
        }
        @Override
        public int getCount() {
            return this.count;
        }
        @Override
        public void increment() {
            TreeCheckUtil.incrementCount(this);
        }

        @Override
        public void propagateCheck(boolean check, TreeCheckable origin) {
            TreeCheckUtil.applyCheck(this, check, origin);
        }

        @Override
        public OnCheckListener getListener() {
            return (OnCheckListener) this.listenerRef.get();
        }
        public void setListener(OnCheckListener listener) {
            this.listenerRef = new WeakReference(listener);
        }

        public Object getTag() {
            return this.tag;
        }
        /**
         * Adds the child through TreeCheckUtil.addItem, which returns false on leaves and on
         * duplicates.
         */
        public boolean addChild(TreeCheckable child) {
            return TreeCheckUtil.addItem(this, child);
        }

        @Override
        public void onParentChecked(boolean checked, TreeCheckable origin) {
            // Despite the name, this runs on a parent when one of its children changed, and it
            // adjusts this node's count by one.
            TreeCheckUtil.onChildChanged(this, checked, origin);
        }

        @Override
        public void notifyListener(boolean checked) {
            TreeCheckUtil.notifyCheckListener(this, checked);
        }

    }

    abstract class LeafNode extends BaseCheckable {

        /**
         * A HashSet, so a leaf can hang under several parents, each at most once.
         */
        private final Collection parents = new HashSet();

        @Override
        public final Collection getChildren() {
            return null;
        }

        @Override
        public final boolean hasChildren() {
            return false;
        }

        @Override
        public final boolean hasParent() {
            // Returns true even when the set is empty; propagation then iterates over nothing.
            return true;
        }

        @Override
        public Collection getParent() {
            return parents;
        }

        @Override
        public final int getCount() {
            // Fixed at 0, and setCount ignores writes, so count updates aimed at a leaf have no
            // effect.
            return 0;
        }

        @Override
        public final void setCount(int count) {
            // Do nothing
        }

    }

    abstract class ParentNode extends BaseCheckable {

        /**
         * Duplicate children are detected through the children's equals and hashCode.
         */
        private final Collection children = new HashSet();

        @Override
        public Collection getChildren() {
            return children;
        }

        @Override
        public boolean hasChildren() {
            return true;
        }

        @Override
        public boolean hasParent() {
            return false;
        }

        @Override
        public Collection getParent() {
            return null;
        }

    }

    interface OnCheckListener {
        void onCheckedChanged(boolean checked);
    }

    public void setChecked(boolean checked);

    public boolean isChecked();

    public void propagateCheck(boolean check, TreeCheckable origin);

    public Collection getChildren();

    public boolean hasChildren();

    public void setCount(int count);

    public int getCount();

    public void increment();

    public OnCheckListener getListener();

    public void notifyListener(boolean checked);

    public boolean hasParent();

    public Collection getParent();

    /**
     * Called on a node with the child whose checked state just changed.
     */
    public void onParentChecked(boolean checked, TreeCheckable origin);

}
