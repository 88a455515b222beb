/*
 * Part of the backend stand-in (see BackendStandIn): which host and path each stand-in answers.
 */
package standin;

final class Routes {

    private Routes() {
    }

    static void install(BackendStandIn b) {
        UpmApi.install(b);
        ContentApi.install(b);
        ContentRoutes.install(b);
        NewsRoutes.install(b);
        AdsApi.install(b);
        Media.install(b);
        Stats.install(b);
        Play.install(b);
        PlayerRoutes.install(b);
        GuessApi.install(b);
        UpdateApi.install(b);
        UserRoutes.install(b);
        UserApi.install(b);
    }
}
