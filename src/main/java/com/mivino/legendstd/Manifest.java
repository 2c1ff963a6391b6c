package com.mivino.legendstd;

/**
 * A class for aapt-generated manifest.
 */
public final class Manifest {
    /**
     * Permission name constants declared in the manifest, usable for runtime permission checks and
     * requests.
     */
    public static final class permission {
        /**
         * Allows applications to change network connectivity state.
         */
        public static final String CHANGE_NETWORK_STATE="android.permission.CHANGE_NETWORK_STATE";
        /**
         * Allows an application to read or write the system settings.
         */
        public static final String WRITE_SETTINGS="android.permission.WRITE_SETTINGS";
    }
}
