/*
 * Declares no members, so implementing it only tags a type.
 */
package com.threed.tree.sdk.runtime;

public interface Marker {
}
