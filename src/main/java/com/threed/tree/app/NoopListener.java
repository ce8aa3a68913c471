package com.threed.tree.app;

import com.threed.engine.Persistable;

/** Empty implementation used by {@link TimedActor}. */
final class NoopListener implements Persistable {}
