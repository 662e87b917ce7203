/*
 * Integer 3D vector with public fields, built from components or from a Minecraft Vec3i, offering
 * arithmetic, facing-based offsets, normalization, products and distance. Most operations return a
 * new vector, but add and offset return this unchanged when the shift is zero, so a result can be
 * the receiver itself.
 */
package com.elletra.mc8x9.javascript.wrappers;

import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.math.Vec3i;

public class Vector3i
{
    private static final Vector3i ZERO = new Vector3i();

    public int x, y, z;
    public Vector3i() {
    	x = y = z = 0;
    }

    public Vector3i(int x, int y, int z) {
    	this.x = x;
    	this.y = y;
    	this.z = z;
    }

    public Vector3i(Vec3i pos)
    {
        this.x = pos.func_177958_n();
        this.y = pos.func_177956_o();
        this.z = pos.func_177952_p();
        return;
    }

    /**
     * Because a zero shift returns this, a caller that later writes x, y or z on the result also
     * changes the original vector.
     */
    public Vector3i add(int x, int y, int z) {
        return x == 0 && y == 0 && z == 0 ? this : new Vector3i(this.x + x, this.y + y, this.z + z);
    }

    public Vector3i add(Vector3i vec)
    {
        return this.add(vec.x, vec.y, vec.z);
    }

    public Vector3i subtract(Vector3i vec)
    {
        return this.add(-vec.x, -vec.y, -vec.z);
    }

    
    public Vector3i up()
    {
        return up(1);
    }

    public Vector3i up(int n)
    {
        return offset(Facing.UP, n);
    }

    public Vector3i down()
    {
        return down(1);
    }

    public Vector3i down(int n)
    {
        return offset(Facing.DOWN, n);
    }

    public Vector3i offset(Facing facing)
    {
        return offset(facing, 1);
    }

    public Vector3i offset(Facing facing, int n)
    {
        // Each component gets its facing offset times n; since only one offset per facing is
        // nonzero, only one coordinate changes.
        return n == 0 ? this : new Vector3i(x + facing.getFrontOffsetX() * n, y + facing.getFrontOffsetY() * n, z + facing.getFrontOffsetZ() * n);
    }


    /**
     * Each component is divided by d0 and truncated toward zero, so fractions are lost. Below
     * 0.0001 a new zero vector is returned instead of dividing.
     */
    public Vector3i normalize() {
        double d0 = (double)MathHelper.func_76129_c(this.x * this.x + this.y * this.y + this.z * this.z);
        return d0 < 0.0001D ? new Vector3i() : new Vector3i((int)((double)this.x / d0), (int)((double)this.y / d0), (int)((double)this.z / d0));
    }

    public double dotProduct(Vector3i vec) {
        return (double)(this.x * vec.x + this.y * vec.y + this.z * vec.z);
    }

    /**
     * Right-hand cross product; for example (1,0,0) crossed with (0,1,0) gives (0*0-0*1, 0*0-1*0,
     * 1*1-0*0) = (0,0,1).
     */
    public Vector3i crossProduct(Vector3i vec) {
        return new Vector3i(this.y * vec.z - this.z * vec.y, this.z * vec.x - this.x * vec.z, this.x * vec.y - this.y * vec.x);
    }

    /**
     * Converts both vectors to Vec3d and returns the double produced by the Vec3d call on the two
     * points.
     */
    public double getDistance(Vector3i pos) throws InterruptedException{
    	Vec3d pos1 = new Vec3d (pos.x, pos.y, pos.z);
    	Vec3d pos2 = new Vec3d (this.x, this.y, this.z);
    	return pos1.func_72438_d(pos2);
    }

}
