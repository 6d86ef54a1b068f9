/*
 * Holds one trending article or topic, with its fields as plain strings, and can be passed between
 * Android components as a Parcelable. getKey builds the identity used to mark articles as read,
 * and a topic carries its similar articles in similarNewsVector.
 */
package com.sollaro.android.rnews.baharank;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Vector;

public class TrendingArticle implements Parcelable {
	
	public String id, location, title, text, wordCount, picture, publicationDate, source, topicId, similarCount;

	public boolean shownMore = false;							// for showing more similar news
	
	public Vector<TrendingArticle> similarNewsVector;			// news similar to this news item (topic)
	
	/**
	 * The key is the title followed by the first 50 characters of text (all of a shorter text).
	 * text must be non-null.
	 */
	public String getKey() {
		return title + text.substring(0, Math.min(50, text.length()));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The ten strings are written in a fixed order that the Parcel constructor reads back
		// identically. shownMore and similarNewsVector are not written, so a restored article
		// starts collapsed with a null similar list.
		dest.writeString(this.id);
		dest.writeString(this.location);
		dest.writeString(this.title);
		dest.writeString(this.text);
		dest.writeString(this.wordCount);
		dest.writeString(this.picture);
		dest.writeString(this.publicationDate);
		dest.writeString(this.source);
		dest.writeString(this.topicId);
		dest.writeString(this.similarCount);
	}

	public TrendingArticle() {
	}

	protected TrendingArticle(Parcel in) {
		this.id = in.readString();
		this.location = in.readString();
		this.title = in.readString();
		this.text = in.readString();
		this.wordCount = in.readString();
		this.picture = in.readString();
		this.publicationDate = in.readString();
		this.source = in.readString();
		this.topicId = in.readString();
		this.similarCount = in.readString();
	}

	/**
	 * Android uses this factory to rebuild articles and arrays of them from a Parcel.
	 */
	public static final Parcelable.Creator<TrendingArticle> CREATOR = new Parcelable.Creator<TrendingArticle>() {
		@Override
		public TrendingArticle createFromParcel(Parcel source) {
			return new TrendingArticle(source);
		}

		@Override
		public TrendingArticle[] newArray(int size) {
			return new TrendingArticle[size];
		}
	};


}
