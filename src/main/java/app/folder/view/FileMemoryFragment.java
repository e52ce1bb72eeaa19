package app.folder.view;

import androidx.recyclerview.widget.RecyclerView;

import playback.PlaybackListener;

import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.folder.tree.FileMemoryAdapter2;

import app.browser.base.PlayerActivity;

/**
 * Redraws the list on playback, song, queue, mode and error changes. The prepare, progress,
 * buffering and seek callbacks do nothing, so those updates never cause a full redraw.
 */
public class FileMemoryFragment extends RootFrg implements PlaybackListener {

	protected FileMemoryAdapter2 adapter;

	/**
	 * The adapter may not be set yet, so a null adapter is skipped.
	 */
	private void refreshAdapter() {
		RecyclerView.Adapter adapter = this.adapter;
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayerPrepared(PlaybackParams params) {
	}

	@Override
	public void onPlaybackStarted(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onProgressChanged(PlaybackParams params) {
	}

	@Override
	public void onBufferingChanged(PlaybackParams params) {
	}

	@Override
	public void onPlaybackPaused(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onPlaybackStopped(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onSongChanged(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with addListener in onResume, so only a resumed fragment receives playback
		// callbacks.
		if(this.getActivity() != null && (this.getActivity() instanceof PlayerActivity)) {
			((PlayerActivity)this.getActivity()).removeListener(this);
		}
	}

	@Override
	public void onResume() {
		if(this.getActivity() instanceof PlayerActivity) {
			((PlayerActivity)this.getActivity()).addListener(this);
			// Catches playback changes that were missed while the fragment was paused.
			this.refreshAdapter();
		}

		super.onResume();
	}

	@Override
	public void onPlaylistChanged(PlaybackParams params) {
		this.refreshAdapter();
	}

	@Override
	public void onSeekCompleted(PlaybackParams params) {
	}

	@Override
	public void onQueueUpdated() {
		this.refreshAdapter();
	}

	@Override
	public void onServiceConnected() {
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
	public void onPlaybackError(PlaybackParams params) {
		this.refreshAdapter();
	}
}
