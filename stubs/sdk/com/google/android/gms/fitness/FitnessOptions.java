// Stands in for com.google.android.gms.fitness.FitnessOptions (play-services-fitness, not
// served): the data types an app wants and the OAuth scopes they imply, as a sign-in extension
// that GoogleSignIn.hasPermissions/requestPermissions read.
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FitnessOptions implements GoogleSignInOptionsExtension {
    /**
     * ACCESS_READ is package-private in this stub, while the real FitnessOptions.ACCESS_READ is
     * public, like ACCESS_WRITE.
     */
    static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private static final String BODY_SCOPE = "https://www.googleapis.com/auth/fitness.body";

    private final Set<String> scopes;

    private FitnessOptions(Set<String> scopes) {
        this.scopes = scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return GoogleSignInOptionsExtension.FITNESS;
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }

    @Override
    public List<Scope> getImpliedScopes() {
        List<Scope> list = new ArrayList<>();
        for (String s : scopes) {
            list.add(new Scope(s));
        }
        return list;
    }

    public static final class Builder {
        private final Set<String> scopes = new LinkedHashSet<>();

        /**
         * This stub ignores dataType and maps every type to the body scope, while the real builder
         * picks the scope from each data type's own category.
         */
        public Builder addDataType(DataType dataType, int access) {
            if (access != ACCESS_READ && access != ACCESS_WRITE) {
                throw new IllegalArgumentException("Valid access types are FitnessOptions.ACCESS_READ or FitnessOptions.ACCESS_WRITE");
            }
            // Every data type this stand-in holds (weight, body fat, heart rate) is body data.
            scopes.add(BODY_SCOPE + (access == ACCESS_WRITE ? ".write" : ".read"));
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(scopes);
        }
    }
}
