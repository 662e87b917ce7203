/*
 * Stand-in for Forge 1.12.2's TRSRTransformation (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.model;

import javax.vecmath.Matrix4f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

/** A model transformation: translation, left rotation, scale and right rotation, applied as one matrix. */
public class TRSRTransformation {
    private final Matrix4f matrix;

    public TRSRTransformation(Matrix4f matrix) {
        this.matrix = new Matrix4f(matrix);
    }

    /** Missing parts are no translation, no rotation and scale 1. */
    public TRSRTransformation(Vector3f translation, Quat4f leftRot, Vector3f scale, Quat4f rightRot) {
        Matrix4f m = new Matrix4f();
        m.setIdentity();
        if (translation != null) {
            m.setTranslation(translation);
        }
        if (leftRot != null) {
            m.mul(rotation(leftRot));
        }
        if (scale != null) {
            Matrix4f s = new Matrix4f();
            s.setIdentity();
            s.m00 = scale.x;
            s.m11 = scale.y;
            s.m22 = scale.z;
            m.mul(s);
        }
        if (rightRot != null) {
            m.mul(rotation(rightRot));
        }
        this.matrix = m;
    }

    private static Matrix4f rotation(Quat4f q) {
        Matrix4f r = new Matrix4f();
        r.setIdentity();
        r.setRotation(q);
        return r;
    }

    public static TRSRTransformation identity() {
        Matrix4f m = new Matrix4f();
        m.setIdentity();
        return new TRSRTransformation(m);
    }

    /** A copy of the vector (model vectors are javax.vecmath ones here). */
    public static Vector3f toVecmath(Vector3f vector) {
        return new Vector3f(vector);
    }

    /** A copy of the matrix. */
    public Matrix4f getMatrix() {
        return new Matrix4f(matrix);
    }
}
