// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): SphereNode, a mesh node showing a UV sphere.
package io.github.sceneview.node

import com.google.android.filament.Engine
import com.google.android.filament.MaterialInstance
import math3d.Vector3
import io.github.sceneview.geometries.Sphere

/**
 * Kotlin, so that Kotlin callers can pass named and default arguments. The Java callers use the
 * second constructor, whose last Int is Kotlin's default-argument mask as they pass it (not read).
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
    ) : this(engine, radius, Vector3(0f, 0f, 0f), stacks, slices, materialInstance)

    val sphere: Sphere
        get() = geometry as Sphere
}
