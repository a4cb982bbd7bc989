/*
 * Holds the driver and car fields of an order's "driver" object. optString turns each missing key
 * into an empty string, so no getter returns null.
 */
package org.ta.easy.instances;

import org.json.JSONObject;

/**
 * The driver and the car assigned to an order, from the order's "driver" object.
 */
public class Driver {
    private final String mModelCar;
    private final String mDriverName;
    private final String mColor;
    private final String mNumber;
    private final String mImageDriver;
    private final String mImageCar;
    private final String mPhone;

    public Driver(JSONObject json) {
        mModelCar = json.optString("car");
        mDriverName = json.optString("name");
        mColor = json.optString("color");
        mNumber = json.optString("number");
        mImageDriver = json.optString("photo");
        mImageCar = json.optString("car_photo");
        mPhone = json.optString("phone");
    }

    public String getModelCar() {
        return mModelCar;
    }

    public String getDriverName() {
        return mDriverName;
    }

    public String getColor() {
        return mColor;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getImageDriver() {
        return mImageDriver;
    }

    public String getImageCar() {
        return mImageCar;
    }

    public String getPhone() {
        return mPhone;
    }

    public boolean isPhoneEmpty() {
        // A missing "phone" key counts as empty, so the call button falls back to the service's
        // number.
        return mPhone.isEmpty();
    }
}
