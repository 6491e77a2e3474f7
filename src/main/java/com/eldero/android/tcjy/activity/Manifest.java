/*
 * Declares one custom permission name as a constant string for the app.
 */
package com.eldero.android.tcjy.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.eldero.android.tcjy.activity.permission.JPUSH_MESSAGE";
    }
}
