/*
 * Wraps a living entity so that scripts can drive it, either by queuing movement commands or by
 * editing its AI task list. Constructing the wrapper snapshots the entity's tasks, clears them and
 * installs one control task at priority 0. forward, back and the turns append Commands that this
 * task pops one at a time and holds for a configured number of ticks. The nested EntityAI object
 * adds and removes tasks, including script-defined AITasks whose callbacks run on a coroutine pool
 * and whose failures kill the entity and drop a book describing the error.
 */
package com.elletra.mc8x9.javascript.wrappers

import com.elletra.mc8x9.Main
import com.elletra.mc8x9.config.ModConfig
import com.elletra.mc8x9.javascript.ScriptUtils
import com.elletra.mc8x9.javascript.rhino.RhinoEngine
import com.elletra.mc8x9.util.pathFinderMove
import com.elletra.mc8x9.util.turn

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.launch

import net.minecraft.entity.Entity
import net.minecraft.entity.EntityCreature
import net.minecraft.entity.EntityLiving
import net.minecraft.entity.EntityLivingBase
import net.minecraft.entity.ai.EntityAIBase
import net.minecraft.entity.ai.EntityAITasks
import net.minecraft.entity.item.EntityItem
import net.minecraft.init.Items
import net.minecraft.item.ItemStack
import net.minecraft.nbt.NBTTagList
import net.minecraft.nbt.NBTTagString
import net.minecraft.util.Rotation
import net.minecraft.util.text.ITextComponent
import net.minecraft.util.text.Style
import net.minecraft.util.text.TextComponentString
import net.minecraft.world.WorldServer

import org.mozilla.javascript.BaseFunction
import org.mozilla.javascript.Context
import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.RhinoException
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.annotations.JSConstructor
import org.mozilla.javascript.annotations.JSFunction
import org.mozilla.javascript.annotations.JSGetter
import org.mozilla.javascript.annotations.JSSetter

const val ALREADY_CONTROLLED_EXCEPTION = "Entity is already controlled. Spawn new entity with world.spawn()."
const val CANNOT_CREATE_ENTITY_EXCEPTION = "You cannot create entities that way. Use world.spawn() instead."
const val CANNOT_CREATE_EXCEPTION = "You cannot create objects of this class."
const val AITASK_SHOULDEXECUTE_MISSING_EXCEPTION = "AITask's options object is missing the required shouldExecute property."
const val AITASK_SHOULDEXECUTE_NOT_FUNCTION_EXCEPTION = "AITask's options object's shouldExecute property should be a function."
const val AITASK_SHOULDEXECUTE_RETURN_TYPE_EXCEPTION = "AITask's shouldExecute function should return a boolean value."
const val AITASK_STARTEXECUTING_NOT_FUNCTION_EXCEPTION = "AITask's options object's startExecuting property should be a function."
const val AITASK_UPDATETASK_NOT_FUNCTION_EXCEPTION = "AITask's options object's updateTask property should be a function."
const val AITASK_CONTINUEEXECUTING_NOT_FUNCTION_EXCEPTION = "AITask's options object's continueExecuting property should be a function."
const val AITASK_CONTINUEEXECUTING_RETURN_TYPE_EXCEPTION = "AITask's continueExecuting function should return a boolean value."
const val AITASK_RESETTASK_NOT_FUNCTION_EXCEPTION = "AITask's options object's resetTask property should be a function."
const val TASK_BUILDER_NOT_PRESENT_EXCEPTION = "This task cannot be added to entity's AI."
const val BAD_TARGET_EXCEPTION = "You can only set an object of class Entity of Player as a target."
const val NOT_A_TASK_EXCEPTION = "The supplied parameter is not an instance of AITask."

/**
 * The default DummyCreatureEntity is for building task templates: init still checks and snapshots
 * its tasks but leaves its task list untouched.
 */
class JsEntityControlled(val entity: EntityLiving = DummyCreatureEntity) : ScriptableObject() {
    /**
     * Singleton placeholders built from Main.proxy.world on first access; DummyLivingEntity stands
     * in for a missing attack or follow target.
     */
    object DummyCreatureEntity : EntityCreature(Main.proxy.world)
    object DummyLivingEntity : EntityLiving(Main.proxy.world)
    /**
     * Its func_75250_a always returns false; it is the javaTask of any AITask made with the
     * no-argument constructor.
     */
    object DummyAIBase : EntityAIBase() {
        override fun func_75250_a(): Boolean {
            return false
        }
    }

