/*
 * Part of the backend stand-in (see BackendStandIn): which host and path each stand-in answers.
 */
package standin;

final class Routes {

    private Routes() {
    }

    static void install(BackendStandIn b) {
        ContentApi.install(b);
        UpmApi.install(b);
        AdsApi.install(b);
        Media.install(b);
        Stats.install(b);
        Play.install(b);
    }
}
