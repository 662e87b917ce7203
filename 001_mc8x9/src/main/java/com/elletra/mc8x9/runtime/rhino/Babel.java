/*
 * Loads the Babel compiler script into a Rhino JavaScript context and uses it to rewrite source
 * text with the es2015 preset. init enters a context, builds a scope of standard objects plus a
 * child scope in which babel.js is evaluated, and leaves the context entered on success. transform
 * then runs a Babel call in a fresh scope per call, and free exits the context entered by init.
 */
package com.elletra.mc8x9.runtime.rhino;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.profiling.Profiler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Optional;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class Babel {

	InterruptibleContext context;
	Scriptable parentScope;
	Scriptable sharedScope;

	public Optional<Babel> init(IGameClient gameClient) {

		this.context = (InterruptibleContext) RhinoEngine.contextFactory.enterContext();
		context.setLanguageVersion(Context.VERSION_ES6);

		CompilerEnvirons compEnv = new CompilerEnvirons();
		compEnv.initFromContext(context);

		context.setWrapFactory(new EnhancedWrapFactory());
		context.setOptimizationLevel(-1);

		sharedScope = context.initSafeStandardObjects(null, false);

		parentScope = context.newObject(sharedScope);
		// With sharedScope as prototype and a null parent, parentScope acts as a top-level scope
		// whose lookups fall back to the standard objects.
		parentScope.setPrototype(sharedScope);
		parentScope.setParentScope(null);

		final String fileName = "babel.js";
		try (Reader reader = new BufferedReader(
				new InputStreamReader(gameClient.getConfig().getDataStream(fileName), "UTF-8"))) {
			context.evaluateReader(parentScope, reader, fileName, 0, null);
			return Optional.of(this);
		}catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable t) {
			t.printStackTrace();
		}

		// Reached only after a failure, this balances the enter above so the thread leaves the
		// context.
		Context.exit();
		return Optional.empty();
	}

	public String transform(String js) {

		try {
			Profiler.time("babel-transform");
			Context.enter();
			// A new scope per call keeps each call's input and output variables separate, while
			// Babel is still found through parentScope.
			Scriptable scope = context.newObject(sharedScope);
			scope.setPrototype(sharedScope);
			scope.setParentScope(parentScope);
			scope.put("input", sharedScope, js);

			context.evaluateString(scope,
					"var output = Babel.transform(input, { presets: ['es2015'] }).code;", "Source", 0, null);

			return scope.get("output", sharedScope).toString();
		} finally {
			Profiler.endTime("babel-transform");
			Context.exit();
		}
	}

	public void free() {
		Context.exit();
	}
}
