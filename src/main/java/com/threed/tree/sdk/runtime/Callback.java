package com.threed.tree.sdk.runtime;

/**
 * Common type for callbacks; it declares no members.
 */
public interface Callback
{
}
