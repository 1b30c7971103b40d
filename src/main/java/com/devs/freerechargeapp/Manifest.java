/*
 * Holds the cloud-to-device messaging permission name as a static string constant.
 */
package com.devs.freerechargeapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.hmkcode.android.gcm.permission.C2D_MESSAGE";
    }
}
