package com.search.music.services.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defaults are speed 1.0, repeat 0 and shuffle off. Constructors without a speed argument keep
 * 1.0.
 */
public class PlaybackParams implements Parcelable {
    boolean shuffle = false;
    int index = 0;
    int repeat = 0;
    float speed = 1.0f;

    public PlaybackParams(int index, boolean shuffle) {

        this.index = index;
        this.shuffle = shuffle;
    }

    public float getSpeed() {
        return speed;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getIndex() {
        return index;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }


    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The player reports -1 for position and duration while it holds no song.
     */
    public boolean isValid() {
        return index >= 0 && repeat >= 0;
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
        // Order and types here must match the Parcel constructor exactly: shuffle as int 1/0, then
        // index, repeat and speed.
        dest.writeInt(shuffle ? 1 : 0);
        dest.writeInt(index);
        dest.writeInt(repeat);
        dest.writeFloat(speed);
    }

    public PlaybackParams(int index, int repeat, boolean shuffle, float speed) {
        this.index = index;
        this.shuffle = shuffle;
        this.repeat = repeat;
        this.speed = speed;
    }

    public PlaybackParams(int index, int repeat, boolean shuffle) {
        this.index = index;
        this.shuffle = shuffle;
        this.repeat = repeat;
    }

    protected PlaybackParams(Parcel in) {
        // Any stored value other than 1 reads as not shuffled.
        shuffle = in.readInt() == 1;
        index = in.readInt();
        repeat = in.readInt();
        speed = in.readFloat();
    }
}
