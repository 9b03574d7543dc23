/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.example.ilaw66lawyer;

public final class Manifest {
    public static final class permission {
        public static final String ilaw66lawyer="getui.permission.GetuiService.com.example.ilaw66lawyer";
    }
}
