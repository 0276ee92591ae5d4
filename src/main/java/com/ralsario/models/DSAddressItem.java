/*
 * Parcelable delivery address passed between Android components. It holds address and landmark
 * text, area and city ids, coordinates as strings, contact name, phone and sex, and the previous
 * landmark, area and address. writeToParcel and the Parcel constructor must handle fields in the
 * same order with the same types, because a Parcel is read back by position.
 */
package com.ralsario.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DSAddressItem implements Parcelable{
	// 地址
	public String Address;
	// 地标名称
	public String LandmarkName;
	public int AttachedAreaID;
	// 城市
	public int CityID;
	// 区域
	public int AreaId;
	// 地址id
	public String AddressId;

	// 经度
	public String Longitude;
	// 纬度
	public String Latitude;
	public String LinkMan;
	public String Phone;
	public int Sex;


	// 原地址
	public String OldLandmarkName;
	public int OldAreaId;
	public String OldAddress;

	/**
	 * Id, Province, City and Country are not written to the parcel, so they come back null after a
	 * round trip.
	 */
	public String Id;


	public String Province;
	public String City;
	public String Country;
	public String Original;


	public DSAddressItem(){

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Address);
		dest.writeString(this.LandmarkName);
		dest.writeInt(this.AttachedAreaID);
		dest.writeInt(this.CityID);
		dest.writeInt(this.AreaId);
		dest.writeString(this.AddressId);
		dest.writeString(this.Longitude);
		dest.writeString(this.Latitude);
		// Original is written between Latitude and LinkMan rather than in declaration order, and
		// the reader follows that same position.
		dest.writeString(this.Original);
		dest.writeString(this.LinkMan);
		dest.writeString(this.Phone);
		dest.writeInt(this.Sex);
		dest.writeString(this.OldLandmarkName);
		dest.writeInt(this.OldAreaId);
		dest.writeString(this.OldAddress);
	}

	protected DSAddressItem(Parcel in) {
		this.Address = in.readString();
		this.LandmarkName = in.readString();
		this.AttachedAreaID = in.readInt();
		this.CityID = in.readInt();
		this.AreaId = in.readInt();
		this.AddressId = in.readString();
		this.Longitude = in.readString();
		this.Latitude = in.readString();
		this.Original = in.readString();
		this.LinkMan = in.readString();
		this.Phone = in.readString();
		this.Sex = in.readInt();
		this.OldLandmarkName = in.readString();
		this.OldAreaId = in.readInt();
		this.OldAddress = in.readString();
	}

	/**
	 * CREATOR is the static field Android uses to rebuild instances; newArray supplies typed
	 * arrays.
	 */
	public static final Creator<DSAddressItem> CREATOR = new Creator<DSAddressItem>() {
		@Override
		public DSAddressItem createFromParcel(Parcel source) { return new DSAddressItem(source); }

		@Override
		public DSAddressItem[] newArray(int size) { return new DSAddressItem[size]; }
	};
}