    /**
     * Holds javaTask, one template instance used by getType and as the removal fallback, and
     * javaTaskBuilder, which makes a fresh instance bound to each entity the task is added to.
     * Wrappers made from an existing EntityAIBase have no builder and cannot be added.
     */
    open class JsEntityAITask : ScriptableObject {
        var javaTaskBuilder : ((JsEntityControlled) -> EntityAIBase)? = null
        var javaTask : EntityAIBase = DummyAIBase


        override fun getClassName(): String {
            return "AITask"
        }

        /**
         * A wrapper without a builder, such as one from the tasks getter, throws here instead of
         * returning a task.
         */
        fun prepareJavaTask(entity: JsEntityControlled) : EntityAIBase {
            val javaTask = this.javaTaskBuilder?.invoke(entity)
            return javaTask ?: throw Exception("This task cannot be added to entity's AI.")
        }

        /**
         * Reports the template's runtime class, for example EntityAIWander for the Wander built-in
         * or EntityAICustom for a script-defined task.
         */
        @JSGetter fun getType() : String {
            return this.javaTask.javaClass.simpleName
        }

        constructor() : super() {}
        constructor(action: EntityAIBase) : this() {
            this.javaTask = action
        }

        /**
         * The builder runs once here against a fresh dummy wrapper, so a template exists for
         * getType and for removeTask on a task that was never added.
         */
        constructor(builder: (JsEntityControlled) -> EntityAIBase) : this() {
            val dummyEntity = JsEntityControlled()
            this.javaTask = builder(dummyEntity)
            this.javaTaskBuilder = builder
        }

        /**
         * Called by new AITask(options) in a script. Each entity the task is added to gets its own
         * EntityAICustom, but all of them share this one options object, so state a script keeps
         * on this is shared too.
         */
        @JSConstructor constructor(options: NativeObject) {
            this.javaTask = EntityAICustom(JsEntityControlled(), options)
            this.javaTaskBuilder = { entity -> EntityAICustom(entity, options) }
        }

