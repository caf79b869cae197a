package com.tech.medassist;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.tech.medassist.permission.C2D_MESSAGE";
    }
}
