/*
 * Runs one player's script on a Rhino context from start to finish and reports the outcome through
 * a TaskListener. run first builds a shared scope of sealed standard objects plus print,
 * setTimeout and clearTimeout. It then builds a per-run top-level scope that inherits from the
 * shared scope and holds the wrapper classes, world and storage objects and constants, and
 * executes a Promise polyfill into it. The script runs interpreted under a line-observing
 * debugger, and afterwards the task serves queued events and timers until no handlers or scheduled
 * events remain. Each outcome callback is posted to the server thread, and the manipulator is
 * powered down on the way out.
 */
package com.elletra.mc8x9.javascript.rhino;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.database.HakkunWorldSavedData;
import com.elletra.mc8x9.events.EvalScriptEvent;
import com.elletra.mc8x9.javascript.EndScriptException;
import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.javascript.wrappers.Event;
import com.elletra.mc8x9.javascript.wrappers.JsAITasks;
import com.elletra.mc8x9.javascript.wrappers.JsBlockChanged;
import com.elletra.mc8x9.javascript.wrappers.JsBlockClicked;
import com.elletra.mc8x9.javascript.wrappers.JsBlockEvent;
import com.elletra.mc8x9.javascript.wrappers.JsBlockHakkun;
import com.elletra.mc8x9.javascript.wrappers.JsBlockOption;
import com.elletra.mc8x9.javascript.wrappers.JsBlockPos;
import com.elletra.mc8x9.javascript.wrappers.JsBlockState;
import com.elletra.mc8x9.javascript.wrappers.JsBlocks;
import com.elletra.mc8x9.javascript.wrappers.JsChatLog;
import com.elletra.mc8x9.javascript.wrappers.JsColor;
import com.elletra.mc8x9.javascript.wrappers.JsConsole;
import com.elletra.mc8x9.javascript.wrappers.JsDetectionsArea;
import com.elletra.mc8x9.javascript.wrappers.JsEntity;
import com.elletra.mc8x9.javascript.wrappers.JsEntityControlled;
import com.elletra.mc8x9.javascript.wrappers.JsEntityPlayer;
import com.elletra.mc8x9.javascript.wrappers.JsExplosionEvent;
import com.elletra.mc8x9.javascript.wrappers.JsFacing;
import com.elletra.mc8x9.javascript.wrappers.JsHakkunEvent;
import com.elletra.mc8x9.javascript.wrappers.JsHttpRequest;
import com.elletra.mc8x9.javascript.wrappers.JsImage;
import com.elletra.mc8x9.javascript.wrappers.JsInventory;
import com.elletra.mc8x9.javascript.wrappers.JsItem;
import com.elletra.mc8x9.javascript.wrappers.JsItemStack;
import com.elletra.mc8x9.javascript.wrappers.JsItems;
import com.elletra.mc8x9.javascript.wrappers.JsLivingEvent;
import com.elletra.mc8x9.javascript.wrappers.JsPermissionsArea;
import com.elletra.mc8x9.javascript.wrappers.JsRedstoneChanged;
import com.elletra.mc8x9.javascript.wrappers.JsScoreboard;
import com.elletra.mc8x9.javascript.wrappers.JsScriptException;
import com.elletra.mc8x9.javascript.wrappers.JsVector;
import com.elletra.mc8x9.javascript.wrappers.JsWorld;
import com.elletra.mc8x9.javascript.wrappers.JsWorldEvent;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.messages.CrabStateMessage;
import com.elletra.mc8x9.util.Threading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.concurrent.Future;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;

/**
 * One instance serves a single script run, because run installs the program proxy on the
 * manipulator, sets jsHakkun and builds the scopes. context, initContext and observingDebugger are
 * inherited from RhinoInterruptibleTask.
 */
