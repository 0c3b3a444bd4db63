/*
 * Holds the current Environment in a static field; HostProvider compares it with TEST to set its
 * debug flag.
 */
package com.solnorix.sdk;

public class EnvironmentProvider {
    private static Environment environment;

    public static Environment getEnvironment() {
        return environment;
    }
}
