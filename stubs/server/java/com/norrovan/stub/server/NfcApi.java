package com.norrovan.stub.server;

/**
 * Server stand-in: NFC shops and payment channels (J33-J35).
 * Endpoints are registered in the constructor; test hooks are its public methods.
 */
public final class NfcApi {
    private final StubServer server;

    NfcApi(StubServer server) {
        this.server = server;
    }
}
