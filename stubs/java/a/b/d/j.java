/* Stand-in for the obfuscated scribe-java Verifier (a.b.d.j); hands on to org.scribe.model.Verifier. */
package a.b.d;

import org.scribe.model.Verifier;

public class j {
    public final Verifier verifier;

    public j(String code) {
        verifier = new Verifier(code);
    }
}
