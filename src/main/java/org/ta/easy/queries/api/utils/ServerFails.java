package org.ta.easy.queries.api.utils;

/**
 * Why a query failed; the server reports its own failures by the "error" code of a reply.
 */
public enum ServerFails {
    SERVER_ERROR(0),
    HTTP_TIMEOUT(1),
    HTTP_OTHER(2);

    private final int mCode;

    ServerFails(int code) {
        mCode = code;
    }

    /**
     * The reason for a reply's "error" code; a code not known here gives SERVER_ERROR.
     */
    public static ServerFails getWhichOne(int code) {
        for (ServerFails fail : values()) {
            if (fail.mCode == code)
                return fail;
        }
        return SERVER_ERROR;
    }
}
