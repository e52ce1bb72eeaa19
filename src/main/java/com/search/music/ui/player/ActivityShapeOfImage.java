/*
 * Shows a screen where the user picks how the current song's cover is framed: square corners, a
 * round frame, or a round frame that spins. Choosing a radio button updates shapeOption and posts
 * a corner-radius change to the card, and a shared main-thread Handler starts or stops the
 * rotation. onCreate must create the handler and the animation before loadShapeState runs, because
 * loading the saved shape can already post a rotation start. Save stores shapeOption, posts an
 * IMAGE_SHAPE_CHANGED event and closes the screen, while Back closes it without saving.
 */
package com.search.music.ui.player;

import app.theme.BackgroundTheme;
import app.theme.CustomTheme;
import app.theme.PresetTheme;
import app.theme.ThemeManager;

import ads.AdUtil;
import ads.MusicUtils;

import events.EventMessage;
import events.EventType;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.PlayerTheme;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.base.RootAct;

public class ActivityShapeOfImage extends RootAct {

    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;

    @BindView(R.id.layoutOption)
    RadioGroup layoutOption;

    @BindView(R.id.mCardView)
    CardView mCardView;

    @BindView(R.id.rdSquare)
    RadioButton rdSquare;

    @BindView(R.id.rdRoundShape)
    RadioButton rdRoundShape;

    @BindView(R.id.rdRotateRound)
    RadioButton rdRotateRound;

    @BindView(R.id.tvSongTitle)
    TextView tvSongTitle;

    @BindView(R.id.tvSongArtist)
    TextView tvSongArtist;

    @BindView(R.id.tv_item_song_next)
    TextView tv_item_song_next;

    @BindView(R.id.content_main)
    View content_main;

    @BindView(R.id.frBottomNativeAds)
    ViewGroup frBottomNativeAds;

    private PlayerTheme playerTheme;
    /**
     * Holds one of PreferenceHelper's squareShape, roundedShape or circleShape values. It is only
     * written to preferences when Save is pressed.
     */
    private int shapeOption;
    private RotateAnimation rotateAnimation;

