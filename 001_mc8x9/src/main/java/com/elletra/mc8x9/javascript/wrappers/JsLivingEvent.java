/*
 * Wraps Forge living-entity events as script objects for damage, drops, death and player death.
 * The base class keeps the event, its entity and a JsBlockPos built once from the given position.
 * Each subclass casts the event to the type its constructor takes and adds getters for entity id,
 * name and position. Its setCanceled writes straight through to the Forge event, so a script's
 * call acts on the live event.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public abstract class JsLivingEvent extends JavaScriptableObject {

	/**
	 * Held as the general LivingEvent; subclass getters cast it back, which holds because each
	 * subclass constructor accepts only its specific event type.
	 */
	LivingEvent event;
	Entity entity;
	JsBlockPos pos;

	public JsLivingEvent() {
	}

	public JsLivingEvent(LivingEvent event, BlockPos pos) {
		this.event = event;
		this.entity = event.getEntity();
		this.pos = new JsBlockPos(pos);
	}

	public static class JsLivingDamageEvent extends JsLivingEvent {

		@Override
		public String getClassName() {
			return "LivingDamage";
		}

		@JSConstructor
		public JsLivingDamageEvent() {
		}

		public JsLivingDamageEvent(LivingDamageEvent event, BlockPos pos) {
			super(event, pos);
		}

		@JSGetter
		public String getDamageType() {
			// Returns the damage source's func_76355_l() string for the event being handled.
			return ((LivingDamageEvent) event).getSource().func_76355_l();
		}

		@JSGetter
		public float getAmount() {
			return ((LivingDamageEvent) event).getAmount();
		}

		@JSGetter
		public int getEntityId() {
			return entity.func_145782_y();
		}

		@JSGetter
		public String getEntityName() {
			return entity.func_70005_c_();
		}

		@JSGetter
		public JsBlockPos getPosition() {
			// Wraps the JsBlockPos built at construction, using this event object as the scope.
			return (JsBlockPos) ScriptUtils.javaToJS(pos, this);
		}

		@JSFunction
		public void setCanceled(boolean b) {
			event.setCanceled(b);
		}
	}

	public static class JsLivingDropsEvent extends JsLivingEvent {

		@Override
		public String getClassName() {
			return "LivingDrops";
		}

		@JSConstructor
		public JsLivingDropsEvent() {
		}

		public JsLivingDropsEvent(LivingDropsEvent event, BlockPos pos) {
			super(event, pos);
		}

		@JSGetter
		public int getEntityId() {
			return entity.func_145782_y();
		}

		@JSGetter
		public String getEntityName() {
			return entity.func_70005_c_();
		}

		@JSGetter
		public JsBlockPos getPosition() {
			return (JsBlockPos) ScriptUtils.javaToJS(pos, this);
		}

		@JSFunction
		public void setCanceled(boolean b) {
			event.setCanceled(b);
		}
	}

	public static class JsLivingDeathEvent extends JsLivingEvent {

		@Override
		public String getClassName() {
			return "LivingDeath";
		}

		@JSConstructor
		public JsLivingDeathEvent() {
		}

		public JsLivingDeathEvent(LivingDeathEvent event, BlockPos pos) {
			super(event, pos);
		}

		@JSGetter
		public int getEntityId() {
			return entity.func_145782_y();
		}

		@JSGetter
		public String getEntityName() {
			return entity.func_70005_c_();
		}

		@JSGetter
		public JsBlockPos getPosition() {
			return (JsBlockPos) ScriptUtils.javaToJS(pos, this);
		}

		@JSFunction
		public void setCanceled(boolean b) {
			event.setCanceled(b);
		}
	}

	public static class JsPlayerDeathEvent extends JsLivingEvent {

		@Override
		public String getClassName() {
			return "PlayerDeath";
		}

		@JSConstructor
		public JsPlayerDeathEvent() {
		}

		public JsPlayerDeathEvent(LivingDeathEvent event, BlockPos pos) {
			super(event, pos);
		}

		/**
		 * Exposed as a function, not a getter, so scripts call getPlayer(). The entity is cast to
		 * EntityPlayer, so this wrapper must only be made for a player's death; each call builds a
		 * new JsEntityPlayer.
		 */
		@JSFunction
		public JsEntityPlayer getPlayer() {
			return (JsEntityPlayer) ScriptUtils.javaToJS(new JsEntityPlayer((EntityPlayer)entity), this);
		}

		@JSFunction
		public String getDamageType() {
			return ((LivingDeathEvent) event).getSource().func_76355_l();
		}

		/**
		 * Returns func_70005_c_() of the source's func_76346_g() entity. It returns null when the
		 * source is not an EntityDamageSource or when that entity is null.
		 */
		@JSFunction
		public String getTrueDamageSource() {
			if (((LivingDeathEvent) event).getSource() instanceof EntityDamageSource) {
				EntityDamageSource entityDamageSource = (EntityDamageSource) ((LivingDeathEvent) event).getSource();
				Entity trueSource = entityDamageSource.func_76346_g();
				if (trueSource == null) {
					return null;
				}
				return trueSource.func_70005_c_();
			}
			return null;
		}

		@JSGetter
		public JsBlockPos getPosition() {
			return (JsBlockPos) ScriptUtils.javaToJS(pos, this);
		}

		@JSFunction
		public void setCanceled(boolean b) {
			event.setCanceled(b);
		}
	}
}