        /**
         * The two boolean queries block the calling thread for at most 10 ms, while start, update
         * and reset are fire-and-forget jobs on CommonPool tracked in updateJob.
         */
        inner class EntityAICustom(val entity: JsEntityControlled, val options: NativeObject) : EntityAIBase() {
            var updateJob : Job? = null

            // Any failure in the script kills the entity and drops a book describing the error
            private fun callJsFunction(function: BaseFunction, withTimeout: Boolean = false) : Any {
                try {
                    // The script runs with options as its this value, no arguments, and the
                    // enclosing AITask's parent scope.
                    val future =  RhinoEngine.callFunction(function, this@JsEntityAITask.parentScope, options,  arrayOf<Any>())
                    // With the timeout, an exception thrown by the wait, including one for running
                    // past 10 ms, ends in the catch below like a script error and kills the
                    // entity.
                    return if (withTimeout) {
                        future.get(10, TimeUnit.MILLISECONDS)
                    } else {
                        future.get()
                    }
                } catch (e: Exception) {
                    println("Entity ${entity.getName()} raised an exception in custom js AI:")
                    e.printStackTrace()
                    val title = "Death By Exception: ${entity.getName()}"
                    val text1 = TextComponentString("Caused by:\n\n").func_150255_a(Style().func_150217_b(true))
                    // Rhino errors that arrive as the cause are formatted by JsScriptException;
                    // any other exception contributes its own message.
                    val text2 = TextComponentString(if (e.cause is RhinoException) {
                        JsScriptException(e.cause as RhinoException).message
                    } else {
                        e.message
                    })
                    // The message is joined after a styled heading, serialized by
                    // ITextComponent.Serializer and stored as the only entry of the book's pages
                    // list.
                    val text = TextComponentString("").func_150257_a(text1).func_150257_a(text2)
                    val book = ItemStack(Items.field_151164_bB)
                    book.func_77983_a("author", NBTTagString("8x9Craft"))
                    book.func_77983_a("title", NBTTagString(title))
                    val pages = NBTTagList()
                    pages.func_74742_a(NBTTagString(ITextComponent.Serializer.func_150696_a(text)))
                    book.func_77983_a("pages", pages)

                    // A pool coroutine lands here too: the entity dies and the book drops on the
                    // server thread, which owns the world's entity lists.
                    val world = entity.entity.func_130014_f_() as WorldServer
                    world.func_152344_a {
                        entity.die()
                        val entityItem = EntityItem(world, entity.entity.field_70165_t, entity.entity.field_70163_u, entity.entity.field_70161_v, book)

                        world.func_72838_d(entityItem)
                    }

                    // Returning Unit makes the callers' as? Boolean checks yield false, so a
                    // failing query also stops the task.
                    return Unit
                }
            }

            /**
             * Without a shouldExecute key the task always wants to run; a value that is not a
             * function, or a result that is not a Boolean, means it does not.
             */
            override fun func_75250_a(): Boolean {
                if (!options.containsKey("shouldExecute")) {
                    return true
                }

                val shouldExecute = options["shouldExecute"] as? BaseFunction ?: return false
                return (callJsFunction(shouldExecute, withTimeout = true) as? Boolean) ?: false
            }

            override fun func_75249_e() {
                if (!options.containsKey("startExecuting")) {
                    return
                }

                val startExecuting = options["startExecuting"] as? BaseFunction ?: return
                // Any job still running from an earlier start or reset is cancelled first, and the
                // call returns without waiting for the script.
                updateJob?.cancel()
                updateJob = launch(CommonPool) { callJsFunction(startExecuting) }
            }

            override fun func_75246_d() {
                if (!options.containsKey("updateTask")) {
                    return
                }

                val updateTask = options["updateTask"] as? BaseFunction ?: return
                // A new update starts only when there is no job or the last one has completed, so
                // at most one updateTask job is tracked at a time and a slow startExecuting holds
                // updates back. An update lasting three calls skips the two calls in between.
                if (updateJob?.isCompleted ?: true) {
                    updateJob = launch(CommonPool) { callJsFunction(updateTask) }
                }
            }

            /**
             * A missing or non-function continueExecuting falls back to the shouldExecute rule, so
             * such a task keeps running while it would still start.
             */
            override fun func_75253_b(): Boolean {
                if (!options.containsKey("continueExecuting")) {
                    return func_75250_a()
                }

                val continueExecuting = options["continueExecuting"] as? BaseFunction ?: return func_75250_a()
                return (callJsFunction(continueExecuting, withTimeout = true) as? Boolean) ?: false
            }

            override fun func_75251_c() {
                if (!options.containsKey("resetTask")) {
                    return
                }

                val resetTask = options["resetTask"] as? BaseFunction ?: return
                // Replaces whatever job is running, including a pending updateTask.
                updateJob?.cancel()
                updateJob = launch(CommonPool) { callJsFunction(resetTask) }
            }
        }
    }

    /**
     * Pairs a priority with a task for the tasks getter; scripts cannot construct it. The
     * EntityAIBase constructor wraps a live task, so that task can be removed but not added again.
     */
    class JsEntityAITaskEntry(val priority: Int = 0, val action: JsEntityAITask = JsEntityAITask()) : ScriptableObject() {
        @JSConstructor fun jsConstructor() {
            throw Exception("You cannot create objects of this class.")
        }

        override fun getClassName(): String {
            return "AITaskEntry"
        }

        constructor(priority: Int, action: EntityAIBase) : this(priority, JsEntityAITask(action)) {}
    }

    /**
     * Each command records ModConfig.speed when it is created, so changing the setting later only
     * affects commands queued afterwards.
     */
    abstract class Command(val execute: (Command, Entity, EntityAIControl) -> Unit) {
        val time = ModConfig.speed
        var result : Any = Unit
    }

    /**
     * The move or turn is issued once, when the control task starts the command; the command's
     * time is then waited out before the next one.
     */
    class ForwardCommand : Command({ command, entity, _ -> command.result = entity.pathFinderMove(entity.func_174811_aO(), 1) })
    class BackCommand : Command({ command, entity, _ -> command.result = entity.pathFinderMove(entity.func_174811_aO().func_176734_d(), 1) })
    class TurnLeftCommand : Command({ command, entity, _ -> command.result = entity.turn(Rotation.COUNTERCLOCKWISE_90) })
    class TurnRightCommand : Command({ command, entity, _ -> command.result = entity.turn(Rotation.CLOCKWISE_90) })

