/*
 * Describes one image as a Parcelable so it can be passed between Android components: title,
 * description, representative flag, URL and id. The fields are public and also have getters and
 * setters. writeToParcel and the Parcel constructor handle the five strings in the same order. The
 * only constructor takes a Parcel, so instances come from CREATOR.
 */
package com.torrania.roobarooWalks.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewDetail implements Parcelable {
    public String image_title;
    public String image_description;
    /**
     * Kept as text, and this class does not interpret its value.
     */
    public String is_representative;
    public String image_url;
    public String image_id;

    public String getImage_title() {
        return image_title;
    }

    public void setImage_title(String image_title) {
        this.image_title = image_title;
    }

    public String getImage_description() {
        return image_description;
    }

    public void setImage_description(String image_description) {
        this.image_description = image_description;
    }

    public String getIs_representative() {
        return is_representative;
    }

    public void setIs_representative(String is_representative) {
        this.is_representative = is_representative;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }


    /**
     * Reads the five strings in the order writeToParcel writes them. Changing one side alone puts
     * values into the wrong fields.
     */
    protected ViewDetail(Parcel in) {
        image_title = in.readString();
        image_description = in.readString();
        is_representative = in.readString();
        image_url = in.readString();
        image_id = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to create typed arrays.
     */
    public static final Creator<ViewDetail> CREATOR = new Creator<ViewDetail>() {
        @Override
        public ViewDetail createFromParcel(Parcel in) {
            return new ViewDetail(in);
        }

        @Override
        public ViewDetail[] newArray(int size) {
            return new ViewDetail[size];
        }
    };

    /**
     * Writes in the same order the Parcel constructor reads. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(image_title);
        dest.writeString(image_description);
        dest.writeString(is_representative);
        dest.writeString(image_url);
        dest.writeString(image_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
