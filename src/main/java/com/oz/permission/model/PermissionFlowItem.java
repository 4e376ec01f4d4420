package com.oz.permission.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step's state, shared by the step, its action, the flow's name map and (as a Parcelable
 * extra) the screen it opens: type counts the attempts left, times the attempts made, step the
 * screen's progress (0 created, 1 resumed, 2 result, negative out of order).
 */
public class PermissionFlowItem implements Parcelable {
    public int type;
    public int times;
    public int step;
    public String name;
    /**
     * The guide screens play their animation only when this is set; nothing clears it.
     */
    public boolean showAnim = true;

    public PermissionFlowItem(int type, String name) {
        this.type = type;
        this.name = name;
    }

    protected PermissionFlowItem(Parcel in) {
        type = in.readInt();
        times = in.readInt();
        step = in.readInt();
        name = in.readString();
        showAnim = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(times);
        dest.writeInt(step);
        dest.writeString(name);
        dest.writeByte((byte) (showAnim ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermissionFlowItem> CREATOR = new Creator<PermissionFlowItem>() {
        @Override
        public PermissionFlowItem createFromParcel(Parcel in) {
            return new PermissionFlowItem(in);
        }

        @Override
        public PermissionFlowItem[] newArray(int size) {
            return new PermissionFlowItem[size];
        }
    };

    @Override
    public String toString() {
        return "PermissionFlowItem{name=" + name + ", type=" + type + ", times=" + times + ", step=" + step + "}";
    }
}