    /**
     * The script's view of the wrapped entity's task list; tasks built here are remembered so that
     * removeTask can find them again.
     */
    class JsEntityAI(val pet: JsEntityControlled = JsEntityControlled()) : ScriptableObject() {
        @JSConstructor fun jsConstructor() {
            throw Exception("You cannot create objects of this class.")
        }

        override fun getClassName(): String {
            return "EntityAI"
        }

        @JSGetter fun getTasks() : List<JsEntityAITaskEntry> {
            // Returns fresh entry wrappers around the live tasks.
            return pet.entity.field_70714_bg.field_75782_a.map { entry -> JsEntityAITaskEntry(entry.field_75731_b, entry.field_75733_a) }
        }

        // Maps each script task to every instance built from it for this entity; adding the same
        // task twice stores and registers two instances.
        private val builtTasks = mutableMapOf<JsEntityAITask, MutableList<EntityAIBase>>()

        @JSFunction fun addTask(priority: Int, task: JsEntityAITask) {
            val javaTask = task.prepareJavaTask(pet)
            builtTasks.getOrPut(task) { mutableListOf() }.add(javaTask)
            pet.entity.field_70714_bg.func_75776_a(priority, javaTask)
        }

        @JSFunction fun removeTask(task: JsEntityAITask) {
            // A task never added through this object, such as one from the tasks getter, is
            // removed by its template instance; otherwise every instance built for this entity is
            // removed and its record dropped.
            val built = builtTasks.remove(task)
            if (built == null) {
                pet.entity.field_70714_bg.func_85156_a(task.javaTask)
            } else {
                built.forEach { pet.entity.field_70714_bg.func_85156_a(it) }
            }
        }

        @JSFunction fun reset() {
            // The restored snapshot predates the control task, so after reset the queued forward,
            // back and turn commands are no longer consumed; clear also removes the control task.
            pet.entity.field_70714_bg.field_75782_a.clear()
            pet.entity.field_70714_bg.field_75782_a.addAll(pet.origAITasks)
        }

        @JSFunction fun clear() {
            pet.entity.field_70714_bg.field_75782_a.clear()
        }

        @JSGetter fun getAttackTarget() : Any? {
            // No target, or one that is not an EntityLiving, is reported as DummyLivingEntity, so
            // scripts get an Entity object rather than null.
            val entity = (pet.entity.func_70638_az() ?: DummyLivingEntity) as? EntityLiving ?: DummyLivingEntity

            return ScriptUtils.javaToJS(JsEntity(entity), parentScope)
        }

        @JSSetter fun setAttackTarget(minecraftEntity: Any?) {
            // Only the two script wrapper types are accepted; a JsEntity whose entity is not an
            // EntityLivingBase fails the cast and throws.
            when (minecraftEntity) {
                is JsEntity -> pet.entity.func_70624_b(minecraftEntity.entity as EntityLivingBase)
                is JsEntityPlayer -> pet.entity.func_70624_b(minecraftEntity.player)
                else -> throw Exception("You can only set an object of class Entity of Player as a target.")
            }
        }

        @JSGetter fun getFollowTarget() : Any? {
            // Same fallback as getAttackTarget, applied to the wrapper's followTarget.
            val entity = (pet.followTarget ?: DummyLivingEntity) as? EntityLiving ?: DummyLivingEntity

            return ScriptUtils.javaToJS(JsEntity(entity), parentScope)
        }

        @JSSetter fun setFollowTarget(minecraftEntity: Any?) {
            when (minecraftEntity) {
                is JsEntity -> pet.followTarget = minecraftEntity.entity as EntityLivingBase
                is JsEntityPlayer -> pet.followTarget = minecraftEntity.player
                else -> throw Exception("You can only set an object of class Entity of Player as a target.")
            }
        }
    }

