/*
 * Runs the music search screen. The type and the one-type flag come from the arguments and are
 * handed to a SearchViewModel. Typed text and explicit searches go to that view model. Results
 * come back through live data, and the fragment drops any result whose query or type no longer
 * matches what the screen shows before filling the ItemSearchAdapter. Taps on rows are dispatched
 * by their runtime type: they start playback, open a detail fragment or show a lazily built menu.
 * A banner ad is set up once the view exists.
 */
package app.search

import ads.AdUnitIds
import ads.AdUtil
import albumselection.AlbumMenu
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.AnalyticsLogger
import app.browser.base.PlaybackFragment
import app.playlist.PlaylistActions
import app.settings.IgnoreSettingsFragment
import cysalia.ArtistMenuController
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.search.music.R
import com.search.music.data.models.Album
import com.search.music.data.models.Artist
import com.search.music.data.models.AudioBook
import com.search.music.data.models.Folder
import com.search.music.data.models.Genre
import com.search.music.data.models.Playlist
import com.search.music.data.models.Song
import com.search.music.helper.ExcludeHelper
import com.search.music.services.music.PlaybackParams
import com.search.music.ui.album.details.AlbumSongsFragt_New
import com.search.music.ui.artist.details.ArtistSongsFragt_New
import com.search.music.ui.base.RootFrg
import com.search.music.ui.custom.WrapContentLinearLayoutManager
import com.search.music.ui.folder.details.FolderSongsFragt2
import com.search.music.ui.genre.details.GenreSongsFragt_New
import com.search.music.ui.main.MainAct
import com.search.music.ui.playlist.details.PlaylistSongsFragt_New
import com.search.music.ui.search.ItemSearchAdapter
import events.EventType
import folderselection.FolderMenu
import java.util.ArrayList
import java.util.Locale
import com.blankj.utilcode.util.FragmentUtils
import org.greenrobot.eventbus.EventBus
import app.songmenu.SongMenu
import ui.menu.GenreMenu
import browser.WebSearch

/**
 * The fragment itself is the adapter's listener, the search field's TextWatcher and the type
 * picker's listener, so all three call back into this one instance.
 */
