package com.norrovan.stub.server;

/**
 * Server stand-in: settlement and quick-pay cards, membership (J27-J29).
 * Endpoints are registered in the constructor; test hooks are its public methods.
 */
public final class CardsApi {
    private final StubServer server;

    CardsApi(StubServer server) {
        this.server = server;
    }
}