    /**
     * Consumes the queue one command per run: it wants to start whenever commands wait, pops the
     * head on start, and stays active while ticks is below commandTime. With a speed of 20, a
     * forward is issued on start and the task holds for 20 update calls before the next command
     * can be popped.
     */
    inner class EntityAIControl : EntityAIBase() {
        var commandTime = 0
        var ticks = 0

        override fun func_75253_b(): Boolean {
            return ticks < commandTime
        }

        override fun func_75250_a(): Boolean {
            return commandList.size > 0
        }

        override fun func_75249_e() {
            if (commandList.size > 0) {
                val command = commandList.removeAt(0)
                commandTime = command.time
                ticks = 0
                command.execute(command, entity, this)
            }
        }

        override fun func_75246_d() {
            // A negative commandTime never counts up, and since 0 is not below it the task stops
            // right after starting.
            if (commandTime >= 0)
                ++ticks
        }

        init {
            func_75248_a(1)
        }
    }

    /**
     * Declared above the init block, so it exists when init calls addControlTask; initializers and
     * init blocks run in source order.
     */
    private val controlTask = EntityAIControl()

    fun addControlTask() {
        // Always the same instance at priority 0, which removeControlTask passes back to the task
        // list.
        entity.field_70714_bg.func_75776_a(0, controlTask)
    }

    fun removeControlTask() {
        entity.field_70714_bg.func_85156_a(controlTask)
    }

    @Suppress("UNCHECKED_CAST")
    fun runProgram(program: BaseFunction) {
        val ctx = Context.getCurrentContext()
        val scope = ctx.initSafeStandardObjects(null, true)

        val ctxScope = ctx.newObject(scope)
        ctxScope.setPrototype(scope)
        ctxScope.setParentScope(null)

        program.call(ctx, ctxScope, this, arrayOf(this))
    }

    @JSGetter fun getName() : String {
        return this.entity.func_70005_c_() ?: "No name"
    }

    @JSSetter fun setName(name: String) {
        this.entity.func_96094_a(name)
    }

    override fun toString(): String {
        return "ControllableEntity @${Integer.toHexString(hashCode())}"
    }

    override fun getClassName(): String {
        return "ControllableEntity"
    }

    /**
     * Snapshot of the task entries from before the control task was installed; reset restores
     * exactly this set.
     */
    private val origAITasks : Set<EntityAITasks.EntityAITaskEntry>
    var followTarget : EntityLivingBase? = null
    /**
     * Pending movement commands, appended by forward, back and the turns and taken from the front
     * by controlTask.
     */
    private val commandList : MutableList<Command>
    private val javaAi : JsEntityAI
    init {
        commandList = mutableListOf()

        // Refuses an entity whose tasks already include an EntityAIControl from any wrapper, so
        // one entity never has two command queues.
        if (entity.field_70714_bg.field_75782_a.any { entry -> entry.field_75733_a is EntityAIControl}) {
            throw Exception("Entity is already controlled. Spawn new entity with world.spawn().")
        }

        // Kept so that the script can restore the entity's original AI
        origAITasks = entity.field_70714_bg.field_75782_a.toSet()

        // Dummy wrappers made for task templates leave the shared dummy's task list alone; only a
        // real entity loses its tasks and gains the control task.
        if (entity !is DummyCreatureEntity) {
            entity.field_70714_bg.field_75782_a.clear()
            addControlTask()
        }

        // Created last, once the task list and queue are set up.
        javaAi = JsEntityAI(this)
    }

    @JSConstructor fun jsConstructor() {
        throw Exception("You cannot create entities that way. Use world.spawn() instead.")
    }

    @JSGetter fun isDead() : Boolean {
        return this.entity.field_70128_L
    }

    @JSGetter fun getAi() : JsEntityAI {
        // The object converted is always javaAi, so builtTasks persists between reads of ai.
        return ScriptUtils.javaToJS(javaAi, this) as JsEntityAI
    }

    @JSFunction fun forward() : Boolean {
        // Only queues the step, which runs when the control task next starts; the result is the
        // list's add result.
        return commandList.add(ForwardCommand())
    }

    @JSFunction fun back() : Boolean {
        return commandList.add(BackCommand())
    }

    @JSFunction fun turnLeft() : Boolean {
        return commandList.add(TurnLeftCommand())
    }

    @JSFunction fun turnRight() : Boolean {
        return commandList.add(TurnRightCommand())
    }

    @JSFunction fun die() {
        // Also called from the error path of script tasks, inside the job scheduled on the world.
        this.entity.func_70106_y()
    }
}
