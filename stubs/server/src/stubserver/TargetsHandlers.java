// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class TargetsHandlers {

    private TargetsHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
