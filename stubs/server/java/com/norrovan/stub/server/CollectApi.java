package com.norrovan.stub.server;

/**
 * Server stand-in: main screen, home page and collecting payments (J07-J12).
 * Endpoints are registered in the constructor; test hooks are its public methods.
 */
public final class CollectApi {
    private final StubServer server;

    CollectApi(StubServer server) {
        this.server = server;
    }
}
