/*
 * Stand-in for the Weibo SDK's OAuth2 provider class, which is not served. Hands on to scribe's
 * SinaWeiboApi20; with the "topic.server" setting (the server stand-in) its two endpoints go to
 * that host instead of the Weibo API host.
 */
package weibo.sdk.oauth.api;

import org.scribe.builder.api.SinaWeiboApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.utils.OAuthEncoder;

public class WeiboOAuthHandler extends SinaWeiboApi20 {
    private static String base() {
        String host = System.getProperty("topic.server");
        return host == null ? "https://api.weibo.com" : "http://" + host;
    }

    @Override
    public String getAccessTokenEndpoint() {
        return base() + "/oauth2/access_token?grant_type=authorization_code";
    }

    @Override
    public String getAuthorizationUrl(OAuthConfig config) {
        // Any scope in config is dropped, unlike scribe's SinaWeiboApi20, which appends it when
        // set.
        return base() + "/oauth2/authorize?client_id=" + config.getApiKey() + "&redirect_uri="
                + OAuthEncoder.encode(config.getCallback()) + "&response_type=code";
    }
}
