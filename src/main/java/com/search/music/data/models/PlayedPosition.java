/*
 * Holds a song id and a finish time as two longs and passes them through an Android Parcel;
 * PlayedPositionDao stores the same two fields as table rows.
 */
package com.search.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayedPosition implements Parcelable {
	private long songId;
	private long timeFinished;
	/**
	 * Reads in the order writeToParcel writes, songId then timeFinished; changing the order on
	 * only one side would swap the two values.
	 */
	protected PlayedPosition(Parcel in) {
		songId = in.readLong();
		timeFinished = in.readLong();
	}

	public long getSongId(){
		return songId;
	}
	public long getTimeFinished() {
		return timeFinished;
	}

	public void setSongId(long songId) {
		this.songId = songId;
	}

	public void setTimeFinished(long timeFinished) {
		this.timeFinished = timeFinished;
	}

	public static final Creator<PlayedPosition> CREATOR = new Creator<PlayedPosition>() {
		@Override
		public PlayedPosition createFromParcel(Parcel in) {
			return new PlayedPosition(in);
		}

		@Override
		public PlayedPosition[] newArray(int size) {
			return new PlayedPosition[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(songId);
		dest.writeLong(timeFinished);
	}

	public PlayedPosition(long songId, long timeFinished) {
		this.songId = songId;
		this.timeFinished = timeFinished;
	}

	public PlayedPosition() {
	}
}
