package com.norrovan.stub.server;

/**
 * Server stand-in: shared calls: merchant details, tokens, addresses, risk check, reference lists (areas, banks, MCC, careers).
 * Endpoints are registered in the constructor; test hooks are its public methods.
 */
public final class MerchantApi {
    private final StubServer server;

    MerchantApi(StubServer server) {
        this.server = server;
    }
}
