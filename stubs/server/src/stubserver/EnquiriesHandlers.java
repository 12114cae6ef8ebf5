// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class EnquiriesHandlers {

    private EnquiriesHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
