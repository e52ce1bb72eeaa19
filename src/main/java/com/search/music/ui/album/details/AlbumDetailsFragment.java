/*
 * Shows the songs of the Album passed in through the fragment's arguments. AlbumDetailsPresenter
 * loads the songs, and the result comes back through onSongsLoaded. That method refills the single
 * list shared with the adapter and the player, may add a banner ad when the list is short, and
 * goes back when the list is empty. Sorting, shuffling, playing and per-song menus all act on that
 * same list. The presenter is attached in onCreate and detached in onDestroyView.
 */
package com.search.music.ui.album.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.data.models.Album;
import com.search.music.data.models.Song;
import com.search.music.menu.SongMenuHelper;
import com.search.music.menu.SortMenuHelper;
import com.search.music.mp3.musicplayer.R;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.base.BaseMusicFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.songs.SongAdapter;
import com.search.music.ui.songs.SongListHelper;
import com.search.music.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsFragment extends BaseMusicFragment implements AlbumDetailsView
{

	//ui
	@BindView(R.id.tv_album_detail_title)
	TextView tvAlbumDetailTitle ;
	@BindView(R.id.rv_album_detail)
	RecyclerView rvAlbumDetail ;
	@BindView(R.id.swipe_refresh_album_detail)
	SwipeRefreshLayout swipeRefreshAlbumDetail ;
	@BindView(R.id.btn_shuft_list)
	View btnShuffleAll ;
	@BindView(R.id.ll_banner_bottom)
	RelativeLayout llBannerBottom;
	/**
	 * Created only when a short list is loaded and no banner exists yet, and destroyed in
	 * onDestroyView.
	 */
	AdView adView;
	/**
	 * Set back to 0 each time a banner loads.
	 */
	int adRetryCount;
	//data
	private Unbinder unbinder ;
	private Context context ;
	/**
	 * One list instance is handed to the adapter, MusicPlayer and the song menu. It is refilled in
	 * place, so they all see the current songs.
	 */
	private ArrayList<Song> songs =new ArrayList < > ( );
	private Album album ;
	private AlbumDetailsPresenter presenter ;
	private SongMenuHelper songOptionsDialog ;
	private SortMenuHelper sortMenuHelper ;

	/**
	 * The album is stored under "data", which onCreateView reads back.
	 */
	public static AlbumDetailsFragment newInstance ( Album album )
	{
		Bundle args = new Bundle ( ) ;
		args.putParcelable ( "data" , album ) ;
		AlbumDetailsFragment fragment = new AlbumDetailsFragment ( ) ;
		fragment.setArguments ( args ) ;
		return fragment ;
	}

	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState ) ;
		// Taken once here, so the fragment must already be attached when onCreate runs.
		context =getContext ( ) ;
		presenter =new AlbumDetailsPresenter ( context ) ;
		presenter.attachView ( this ) ;
	}

	@Override
	public View onCreateView ( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		View view = inflater.inflate ( R.layout.fragment_album_details , container , false ) ;
		// Binding must come before setupViews touches any @BindView field.
		unbinder =ButterKnife.bind ( this , view ) ;
		sortMenuHelper =new SortMenuHelper ( context ) ;
		Bundle bundle =getArguments ( ) ;
		// This expects the arguments set by newInstance. Without them the bundle is null and this
		// line throws.
		album =bundle.getParcelable ( "data" ) ;
		return view ;
	}

	@Override
	public void onDestroyView ( )
	{
		super.onDestroyView ( ) ;
		// The ad is destroyed before unbind clears llBannerBottom, the container that holds it.
		if (adView != null){
			adView.destroy ( );
		}
		unbinder.unbind ( ) ;
		presenter.detachView ( ) ;
	}

	@Override
	public void onViewCreated ( View view , Bundle savedInstanceState )
	{
		super.onViewCreated ( view , savedInstanceState ) ;
		setupViews();
	}

	@OnClick(R.id.btn_shuft_list)
	void shuffAllSong(){
		MusicPlayer.shuffleAll ( songs , true);
	}

	@OnClick(R.id.btn_sort_list)
	void sortListSong(View view){
		sortMenuHelper.showSortMenu ( view , "ALBUM_DETAILS" );
	}

	@OnClick(R.id.ib_album_detail_back)
	void onBack(){
		getBaseActivity().onBackPressed ( );
	}

	/**
	 * The adapter is built on the shared songs list. The first load and every swipe-refresh both
	 * report back through onSongsLoaded.
	 */
	public void setupViews ( )
	{
		songAdapter =new SongAdapter ( context , songs , this ) ;
		rvAlbumDetail.setLayoutManager ( new LinearLayoutManager ( context ) ) ;
		rvAlbumDetail.setAdapter ( songAdapter ) ;
		presenter.loadSongs ( album );
		tvAlbumDetailTitle.setText ( album.getAlbumName ( ) );
		swipeRefreshAlbumDetail.setOnRefreshListener ( ( ) -> presenter.loadSongs ( album) );
		btnShuffleAll.setVisibility ( View.VISIBLE ) ;
	}
	// banner ad
	private void loadBannerAd(String unitId,Context context){
		// Returns early unless the screen is large and ads are allowed. Any previous banner is
		// taken out of its parent before a new one is built, since a view can have only one
		// parent.
		if ( ! MainActivity.isLargeScreen ) return;
		if ( ! AdUtils.canShowAds ( getContext ( ) ) )
			return;
		if(adView!=null && adView.getParent ()!=null){
			((ViewGroup)adView.getParent ()).removeView ( adView );
		}
		adView = AdUtils.createBannerAd ( this.context , unitId , new AdListener ( ) {
			@Override
			public void onAdClosed ()
			{
				super.onAdClosed ( );
			}

			@Override
			public void onAdFailedToLoad (LoadAdError adError )
			{
				// If the load fails, the banner is hidden so it leaves no empty space.
				try {
					super.onAdFailedToLoad ( adError );
					if(adView!=null ){
						adView.setVisibility ( View.GONE );
					}
				}catch (Exception e){}
			}

			@Override
			public void onAdLoaded ()
			{
				super.onAdLoaded ( );
				if(adView!=null){
					adView.setVisibility ( View.VISIBLE );
				}
				adRetryCount =0;
			}
		} );
		AdUtils.addBannerToContainer ( getContext ( ) , llBannerBottom , adView  );
	}

	/**
	 * Setting a listener makes the root clickable, so touches stop here and do not reach views
	 * behind the fragment.
	 */
	@OnClick({R.id.root_container})
	void fakeClick(){
		// swallows clicks on the root container
	}

	@Override
	public void onSongsLoaded ( List < Song > songs )
	{
		// This stops the swipe spinner started by a pull-to-refresh, so it does not keep spinning.
		if(swipeRefreshAlbumDetail.isRefreshing ()){
			swipeRefreshAlbumDetail.setRefreshing ( false );
		}
		this.songs.clear ( );
		if(songs!=null)
			this.songs.addAll ( songs ) ;
		// Example: 2 songs with no banner yet means a banner is requested 10 ms later. With 5
		// songs, or once adView exists, no banner is requested.
		if(this.songs.size ()<=3 && adView==null && AdUtils.canShowAds ( getContext ( ) )){
			final Handler handler =new Handler ( );
			handler.postDelayed ( new Runnable () {
				@Override
				public void run ( )
				{
					// The view may be gone by the time this runs, since unbind nulls
					// llBannerBottom.
					if ( ! isAdded ( ) || llBannerBottom == null ) return;
					loadBannerAd ( getString(R.string.banner_id_retry_1),context );
				}
			},10 );
		}
		songAdapter.notifyDataSetChanged ( ) ;
		// An empty album, for example after its last song is removed, leaves this screen 250 ms
		// later. Attachment is checked again when that time comes.
		if(this.songs.isEmpty ()){
			if(isAdded ()) { //means fragment is attached or not
				Handler handler =new Handler ( );
				handler.postDelayed ( ( ) -> { if ( isAdded ( ) ) onBack ( ) ; } , 250 ) ;
			}
		}
	}

	@Override
	public void registerSongListener ( ){
		SongListHelper.register ( this );
	}

	@Override
	public void playSongAt ( Song song , int adapterPosition )
	{
		// The whole list becomes the queue, and playback starts at the tapped position.
		MusicPlayer.openQueue ( songs , adapterPosition , true ) ;
	}

	@Override
	public void showSongMenu (View view, Song song , int adapterPosition )
	{
		// Built once and reused for every later menu.
		if(songOptionsDialog ==null){
			songOptionsDialog =new SongMenuHelper ( context,getChildFragmentManager() );
		}
		songOptionsDialog.show(view,song , adapterPosition , songs ) ;
	}
}