class SearchFragment : PlaybackFragment(),
    ItemSearchAdapter.SearchItemListener,
    TextWatcher,
    ArtistListPresenter.SearchTypeListener {
    lateinit var rvItems: RecyclerView

    lateinit var progressBar: ProgressBar

    lateinit var llNativeAds: ViewGroup

    lateinit var tvSearchEx: TextView

    lateinit var mContext: Context

    lateinit var mViewModel: SearchViewModel

    /**
     * Defaults stay ALL until readArguments replaces them in onCreate, before onCreateView passes
     * searchType to the view model.
     */
    private var initialSearchType = SearchType.ALL
    private var searchType = initialSearchType
    /**
     * When true, the type row is hidden, the adapter runs in select mode, folder taps exclude
     * folders, and a leading null row is dropped from folder results.
     */
    private var searchOneType = false

    /**
     * Stays null until setupAdapter runs in onViewCreated, so the adapter?. calls before that do
     * nothing.
     */
    private var adapter: ItemSearchAdapter? = null
    /**
     * Kept only so that openSearchTypeDialog can refuse to open a second picker while one is
     * showing.
     */
    private var searchTypeDialog: ArtistListPresenter? = null
    /**
     * The helpers are created on first use, when a menu is opened. They need rootAct and
     * adManager to be available at that point.
     */
    private val songMenu: SongMenu? by lazy {
        SongMenu(
            rootAct,
            adManager
        )
    }
    private val albumMenu: AlbumMenu? by lazy {
        AlbumMenu(
            rootAct,
            adManager
        )
    }
    private val artistMenu: ArtistMenuController? by lazy {
        ArtistMenuController(
            rootAct,
            adManager
        )
    }
    private val genreMenu: GenreMenu? by lazy {
        GenreMenu(
            rootAct,
            adManager
        )
    }
    private val playlistActions: PlaylistActions? by lazy {
        PlaylistActions(
            rootAct,
            adManager
        )
    }
    private val folderMenu: FolderMenu? by lazy {
        FolderMenu(
            rootAct,
            adManager
        )
    }

    /**
     * Set to true as soon as any delivered result list has more than one entry. Only playItem sets
     * it back to false, so a later list with one entry leaves it true.
     */
    private var hasMultipleResults = false
    /**
     * Set by onFolderSelect; onDestroyView then posts HIDDEN_FOLDER_LIST_CHANGED once, however
     * many folders were excluded.
     */
    private var folderExcluded = false

    fun hasMultipleResults(): Boolean {
        return hasMultipleResults
    }

    private var adsRequested = false
    /**
     * While ads are off, loadAds is not reached, so adsRequested stays false and a later onReady
     * can still make the request.
     */
    private fun requestAdsIfOnline() {
        if (AdUtil.isAdEnabled(context)) loadAds()
    }

    override fun onReady() {
        super.onReady()
        requestAdsIfOnline()
    }

    lateinit var toolbar: Toolbar
    lateinit var ivSearch: AppCompatImageView
    lateinit var etSearch: AppCompatEditText
    lateinit var ivClear: AppCompatImageView
    lateinit var ivSearchType: AppCompatImageView
    lateinit var llSearchType: ViewGroup

    /**
     * Each lookup ends in !!, so the layout must contain all ten ids or inflation fails here. The
     * clear button and progress bar start hidden, and in one-type mode the type row is hidden so
     * the type cannot be changed.
     */
    private fun bindViews(v: View) {
        toolbar = v.findViewById(R.id.crp_toolbar)!!
        ivSearch = v.findViewById(R.id.crp_iv_search)!!
        etSearch = v.findViewById(R.id.crp_et_search)!!
        ivClear = v.findViewById(R.id.crp_iv_clear)!!
        ivSearchType = v.findViewById(R.id.crp_iv_search_type)!!
        llSearchType = v.findViewById(R.id.crp_ll_search_type)!!
        rvItems = v.findViewById(R.id.crp_rv_items)!!
        tvSearchEx = v.findViewById(R.id.tv_search_exlain)!!
        progressBar = v.findViewById(R.id.crp_progress_bar)!!
        llNativeAds = v.findViewById(R.id.crp_native_ads_container)!!

        ivClear.visibility = View.GONE
        progressBar.visibility = View.GONE
        if (searchOneType) {
            llSearchType.visibility = View.GONE
        }
    }

    /**
     * Only this fragment replaces the banner; other code can read it but not set it.
     */
    var adView: AdView? = null
        private set

    /* ================== LIFE CYCLES ================== */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate so that searchType and searchOneType are final before onCreateView
        // and bindViews read them.
        readArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mContext = requireActivity()
        val viewModelFactory =
            ViewModelFactory(
                rootAct.application,
                this,
                adManager
            )
        // The provider is scoped to this fragment, so a view rebuilt after onDestroyView reuses
        // the same SearchViewModel and its live data.
        mViewModel = ViewModelProvider(
            this, viewModelFactory
        ).get(
            SearchViewModel::class.java
        )
        // Gives the view model the starting type before any search is run.
        mViewModel.setSearchType(searchType)

        val v = inflater.inflate(R.layout.fragt_search, container, false)
        bindViews(v)
        rootAct.updateTheme(v)
        // The side and bottom insets go on the root and the top inset goes only on the toolbar, so
        // the status bar area is padded above the toolbar alone.
        rootAct.applyWindowInsets(v) {
            v.findViewById<View>(R.id.ll_root)!!.setPadding(
                it.left,
                0,
                it.right,
                it.bottom
            )
            v.findViewById<View>(R.id.layout_toolbar)!!
                .setPadding(0, it.top, 0, 0)
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupAdapter needs mViewModel and rvItems from onCreateView, and the icon and label need
        // the bound views, so this order follows view creation.
        setupAdapter()
        updateSearchTypeIcon()
        updateSearchTypeLabel()
        setupListeners()
        // A banner is built only when the screen fits ads and ads are enabled; otherwise the ad
        // container is emptied.
        if (MainAct.screenFitsAds && AdUtil.isAdEnabled(context)) {
            loadAd(AdUnitIds.adUnitId10, mContext)
        } else {
            if (llNativeAds != null) llNativeAds!!.removeAllViews()
        }
    }

    override fun onResume() {
        adView?.resume()
        super.onResume()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    /**
     * Destroying and nulling the banner lets a rebuilt view create a new one. The keyboard is
     * hidden, and the folder event is posted before the view goes away.
     */
    override fun onDestroyView() {
        adView?.let {
            it.destroy()
            adView = null
        }

        rvItems.stopScroll()
        KeyboardUtils.hideSoftInput(etSearch)
        if (folderExcluded) {
            EventBus.getDefault().post(EventType.HIDDEN_FOLDER_LIST_CHANGED)
        }
        super.onDestroyView()
    }

    /* ================== ARG ================== */

    private fun readArguments() {
        // Without arguments the defaults ALL and false stay in place, and no screen event is
        // logged.
        if (arguments == null) return

        // The same key is read twice: initialSearchType keeps the starting type, while searchType
        // later changes through onSearchTypeSelected.
        initialSearchType = SearchType.valueOf(
            requireArguments()
                .getString(
                    EXTRA_SEARCH_TYPE,
                    SearchType.ALL.value
                )
        )

        searchType = SearchType.valueOf(
            requireArguments()
                .getString(
                    EXTRA_SEARCH_TYPE,
                    SearchType.ALL.value
                )
        )

        searchOneType = requireArguments()
            .getBoolean(
                EXTRA_SEARCH_ONE_TYPE,
                false
            )
        // Logs the screen with the starting type's value.
        AnalyticsLogger.logEventWithExtra(
            SCR_SEARCH_ALL,
            searchType.value
        )
    }

    /* ================== ACTIONS ================== */
    private fun setupListeners() {
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Clearing the text goes through the TextWatcher: onTextChanged hides the clear button and
        // afterTextChanged publishes an empty query.
        ivClear.setOnClickListener { etSearch.setText("") }

        // The whole search type row opens the picker
        view?.findViewById<ViewGroup>(R.id.crp_ll_search_type)
            ?.setOnClickListener { openSearchTypeDialog() }

        // An explicit search sends the field's untrimmed text with the current type.
        ivSearch.setOnClickListener {
            KeyboardUtils.hideSoftInput(etSearch)
            mViewModel.search(etSearch.text.toString(), searchType)
        }

        etSearch.addTextChangedListener(this)
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(etSearch)
                mViewModel.search(etSearch.text.toString(), searchType)
                // Returning true consumes only the search action; any other action returns false
                // so the default handling still runs.
                return@setOnEditorActionListener true
            }
            false
        }

        // Show the keyboard once the view is posted
        Handler(Looper.getMainLooper()).post {
            KeyboardUtils.showSoftInput(etSearch)
        }

        // State 3 redraws the list but leaves the progress bar as it was.
        mViewModel.getSearchStateLiveData()
            .observe(viewLifecycleOwner) { state ->
                // States 0 and 1 show the progress bar, 3 refreshes the list
                when (state) {
                    0, 1 ->
                        progressBar.visibility = View.VISIBLE

                    3 ->
                        adapter?.notifyDataSetChanged()

                    else ->
                        progressBar.visibility = View.GONE
                }
            }
    }

    private fun openSearchTypeDialog() {
        // A second tap while the picker is showing does nothing; otherwise the instance returned
        // by show() is kept for this check.
        if (searchTypeDialog != null &&
            searchTypeDialog!!.isShowing()
        ) return

        searchTypeDialog =
            ArtistListPresenter(mContext, ivSearchType, searchType, this).show()
    }

    private fun setupAdapter() {
        adapter = ItemSearchAdapter(mContext, this)
        adapter!!.setSelectMode(searchOneType)
        rvItems.setLayoutManager(WrapContentLinearLayoutManager(mContext))
        rvItems.setAdapter(adapter)

        // Each result is a pair of the query and an androidx Pair of the type and the item list. A
        // different shape throws ClassCastException in these casts.
        mViewModel.getSearchResultsLiveData()
            .observe(viewLifecycleOwner) { result ->
                val payload = result.second as androidx.core.util.Pair<*, *>
                val query = result.first as String
                val type = payload.first as SearchType
                // Stale results are dropped. For example, if "ab" was typed and then "abc", a late
                // result for "ab" does not match the trimmed field text "abc" and is ignored. The
                // same happens when the type has changed since the request.
                if (!TextUtils.equals(query, etSearch.text.toString().trim()) ||
                    type !== searchType
                ) return@observe

                @Suppress("UNCHECKED_CAST")
                var results = payload.second as List<Any?>
                // In one-type folder mode a leading null entry is removed: [null, F1, F2] becomes
                // [F1, F2]. A list of just [null] is kept, because its size is not above 1.
                if (searchOneType && searchType === SearchType.FOLDERS && results.size > 1 &&
                    results.firstOrNull() == null
                ) {
                    results = results.drop(1)
                }

                if (results.size > 1) {
                    hasMultipleResults = true
                }
                adapter?.setItemsWithQuery(results, query)
            }
    }

    /**
     * Updates the field, icon, label and view model, then searches again only if the trimmed text
     * is not empty. Locale.ROOT keeps the logged event name independent of the device language.
     */
    override fun onSearchTypeSelected(searchType: SearchType) {
        this.searchType = searchType
        updateSearchTypeIcon()
        updateSearchTypeLabel()
        mViewModel.setSearchType(this.searchType)
        if (etSearch.text.toString().trim().isNotEmpty()) {
            mViewModel.search(etSearch.text.toString().trim(), this.searchType)
        }
        AnalyticsLogger.logEventWithExtra(
            SCR_SEARCH_ALL,
            "change_to_" + this.searchType.value.lowercase(Locale.ROOT)
        )
    }

    /**
     * Songs and audiobooks start playback; albums, artists, genres, playlists and folders open
     * their detail fragment. Other types are ignored. Any exception is printed and swallowed, so a
     * failed tap leaves the screen unchanged.
     */
    override fun onItemClick(obj: Any) {
        try {
            if (obj is Song) {
                playItem(obj)
            } else if (obj is AudioBook) {
                playItem(obj)
            } else if (obj is Album) {
                openFragment(AlbumSongsFragt_New.newInstance((obj as Album)))
            } else if (obj is Artist) {
                openFragment(ArtistSongsFragt_New.newInstance((obj as Artist)))
            } else if (obj is Genre) {
                openFragment(GenreSongsFragt_New.newInstance((obj as Genre)))
            } else if (obj is Playlist) {
                openFragment(PlaylistSongsFragt_New.newInstance((obj as Playlist)))
            } else if (obj is Folder) {
                openFragment(FolderSongsFragt2.newInstance((obj as Folder)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Each type gets its own helper, which is built on first use. Types not listed here do
     * nothing.
     */
    override fun onItemMenuClick(item: Any, position: Int) {
        when (item) {
            is Song -> getSongHelper()!!.showFullMenu(item)
            is Album -> getAlbumHelper()!!.showMenu(item)
            is Artist -> getArtistHelper()!!.showArtistMenu(item)
            is Genre -> getGenreHelper()!!.showGenreOptions(item)
            is Playlist -> getPlaylistHelper()!!.showPlaylistMenu(item)
            is AudioBook -> {
                // Audiobooks reuse the shared song helper: menu type 6 is set on it first, then
                // the audiobook's song is shown.
                val helper = getSongHelper()!!
                helper.setMenuType(6)
                helper.showFullMenu(item.song)
            }

            is Folder -> getFolderHelper()!!.showFolderMenu(item)
        }
    }

    /**
     * This only acts in one-type mode on a Folder. The row is removed at pos right away, the
     * exclusion runs through the async helper, and the list-changed event waits for onDestroyView.
     */
    override fun onFolderSelect(item: Any, pos: Int) {
        if (searchOneType && item is Folder) {
            folderExcluded = true
            adapter?.removeFolderAt(pos)
            ExcludeHelper.excludeFolderQuietlyAsync(
                mContext,
                item
            )
        }
    }

    /**
     * The queue is a copy of the view model's song list, or of its audiobook song list for
     * audiobooks. The start index comes from equals-based indexOf; for example, tapping B in [A,
     * B, C] gives 1. Any other item type returns without playing.
     */
    private fun playItem(item: Any?) {
        var song: Song? = null
        var list: MutableList<Song> = ArrayList<Song>()
        if (item is AudioBook) {
            song = item.song
            list = ArrayList<Song>(mViewModel.getAudioBookSongs())
        } else if (item is Song) {
            song = item
            list = ArrayList<Song>(mViewModel.getSongs())
        }

        if (song == null) return
        hasMultipleResults = false
        playSong(song, list.indexOf(song), list)
    }

    private fun openFragment(fragment: RootFrg) {
        // Inside MainAct the fragment is shown through that activity and onResumeHook is then
        // called. In any other host it is added over android.R.id.content.
        if (rootAct is MainAct) {
            (rootAct as MainAct).showFragment(
                fragment,
                true,
                true
            )
            (rootAct as MainAct).onResumeHook()
        } else {
            FragmentUtils.add(
                rootAct.supportFragmentManager,
                fragment,
                android.R.id.content,
                false,
                true
            )
        }
    }

    /* ================== MENUS ================== */


    private fun getSongHelper(): SongMenu? {
        // Each getter returns its lazy property: the first call builds the helper with rootAct and
        // adManager, and later calls reuse it.
        return songMenu
    }

    private fun getAlbumHelper(): AlbumMenu? {
        return albumMenu
    }

    private fun getArtistHelper(): ArtistMenuController? {
        return artistMenu
    }

    private fun getGenreHelper(): GenreMenu? {
        return genreMenu
    }

    private fun getPlaylistHelper(): PlaylistActions? {
        return playlistActions
    }

    private fun getFolderHelper(): FolderMenu? {
        return folderMenu
    }

    /* ================== ADS ================== */
    fun loadAds() {
        // onReady can fire many times, so this flag limits the request to once per
        // fragment instance, even if ads were disabled at that moment.
        if (adsRequested) return
        // The flag is set before the enabled check, so at most one request is made per fragment
        // instance.
        adsRequested = true
        if (AdUtil.isAdEnabled(context)) {
            // The current adView is passed along, and it is still null if no banner was created.
            AdUtil.showAd(context, llNativeAds, adView)
        } else {
            if (llNativeAds != null) llNativeAds!!.removeAllViews()
        }
    }

    private fun loadAd(
        adUnitId: String,
        adContext: Context
    ) {
        // A banner is built only when native ads are off, ads have loaded, the screen fits ads and
        // ads are enabled; otherwise nothing changes.
        if (!AdUtil.nativeAdsEnabled &&
            AdUtil.adsLoaded && MainAct.screenFitsAds && AdUtil.isAdEnabled(
                context
            )
        ) {
            // The previous banner is detached from its parent before a new one replaces it.
            if (adView != null) {
                if (adView!!.parent != null) {
                    (adView!!.parent as ViewGroup).removeView(adView)
                }
            }

            adView = AdUtil.createBanner(rootAct, adUnitId, object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                }

                // On failure the container is emptied and the banner hidden, and any exception in
                // this callback is swallowed.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    try {
                        super.onAdFailedToLoad(loadAdError)

                        if (llNativeAds != null) {
                            llNativeAds!!.removeAllViews()
                        }
                        if (adView != null) {
                            adView!!.visibility = View.GONE
                        }
                    } catch (_: Exception) {
                    }
                }

                // Once loaded, the banner is shown and handed to showAd with the context that was
                // captured when loadAd was called.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    if (adView != null) {
                        adView!!.visibility = View.VISIBLE
                    }
                    AdUtil.showAd(
                        adContext,
                        llNativeAds,
                        adView
                    )
                }
            })
        }
    }

    /* ================== NAV ================== */
    private fun onBackPressed() {
        rootAct.onBackPressed()
    }

    /* ================== PLAYBACK ================== */
    override fun onPlaybackChanged(params: PlaybackParams?) {
        // Every playback change redraws the whole list so that the rows reflect the current
        // playback.
        refreshAdapter()
    }

    private fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    override fun beforeTextChanged(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) {
    }

    override fun onTextChanged(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) {
        // This checks the raw text, so a field holding only spaces still shows the clear button.
        if (etSearch.text.toString().isEmpty()) {
            ivClear.visibility = View.GONE
        } else {
            ivClear.visibility = View.VISIBLE
        }
    }

    override fun afterTextChanged(p0: Editable?) {
        // Runs after every edit with the trimmed text; for example, "  ab " is published as "ab".
        mViewModel.publishSearchText(
            etSearch.text.toString().trim()
        )
    }

    /**
     * ALL and any type not listed get the generic label; updateSearchTypeIcon below follows the
     * same mapping.
     */
    private fun updateSearchTypeLabel() {
        tvSearchEx.setText(
            when (searchType) {
                SearchType.SONGS -> R.string.songs
                SearchType.ALBUMS -> R.string.albums
                SearchType.ARTISTS -> R.string.artists
                SearchType.GENRES -> R.string.genres
                SearchType.PLAYLISTS -> R.string.playlists
                SearchType.FOLDERS -> R.string.folders
                else -> R.string.all
            }
        )
    }

    private fun updateSearchTypeIcon() {
        ivSearchType.setImageResource(
            when (searchType) {
                SearchType.SONGS -> R.drawable.ic_music_note_24dp
                SearchType.ALBUMS -> R.drawable.ic_album_24dp
                SearchType.ARTISTS -> R.drawable.ic_person_24dp
                SearchType.GENRES -> R.drawable.ic_guitar_24dp
                SearchType.PLAYLISTS -> R.drawable.ic_playlist_play_24dp
                SearchType.FOLDERS -> R.drawable.ic_folder_24dp
                else -> R.drawable.ic_search_24dp
            }
        )
    }

    /**
     * Option two opens a Google web search and option one a YouTube one; both go through
     * searchWith and log which was chosen.
     */
    override fun onOptionTwo() {
        searchWith(WebSearch.WebSearchType.GOOGLE_SEARCH)
        AnalyticsLogger.logEventWithExtra(
            SCR_SEARCH_ALL,
            "search_google"
        )
    }

    override fun onOptionOne() {
        searchWith(WebSearch.WebSearchType.YOUTUBE_SEARCH)
        AnalyticsLogger.logEventWithExtra(
            SCR_SEARCH_ALL,
            "search_youtube"
        )
    }

    private fun searchWith(type: WebSearch.WebSearchType) {
        // Nothing opens for an empty field. Whitespace-only text is not empty, so it still opens a
        // web search, with the untrimmed text and current type passed along.
        if (etSearch.text.toString().isNotEmpty()) {
            FragmentUtils.add(
                rootAct.supportFragmentManager,
                WebSearch.newInstance(
                    type, searchType, etSearch.text.toString()
                ),
                android.R.id.content,
                false,
                true
            )
        }
    }

    override fun onScanMusic() {
        // Unlike the other screens here, this one is added through parentFragmentManager rather
        // than the activity's fragment manager.
        FragmentUtils.add(
            parentFragmentManager,
            IgnoreSettingsFragment.newInstance(), android.R.id.content, true
        )
        AnalyticsLogger.logEventWithExtra(
            SCR_SEARCH_ALL,
            "scan_music"
        )
    }

    companion object {
        private const val EXTRA_SEARCH_TYPE = "EXTRA_SEARCH_TYPE"
        private const val EXTRA_SEARCH_ONE_TYPE = "EXTRA_SEARCH_ONE_TYPE"
        private const val SCR_SEARCH_ALL = "search_all"

        fun create(type: SearchType): SearchFragment {
            // A plain create never turns on one-type mode.
            return createWithOneType(type, false)
        }

        fun createWithOneType(
            type: SearchType, oneType: Boolean
        ): SearchFragment {
            // The bundle stores the type's value and the flag, and readArguments reads both back
            // in onCreate.
            val args = Bundle()
            args.putString(EXTRA_SEARCH_TYPE, type.value)
            args.putBoolean(EXTRA_SEARCH_ONE_TYPE, oneType)
            val fragment = SearchFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
