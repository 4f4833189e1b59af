// Stand-in for the app's backend: ActivityApi endpoints.
package stubserver;

final class ActivityApi {
    private ActivityApi() {
    }

    static void register(StubServer s) {
    }
}
