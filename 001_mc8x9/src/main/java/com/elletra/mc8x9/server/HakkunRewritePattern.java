/*
 * Builds a Jetty rewrite rule from one route name, e.g. "blockly" turns "/blockly" into
 * "/?blockly".
 */
package com.elletra.mc8x9.server;

import org.eclipse.jetty.rewrite.handler.RewritePatternRule;

/**
 * Rewrites "/{pattern}" to "/?{pattern}".
 */
public class HakkunRewritePattern extends RewritePatternRule {
    public HakkunRewritePattern(String pattern) 
    {
        super("/" + pattern, "/?" + pattern);
    }

}
