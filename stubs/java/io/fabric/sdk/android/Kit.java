package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit base class (Fabric is a crash-reporting service no registry serves).
 */
public abstract class Kit {
}
