/* Stand-in for the obfuscated scribe-java OAuthService (a.b.e.b); hands on to org.scribe.oauth.OAuthService. */
package a.b.e;

import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

public class b {
    private final OAuthService service;

    public b(OAuthService service) {
        this.service = service;
    }

    public String a(Token requestToken) {
        return service.getAuthorizationUrl(requestToken);
    }

    public AccessToken a(Token requestToken, a.b.d.j verifier) {
        return new AccessToken(service.getAccessToken(requestToken, verifier.verifier));
    }

    public static class AccessToken {
        private final Token token;

        AccessToken(Token token) {
            this.token = token;
        }

        public String a() {
            return token.getToken();
        }
    }
}
