/*
 * Carries an int linkageid and a name between Android components through a Parcel. writeToParcel
 * writes the int and then the string, and the private Parcel constructor reads them back in that
 * same order. Changing one order without the other mixes up the fields.
 */
package com.zenbedor.yiya.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyBean implements Parcelable {
	private int linkageid;
	private String name;

	public int getLinkageid() {
		return linkageid;
	}

	public void setLinkageid(int linkageid) {
		this.linkageid = linkageid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(linkageid);
		out.writeString(name);
	}

	public static final Parcelable.Creator<StudyBean> CREATOR = new Parcelable.Creator<StudyBean>() {
		public StudyBean createFromParcel(Parcel in) {
			return new StudyBean(in);
		}

		public StudyBean[] newArray(int size) {
			return new StudyBean[size];
		}
	};

	private StudyBean(Parcel in) {
		linkageid = in.readInt();
		name = in.readString();
	}

	public StudyBean() {
		super();
	}

}
