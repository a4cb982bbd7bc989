package org.ta.easy.instances;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An order, from the order object of a status reply or from what the waiting screen is opened with.
 */
public class Order {
    private final int mId;
    private OrderStatus mStatus;
    private final List<String> mRoad = new ArrayList<>();
    private final Driver mDriver;
    private final int mTimeOnPost;
    private final boolean mPreliminary;

    public Order(JSONObject json) {
        mId = json.optInt("id");
        mStatus = OrderStatus.fromCode(json.optInt("state"));
        JSONArray road = json.optJSONArray("road");
        for (int i = 0; road != null && i < road.length(); i++) {
            mRoad.add(road.optString(i));
        }
        JSONObject driver = json.optJSONObject("driver");
        mDriver = driver == null ? null : new Driver(driver);
        mTimeOnPost = json.optInt("time");
        mPreliminary = json.optBoolean("preliminary");
    }

    public int getId() {
        return mId;
    }

    public OrderStatus getStatus() {
        return mStatus;
    }

    public void setStatus(OrderStatus status) {
        mStatus = status;
    }

    /**
     * The order's addresses, pick-up first; null when the order has none.
     */
    public List<String> getRoad() {
        return mRoad.isEmpty() ? null : mRoad;
    }

    /**
     * The assigned driver; null until a car is assigned.
     */
    public Driver getDriverModel() {
        return mDriver;
    }

    /**
     * Minutes until the car is there.
     */
    public int getTimeOnPost() {
        return mTimeOnPost;
    }

    public boolean isPreliminary() {
        return mPreliminary;
    }
}
