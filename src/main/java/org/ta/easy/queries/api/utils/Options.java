package org.ta.easy.queries.api.utils;

import org.ta.easy.instances.Customer;
import org.ta.easy.instances.TaxiService;

/**
 * The service a query goes to and the client it is made for.
 */
public class Options {
    private final TaxiService mService;
    private final Customer mClient;

    public Options(TaxiService service, Customer client) {
        mService = service;
        mClient = client;
    }

    public TaxiService getService() {
        return mService;
    }

    public Customer getClient() {
        return mClient;
    }
}
