/*
 * Renders script values as nested HTML spans for a console dump, where each span's CSS class names
 * the kind of value. stringify wraps the output of the recursive stringifyImpl, which passes down
 * the chain of enclosing values so it can limit depth and detect cycles in objects. Lists, native
 * script objects and JavaScriptableObject instances recurse into their elements or properties.
 * Functions, undefined, null, strings, numbers and anything else each become a single span. Class
 * names, keys, function names and strings are HTML-escaped with StringEscapeUtils.
 */
package com.elletra.mc8x9.util;

import com.elletra.mc8x9.javascript.wrappers.JavaScriptableObject;
import com.elletra.mc8x9.javascript.wrappers.ScriptableFutureObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringEscapeUtils;
import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class ConsoleUtil {

    public static String stringify(Object obj) {

        // Starting with an empty parent list gives the top value depth 0.
        return "<span class=\"dump\">" + stringifyImpl(obj, new ArrayList<>()) + "</span>";
    }

    /**
     * parents holds the values enclosing obj, outermost first, and its size is the nesting depth;
     * each call builds a new unmodifiable list with obj appended for its children, so the caller's
     * list is never changed.
     */
    private static String stringifyImpl(Object obj, List<Object> parents) {

        int deepness = parents.size();
        List<Object> argParents = Collections.unmodifiableList(
                Stream.concat(parents.stream(), Stream.of(obj))
                        .collect(Collectors.toList()));

        // A future wrapper is unwrapped first so that the branches below render the value it
        // holds.
        if (obj instanceof ScriptableFutureObject) {
            obj = ((ScriptableFutureObject) obj).unwrap();
        }

        StringBuilder msg = new StringBuilder();
        if (obj instanceof NativeFunction) {
            String name = ((NativeFunction) obj).getFunctionName();
            // A function with an empty name prints as plain [Function]; otherwise its escaped name
            // is shown.
            msg.append("<span class=\"function\">")
                    .append(name.isEmpty() ? "[Function]" : "[Function: <span class=\"identifier\">" + StringEscapeUtils.escapeHtml4(name) + "</span>]")
                    .append("</span>");
        }
        else if (obj instanceof List) {
            List array = (List) obj;
            int size = array.size();
            msg.append("<span class=\"array\">");
            // Lists at depth 0 to 2 show their size and elements, and deeper lists collapse to
            // [Array(n)]; this depth limit is what ends recursion through nested lists.
            if (deepness <= 2) {
                msg.append("(<span class=\"size\">").append(size).append("</span>) [");
                int counter = 0;
                for (Object element : array) {
                    msg.append(" ").append("<span class=\"element\">").append(stringifyImpl(element, argParents)).append("</span>");

                    // counter counts the elements already written, so the loop stops after the
                    // 11th; with 20 elements, counter reaches 11, the loop breaks before any comma
                    // is written, and since 20 > 11 the trailing ", ..." is added.
                    if ((++counter) > 10) break; // XXX: make configurable

                    if (size > counter) {
                        msg.append(",");
                    }
                }
                if (size > counter) {
                    msg.append(", ...");
                }
                // The space before ] matches the space written before each element; an empty list
                // renders as (0) [].
                if (counter > 0) {
                    msg.append(" ");
                }
                msg.append("]");
            } else {
                msg.append("[Array(<span class=\"size\">").append(size).append("</span>)]");
            }
            msg.append("</span>");
        }
        else if (obj instanceof NativeObject) {
            msg.append("<span class=\"object\">");
            NativeObject scriptable = (NativeObject) obj;

            // If this object already appears among the enclosing values, [Circular] replaces its
            // contents, which stops infinite recursion.
            boolean circular = parents.contains(obj);
            if (circular) {
                msg.append("[Circular]");
            } else {

                String className = scriptable.getClassName();
                // Only objects whose class name is not plain Object get a class label in front of
                // their body.
                boolean isaClass = !className.equals("Object");

                if (isaClass) {
                    msg.append("<span class=\"identifier\">").append(StringEscapeUtils.escapeHtml4(className)).append("</span> ");
                }

                // Beyond depth 2 the body collapses to [Object], placed after any class label.
                if (deepness > 2) {
                    msg.append("[Object]");
                } else {
                    // Keys come from the object and its prototype chain, and values are read from the object itself.
                    Object[] ids = ScriptableObject.getPropertyIds(scriptable);
                    // Ids may mix Integer and String keys, so they are compared as text.
                    Arrays.sort(ids, (a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));

                    msg.append("{");
                    {
                        int counter = 0;
                        for (Object key : ids) {
                            // Each value is read by key and rendered one level deeper; every id
                            // but the last is followed by a comma.
                            Object value = scriptable.get(key);
                            msg.append("<span class=\"property\">");
                            {
                                msg.append(" <span class=\"key\">").append(StringEscapeUtils.escapeHtml4(String.valueOf(key))).append("</span>: ");
                                msg.append(" <span class=\"value\">").append(stringifyImpl(value, argParents)).append("</span>");
                            }
                            msg.append("</span>");
                            counter++;
                            if (ids.length > counter) {
                                msg.append(",");
                            }
                        }
                        // A non-empty body ends with a space to match the leading one, while an
                        // object with no ids renders as {}.
                        if (counter > 0) {
                            msg.append(" ");
                        }
                    }
                    msg.append("}");
                }

            }
            msg.append("</span>");
        }
        else if (obj instanceof JavaScriptableObject) {
            msg.append("<span class=\"object\">");
            JavaScriptableObject scriptable = (JavaScriptableObject) obj;

            boolean circular = parents.contains(obj);
            if (circular) {
                msg.append("[Circular]");
            } else {

                String className = scriptable.getClassName();
                boolean isaClass = !className.equals("Object");

                if (isaClass) {
                    msg.append("<span class=\"identifier\">").append(StringEscapeUtils.escapeHtml4(className)).append("</span> ");
                }

                {
                    if (deepness > 2) {
                        msg.append("[Object]");
                    } else {
                        Object[] ids;
                        // For a JavaScriptableObject the ids come from its prototype, not the
                        // instance: getAllIds when the prototype is a ScriptableObject, getIds
                        // otherwise.
                        Scriptable prototype = scriptable.getPrototype();
                        if (prototype instanceof ScriptableObject) {
                            ids = ((ScriptableObject) prototype).getAllIds();
                        } else {
                            ids = prototype.getIds();
                        }
                        // Ids are sorted by natural order before orderProps moves the object's
                        // print-order names to the front.
                        Arrays.sort(ids);

                        ids = orderProps(scriptable.getPrintOrder(), ids);

                        msg.append("{");
                        {
                            int counter = 0;
                            int length = ids.length;
                            for (Object key : ids) {
                                // The lookup uses the id's text on the instance, and
                                // ScriptableObject.getProperty searches the prototype chain when
                                // the instance lacks the property.
                                Object value = ScriptableObject.getProperty(scriptable, String.valueOf(key));
                                // Function-valued properties, meaning methods, are left out of the
                                // dump.
                                if (value instanceof FunctionObject) {
                                    length--;
                                } else {
                                    // The comma goes before each shown property after the first,
                                    // because skipped functions mean the loop cannot know whether
                                    // a later property will print.
                                    if (counter > 0) {
                                        msg.append(",");
                                    }
                                    msg.append("<span class=\"property\">");
                                    {
                                        msg.append(" <span class=\"key\">").append(StringEscapeUtils.escapeHtml4(String.valueOf(key))).append("</span>: ");
                                        msg.append(" <span class=\"value\">").append(stringifyImpl(value, argParents)).append("</span>");
                                    }
                                    msg.append("</span>");
                                    counter++;
                                }
                            }
                            if (counter > 0) {
                                msg.append(" ");
                            }
                        }
                        msg.append("}");
                    }
                }

            }
            msg.append("</span>");
        }
        else if (obj instanceof Undefined) {
            msg.append("<span class=\"undefined\">undefined</span>");
        }
        else if (obj == null) {
            msg.append("<span class=\"null\">null</span>");
        }
        else if (obj instanceof String) {
            // Strings are wrapped in quotes and escaped, while numbers below are written via
            // toString without escaping.
            msg.append("<span class=\"string\">\"").append(StringEscapeUtils.escapeHtml4((String) obj)).append("\"</span>");
        }
        else if (obj instanceof Number) {
            msg.append("<span class=\"number\">").append(obj).append("</span>");
        }
        else {
            // Any other value is shown as its escaped toString inside quotes.
            msg.append("<span class=\"other\">\"").append(StringEscapeUtils.escapeHtml4(obj.toString())).append("\"</span>");
        }
        return msg.toString();
    }

    /**
     * Puts the properties named in printOrder first, followed by the
     * remaining properties in their sorted order.
     */
    private static Object[] orderProps(String[] printOrder, Object[] sortedParams) {
        List<Object> orderedList = Arrays.asList((Object[]) printOrder);
        List<Object> sortedList = Arrays.asList((Object[]) sortedParams);

        // Print-order names that are not among the ids are dropped, and those present keep
        // printOrder's order; matching uses equals. For example, printOrder [b, z] with ids [a, b,
        // c] gives [b, a, c].
        Stream ordered = Arrays.stream(printOrder).filter(sortedList::contains);
        Stream sorted = sortedList.stream().filter(param -> !orderedList.contains(param));
        Object[] props = Stream.concat(ordered, sorted).toArray();
        return props;
    }

}
