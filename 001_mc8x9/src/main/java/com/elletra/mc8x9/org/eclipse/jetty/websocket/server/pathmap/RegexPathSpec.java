package com.elletra.mc8x9.org.eclipse.jetty.websocket.server.pathmap;

/**
 * PathSpec matching with a Java Pattern regular expression
 * @deprecated use {@link org.eclipse.jetty.http.pathmap.RegexPathSpec} instead.
 */
@Deprecated
public class RegexPathSpec extends PathSpec
{
    public RegexPathSpec(String regex) 
    {
        // The regex is passed to PathSpec unchanged here.
        super(regex);
    }
}
