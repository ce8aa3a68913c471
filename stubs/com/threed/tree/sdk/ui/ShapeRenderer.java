package com.threed.tree.sdk.ui;

/**
 * Stand-in for the SDK's shape renderer (there is no GPU here): it is created at start and
 * nothing of it is called.
 */
public class ShapeRenderer {
}
