package com.threed.engine;

import java.io.Serializable;

/**
 * Marker interface extending Serializable.
 */
public interface Persistable extends Serializable
{

}
