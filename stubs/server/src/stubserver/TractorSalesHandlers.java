// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class TractorSalesHandlers {

    private TractorSalesHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
