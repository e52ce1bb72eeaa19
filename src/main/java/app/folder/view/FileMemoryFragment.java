/*
 * A fragment that keeps its file-tree adapter in step with playback. While resumed it is
 * registered with the hosting PlayerActivity as a playback listener, and most playback, queue,
 * mode, meta and media-store callbacks redraw the whole list. onPause unregisters it, so callbacks
 * arrive only between onResume and onPause. Auto-next, position, buffering and disconnect
 * callbacks do nothing.
 */
package app.folder.view;

import androidx.recyclerview.widget.RecyclerView;

import player.callback.PlaybackListener;

import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.folder.tree.FileMemoryAdapter2;

import app.browser.base.PlayerActivity;

public class FileMemoryFragment extends RootFrg implements PlaybackListener {

	protected FileMemoryAdapter2 adapter;

	/**
	 * Redraws every row through notifyDataSetChanged; the null check covers callbacks that arrive
	 * before the adapter field has been set.
	 */
	private void refreshAdapter() {
		RecyclerView.Adapter adapter = this.adapter;
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAutoNextModeChanged(PlaybackParams params) {
	}

	@Override
	public void onPlayStateChanged(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onPlayingPositionChanged(PlaybackParams params) {
	}

	public void onBufferingChanged(PlaybackParams params) {
	}

	@Override
	public void onMetaPlayStateChanged(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onQueueEmpty(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onMetaChanged(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(this.getActivity() != null && (this.getActivity() instanceof PlayerActivity)) {
			((PlayerActivity)this.getActivity()).removeListener(this);
		}
	}

	@Override
	public void onResume() {
		// Registration happens only when the host is a PlayerActivity; the immediate refresh picks
		// up any playback change made while the fragment was paused.
		if(this.getActivity() instanceof PlayerActivity) {
			((PlayerActivity)this.getActivity()).addListener(this);
			this.refreshAdapter();
		}

		super.onResume();
	}

	@Override
	public void onMetaPlaylistQueueChanged(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onQueueChanged(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onConnected() {
		this.refreshAdapter();
	}

	@Override
	public void onShuffleModeChanged(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onRepeatModeChanged(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onMetaQueueChanged(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onMediaStoreChanged(PlaybackParams params) {
		this.refreshAdapter();
	}
}
