package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.search.music.R;
import com.search.music.data.models.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of one home section, one card each. What a card shows is left to the item binder.
 */
public class SongSectionAdapter extends RecyclerView.Adapter<SongSectionAdapter.SongHolder> {

    /**
     * Fills one card; songList is the whole list the card belongs to.
     */
    public interface SongItemBinder {
        void bindItem(View v, List songList, Song item);
    }

    private SongItemBinder itemBinder;
    private final List<Song> songs = new ArrayList<>();

    public SongSectionAdapter setItemBinder(SongItemBinder itemBinder) {
        this.itemBinder = itemBinder;
        return this;
    }

    /**
     * songs are shown; previewSongs is the section's short preview of the same playlist, used when
     * songs is null.
     */
    public void setSongs(List<Song> songs, List<Song> previewSongs) {
        this.songs.clear();
        List<Song> source = songs != null ? songs : previewSongs;
        if (source != null) this.songs.addAll(source);
        notifyDataSetChanged();
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_song, parent, false));
    }

    @Override
    public void onBindViewHolder(SongHolder holder, int position) {
        if (itemBinder != null) itemBinder.bindItem(holder.itemView, songs, songs.get(position));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class SongHolder extends RecyclerView.ViewHolder {
        SongHolder(View itemView) {
            super(itemView);
        }
    }
}