public class RhinoProgramTask extends RhinoInterruptibleTask implements Runnable {
	/**
	 * String form of player.func_110124_au(), taken once in the constructor and passed to every
	 * readFile call.
	 */
	private final String playerUuid;
	private final EntityPlayer player;
	private final BlockManipulator manipulator;
	private final String code;
	private final String[] args;
	private final EvalScriptEvent.Log log;
	private final EvalScriptEvent.TaskListener callback;
	/**
	 * Assigned in initScope. The same instance is exposed to scripts as crab and captured by the
	 * readFile and httpGet functions.
	 */
	private JsBlockHakkun jsHakkun;

	RhinoProgramTask(EntityPlayer player, BlockManipulator manipulator, String code, String[] args, EvalScriptEvent.Log log, EvalScriptEvent.TaskListener callback) {
		super(5000);
		this.player = player;
		this.playerUuid = player.func_110124_au().toString();
		this.manipulator = manipulator;
		this.code = code;
		// A null argument array becomes an empty one, so scripts always see an args constant, with
		// length 0 when none were given.
		this.args = args != null ? args : new String[0];
		this.log = log;
		this.callback = callback;
	}

	private Scriptable initSharedScope(Context context) {
		// Creates the standard JavaScript objects without access to Java packages or classes. The
		// true argument seals them, so scripts cannot redefine the built-ins they share.
		Scriptable sharedScope = context.initSafeStandardObjects(null, true);

		// Logs only the first argument's toString through log.info, or an empty string when called
		// with no arguments, and ignores the rest. DONTENUM keeps it out of for-in enumeration.
		ScriptableObject.defineProperty(sharedScope, "print", new BaseFunction() {
			@Override
			public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
				RhinoProgramTask.this.log.info(args.length > 0 ? args[0].toString() : "");
				return null;
			}
		}, ScriptableObject.DONTENUM);
		// Add setTimeout and clearTimeout
		ScriptableObject.putProperty(sharedScope, "setTimeout", setTimeoutFunction);
		// putProperty gives these two functions default attributes, so unlike print they are
		// enumerable and scripts may overwrite them.
		ScriptableObject.putProperty(sharedScope, "clearTimeout", clearTimeoutFunction);

