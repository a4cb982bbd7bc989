/*
 * Holds the logged-in customer's phone and code in a static slot, which the order queries read
 * when they build their requests.
 */
package org.ta.easy.instances;

/**
 * The logged-in customer; the one in use is set at log-in.
 */
public class Customer {
    private static Customer sInstance = null;

    private final String mPhone;
    private final String mCode;

    public Customer(String phone, String code) {
        mPhone = phone;
        mCode = code;
    }

    /**
     * This is null until setInstance is called.
     */
    public static Customer getInstance() {
        return sInstance;
    }

    public static void setInstance(Customer customer) {
        sInstance = customer;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getCode() {
        return mCode;
    }
}
