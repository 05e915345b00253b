/*
 * Holds one picked picture or video item, with its file paths, ids, size, dimensions, duration and
 * selection flags, and carries it across Android Parcels. writeToParcel and the Parcel constructor
 * transfer the fields in the same fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.sina.weibo.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class PicInfo implements Parcelable {

    public String turmbPath;
    public String originalPath;
    public String scalePath;

    public long localId;
    public long size;
    public long duration;

    public int width;
    public int height;
    public int orientation;
    public int picIndex;
    public int indexInList;

    public String byPass;
    public String picId;

    public boolean selected;
    /**
     * original decides which path getOutPutPicPath returns: true gives originalPath, otherwise
     * scalePath, the default for new instances.
     */
    public boolean original = false;
    public boolean isVideo = false;

    public String getOutPutPicPath() {
        if (original) {
            return originalPath;
        }
        return scalePath;
    }

    public PicInfo() {
    }

    /**
     * Reads must match writeToParcel field by field and type by type; swapping two reads, e.g.
     * size and the original byte, would misread every field after them.
     */
    protected PicInfo(Parcel in) {
        turmbPath = in.readString();
        originalPath = in.readString();
        scalePath = in.readString();
        picId = in.readString();
        byPass = in.readString();
        localId = in.readLong();
        indexInList = in.readInt();
        picIndex = in.readInt();
        // Booleans travel as one byte, and any nonzero value reads back as true.
        selected = in.readByte() != 0;
        size = in.readLong();
        original = in.readByte() != 0;
        isVideo = in.readByte() != 0;
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        orientation = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(turmbPath);
        dest.writeString(originalPath);
        dest.writeString(scalePath);
        dest.writeString(picId);
        dest.writeString(byPass);
        dest.writeLong(localId);
        dest.writeInt(indexInList);
        dest.writeInt(picIndex);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(size);
        dest.writeByte((byte) (original ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(orientation);
    }

    /**
     * Parcelable requires this public static CREATOR; newArray only allocates an array filled with
     * nulls.
     */
    public static final Creator<PicInfo> CREATOR = new Creator<PicInfo>() {
        @Override
        public PicInfo createFromParcel(Parcel in) {
            return new PicInfo(in);
        }

        @Override
        public PicInfo[] newArray(int size) {
            return new PicInfo[size];
        }
    };
}
