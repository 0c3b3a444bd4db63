package com.solnorix.sdk;

public class EnvironmentProvider {
    private static Environment2 environment;

    public static Environment2 getEnvironment() {
        return environment;
    }
}
