// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class MarketRecoveryInventoryHandlers {

    private MarketRecoveryInventoryHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
