// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class JobCardsHandlers {

    private JobCardsHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
