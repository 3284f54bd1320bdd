/*
 * Exposes the app's custom JPUSH_MESSAGE permission name as a compile-time constant.
 */
package com.solrolin.emeiju;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.solrolin.emeiju.permission.JPUSH_MESSAGE";
    }
}
