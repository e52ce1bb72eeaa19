/*
 * Screen for picking songs to add to a playlist. onCreate binds the views, creates
 * AddSongPresenter and calls its a method first with this activity and then with the intent
 * extras; the toolbar, song list and search box are set up in between. Typing in the search field
 * or pressing an editor action sends the keyword to the presenter through searchSongs. The save
 * menu item passes the adapter's selected songs to the presenter, and onAddSuccess shows a
 * confirmation and closes the screen. The songs list is shared with SongSelectAdapter and refilled
 * in place.
 */
package com.search.music.ui.playlist.addsong.playlist;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.data.models.Song;
import com.search.music.e.SortMenuHelper;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.AppUtils;
import com.utility.UtilsLib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAddSongActivity extends BaseActivity implements AddSongView {

    @BindView(R.id.container_add_song_to_playlist)
    View container;
    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;
    @BindView(R.id.txt_search_title)
    TextView txtSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearchTrack;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;
    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;

    private AddSongPresenter presenter;
    private Context context;
    private SongSelectAdapter songAdapter;
    /**
     * The same list instance the adapter reads; showSongs clears and refills it rather than
     * replacing it.
     */
    private List<Song> songs=new ArrayList<>();
    private SortMenuHelper sortHelper;
    /**
     * The latest text from the search field. The title and hint show the song count only while
     * this is empty.
     */
    private String searchText = "";

    @Override
    public void showSongs(List<Song> items) {
        // A null result is treated as an empty list, so the screen simply shows no songs.
        if (items==null){
            items=new ArrayList<>();
        }

        songs.clear();
        songs.addAll(items);

        songAdapter.notifyDataSetChanged();
        // With no search text, an empty list shows the plain hint, and 12 songs show the hint
        // followed by " (12)". While a search is active, neither the title nor the hint changes,
        // so both keep the last value set without a filter.
        if(songs.isEmpty()) {
            if(TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(R.string.tab_song_search_hint);
                actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        }else {
            if(TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(context.getString(R.string.tab_song_search_hint)+" ("+songs.size()+")");
                actvSongSearchTrack.setHint(context.getString(R.string.tab_song_search_hint)+" ("+songs.size()+")");
            }
        }
    }

    @Override
    public void onAddSuccess() {
        AppUtils.a(context,R.string.msg_add_song_to_playlist_ok);
        onBackPressed();
    }

    @Override
    public void showTitle(String title) {
        if(getSupportActionBar()!=null){
            getSupportActionBar().a(title);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        ButterKnife.bind(this);
        context=this;
        // Used by sortListSong to open the sort menu anchored to the sort button.
        sortHelper = new SortMenuHelper(this);

        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        presenter=new AddSongPresenter(context);
        // showSongs needs songAdapter, which setupToolbar creates, so setupToolbar must run before
        // the presenter receives the extras and can deliver songs.
        presenter.a(this);
        setupToolbar();
        presenter.a(getIntent().getExtras());
        initLoadingDialog();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().d(true);
        applyTheme(container);

        // Make the toolbar title scroll as a marquee.
        try {
            // Reads the toolbar's private title view by reflection. If the field is missing or
            // cannot be read, the exception is swallowed and the title keeps its default look.
            Field titleField = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView title = (TextView)titleField.get(toolbarSongToPl);

            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setFocusable(true);
            title.setFocusableInTouchMode(true);
            title.requestFocus();
            title.setSingleLine(true);
            title.setSelected(true);
            // A repeat limit of -1 makes the marquee scroll indefinitely.
            title.setMarqueeRepeatLimit(-1);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        // The create-playlist button is hidden, and the empty state switches to a "no songs" image
        // and text, replacing the playlist values set in onCreate.
        fabCreatePlaylist.setVisibility(View.GONE);
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_song);
        tvSongToPlNoPl.setText(getString(R.string.lbl_no_songs));
        tvSongToPlNoPl.setTextColor(getResources().getColor(R.color.white));

        songAdapter=new SongSelectAdapter(context, songs);
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(songAdapter);

        setupSearchBox();
    }

    private void setupSearchBox() {
        AppUtils.a(this, false);
        actvSongSearchTrack.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        // Any of five IME actions runs the search with the current text, hides the keyboard and
        // refocuses the field 200 ms later. Returning false leaves the action unconsumed.
        actvSongSearchTrack.setOnEditorActionListener((tv, key, ev) -> {
            if (key == EditorInfo.IME_ACTION_SEARCH
                    || key==EditorInfo.IME_ACTION_DONE || key==EditorInfo.IME_ACTION_GO
                    || key==EditorInfo.IME_ACTION_NEXT || key==EditorInfo.IME_ACTION_SEND) {
                searchSongs(actvSongSearchTrack.getText().toString());
                UtilsLib.showOrHideKeyboard(PlaylistAddSongActivity.this, false);
                new Handler().postDelayed(() -> actvSongSearchTrack.requestFocus(), 200);
            }
            return false;
        });
    }

    protected void initLoadingDialog(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.b();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_save){
            // The selected songs go to the presenter; what happens after saving is left to it,
            // apart from the onAddSuccess callback above.
            presenter.c(songAdapter.getSelectedSongs());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return super.onSupportNavigateUp();
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        // Toggles the search box. Opening it also makes the search icon unclickable, and only the
        // close branch of onClearBoxSearch makes it clickable again.
        if(rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
            AppUtils.a(this, true);
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        }else{
            rlSongSearch.setVisibility(View.GONE);
            txtSearchTitle.setVisibility(View.VISIBLE);
            AppUtils.a(this, false);
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        sortHelper.a(btnSortList,"ADD_SONG_TO_PLAYLIST");
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onTextChanged(CharSequence text, int start, int before, int count) {
        // Every change triggers a search, including the setText(null) in onClearBoxSearch, which
        // sends an empty keyword and so requests the unfiltered list.
        searchText = text.toString();
        searchSongs(searchText);
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearBoxSearch() {
        // The first tap clears any text; a tap on an already empty field closes the search box and
        // shows the title again.
        if(actvSongSearchTrack.getText()!=null
                && !actvSongSearchTrack.getText().toString().isEmpty()){
            actvSongSearchTrack.setText(null);
        }else {
            txtSearchTitle.setVisibility(View.VISIBLE);
            rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);
            AppUtils.a(this, false);
        }
    }

    public void searchSongs(String keyword) {
        presenter.a(keyword);
    }
}
