// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class MainScreenHandlers {

    private MainScreenHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
