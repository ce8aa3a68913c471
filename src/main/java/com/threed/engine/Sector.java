/*
 * Serializable holder of a sector index and a precompute flag.
 */
package com.threed.engine;

import java.io.Serializable;

final class Sector implements Serializable
{
	int index;
	boolean precompute;
}
