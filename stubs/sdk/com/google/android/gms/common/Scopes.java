// Stands in for com.google.android.gms.common.Scopes of play-services-basement: the served 18.2.0
// no longer has the FITNESS_BODY_* scopes GoogleFitUtil reads, so this copy holds the scope
// strings GoogleFitUtil uses (the basement's own code has these constants compiled in).
package com.google.android.gms.common;

/**
 * The public Scopes class has many more scope constants, such as the fitness activity ones; this
 * stub keeps only these five.
 */
public final class Scopes {
    public static final String PROFILE = "profile";
    public static final String EMAIL = "email";
    public static final String OPEN_ID = "openid";
    public static final String FITNESS_BODY_READ = "https://www.googleapis.com/auth/fitness.body.read";
    public static final String FITNESS_BODY_READ_WRITE = "https://www.googleapis.com/auth/fitness.body.write";

    private Scopes() {
    }
}
