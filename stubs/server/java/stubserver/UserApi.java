// Stand-in for the app's backend: UserApi endpoints.
package stubserver;

final class UserApi {
    private UserApi() {
    }

    static void register(StubServer s) {
    }
}
