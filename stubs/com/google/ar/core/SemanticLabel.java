// Stand-in for ARCore (not served by any registry; a device service): the per-pixel labels of a semantic image.
package com.google.ar.core;

/** The ordinal of each constant is the pixel value a semantic image uses for it. */
public enum SemanticLabel {
    UNLABELED,
    SKY,
    BUILDING,
    TREE,
    ROAD,
    SIDEWALK,
    TERRAIN,
    STRUCTURE,
    OBJECT,
    VEHICLE,
    PERSON,
    WATER
}
