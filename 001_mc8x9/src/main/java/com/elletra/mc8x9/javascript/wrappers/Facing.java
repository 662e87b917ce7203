/*
 * Wraps the six Minecraft block facings as plain objects with public fields, built once as shared
 * constants from the matching EnumFacing values. getFacing turns a side number into one of these
 * constants, and Vector3i.offset uses the getFrontOffset methods to step a position along a
 * facing.
 */
package com.elletra.mc8x9.javascript.wrappers;

import net.minecraft.util.EnumFacing;

public class Facing
{
    public static final Facing DOWN	= new Facing(EnumFacing.DOWN);
    public static final Facing UP      = new Facing(EnumFacing.UP);
    public static final Facing NORTH   = new Facing(EnumFacing.NORTH);
    public static final Facing SOUTH   = new Facing(EnumFacing.SOUTH);
    public static final Facing WEST    = new Facing(EnumFacing.WEST);
    public static final Facing EAST	= new Facing(EnumFacing.EAST);
    
    /**
     * These fields are public and not final, so writing to one on a shared constant such as
     * Facing.UP changes it for every user of that constant.
     */
    public int index;
    public int opposite;
    public int horizontalIndex ;
    public String name;
    public Vector3i directionVec;
    
    /**
     * Kept private and read only by the getFrontOffset methods to decide which coordinate a facing
     * moves.
     */
    private final EnumFacing.Axis axis;
    private final EnumFacing.AxisDirection axisDirection;
    
    // Maps a side index (0-5) to its facing; unknown indices fall back to NORTH.
    public static Facing getFacing(int side)
    {
        if (side == 0){
            return Facing.DOWN;
        }
    	else if (side == 1){
            return Facing.UP;
        }
        else if (side == 2){
            return Facing.NORTH;
        }
        else if (side == 3){
            return Facing.SOUTH;
        }
        else if (side == 4){
            return Facing.WEST;
        }
    	else if (side == 5){
            return Facing.EAST;
        }
    	else {
    		return Facing.NORTH;
    	}

    }
    
    public Facing(EnumFacing enumFacing)
    {
        this.index = enumFacing.func_176745_a();
        this.opposite = enumFacing.func_176734_d().func_176745_a();
        this.horizontalIndex = enumFacing.func_176736_b();
        this.name = enumFacing.func_176610_l();
        this.axis = enumFacing.func_176740_k();
        this.axisDirection = enumFacing.func_176743_c();
        this.directionVec = new Vector3i(enumFacing.func_176730_m());
        return;
    }
    
    
    /**
     * Each getFrontOffset method returns the axis direction's value only when the facing lies on
     * its own axis, so at most one of the three is nonzero for any facing.
     */
    public int getFrontOffsetX()
    {
        return this.axis == EnumFacing.Axis.X ? this.axisDirection.func_179524_a() : 0;
    }

    public int getFrontOffsetY()
    {
        return this.axis == EnumFacing.Axis.Y ? this.axisDirection.func_179524_a() : 0;
    }

    public int getFrontOffsetZ()
    {
        return this.axis == EnumFacing.Axis.Z ? this.axisDirection.func_179524_a() : 0;
    }
}
