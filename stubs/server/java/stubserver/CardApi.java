// Stand-in for the app's backend: CardApi endpoints.
package stubserver;

final class CardApi {
    private CardApi() {
    }

    static void register(StubServer s) {
    }
}
