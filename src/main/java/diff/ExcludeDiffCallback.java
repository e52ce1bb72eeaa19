/*
 * Gives DiffUtil its identity and content checks for a list that mixes songs, folders and headers.
 * Two items are the same only when they have the same type and an equal key. Objects.equals also
 * counts two null keys as equal.
 */
package diff;

import androidx.recyclerview.widget.DiffUtil;

import com.search.music.data.models.Folder;
import com.search.music.data.models.Header;
import com.search.music.data.models.Song;

import java.util.Objects;

/**
 * Compares the mixed rows of the excluded list: songs by id, folders by path, headers by name.
 */
public class ExcludeDiffCallback extends DiffUtil.ItemCallback<Object> {

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        if (oldItem instanceof Song && newItem instanceof Song) {
            return Objects.equals(((Song) oldItem).getId(), ((Song) newItem).getId());
        }
        if (oldItem instanceof Folder && newItem instanceof Folder) {
            return Objects.equals(((Folder) oldItem).getPath(), ((Folder) newItem).getPath());
        }
        if (oldItem instanceof Header && newItem instanceof Header) {
            return Objects.equals(((Header) oldItem).name, ((Header) newItem).name);
        }
        // Mixed types, or any other row type, never match, so such rows are always diffed as a
        // removal plus an insertion.
        return false;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Content equality relies on the models' equals; if they keep Object.equals, only the same
        // instance counts as unchanged.
        return Objects.equals(oldItem, newItem);
    }
}
