package com.threed.tree.app;

import com.threed.engine.g;

/** Empty implementation used by {@link TimedActor}. */
final class NoopListener implements g {}
