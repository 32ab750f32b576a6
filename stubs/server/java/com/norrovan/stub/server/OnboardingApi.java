package com.norrovan.stub.server;

/**
 * Server stand-in: onboarding: ID card, face, bank card, career, company (J24-J26).
 * Endpoints are registered in the constructor; test hooks are its public methods.
 */
public final class OnboardingApi {
    private final StubServer server;

    OnboardingApi(StubServer server) {
        this.server = server;
    }
}
