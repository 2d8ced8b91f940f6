/* Stand-in for the obfuscated scribe-java ServiceBuilder (a.b.a.a); hands on to org.scribe.builder.ServiceBuilder. */
package a.b.a;

import org.scribe.builder.ServiceBuilder;

public class a_2 {
    private final ServiceBuilder builder = new ServiceBuilder();

    public a_2 a(Class provider) {
        builder.provider(provider);
        return this;
    }

    public a_2 b(String apiKey) {
        builder.apiKey(apiKey);
        return this;
    }

    public a_2 c(String apiSecret) {
        builder.apiSecret(apiSecret);
        return this;
    }

    public a_2 d(String scope) {
        builder.scope(scope);
        return this;
    }

    public a_2 a(String callback) {
        builder.callback(callback);
        return this;
    }

    public a.b.e.b a() {
        return new a.b.e.b(builder.build());
    }
}
