/*
 * Stand-in for the Renren OAuth2 provider, whose host can't be reached here. Hands on to scribe's
 * RenrenApi; with the "topic.server" setting (the server stand-in) its two endpoints go to that host
 * instead of the Renren API host.
 */
package renren.api;

import org.scribe.builder.api.RenrenApi;
import org.scribe.model.OAuthConfig;

public class RenrenOAuthHandler extends RenrenApi {
    private static String base(String url) {
        String host = System.getProperty("topic.server");
        // Only the host prefix changes; the path and query scribe built are kept.
        return host == null ? url : url.replace("https://graph.renren.com", "http://" + host);
    }

    @Override
    public String getAccessTokenEndpoint() {
        return base(super.getAccessTokenEndpoint());
    }

    @Override
    public String getAuthorizationUrl(OAuthConfig config) {
        return base(super.getAuthorizationUrl(config));
    }
}
