/*
 * Holds a box plus an optional set of user names and answers whether a user, or a block position
 * and user, fall inside it. An empty name set makes the area apply to every user.
 */
package com.elletra.mc8x9.manipulators.eventhandling;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

public class AffectedArea {

    private AxisAlignedBB affectedArea;

    // An empty set means every user is affected
    private Set<String> userNames = Collections.synchronizedSet( new HashSet<String>() );


    public AffectedArea(AxisAlignedBB area){
        affectedArea = area;
    }

    /**
     * The user check runs first. The block's corner coordinates then become a Vec3d tested against
     * the box, e.g. (1,2,3) becomes (1.0,2.0,3.0).
     */
    public boolean checkPosInArea(BlockPos pos, String name) {
        if ( userNames.size() != 0 && ! userNames.contains(name) ) {
            return false;
        }
        return  affectedArea.func_72318_a(new Vec3d(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
    }

    public boolean isAffectedUser(String userName) {
        return userNames.size() == 0 || userNames.contains(userName);
    }

    /**
     * Removing the last name empties the set, so the area then applies to every user again.
     */
    public void removeAffectedUser(String userName) {
        userNames.remove(userName);
    }

    /**
     * Being a set, adding a name twice keeps one copy.
     */
    public void addAffectedUser(String userName) {
        userNames.add(userName);
    }
}
