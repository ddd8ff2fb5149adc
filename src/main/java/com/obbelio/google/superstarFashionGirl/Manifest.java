/*
 * Exposes the package's custom permission name as a string constant for code to reference.
 */
package com.obbelio.google.superstarFashionGirl;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.obbelio.google.superstarFashionGirl.permission.C2D_MESSAGE";
    }
}
