/*
 * Wraps a Vec3d as a script-visible "Vector" with read-only x, y and z getters and vector
 * arithmetic. Each arithmetic function builds a result Vec3d, copies it into a fresh JsVector
 * through the private constructor and converts that with ScriptUtils.javaToJS in this object's
 * scope. dotProduct and distance return plain numbers instead.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.helpers.Vec3d;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsVector extends JavaScriptableObject {
	
	private final Vec3d value;

	@Override
	public String getClassName() {
		return "Vector";
	}
	
	/**
	 * Java-side default, the zero vector (0,0,0).
	 */
	public JsVector() {
		this(0,0,0);
	}
	
	@JSConstructor
	public JsVector(double x, double y, double z) {
		value = new Vec3d(x, y, z);
	}
	
	/**
	 * Copies the three components into a new Vec3d instead of keeping vec itself.
	 */
	private JsVector(Vec3d vec) {
		this(vec.getX(), vec.getY(), vec.getZ());
	}

	public Vec3d getRaw() {
		return value;
	}
	
	@JSGetter
	public double getX() {
		return value.getX();
	}
	
	@JSGetter
	public double getY() {
		return value.getY();
	}
	
	@JSGetter
	public double getZ() {
		return value.getZ();
	}
	
	@JSFunction
	public JsVector add(double x, double y, double z) {
		// A zero offset returns this same object rather than a new wrapper.
		if (x == 0 && y == 0 && z == 0) {
			return this;
		}
		return ScriptUtils.javaToJS(new JsVector(value.add(x,y,z)), this);
	}

	
	@JSFunction
	public JsVector subtract(double x, double y, double z) {
		// Negates each component, e.g. (1,2,3).subtract(1,0,0) calls add(-1,-0,-0) and gives
		// (0,2,3); subtract(0,0,0) also takes add's zero shortcut because -0 == 0.
		return add(-x,-y,-z);
	}
	
	@JSFunction
	public JsVector normalize() {
		return ScriptUtils.javaToJS(new JsVector(value.normalize()), this);
	}
	
	@JSFunction
	public double dotProduct(JsVector vec) {
		// The argument must be a JsVector; its raw Vec3d goes straight to the helper.
		return value.dotProduct(vec.getRaw());
	}
	
	@JSFunction
	public JsVector crossProduct(JsVector vec) {
		return ScriptUtils.javaToJS(new JsVector(value.crossProduct(vec.getRaw())), this);
	}
	
	@JSFunction
	public double distance(JsVector pos) {
		return value.distanceTo(pos.getRaw());		
	}

}
