package at.or.wellarel.data.webservice.service;

/**
 * Root URL of a web service. The system property wellarel.backend (e.g. "http://127.0.0.1:8080"),
 * when set, replaces the host of every service; their paths do not clash, so one root serves all.
 */
public final class BackendUrl {

    private BackendUrl() {
    }

    public static String of(String host) {
        return System.getProperty("wellarel.backend", host);
    }
}
