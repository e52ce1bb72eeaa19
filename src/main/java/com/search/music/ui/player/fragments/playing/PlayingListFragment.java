/*
 * Shows the current playback queue in a RecyclerView and keeps it in step with the player. The
 * playback callbacks shown, apart from onReset, each call refreshList, which recopies the queue
 * from MusicPlayer.e() into the shared songs list and scrolls to the playing index when needed.
 * The fragment registers with PlayerActivity in onViewCreated and with EventBus in onCreateView,
 * and makes the matching calls in onDestroyView. A MusicEvent instead points the adapter at
 * MusicPlayer.f() and jumps to the playing index.
 */
package com.search.music.ui.player.fragments.playing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.search.music.d.MusicEvent;
import com.search.music.data.models.Song;
import com.search.music.mp3.musicplayer.R;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.p.PlaybackListener;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingListFragment extends BaseFragment implements PlaybackListener {

    private Unbinder unbinder;
    private Context context;

    @BindView(R.id.rv_playing_songs)
    RecyclerView rvPlayingSongs;
    private PlayingAdapter adapter;
    /**
     * This same instance is passed to the adapter, so the clear and addAll in refreshList reach
     * the rows only after a notify.
     */
    private List<Song> songs = new ArrayList<>();

    public static PlayingListFragment newInstance(){
        Bundle args =new Bundle();
        PlayingListFragment fragment=new PlayingListFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * The adapter and layout manager are created on the first call for each view. That call needs
     * rvPlayingSongs, which is bound in onCreateView.
     */
    private void refreshList() {
        songs.clear();
        songs.addAll(MusicPlayer.e());

        // A fresh adapter is built when the view has been recreated: the new RecyclerView has no
        // adapter, so this check catches that case even though the adapter field outlives the
        // view.
        if(adapter==null || rvPlayingSongs.getAdapter()!=adapter){
            adapter=new PlayingAdapter(context,songs);
            rvPlayingSongs.setLayoutManager(new LinearLayoutManager(context));
            rvPlayingSongs.setAdapter(adapter);

        }else {
            adapter.notifyDataSetChanged();
        }
        // The list is scrolled so that playingIndex sits at offset 0 only when MusicPlayer.i() is
        // 0, the index is above 0, and llm.G() is below playingIndex + 1 or llm.F() is above
        // playingIndex - 1. For example, with playingIndex 5 it scrolls when G() < 6 or F() > 4.
        // Index 0 never scrolls here.
        LinearLayoutManager llm = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
        int playingIndex = MusicPlayer.g();
        if (MusicPlayer.i() == 0 && playingIndex > 0
                && (llm.G() < playingIndex + 1 || llm.F() > playingIndex - 1)) {
            llm.f(playingIndex, 0);
        }

    }

    @Override
    public void onQueueUpdated() {
        refreshList();
    }

    @Override
    public void onSongChanged() {
        refreshList();
    }

    @Override
    public void onPlaybackStateChanged() {
        refreshList();
    }

    @Override
    public void onModeChanged() {
        refreshList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for building the adapter and for the PlayerActivity casts, so the host must be a
        // PlayerActivity.
        context=getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_playing_songs,container,false);

        unbinder= ButterKnife.bind(this,view);
        // Paired with the c call on the same bus in onDestroyView, so each view lifetime registers
        // and releases once.
        EventBus.getDefault().b(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, rvPlayingSongs is null, so refreshList must not run from this point on.
        unbinder.unbind();

        ((PlayerActivity)context).b(this);

        EventBus.getDefault().c(this);

    }

    @Override
    public void onProgressChanged() {
        refreshList();
    }

    @Override
    public void onPlaylistChanged() {
        refreshList();
    }

    @Override
    public void onDataChanged() {
        refreshList();
    }

    @Override
    public void onReset() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MusicEvent event) {
        // From here on, the adapter reads MusicPlayer.f() directly rather than the fragment's
        // songs copy; setSongs already notifies.
        adapter.setSongs(MusicPlayer.f());
        adapter.notifyDataSetChanged();
        // The null check covers events that arrive after the view is unbound, and an index of 0
        // skips the scroll.
        if(rvPlayingSongs!=null
                && MusicPlayer.g()>0){
            LinearLayoutManager llm = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
            llm.f(MusicPlayer.g(), 0);
        }

    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((PlayerActivity) context).a(this);
        refreshList();
        rvPlayingSongs.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // deltaY is how far the bottom edge moved. A change strictly between 50 and 200
                // pixels in either direction, such as 120 when bottom goes from 1000 to 880,
                // scrolls back to the playing index. Smaller jitter and larger changes are
                // ignored.
                int deltaY = oldBottom - bottom;
                if(Math.abs(deltaY) > 50 && Math.abs(deltaY) < 200 && MusicPlayer.g() > 0) {
                    LinearLayoutManager llm = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
                    llm.f(MusicPlayer.g(), 0);
                }
            }
        });
    }

}
