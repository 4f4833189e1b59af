// Stand-in for the app's backend: NoticeApi endpoints.
package stubserver;

final class NoticeApi {
    private NoticeApi() {
    }

    static void register(StubServer s) {
    }
}
