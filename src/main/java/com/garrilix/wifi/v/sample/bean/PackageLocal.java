/*
 * Carries a package's name, version, path, size counters, install time and flags, filled through
 * setters or the public fields and passed between components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the same nine fields in the same order, and both depend on that
 * order matching.
 */
package com.garrilix.wifi.v.sample.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageLocal implements Parcelable {

    public String name;
    public String version;
    public String path;
    public long size;
    public long installTime;
    public long codeSize;
    public long dataSize;
    public long cacheSize;
    /**
     * Inside writeToParcel the flags parameter hides this field, which is why the field is written
     * there as this.flags.
     */
    public int flags;

    /**
     * Empty constructor, so the fields are filled afterwards through setters or directly.
     */
    public PackageLocal() {
    }

    public long getSize() {
        return size;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getPath() {
        return path;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public String getName() {
        return name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(version);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(installTime);
        dest.writeLong(codeSize);
        dest.writeLong(dataSize);
        dest.writeLong(cacheSize);
        dest.writeInt(this.flags);
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDataSize() {
        return dataSize;
    }

    /**
     * Mirrors writeToParcel's order; reading an int where a long was written would misalign every
     * later field.
     */
    public PackageLocal(Parcel in) {
        name = in.readString();
        version = in.readString();
        path = in.readString();
        size = in.readLong();
        installTime = in.readLong();
        codeSize = in.readLong();
        dataSize = in.readLong();
        cacheSize = in.readLong();
        flags = in.readInt();
    }

    /**
     * Parcelable creator that rebuilds instances through the Parcel constructor.
     */
    public static final Creator<PackageLocal> CREATOR = new Creator<PackageLocal>() {
        @Override
        public PackageLocal createFromParcel(Parcel in) {
            return new PackageLocal(in);
        }

        @Override
        public PackageLocal[] newArray(int size) {
            return new PackageLocal[size];
        }
    };
}
