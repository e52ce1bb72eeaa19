package app.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the library list adapters. Subclasses that show named items return the item names
 * (e.g. for the fast-scroll index); the default is an empty list.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public List getSectionNames() {
        return new ArrayList();
    }
}
