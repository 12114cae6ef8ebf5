// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class PartsSalesHandlers {

    private PartsSalesHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
