// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class ReferEventsHandlers {

    private ReferEventsHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