    private Handler handler;
    /**
     * Each branch posts its radius change to the card instead of applying it at once, so that the
     * card has been measured when the radius is read. The default branch covers rdRotateRound and
     * any other id, and it schedules the rotation to start before the radius is set.
     */
    private void onShapeChecked(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rdSquare:
                shapeOption = PreferenceHelper.squareShape;
                mCardView.post(this::applySquareShape);
                break;
            case R.id.rdRoundShape:
                shapeOption = PreferenceHelper.roundedShape;
                mCardView.post(this::applyRoundShape);
                break;
            default:
                stopAvatarAnimation(true);
                shapeOption = PreferenceHelper.circleShape;
                mCardView.post(this::applyRotateRoundShape);
                break;
        }
    }

    /**
     * Returns early when the animation is already running, so a repeated request does not restart
     * the spin from 0 degrees.
     */
    private void startAvatarRotation(){
        if (rotateAnimation == null)
            return;

        if(!rotateAnimation.hasEnded() && rotateAnimation.hasStarted()) {
            return;
        }
        ivAvatar.startAnimation(rotateAnimation);
    }

    public static void start(Context context){
        Intent starter = new Intent(context, ActivityShapeOfImage.class);
        context.startActivity(starter);
    }

    /**
     * Clearing all pending handler callbacks also cancels any restart that is still waiting, so
     * quick switches between options never leave more than one delayed start queued. With
     * startNewAnim the spin resumes 200 ms later.
     */
    private void stopAvatarAnimation(boolean startNewAnim){
        if (ivAvatar == null)
            return;

        ivAvatar.clearAnimation();
        handler.removeCallbacksAndMessages(null);
        if (startNewAnim){
            handler.postDelayed(this::startAvatarRotation, 200);
        }
    }

    /**
     * One full turn around the image's centre takes 30 seconds, at a constant speed, repeated
     * without end. The null check makes a second call do nothing.
     */
    private void initRotateAnimation(){
        if (rotateAnimation != null)
            return;

        // Rotate animation config
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(30000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    boolean changed = false;
    private void loadShapeState() {
        // Reads the saved shape and theme. The radio-button state set below is made to match them.
        shapeOption = PreferenceHelper.getPlayerShape(this);
        playerTheme = PreferenceHelper.getPlayerTheme(this);

        Song currentSong = MusicPlayer.getCurrentSong();
        // A true flag loads the cover from a path built from the song's media IDs and photo name.
        // Otherwise the cover is loaded from the song's data path, with a file time. Both fall
        // back to default_cover.
        boolean isMediaStore = currentSong.getCphoto();
        if (isMediaStore) {
            String photoUrl = MusicUtils.getSongCoverPath(
                    currentSong.getCursorId(),
                    currentSong.getId(),
                    currentSong.getPhotoName()
            );
            MusicUtils.loadCoverView(this, photoUrl, R.drawable.default_cover, ivAvatar);
        } else {
            MusicUtils.loadCoverWithFileTime(getActivityContext(), currentSong.getData(), R.drawable.default_cover, ivAvatar);
        }

        updateTheme(findViewById(R.id.coordinator));

        // The listener is attached only after this block, so these setChecked calls do not reach
        // onShapeChecked. The saved shape is shown without posting a new change.
        if (shapeOption == PreferenceHelper.circleShape) {
            mCardView.post(this::applyRotateRoundShapeAnimated);
            rdRotateRound.setChecked(true);
        } else if (shapeOption == PreferenceHelper.squareShape) {
            rdSquare.setChecked(true);
        } else { // Shape round
            mCardView.post(this::applyRoundShapeNoAnimation);
            rdRoundShape.setChecked(true);
        }

        layoutOption.setOnCheckedChangeListener(this::onShapeChecked);

        // THEME_4 hides the square option. Because the listener is already attached here, moving a
        // saved square choice to round runs onShapeChecked, and shapeOption becomes roundedShape.
        if (playerTheme == PlayerTheme.THEME_4) {
            rdSquare.setVisibility(View.GONE);
            if (shapeOption == PreferenceHelper.squareShape)
                rdRoundShape.setChecked(true);
        }

        tvSongTitle.setText(currentSong.title);
        tvSongArtist.setText(currentSong.artistName);

        Song nextSong = MusicPlayer.getNextSong();
        if (nextSong != null && PreferenceHelper.isShowNextSong(getActivityContext())){
            // With a next title of Song, this builds >> followed by the localized "next" label and
            // "Song" in quotes.
            String next = ">> ".concat(String.format("%s \"%s\"", getString(R.string.next), nextSong.title));
            tv_item_song_next.setText(next);
        } else {
            tv_item_song_next.setVisibility(View.GONE);
        }
    }

    private void applyRotateRoundShapeAnimated(){
        // Half the measured height plus one pixel rounds the corners fully. For example, a 200 px
        // tall card gets a 101 px radius and becomes a circle if it is square. The same formula is
        // used in each round variant below.
        mCardView.setRadius(mCardView.getMeasuredHeight()/2f + 1f);
        stopAvatarAnimation(true);
    }

    private void applyRoundShapeNoAnimation(){
        mCardView.setRadius(mCardView.getMeasuredHeight()/2f + 1f);
    }

    private void applySquareShape(){
        // An 8 px radius gives the square option slightly softened corners. Passing false stops
        // the spin without scheduling a restart.
        mCardView.setRadius(8f);
        stopAvatarAnimation(false);
    }

    private void applyRoundShape(){
        mCardView.setRadius(mCardView.getMeasuredHeight()/2f + 1f);
        stopAvatarAnimation(false);
    }

    private void applyRotateRoundShape(){
        mCardView.setRadius(mCardView.getMeasuredHeight()/2f + 1f);
    }

    public void onAdsShown(){
    }

    @Override
    public void onResumeHook() {
        super.onResumeHook();
        // The ads hook runs on every resume, but only while ads are enabled.
        if (AdUtil.isAdEnabled(this)) {
            onAdsShown();
        }
    }

    @OnClick(R.id.btnBack)
    public void onBackButtonClicked(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_av);
        ButterKnife.bind(this);
        handler = new Handler(Looper.getMainLooper());
        initRotateAnimation();
        loadShapeState();
    }

    @Override
    protected void onDestroy() {
        // Removes pending rotation starts so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.btnSave)
    public void onSaveButtonClicked(){
        // The shape is saved before the event is posted, so a subscriber that reads the preference
        // when handling the event sees the new value.
        PreferenceHelper.setShapeImgPlayerInt(getActivityContext(), shapeOption);
        EventBus.getDefault().post(new EventMessage(EventType.IMAGE_SHAPE_CHANGED));
        finish();
    }

    @Override
    public void updateTheme(View content_main) {
        BackgroundTheme theme = ThemeManager.getInstance().getCurrentTheme();

        // The current theme is read before this null check, but it is only used after it.
        if (content_main == null)
            return;

        // Status Bar
        View statusBar = content_main.findViewById(R.id.status_bar);
        if (statusBar != null) {
            applyStatusBarPadding(statusBar);
        }

        // Background image
        ImageView ivBackground = content_main.findViewById(R.id.ivBackground);

        if (theme instanceof PresetTheme) {
            // Equal primary and accent colours give a flat colour fill. Otherwise a gradient is
            // built, once for the container and once more for ivBackground, so the two views never
            // share one drawable.
            if (((PresetTheme) theme).primaryColorRes == ((PresetTheme) theme).accentColorRes) {
                content_main.setBackgroundResource(((PresetTheme) theme).primaryColorRes);
                if (ivBackground != null) {
                    ivBackground.setImageResource(((PresetTheme) theme).primaryColorRes);
                }
            } else {
                Drawable backgroundDrawable = MusicUtils.createGradient(this, ((PresetTheme) theme).primaryColorRes, ((PresetTheme) theme).accentColorRes);
                content_main.setBackground(backgroundDrawable);
                if (ivBackground != null) {
                    ivBackground.setImageDrawable(MusicUtils.createGradient(this, ((PresetTheme) theme).primaryColorRes, ((PresetTheme) theme).accentColorRes));
                }
            }
        } else if (theme instanceof CustomTheme) {
            setBackgroundGradient(content_main, R.color.custom_theme_bg_start, R.color.custom_theme_bg_end, R.color.custom_theme_bg_start);

            ImageView ivCover = content_main.findViewById(R.id.ivCover);
            if (ivCover != null)
                ((CustomTheme) theme).applyTo(ivCover);

            // This lookup searches the whole activity rather than the passed view.
            ImageView ivActivityBackground = findViewById(R.id.ivBackground);
            if (ivActivityBackground != null){
                ((CustomTheme) theme).applyTo(ivActivityBackground);
            }
        }

        View rootV = findViewById(R.id.coordinator);
        // From API level 35 (VANILLA_ICE_CREAM) onward, the coordinator root is also painted black
        // behind the themed content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (rootV != null) {
                rootV.setBackgroundColor(Color.BLACK);
            }
        }
    }
}
