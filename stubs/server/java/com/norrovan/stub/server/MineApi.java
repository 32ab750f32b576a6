package com.norrovan.stub.server;

/**
 * Server stand-in: mine page, settings, passwords, phone, notices (J16-J23).
 * Endpoints are registered in the constructor; test hooks are its public methods.
 */
public final class MineApi {
    private final StubServer server;

    MineApi(StubServer server) {
        this.server = server;
    }
}
