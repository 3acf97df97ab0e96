/*
 * Holds the name of the app's custom messaging permission as a constant.
 */
package com.dalritec.fenvitec;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.dalritec.scopafree.permission.C2D_MESSAGE";
    }
}
