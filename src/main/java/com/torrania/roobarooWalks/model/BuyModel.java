/*
 * Holds one price option as String fields: an id, what it is for, a title, an amount, an image, a
 * description and a validity. It passes between components through a Parcel. The fields start as
 * null. CREATOR delegates to the Parcel constructor, which reads the fields in the order
 * writeToParcel writes them.
 */
package com.torrania.roobarooWalks.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyModel implements Parcelable {

    public static final Creator<BuyModel> CREATOR = new Creator<BuyModel>() {
        @Override
        public BuyModel createFromParcel(Parcel in) {
            return new BuyModel(in);
        }

        @Override
        public BuyModel[] newArray(int size) {
            return new BuyModel[size];
        }
    };
    public String get_validity() {
        return _validity;
    }

    private String price_id;
    private String priceing_for;
    private String _pricing_title;
    private String _pricing_amount;
    private String image;
    private String _pricing_desc;
    private String _validity;

    /**
     * Reads the seven strings in write order. Reordering only one side moves every later value
     * into the wrong field without any error.
     */
    public BuyModel(Parcel in) {
        price_id = in.readString();
        priceing_for = in.readString();
        _pricing_title = in.readString();
        _pricing_amount = in.readString();
        image = in.readString();
        _pricing_desc = in.readString();
        _validity = in.readString();
    }
    public BuyModel() {
    }

    public static Creator<BuyModel> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields, nulls included, in the same order the Parcel constructor reads them;
     * flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price_id);
        dest.writeString(priceing_for);
        dest.writeString(_pricing_title);
        dest.writeString(_pricing_amount);
        dest.writeString(image);
        dest.writeString(_pricing_desc);
        dest.writeString(_validity);
    }

    /**
     * setprice_id and setPrice_id assign the same field, as do setpriceing_for and
     * setPriceing_for, so either spelling of each has the same effect.
     */
    public void setprice_id(String $value) {
        this.price_id = $value;
    }

    public void setpriceing_for(String $value) {
        this.priceing_for = $value;
    }

    public void set_pricing_title(String $value) {
        this._pricing_title = $value;
    }

    public void set_pricing_amount(String $value) {
        this._pricing_amount = $value;
    }

    public void setImage(String $value) {
        this.image = $value;
    }

    public void set_pricing_desc(String $value) {
        this._pricing_desc = $value;
    }

    public void setPrice_id(String price_id) {
        this.price_id = price_id;
    }

    public void setPriceing_for(String priceing_for) {
        this.priceing_for = priceing_for;
    }

    public String getPrice_id() {
        return price_id;
    }

    public String getPriceing_for() {
        return priceing_for;
    }

    public String get_pricing_title() {
        return _pricing_title;
    }

    public String get_pricing_amount() {
        return _pricing_amount;
    }

    public String getImage() {
        return image;
    }

    public String get_pricing_desc() {
        return _pricing_desc;
    }

    public void set_validity(String $value) {
        this._validity = $value;
    }


}
