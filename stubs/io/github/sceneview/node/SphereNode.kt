// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): SphereNode, a mesh node showing a UV sphere.
package io.github.sceneview.node

import com.google.android.filament.Engine
import com.google.android.filament.MaterialInstance
import math3d.Vector3
import io.github.sceneview.geometries.Sphere

/**
 * Kotlin, so that Kotlin callers can pass named and default arguments. The Java callers use the
 * second constructor, whose last Int is Kotlin's default-argument mask as they pass it: bit i set
 * gives parameter i of the first constructor its default (radius 1, center 2, stacks 3, slices 4,
 * materialInstance 5); center is always the default there.
 */
open class SphereNode(
    engine: Engine,
    radius: Float = Sphere.DEFAULT_RADIUS,
    center: Vector3 = Vector3(0f, 0f, 0f),
    stacks: Int = Sphere.DEFAULT_STACKS,
    slices: Int = Sphere.DEFAULT_SLICES,
    materialInstance: MaterialInstance? = null,
) : MeshNode(engine, Sphere(engine, radius, center, stacks, slices), materialInstance) {

    constructor(
        engine: Engine,
        radius: Float,
        stacks: Int,
        slices: Int,
        materialInstance: MaterialInstance?,
        defaults: Int,
    ) : this(
        engine,
        if (defaults and 2 != 0) Sphere.DEFAULT_RADIUS else radius,
        Vector3(0f, 0f, 0f),
        if (defaults and 8 != 0) Sphere.DEFAULT_STACKS else stacks,
        if (defaults and 16 != 0) Sphere.DEFAULT_SLICES else slices,
        if (defaults and 32 != 0) null else materialInstance,
    )

    val sphere: Sphere
        get() = geometry as Sphere
}
