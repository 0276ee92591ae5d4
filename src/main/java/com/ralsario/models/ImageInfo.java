package com.ralsario.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Screen position and size of a thumbnail, handed to SpaceImageDetailActivity ("imageViewInfo")
 * so the enlarged image can animate out of it.
 */
public class ImageInfo implements Parcelable {
	public int width;
	public int height;
	public int locationX;
	public int locationY;

	public ImageInfo() {
	}

	protected ImageInfo(Parcel in) {
		width = in.readInt();
		height = in.readInt();
		locationX = in.readInt();
		locationY = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(locationX);
		dest.writeInt(locationY);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
		@Override
		public ImageInfo createFromParcel(Parcel in) {
			return new ImageInfo(in);
		}

		@Override
		public ImageInfo[] newArray(int size) {
			return new ImageInfo[size];
		}
	};
}
