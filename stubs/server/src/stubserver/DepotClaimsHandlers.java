// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class DepotClaimsHandlers {

    private DepotClaimsHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
