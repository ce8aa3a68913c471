/*
 * A package-private class with no fields, methods or state.
 */
package com.threed.engine;

final class Attachment
{
}
