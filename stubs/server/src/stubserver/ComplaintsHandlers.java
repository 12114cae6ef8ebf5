// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class ComplaintsHandlers {

    private ComplaintsHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
