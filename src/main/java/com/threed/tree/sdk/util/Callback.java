/*
 * An empty interface that RequestThread holds a reference to.
 */
package com.threed.tree.sdk.util;

public interface Callback {

}
