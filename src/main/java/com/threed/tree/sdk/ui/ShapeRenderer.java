package com.threed.tree.sdk.ui;

/**
 * Shape drawing; nothing of it is called yet.
 */
public class ShapeRenderer {
}
