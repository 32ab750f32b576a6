package com.norrovan.stub.server;

/**
 * Server stand-in: card readers, terminals, addresses (J30-J32).
 * Endpoints are registered in the constructor; test hooks are its public methods.
 */
public final class TerminalApi {
    private final StubServer server;

    TerminalApi(StubServer server) {
        this.server = server;
    }
}