		return sharedScope;
	}

	private Scriptable initScope(Context context, Scriptable sharedScope) throws InvocationTargetException {
		// The prototype link lets names not found here fall through to the shared scope. A null
		// parent makes this a top-level scope, so the script's global var declarations land here
		// rather than in the shared scope.
		Scriptable scope = context.newObject(sharedScope);
		scope.setPrototype(sharedScope);
		scope.setParentScope(null);

		try {
			// Setup wrapped classes
			ScriptableObject.defineClass(scope, JsBlockPos.class);
			ScriptableObject.defineClass(scope, JsVector.class);
			ScriptableObject.defineClass(scope, JsFacing.class);
			ScriptableObject.defineClass(scope, JsImage.class);
			ScriptableObject.defineClass(scope, JsColor.class);
			ScriptableObject.defineClass(scope, JsItemStack.class);
			ScriptableObject.defineClass(scope, JsBlockState.class);
			ScriptableObject.defineClass(scope, JsBlockHakkun.class);
			ScriptableObject.defineClass(scope, JsInventory.class);
			ScriptableObject.defineClass(scope, JsEntityPlayer.class);
			ScriptableObject.defineClass(scope, JsWorld.class);
			ScriptableObject.defineClass(scope, JsItem.class);
			ScriptableObject.defineClass(scope, JsChatLog.class);
			ScriptableObject.defineClass(scope, JsRedstoneChanged.class);
			ScriptableObject.defineClass(scope, JsBlockChanged.class);
			ScriptableObject.defineClass(scope, JsEntity.class);
			ScriptableObject.defineClass(scope, JsHttpRequest.class);
			ScriptableObject.defineClass(scope, JsConsole.class);
			ScriptableObject.defineClass(scope, JsBlockClicked.class);
			ScriptableObject.defineClass(scope, JsLivingEvent.JsLivingDropsEvent.class);
			ScriptableObject.defineClass(scope, JsLivingEvent.JsLivingDamageEvent.class);
			ScriptableObject.defineClass(scope, JsLivingEvent.JsLivingDeathEvent.class);
			ScriptableObject.defineClass(scope, JsLivingEvent.JsPlayerDeathEvent.class);
			ScriptableObject.defineClass(scope, JsBlockEvent.JsBlockBroken.class);
			ScriptableObject.defineClass(scope, JsBlockEvent.JsHarvestDropsEvent.class);
			ScriptableObject.defineClass(scope, JsBlockEvent.JsBlockPlace.class);
			ScriptableObject.defineClass(scope, JsExplosionEvent.JsExplosionDetonateEvent.class);
			ScriptableObject.defineClass(scope, JsPermissionsArea.class);
			ScriptableObject.defineClass(scope, JsDetectionsArea.class);
			ScriptableObject.defineClass(scope, JsEntityControlled.class);
			ScriptableObject.defineClass(scope, JsScoreboard.class);
			ScriptableObject.defineClass(scope, JsEntityControlled.JsEntityAI.class);
			ScriptableObject.defineClass(scope, JsEntityControlled.JsEntityAITask.class);
			ScriptableObject.defineClass(scope, JsEntityControlled.JsEntityAITaskEntry.class);
			ScriptableObject.defineClass(scope, JsBlockOption.class);

			// Setup global functions
			jsHakkun = new JsBlockHakkun();
			JsWorld jsWorld = new JsWorld(player.func_130014_f_());
			JsItems jsItems = new JsItems();
			JsBlocks jsBlocks = new JsBlocks();
			JsAITasks jsAITasks = new JsAITasks();
			JsConsole jsConsole = new JsConsole();

			// These go on the shared scope, not the per-run scope, and are reached through the
			// prototype link. DONTENUM hides them from enumeration like print.
			ScriptableObject.defineProperty(sharedScope, "readFile", readFileFunction(jsHakkun), ScriptableObject.DONTENUM);
			ScriptableObject.defineProperty(sharedScope, "httpGet", httpGetFunction(jsHakkun), ScriptableObject.DONTENUM);

			// Wrapper objects go through ScriptUtils.javaToJS, while the two storages below use
			// Rhino's default Context.javaToJS wrapping.
			ScriptableObject.putProperty(scope, "crab", ScriptUtils.javaToJS(jsHakkun, scope));
			ScriptableObject.putProperty(scope, "world", ScriptUtils.javaToJS(jsWorld, scope));
			ScriptableObject.putProperty(scope, "console", ScriptUtils.javaToJS(jsConsole, scope));

			// localStorage comes from world saved data looked up by the player's world and
			// func_110124_au(). sessionStorage is taken from the manipulator instead.
			Object wrappedLocalStorage = Context.javaToJS(HakkunWorldSavedData.getHakkunStorage(player.func_130014_f_(), player.func_110124_au()), scope);
			ScriptableObject.putProperty(scope, "localStorage", wrappedLocalStorage);

			Object wrappedSessionStorage = Context.javaToJS(manipulator.getSessionStorage(), scope);
			ScriptableObject.putProperty(scope, "sessionStorage", wrappedSessionStorage);

			// Setup global constants
			final Object wrappedOutItems = ScriptUtils.javaToJS(jsItems, scope);
			// putConstProperty makes these read-only, so a script assignment such as Items = 1
			// leaves the value unchanged.
			ScriptableObject.putConstProperty(scope, "Items", wrappedOutItems);

			final Object wrappedOutBlocks = ScriptUtils.javaToJS(jsBlocks, scope);
			ScriptableObject.putConstProperty(scope, "Blocks", wrappedOutBlocks);

			final Object wrappedOutAITasks = ScriptUtils.javaToJS(jsAITasks, scope);
			ScriptableObject.putConstProperty(scope, "AITasks", wrappedOutAITasks);

			ScriptableObject.putConstProperty(scope, "HakkunEvent", ScriptUtils.javaToJS(new JsHakkunEvent(), scope));
			ScriptableObject.putConstProperty(scope, "WorldEvent", ScriptUtils.javaToJS(new JsWorldEvent(), scope));

			final Object wrappedArgs = ScriptUtils.javaToJS(args, scope);
			// Exposes the constructor's String array, which is never null after the constructor
			// runs.
			ScriptableObject.putConstProperty(scope, "args", wrappedArgs);

			return scope;
		} catch (Exception e) {
			// Any setup failure is rethrown as InvocationTargetException. run then reports the
			// cause's message through onError with an elapsed time of 0.
			e.printStackTrace();
			throw new InvocationTargetException(e);
		}
	}

	/**
	 * Loads the tasks.js resource from the class loader, decodes it as UTF-8, compiles it with the
	 * task's context and executes it in the given scope. Errors are printed and swallowed, so the
	 * scope keeps whatever the script defined before it failed. The reader is closed in finally
	 * whether or not compilation succeeded.
	 */
	private void runInitScript(Scriptable scope) {
		BufferedReader in = null;

		try {
			in = new BufferedReader(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("assets/mc8x9/js/tasks.js"), "UTF-8"));
			Script envjs = context.compileReader(in, "tasks.js", 1, null);
			envjs.exec(context, scope);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setupContextLibraries(Scriptable scope) {
		// ES6 Promise polyfill
		final String code = "" +
			"!function(t,e){\"object\"==typeof exports&&\"undefined\"!=typeof module?module.exports=e():\"function\"==typeof define&&define.amd?define(e):t.ES6Promise=e()}(this,function(){\"use strict\";function t(t){var e=typeof t;return null!==t&&(\"object\"===e||\"function\"===e)}function e(t){return\"function\"==typeof t}function n(t){I=t}function r(t){J=t}function o(){return function(){return process.nextTick(a)}}function i(){return\"undefined\"!=typeof H?function(){H(a)}:c()}function s(){var t=0,e=new V(a),n=document.createTextNode(\"\");return e.observe(n,{characterData:!0}),function(){n.data=t=++t%2}}function u(){var t=new MessageChannel;return t.port1.onmessage=a,function(){return t.port2.postMessage(0)}}function c(){var t=setTimeout;return function(){return t(a,1)}}function a(){for(var t=0;t<G;t+=2){var e=$[t],n=$[t+1];e(n),$[t]=void 0,$[t+1]=void 0}G=0}function f(){try{var t=require,e=t(\"vertx\");return H=e.runOnLoop||e.runOnContext,i()}catch(n){return c()}}function l(t,e){var n=arguments,r=this,o=new this.constructor(p);void 0===o[et]&&k(o);var i=r._state;return i?!function(){var t=n[i-1];J(function(){return x(i,o,t,r._result)})}():E(r,o,t,e),o}function h(t){var e=this;if(t&&\"object\"==typeof t&&t.constructor===e)return t;var n=new e(p);return g(n,t),n}function p(){}function v(){return new TypeError(\"You cannot resolve a promise with itself\")}function d(){return new TypeError(\"A promises callback cannot return that same promise.\")}function _(t){try{return t.then}catch(e){return it.error=e,it}}function y(t,e,n,r){try{t.call(e,n,r)}catch(o){return o}}function m(t,e,n){J(function(t){var r=!1,o=y(n,e,function(n){r||(r=!0,e!==n?g(t,n):S(t,n))},function(e){r||(r=!0,j(t,e))},\"Settle: \"+(t._label||\" unknown promise\"));!r&&o&&(r=!0,j(t,o))},t)}function b(t,e){e._state===rt?S(t,e._result):e._state===ot?j(t,e._result):E(e,void 0,function(e){return g(t,e)},function(e){return j(t,e)})}function w(t,n,r){n.constructor===t.constructor&&r===l&&n.constructor.resolve===h?b(t,n):r===it?(j(t,it.error),it.error=null):void 0===r?S(t,n):e(r)?m(t,n,r):S(t,n)}function g(e,n){e===n?j(e,v()):t(n)?w(e,n,_(n)):S(e,n)}function A(t){t._onerror&&t._onerror(t._result),T(t)}function S(t,e){t._state===nt&&(t._result=e,t._state=rt,0!==t._subscribers.length&&J(T,t))}function j(t,e){t._state===nt&&(t._state=ot,t._result=e,J(A,t))}function E(t,e,n,r){var o=t._subscribers,i=o.length;t._onerror=null,o[i]=e,o[i+rt]=n,o[i+ot]=r,0===i&&t._state&&J(T,t)}function T(t){var e=t._subscribers,n=t._state;if(0!==e.length){for(var r=void 0,o=void 0,i=t._result,s=0;s<e.length;s+=3)r=e[s],o=e[s+n],r?x(n,r,o,i):o(i);t._subscribers.length=0}}function M(){this.error=null}function P(t,e){try{return t(e)}catch(n){return st.error=n,st}}function x(t,n,r,o){var i=e(r),s=void 0,u=void 0,c=void 0,a=void 0;if(i){if(s=P(r,o),s===st?(a=!0,u=s.error,s.error=null):c=!0,n===s)return void j(n,d())}else s=o,c=!0;n._state!==nt||(i&&c?g(n,s):a?j(n,u):t===rt?S(n,s):t===ot&&j(n,s))}function C(t,e){try{e(function(e){g(t,e)},function(e){j(t,e)})}catch(n){j(t,n)}}function O(){return ut++}function k(t){t[et]=ut++,t._state=void 0,t._result=void 0,t._subscribers=[]}function Y(t,e){this._instanceConstructor=t,this.promise=new t(p),this.promise[et]||k(this.promise),B(e)?(this.length=e.length,this._remaining=e.length,this._result=new Array(this.length),0===this.length?S(this.promise,this._result):(this.length=this.length||0,this._enumerate(e),0===this._remaining&&S(this.promise,this._result))):j(this.promise,q())}function q(){return new Error(\"Array Methods must be provided an Array\")}function F(t){return new Y(this,t).promise}function D(t){var e=this;return new e(B(t)?function(n,r){for(var o=t.length,i=0;i<o;i++)e.resolve(t[i]).then(n,r)}:function(t,e){return e(new TypeError(\"You must pass an array to race.\"))})}function K(t){var e=this,n=new e(p);return j(n,t),n}function L(){throw new TypeError(\"You must pass a resolver function as the first argument to the promise constructor\")}function N(){throw new TypeError(\"Failed to construct 'Promise': Please use the 'new' operator, this object constructor cannot be called as a function.\")}function U(t){this[et]=O(),this._result=this._state=void 0,this._subscribers=[],p!==t&&(\"function\"!=typeof t&&L(),this instanceof U?C(this,t):N())}function W(){var t=void 0;if(\"undefined\"!=typeof global)t=global;else if(\"undefined\"!=typeof self)t=self;else try{t=Function(\"return this\")()}catch(e){throw new Error(\"polyfill failed because global object is unavailable in this environment\")}var n=t.Promise;if(n){var r=null;try{r=Object.prototype.toString.call(n.resolve())}catch(e){}if(\"[object Promise]\"===r&&!n.cast)return}t.Promise=U}var z=void 0;z=Array.isArray?Array.isArray:function(t){return\"[object Array]\"===Object.prototype.toString.call(t)};var B=z,G=0,H=void 0,I=void 0,J=function(t,e){$[G]=t,$[G+1]=e,G+=2,2===G&&(I?I(a):tt())},Q=\"undefined\"!=typeof window?window:void 0,R=Q||{},V=R.MutationObserver||R.WebKitMutationObserver,X=\"undefined\"==typeof self&&\"undefined\"!=typeof process&&\"[object process]\"==={}.toString.call(process),Z=\"undefined\"!=typeof Uint8ClampedArray&&\"undefined\"!=typeof importScripts&&\"undefined\"!=typeof MessageChannel,$=new Array(1e3),tt=void 0;tt=X?o():V?s():Z?u():void 0===Q&&\"function\"==typeof require?f():c();var et=Math.random().toString(36).substring(16),nt=void 0,rt=1,ot=2,it=new M,st=new M,ut=0;return Y.prototype._enumerate=function(t){for(var e=0;this._state===nt&&e<t.length;e++)this._eachEntry(t[e],e)},Y.prototype._eachEntry=function(t,e){var n=this._instanceConstructor,r=n.resolve;if(r===h){var o=_(t);if(o===l&&t._state!==nt)this._settledAt(t._state,e,t._result);else if(\"function\"!=typeof o)this._remaining--,this._result[e]=t;else if(n===U){var i=new n(p);w(i,t,o),this._willSettleAt(i,e)}else this._willSettleAt(new n(function(e){return e(t)}),e)}else this._willSettleAt(r(t),e)},Y.prototype._settledAt=function(t,e,n){var r=this.promise;r._state===nt&&(this._remaining--,t===ot?j(r,n):this._result[e]=n),0===this._remaining&&S(r,this._result)},Y.prototype._willSettleAt=function(t,e){var n=this;E(t,void 0,function(t){return n._settledAt(rt,e,t)},function(t){return n._settledAt(ot,e,t)})},U.all=F,U.race=D,U.resolve=h,U.reject=K,U._setScheduler=n,U._setAsap=r,U._asap=J,U.prototype={constructor:U,then:l,\"catch\":function(t){return this.then(null,t)}},U.polyfill=W,U.Promise=U,U.polyfill(),U});";
		Script promise = context.compileString(code, "es6-promise-auto-min.js", 1, null);
		promise.exec(context, scope);
	}

	/**
	 * Builds the script-facing readFile function. It needs a String first argument, otherwise it
	 * returns null. An optional Boolean second argument sets isText, which defaults to true, so
	 * readFile("a.png", false) reads with isText false. The call also passes this task's
	 * playerUuid.
	 */
	private BaseFunction readFileFunction(JsBlockHakkun hakkun) {
		return new BaseFunction() {
			@Override
			public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
				if (args != null && (args.length > 0 && args[0] instanceof String)) {
					String strGetUrl = (String) args[0];
					boolean isText = true;

					if (args.length > 1 && args[1] instanceof Boolean) {
						isText = (boolean) args[1];
					}

					return hakkun.readFile(cx, playerUuid, strGetUrl, isText);
				}

				return null;
			}
		};
	}

	/**
	 * Same argument rules as readFile: a String URL, an optional Boolean isText that defaults to
	 * true, and null for anything else. Unlike readFile, no player id is passed to httpGet.
	 */
	private BaseFunction httpGetFunction(JsBlockHakkun hakkun) {
		return new BaseFunction() {
			@Override
			public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
				if (args != null && (args.length > 0 && args[0] instanceof String)) {
					String strGetUrl = (String) args[0];
					boolean isText = true;

					if (args.length > 1 && args[1] instanceof Boolean) {
						isText = (boolean) args[1];
					}

					return hakkun.httpGet(cx, strGetUrl, isText);
				}

				return null;
			}
		};
	}

	/**
	 * Instance field, initialised before the constructor body runs, so it exists by the time
	 * initSharedScope installs it.
	 */
	private BaseFunction setTimeoutFunction = new BaseFunction() {
		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			// Dispatch on the number of arguments given
			if (args.length < 1) {
				throw ScriptUtils.functionCallError(this, thisObj, "1 argument required, but only 0 present.");
			} else if (args.length == 1) {
				// With only a callback, the delay is 0 ms, which becomes 0 ticks.
				return setTimeout((NativeFunction) args[0]);
			} else if (args.length == 2) {
				return setTimeout((NativeFunction) args[0], ((Number) args[1]).longValue());
			} else {
				// Arguments from index 2 onward are handed to the callback. For example,
				// setTimeout(f, 100, "a", "b") schedules f with ["a", "b"].
				return setTimeout((NativeFunction) args[0], ((Number) args[1]).longValue(), Arrays.copyOfRange(args, 2, args.length));
			}
		}

		private int setTimeout(NativeFunction func) {
			return setTimeout(func, 0);
		}

		private int setTimeout(NativeFunction func, long delay) {
			return setTimeout(func, delay, new Object[0]);
		}

		private int setTimeout(NativeFunction func, long delay, Object[] args) {
			// Converts milliseconds to 50 ms ticks, rounding up. 120 ms gives 2.4, so 3 ticks; 100
			// ms gives exactly 2; 0 gives 0. The id returned by scheduleEvent is what the script
			// receives.
			int ticks = (int) Math.ceil((double) delay / 50);
			return manipulator.scheduleEvent(ticks, func, args);
		}

		@Override
		public String getFunctionName() {
			return "setTimeout";
		}
	};

	private BaseFunction clearTimeoutFunction = new BaseFunction() {
		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			if (args.length < 1) {
				throw ScriptUtils.functionCallError(this, thisObj, "1 argument required, but only 0 present.");
			} else if (args[0] instanceof Number) {
				clearTimeout(((Number) args[0]).intValue());
			}
			return Undefined.instance;
		}

		private void clearTimeout(int id) {
			manipulator.unscheduleEvent(id);
		}

		@Override
		public String getFunctionName() {
			return "clearTimeout";
		}
	};

	@Override
	public void run() {
		// The context must exist before the scopes are built, because each step below uses it.
		this.initContext();
		Scriptable scope;

		try {
			Scriptable sharedScope = this.initSharedScope(context);
			scope = this.initScope(context, sharedScope);
			this.setupContextLibraries(scope);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// Setup failures leave through this early return, which is outside the try whose
			// finally exits the context, so Context.exit is called here directly.
			Threading.postToServerThread(() -> this.callback.onError(e.getCause().getMessage(), 0));
			Context.exit();
			return;
		}

		// Single-element array holding the flag that onInterrupted receives as its first argument.
		// It starts false.
		boolean[] executionTimeout = new boolean[] { false };
		// Each elapsed time reported below is the current time minus this start time.
		this.manipulator.setStartTime(System.currentTimeMillis());

		// Create timer to prevent excessive line update messages
		LineChangedTimer speedProxy = new LineChangedTimer(400, 3);

		// Kill this thread if user interrupt flag is set
		this.observingDebugger.setLineChangeListener((lineNumber) -> {
			// Runs on each executed line. A WrappedException is a RhinoException whose cause is
			// the InterruptedException, so the script unwinds and the catch below reports
			// onInterrupted with the line and column.
			if (Thread.currentThread().isInterrupted()) {
				throw new WrappedException(new InterruptedException());
			}

			// Line reports pass through the throttle and are posted to the server thread only when
			// the config flag is on.
			if (ModConfig.showCurrentLine) {
				speedProxy.throttle(() -> Threading.postToServerThread(() -> this.callback.onLineChanged(lineNumber)));
			}
		});

		try {
			// Thread.interrupted also clears the flag. A plain InterruptedException is not a
			// RhinoException, so an interrupt that arrives before execution reaches the generic
			// catch and is reported through onError.
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}

			// Attaches the observing debugger so that the line listener above receives callbacks.
			// Debug generation provides the line information those callbacks carry.
			context.setDebugger(this.observingDebugger, 0);
			context.setGeneratingDebug(true);
			context.setGenerateObserverCount(true);
			// Debugger callbacks fire only in interpreted mode; compiled code with a debugger set fails.
			context.setOptimizationLevel(-1);

			// Lets code on this thread that holds the Context look up the manipulator and log by
			// key. Both entries are removed in finally.
			context.putThreadLocal("manipulator", this.manipulator);
			context.putThreadLocal("log", this.log);
			// Handler for events delivered through the proxy. It prefers the event's own handler
			// over the one registered for its type, broadcasts a running state, and returns
			// RhinoEngine.callFunction's Future. It returns null when no handler exists.
			manipulator.setProgramProxy((event) -> {
				NativeFunction handler = event.handler != null ? event.handler : manipulator.eventHandlers.get(event.type);

				if (handler != null) {
					IMessage msg = new CrabStateMessage(manipulator.getUniqueId().toString(), "running");
					Main.INSTANCE.sendToAll(msg);
					return RhinoEngine.callFunction(manipulator, log, handler, scope, scope, event.packArgs(scope));
				}

				return null;
			});
			// Runs the script's top-level code on this thread. Handlers and timers it registers
			// are served by the loops below.
			context.evaluateString(scope, this.code, "Source", 1, null);

			// Polls every 50 ms until the manipulator reports idle before any event is served.
			while (!manipulator.isIdle()) {
				Thread.sleep(50);
			}

			// Keeps serving while handlers are registered or timers are pending. Once the last
			// handler is removed and no event is scheduled, the loop ends.
			while (manipulator.eventHandlers.size() > 0 || manipulator.hasScheduledEvents()) {
				// The listening state is broadcast only when nothing is queued and at least one
				// handler exists.
				if (!manipulator.hasEvent() && manipulator.eventHandlers.size() > 0) {
					IMessage msg = new CrabStateMessage(manipulator.getUniqueId().toString(), "listening");
					Main.INSTANCE.sendToAll(msg);
				}
				Event event;

				try {
					event = manipulator.takeHandle();
				} catch (InterruptedException e) {
					break;
				}

				// An explicit handler on the event wins over the type's registered handler. If
				// there is neither, the event is dropped.
				NativeFunction handler = event.handler != null ? event.handler : manipulator.eventHandlers.get(event.type);

				if (handler != null) {
					IMessage msg = new CrabStateMessage(manipulator.getUniqueId().toString(), "running");
					Main.INSTANCE.sendToAll(msg);
					// Called directly with the per-run scope as both scope and this, so an
					// exception from it reaches the catches below.
					handler.call(context, scope, scope, event.packArgs(scope));
				}
			}

			while (!manipulator.isIdle()) {
				Thread.sleep(50);
			}

			// Normal completion, reporting the milliseconds since setStartTime.
			Threading.postToServerThread(() -> this.callback.onFinished(System.currentTimeMillis() - this.manipulator.getStartTime()));
		} catch (RhinoException e) {
			// RhinoExceptions are sorted by their cause: an interrupt, a script-requested end, or
			// a genuine script error.
			if (e.getCause() instanceof InterruptedException) {
				Threading.postToServerThread(() -> this.callback.onInterrupted(executionTimeout[0], e.lineNumber(), e.columnNumber(), System.currentTimeMillis() - this.manipulator.getStartTime()));
			} else if (e.getCause() instanceof EndScriptException) {
				if (e.getMessage() != null) {
					this.log.info(e.getMessage());
				}
				Threading.postToServerThread(() -> this.callback.onFinished(System.currentTimeMillis() - this.manipulator.getStartTime()));
			} else {
				e.printStackTrace();
				// Other script errors are wrapped in JsScriptException so the listener gets the
				// Rhino error details.
				Threading.postToServerThread(() -> this.callback.onException(new JsScriptException(e), System.currentTimeMillis() - this.manipulator.getStartTime()));
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
			Threading.postToServerThread(() -> this.callback.onError(e.getMessage(), System.currentTimeMillis() - this.manipulator.getStartTime()));
		} finally {
			// Cleanup runs on every path after setup succeeded: thread locals, the throttle timer,
			// the manipulator's power and the context.
			context.removeThreadLocal("manipulator");
			context.removeThreadLocal("log");
			speedProxy.timer.cancel();
			manipulator.powerDown();
			Context.exit();
		}
	}

	/**
	 * Type passed to setProgramProxy. call returns the Future from RhinoEngine.callFunction, or
	 * null when the event has no handler.
	 */
	public interface ProgramProxy {
		Future<?> call(Event event);
	}
}
