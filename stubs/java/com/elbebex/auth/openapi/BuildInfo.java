package com.elbebex.auth.openapi;

/** Stand-in for the sign-in SDK's build information (see WkLogin): a release build. */
public class BuildInfo {
    private BuildInfo() {
    }

    public static boolean getDebuggable() {
        return false;
    }
}
