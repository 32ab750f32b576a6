package com.norrovan.stub.server;

/**
 * Server stand-in: wallet: balance, withdrawals, flows (J13-J15).
 * Endpoints are registered in the constructor; test hooks are its public methods.
 */
public final class WalletApi {
    private final StubServer server;

    WalletApi(StubServer server) {
        this.server = server;
    }
}
