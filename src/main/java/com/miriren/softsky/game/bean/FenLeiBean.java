/*
 * A category node that can hold child nodes of its own type and be passed between Android
 * components as a Parcelable. Its fields are public. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, or values land in the wrong fields.
 */
package com.miriren.softsky.game.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FenLeiBean implements Parcelable {
    public int id;
    public int ll_idd;
    public String ll_title;
    public int order_id;
    public int status;
    public String color;
    public String icon;
    public List<FenLeiBean> child;
    public boolean isSelect;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.ll_idd);
        dest.writeString(this.ll_title);
        dest.writeInt(this.order_id);
        dest.writeInt(this.status);
        dest.writeString(this.color);
        dest.writeString(this.icon);
        // writeList writes each child through this same class, so nested levels are written
        // recursively.
        dest.writeList(this.child);
        dest.writeByte(isSelect ? (byte) 1 : (byte) 0);
    }

    public FenLeiBean() {
    }

    protected FenLeiBean(Parcel in) {
        this.id = in.readInt();
        this.ll_idd = in.readInt();
        this.ll_title = in.readString();
        this.order_id = in.readInt();
        this.status = in.readInt();
        this.color = in.readString();
        this.icon = in.readString();
        // A fresh list is allocated before reading, so a category written with a null child list
        // comes back with an empty one.
        this.child = new ArrayList<FenLeiBean>();
        in.readList(this.child, FenLeiBean.class.getClassLoader());
        // The boolean is carried as one byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        this.isSelect = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FenLeiBean> CREATOR = new Parcelable.Creator<FenLeiBean>() {
        @Override
        public FenLeiBean createFromParcel(Parcel source) {
            return new FenLeiBean(source);
        }

        @Override
        public FenLeiBean[] newArray(int size) {
            return new FenLeiBean[size];
        }
    };
}
