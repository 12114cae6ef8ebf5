// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class WarrantyClaimsHandlers {

    private WarrantyClaimsHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
