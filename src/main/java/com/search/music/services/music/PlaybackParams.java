package com.search.music.services.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defaults are speed 1.0, duration 0 and not playing. Constructors without a speed argument keep
 * 1.0.
 */
public class PlaybackParams implements Parcelable {
    boolean playing = false;
    int position = 0;
    int duration = 0;
    float speed = 1.0f;

    public PlaybackParams(int position, boolean playing) {

        this.position = position;
        this.playing = playing;
    }

    public float getSpeed() {
        return speed;
    }

    public int getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }


    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The player reports -1 for position and duration while it holds no song.
     */
    public boolean isValid() {
        return position >= 0 && duration >= 0;
    }

    public static final Creator<PlaybackParams> CREATOR = new Creator<PlaybackParams>() {
        @Override
        public PlaybackParams createFromParcel(Parcel in) {
            return new PlaybackParams(in);
        }

        @Override
        public PlaybackParams[] newArray(int size) {
            return new PlaybackParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types here must match the Parcel constructor exactly: playing as int 1/0, then
        // position, duration and speed.
        dest.writeInt(playing ? 1 : 0);
        dest.writeInt(position);
        dest.writeInt(duration);
        dest.writeFloat(speed);
    }

    public PlaybackParams(int position, int duration, boolean playing, float speed) {
        this.position = position;
        this.playing = playing;
        this.duration = duration;
        this.speed = speed;
    }

    public PlaybackParams(int position, int duration, boolean playing) {
        this.position = position;
        this.playing = playing;
        this.duration = duration;
    }

    protected PlaybackParams(Parcel in) {
        // Any stored value other than 1 reads as not playing.
        playing = in.readInt() == 1;
        position = in.readInt();
        duration = in.readInt();
        speed = in.readFloat();
    }
}
