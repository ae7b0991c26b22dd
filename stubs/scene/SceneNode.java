// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): its Node, under the name most of the files use (SceneNode), a scene-graph node with a transform, a parent and children.
package scene;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.google.android.filament.Engine;
import com.google.android.filament.EntityManager;
import com.google.android.filament.TransformManager;

import math3d.Vector3;
import dev.romainguy.kotlin.math.Float4;
import dev.romainguy.kotlin.math.Mat4;
import dev.romainguy.kotlin.math.MatrixKt;
import dev.romainguy.kotlin.math.Quaternion;
import dev.romainguy.kotlin.math.QuaternionKt;

import io.github.sceneview.SceneView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Nothing is drawn. A node keeps its local position, rotation (a quaternion) and scale, its
 * parent and children, and whether it is visible; its world transform is the product of the local
 * transforms up the parent chain (a node attached to a SceneView has no parent node: its world is
 * the scene's). Each node owns a Filament entity; when it has an engine, its local transform and
 * parent are mirrored into the engine's TransformManager.
 *
 * <p>The callers reach many members under other names as well; each alias is a one-line call of
 * the member it names (see MAPPING.md): addChild/k = addChildNode, removeChild/removeNode/I =
 * removeChildNode, l = destroy, position()/n = getPosition, N = setPosition,
 * setRotation/O = setQuaternion, rotation() = getQuaternion, P = setScale, scale() = getScale,
 * worldTransform() = getWorldTransform, R/setEnabled = setVisible, v/isEnabled = isVisible,
 * w = lookAt (static). The fields children and i are the read-only child list.
 */
public class SceneNode {
    /** The engine the node was made for; null for a model node, whose entities came loaded. */
    public final Engine engine;
    /** The node this one is attached under, or null. Changed by add/removeChildNode. */
    public SceneNode parent;

    private final List<SceneNode> childList = new ArrayList<>();
    /** The children, in the order they were added (read-only). */
    public final List<SceneNode> children = Collections.unmodifiableList(childList);
    /** The same read-only child list (the obfuscated callers' name). */
    public final List<SceneNode> i = children;

    private final int entity;
    private Vector3 position = new Vector3();
    private Quaternion quaternion = new Quaternion();
    private Vector3 scale = new Vector3(1f);
    private boolean visible = true;
    private boolean destroyed;
    private SceneView sceneView;
    /** Whether taps may pick this node (kept only). */
    public boolean selectable = true;
    /** Whether touches reach this node (kept only). */
    public boolean touchable = true;
    private Vector3 scaleVectorAtGestureStart;

    public SceneNode(Engine engine) {
        this(engine, EntityManager.get().create());
    }

    /** A node for an existing entity (a loaded model's root, a renderable made by a subclass). */
    protected SceneNode(Engine engine, int entity) {
        this.engine = engine;
        this.entity = entity;
        if (engine != null) {
            TransformManager tm = engine.getTransformManager();
            if (!tm.hasComponent(entity)) {
                tm.create(entity);
            }
        }
    }

    // ---- identity

    public Engine getEngine() {
        return engine;
    }

    public int getEntity() {
        return entity;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** A node has all it needs to be shown once made (loading is synchronous here). */
    public boolean isReady() {
        return !destroyed;
    }

    // ---- hierarchy

    public SceneNode getParent() {
        return parent;
    }

    /** Moves the node under newParent (null detaches it). */
    public void setParent(SceneNode newParent) {
        if (newParent != null) {
            newParent.addChildNode(this);
        } else if (parent != null) {
            parent.removeChildNode(this);
        }
    }

    public List<SceneNode> getChildNodes() {
        return children;
    }

    /** The scene view the node's root is attached to, or null. */
    public SceneView getSceneView() {
        SceneNode root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root.sceneView;
    }

    /**
     * Records the scene view this node is a top-level child of (null when removed); called by
     * SceneView's addChildNode/removeChildNode.
     */
    public void setSceneView(SceneView sceneView) {
        this.sceneView = sceneView;
    }

    /** Attaches child under this node, detaching it from its former parent or scene first. */
    public void addChildNode(SceneNode child) {
        if (child == null || child == this || child.parent == this) {
            return;
        }
        for (SceneNode n = this; n != null; n = n.parent) {
            if (n == child) {
                throw new IllegalArgumentException("a node cannot be attached under its own descendant");
            }
        }
        child.detach();
        child.parent = this;
        childList.add(child);
        child.syncParent();
    }

    /** Detaches child if it is one of this node's children. */
    public void removeChildNode(SceneNode child) {
        if (child != null && child.parent == this) {
            childList.remove(child);
            child.parent = null;
            child.syncParent();
        }
    }

    public void addChild(SceneNode child) {
        addChildNode(child);
    }

    public void k(SceneNode child) {
        addChildNode(child);
    }

    public void removeChild(SceneNode child) {
        removeChildNode(child);
    }

    public void removeNode(SceneNode child) {
        removeChildNode(child);
    }

    public void I(SceneNode child) {
        removeChildNode(child);
    }

    /** Removes the node from its parent node or scene view. */
    void detach() {
        if (parent != null) {
            parent.removeChildNode(this);
        }
        if (sceneView != null) {
            sceneView.removeChildNode(this);
        }
    }

    /**
     * Detaches the node and frees its entity's components. The children stay attached to it; the
     * callers destroy them first.
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        detach();
        destroyed = true;
        if (engine != null) {
            engine.getTransformManager().destroy(entity);
            engine.getRenderableManager().destroy(entity);
            engine.getLightManager().destroy(entity);
        }
    }

    public void l() {
        destroy();
    }

    // ---- local transform

    public Vector3 getPosition() {
        return position;
    }

    public void setPosition(Vector3 position) {
        this.position = position;
        syncTransform();
    }

    public Vector3 position() {
        return getPosition();
    }

    public Vector3 n() {
        return getPosition();
    }

    public void N(Vector3 position) {
        setPosition(position);
    }

    public Quaternion getQuaternion() {
        return quaternion;
    }

    public void setQuaternion(Quaternion quaternion) {
        this.quaternion = quaternion;
        syncTransform();
    }

    public Quaternion rotation() {
        return getQuaternion();
    }

    public void setRotation(Quaternion quaternion) {
        setQuaternion(quaternion);
    }

    public void O(Quaternion quaternion) {
        setQuaternion(quaternion);
    }

    public Vector3 getScale() {
        return scale;
    }

    public void setScale(Vector3 scale) {
        this.scale = scale;
        syncTransform();
    }

    public void setScale(float uniform) {
        setScale(new Vector3(uniform));
    }

    public Vector3 scale() {
        return getScale();
    }

    public void P(Vector3 scale) {
        setScale(scale);
    }

    /** The local transform: translation * rotation * scale. */
    public Mat4 getTransform() {
        return MatrixKt.translation(position).times(MatrixKt.rotation(quaternion)).times(MatrixKt.scale(scale));
    }

    /** Sets position, rotation and scale from an affine matrix (no shear). */
    public void setTransform(Mat4 transform) {
        Vector3 s = transform.getScale();
        this.position = transform.getPosition();
        this.scale = s;
        // a zero scale axis leaves no rotation to read back: the previous rotation is kept
        if (s.x > 1e-12f && s.y > 1e-12f && s.z > 1e-12f) {
            this.quaternion = MatrixKt.quaternion(transform);
        }
        syncTransform();
    }

    // ---- world transform

    public Mat4 getWorldTransform() {
        Mat4 local = getTransform();
        return parent != null ? parent.getWorldTransform().times(local) : local;
    }

    public Mat4 worldTransform() {
        return getWorldTransform();
    }

    public Vector3 getWorldPosition() {
        return getWorldTransform().getPosition();
    }

    /** Moves the node so that its world position becomes worldPosition. */
    public void setWorldPosition(Vector3 worldPosition) {
        if (parent == null) {
            setPosition(worldPosition);
        } else {
            Mat4 toLocal = MatrixKt.inverse(parent.getWorldTransform());
            setPosition(toLocal.times(new Float4(worldPosition, 1f)).getXyz());
        }
    }

    public Quaternion getWorldQuaternion() {
        return parent != null ? parent.getWorldQuaternion().times(quaternion) : quaternion;
    }

    /** Rotates the node so that its world rotation becomes q. */
    public void setWorldQuaternion(Quaternion q) {
        if (parent == null) {
            setQuaternion(q);
        } else {
            setQuaternion(QuaternionKt.inverse(parent.getWorldQuaternion()).times(q));
        }
    }

    public Vector3 getWorldScale() {
        return getWorldTransform().getScale();
    }

    /** Turns the node so its -Z axis points at targetWorldPosition, keeping +Y up. */
    public void lookAt(Vector3 targetWorldPosition) {
        lookAt(targetWorldPosition, new Vector3(0f, 1f, 0f));
    }

    public void lookAt(Vector3 targetWorldPosition, Vector3 upDirection) {
        Mat4 look = MatrixKt.lookAt(getWorldPosition(), targetWorldPosition, upDirection);
        setWorldQuaternion(MatrixKt.quaternion(look));
    }

    /** Kotlin's static form of lookAt with the default up direction. */
    public static void lookAt(SceneNode node, Vector3 targetWorldPosition) {
        node.lookAt(targetWorldPosition);
    }

    public static void w(SceneNode node, Vector3 targetWorldPosition) {
        node.lookAt(targetWorldPosition);
    }

    // ---- visibility

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** True when this node and every parent up the chain are visible. */
    public boolean isVisibleInHierarchy() {
        return visible && (parent == null || parent.isVisibleInHierarchy());
    }

    public boolean v() {
        return isVisible();
    }

    public void R(boolean visible) {
        setVisible(visible);
    }

    public boolean isEnabled() {
        return isVisible();
    }

    public void setEnabled(boolean enabled) {
        setVisible(enabled);
    }

    // ---- gestures

    /** Starts a pinch: the node's scale is taken as the gesture's base. */
    public boolean onScaleBegin(ScaleGestureDetector detector, MotionEvent e) {
        scaleVectorAtGestureStart = scale;
        return true;
    }

    /** Scales the node by the detector's factor since the gesture began. */
    public boolean onScale(ScaleGestureDetector detector, MotionEvent e) {
        Vector3 base = scaleVectorAtGestureStart != null ? scaleVectorAtGestureStart : scale;
        setScale(base.times(detector.getScaleFactor()));
        return true;
    }

    public boolean onScaleEnd(ScaleGestureDetector detector, MotionEvent e) {
        scaleVectorAtGestureStart = null;
        return true;
    }

    // ---- engine mirror

    private void syncTransform() {
        if (engine == null || destroyed) {
            return;
        }
        TransformManager tm = engine.getTransformManager();
        if (tm.hasComponent(entity)) {
            tm.setTransform(tm.getInstance(entity), getTransform().toColumnMajorArray());
        }
    }

    private void syncParent() {
        if (engine == null || destroyed) {
            return;
        }
        TransformManager tm = engine.getTransformManager();
        if (!tm.hasComponent(entity)) {
            return;
        }
        int parentInstance = 0;
        if (parent != null && parent.engine == engine && tm.hasComponent(parent.entity)) {
            parentInstance = tm.getInstance(parent.entity);
        }
        tm.setParent(tm.getInstance(entity), parentInstance);
    }
}
