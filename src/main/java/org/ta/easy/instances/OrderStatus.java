package org.ta.easy.instances;

/**
 * The states of an order, each with the code the server sends.
 */
public enum OrderStatus {
    CAR_SEARCH(1),
    CAR_ASSIGNED_NOT_CONFIRMED(2),
    CAR_CONFIRMED(3),
    CAR_ON_PLACE(4),
    PASSENGER_IN_CAR(5),
    ORDER_COMPLETE(6),
    ORDER_CANCELED(7),
    ORDER_UNPAID(8),
    ORDER_PAY_FAILED(9);

    private final int mCode;

    OrderStatus(int code) {
        mCode = code;
    }

    /**
     * The state the server's code stands for; null for a code not known here.
     */
    public static OrderStatus fromCode(int code) {
        for (OrderStatus status : values()) {
            if (status.mCode == code)
                return status;
        }
        return null;
    }
}
