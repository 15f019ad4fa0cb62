package ch.nth.networking.hauler.gson;

public final class R {

    private R() {
    }

}
