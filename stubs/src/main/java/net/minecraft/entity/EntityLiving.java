/*
 * Stand-in for Minecraft 1.12.2's EntityLiving (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 *
 * A mob with AI: its task lists (filled by initEntityAI, called by the constructor) run each tick, then its
 * navigator takes a step towards its target.
 */
package net.minecraft.entity;

import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase {
    /** tasks, targetTasks */
    public final EntityAITasks field_70714_bg = new EntityAITasks();
    public final EntityAITasks field_70715_bh = new EntityAITasks();
    /** navigator */
    protected PathNavigate field_70699_by;
    /** lookHelper */
    protected EntityLookHelper field_70749_g;

    private EntityLivingBase attackTarget;
    private final Map<PathNodeType, Float> mapPathPriority = new EnumMap<>(PathNodeType.class);

    public EntityLiving(World worldIn) {
        super(worldIn);
        this.field_70699_by = new PathNavigateGround(this, worldIn);
        this.field_70749_g = new EntityLookHelper(this);
        func_184651_r();
    }

    /** initEntityAI: a plain mob has no tasks. */
    protected void func_184651_r() {
    }

    /** getNavigator */
    public PathNavigate func_70661_as() {
        return field_70699_by;
    }

    /** getLookHelper */
    public EntityLookHelper func_70671_ap() {
        return field_70749_g;
    }

    /** getVerticalFaceSpeed */
    public int func_70646_bf() {
        return 40;
    }

    /** getLeashed: this stand-in has no leads. */
    public boolean func_110167_bD() {
        return false;
    }

    /** getAttackTarget */
    @Nullable
    public EntityLivingBase func_70638_az() {
        return attackTarget;
    }

    /** setAttackTarget */
    public void func_70624_b(@Nullable EntityLivingBase entitylivingbaseIn) {
        this.attackTarget = entitylivingbaseIn;
    }

    /** getPathPriority: the cost the navigator gives that kind of node (0 when never set). */
    public float func_184643_a(PathNodeType nodeType) {
        return mapPathPriority.getOrDefault(nodeType, 0.0F);
    }

    /** setPathPriority */
    public void func_184644_a(PathNodeType nodeType, float priority) {
        mapPathPriority.put(nodeType, priority);
    }

    /** onInitialSpawn: nothing to roll; the data handed in goes back. */
    @Nullable
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, @Nullable IEntityLivingData livingdata) {
        return livingdata;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (attackTarget != null && attackTarget.field_70128_L) {
            attackTarget = null;
        }
        field_70715_bh.onUpdateTasks();
        field_70714_bg.onUpdateTasks();
        field_70699_by.onUpdateNavigation();
    }
}
