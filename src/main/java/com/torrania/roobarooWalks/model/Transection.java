/*
 * Carries one transaction's fields between Android components through a Parcel. The protected
 * Parcel constructor reads eight strings in the order writeToParcel writes them, so both methods
 * must change together. The public no-argument constructor leaves every field null until setters
 * run.
 */
package com.torrania.roobarooWalks.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Transection implements Parcelable {
    private String transaction;
    private String transaction_image;
    private String transaction_type;
    private String payment_id;
    private  String category;
    private  String transaction_for;

    public static Creator<Transection> getCREATOR() {
        return CREATOR;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTransaction_for() {
        return transaction_for;
    }

    public void setTransaction_for(String transaction_for) {
        this.transaction_for = transaction_for;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    /**
     * Declared after its accessors. A Java field is visible throughout its class wherever it is
     * declared, and parcel order is set only by the read and write methods.
     */
    private String date_time;

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getTransaction_image() {
        return transaction_image;
    }

    public void setTransaction_image(String transaction_image) {
        this.transaction_image = transaction_image;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getTransaction_status() {
        return transaction_status;
    }

    public void setTransaction_status(String transaction_status) {
        this.transaction_status = transaction_status;
    }

    private String transaction_status;

    /**
     * Protected, so classes outside this package that are not subclasses rebuild instances through
     * CREATOR. Reads must follow writeToParcel's order exactly, because a Parcel stores the
     * strings without keys.
     */
    protected Transection(Parcel in) {
        transaction = in.readString();
        transaction_image = in.readString();
        transaction_type = in.readString();

        payment_id = in.readString();
        category = in.readString();
        transaction_for = in.readString();

        date_time = in.readString();
        transaction_status = in.readString();

    }

    /**
     * Android's hook for recreating instances from a Parcel and for sizing arrays of them.
     */
    public static final Creator<Transection> CREATOR = new Creator<Transection>() {
        @Override
        public Transection createFromParcel(Parcel in) {
            return new Transection(in);
        }

        @Override
        public Transection[] newArray(int size) {
            return new Transection[size];
        }
    };

    public Transection() {

    }

    /**
     * Writes transaction, transaction_image, transaction_type, payment_id, category,
     * transaction_for, date_time and transaction_status in the order the Parcel constructor reads
     * them. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(transaction);
        dest.writeString(transaction_image);
        dest.writeString(transaction_type);

        dest.writeString(payment_id);
        dest.writeString(category);
        dest.writeString(transaction_for);

        dest.writeString(date_time);
        dest.writeString(transaction_status);
    }

    /**
     * Returns 0 because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
