/*
 * Renders a script or Java value as an HTML fragment of nested spans whose class attributes name
 * the kind of value: function, array, object, string, number, null, undefined or other. stringify
 * wraps the result of the recursive stringifyImpl, which passes each child the list of its
 * ancestors. That list drives both the depth cut-off and the circular-reference check for objects.
 * Java lists, Java arrays and ScriptableList share one array branch, while NativeObject and
 * JavaScriptableObject each have their own property walk. arrayToList and orderProps are helpers
 * for those branches.
 */
package com.elletra.mc8x9.runtime.rhino;

import com.google.common.html.HtmlEscapers;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ScriptableFutureObject;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ScriptableList;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class ConsoleUtil {

  // Make a nice tree of the object
  public static String stringify(Object obj) {
    // The ancestor list starts empty, so a top-level value has depth 0 and only nested values are
    // subject to the depth and circular checks.
    return "<span class=\"dump\">" + ConsoleUtil.stringifyImpl(obj, new ArrayList<Object>()) +
        "</span>";
  }

  /**
   * Dispatches on the runtime type in a fixed order: script function, list-like value,
   * NativeObject, JavaScriptableObject, undefined, null, String, Number, then anything else
   * through toString. Because instanceof fails on null, null falls through to its own branch.
   */
  private static String stringifyImpl(Object obj, List<Object> parents) {
    // Depth is the number of ancestors: 0 at the top and 3 for a value nested three containers
    // deep, which is where arrays and objects collapse to a summary.
    int deepness = parents.size();
    // Children receive a new list made of the ancestors plus this value, so sibling calls never
    // see each other and the caller's list stays unchanged.
    List<Object> argParents = Collections.unmodifiableList(Stream.concat(parents.stream(), Stream.of(obj)).collect(Collectors.toList()));

    // A future wrapper is replaced by the value its unwrap returns before any type test, so it
    // prints as that value.
    if (obj instanceof ScriptableFutureObject) {
      obj = ((ScriptableFutureObject) obj).unwrap();
    }
    StringBuilder msg = new StringBuilder();

    if (obj instanceof NativeFunction) {
      String name = ((NativeFunction) obj).getFunctionName();
      // Functions with an empty name print as plain [Function].
      msg.append("<span class=\"function\">").append(name.isEmpty() ? "[Function]" :
          "[Function: <span class=\"identifier\">" + name + "</span>]").append("</span>");
    } else if (obj instanceof List || obj instanceof ScriptableList || (obj != null && obj.getClass().isArray())) {
      // Java Lists are used directly, Java arrays of any element type are boxed into a new list,
      // and ScriptableList contributes the list from getList().
      List array = (obj instanceof List) ? (List) obj : ((obj.getClass().isArray()) ?
          arrayToList(obj) : ((ScriptableList) obj).getList());
      int size = array.size();
      msg.append("<span class=\"array\">");
      // At depth 3 or more only the size is shown, for example [Array(5)], which also stops
      // recursion into lists that contain themselves.
      if (deepness > 2) {
        msg.append("[Array(<span class=\"size\">").append(size).append("</span>)]");
      } else {
        msg.append("(<span class=\"size\">").append(size).append("</span>) [");
        int counter = 0;
        for(Object element : array) {
          msg.append(" ").append("<span class=\"element\">").append(ConsoleUtil.stringifyImpl(
              element, argParents)).append("</span>");
          // The counter rises after each element is written, and the loop breaks once it passes
          // ten. The ", ..." below then marks the elements not shown.
          if(++counter > 10) {
            break;
          }
          // A comma follows an element only while more elements remain, so the last printed
          // element has none.
          if (size > counter) {
            msg.append(",");
          }
        }

        if (size > counter) {
          msg.append(", ...");
        }

        // The padding space before ] is added only for a non-empty array, so an empty list prints
        // as (0) [].
        if (counter > 0) {
          msg.append(" ");
        }
        msg.append("]");
      }
      msg.append("</span>");
    } else if (obj instanceof NativeObject) {
      // regular object
      msg.append("<span class=\"object\">");
      NativeObject scriptable = (NativeObject) obj;
      // Circularity is tested against ancestors only, so an object that appears twice among
      // siblings is printed in full both times.
      boolean circular = parents.contains(obj);
      if (circular) {
        msg.append("[Circular]");
      } else {
        String className = scriptable.getClassName();
        // An object whose class name is not plain Object gets its class name printed before the
        // body.
        boolean isaClass = !className.equals("Object");

        if (isaClass) {
          msg.append("<span class=\"identifier\">").append(className).append("</span> ");
        }

        // The class name is still printed at depth 3 or more, followed by [Object] instead of the
        // properties.
        if (deepness > 2) {
          msg.append("[Object]");
        } else {
          // iterate over properties
          Object[] ids = ScriptableObject.getPropertyIds(scriptable);
          // Own ids mix index numbers and names, so they are sorted by their text.
          Arrays.sort(ids, Comparator.comparing(String::valueOf));
          msg.append("{");
          int counter = 0;
          for (Object key : ((ids)) ) {
            Object value = scriptable.get(key);

            msg.append("<span class=\"property\">");
            msg.append(" <span class=\"key\">").append(key).append("</span>: ");
            msg.append(" <span class=\"value\">").append(
                ConsoleUtil.stringifyImpl(value, argParents)).append("</span>");
            msg.append("</span>");

            counter++;
            // Commas are decided by position in the full id list, since every id in this branch is
            // printed.
            if (ids.length > counter) {
              msg.append(",");
            }
          }
          if (counter > 0) {
            msg.append(" ");
          }
          msg.append("}");
        }
      }
      msg.append("</span>");
    } else if (obj instanceof JavaScriptableObject) {
      msg.append("<span class=\"object\">");
      JavaScriptableObject scriptable = (JavaScriptableObject) obj;
      boolean circular = parents.contains(obj);
      if (circular) {
        msg.append("[Circular]");
      } else {
        String className = scriptable.getClassName();
        boolean isaClass = !className.equals("Object");

        if (isaClass) {
          msg.append("<span class=\"identifier\">").append(className).append("</span> ");
        }

        if (deepness > 2) {
          msg.append("[Object]");
        } else {
          // iterate over properties
          Scriptable prototype = scriptable.getPrototype();
          // Property names come from the prototype, not from the wrapper itself: getAllIds, which
          // also includes non-enumerable ids, when the prototype is a ScriptableObject, and getIds
          // otherwise.
          Object[] ids = (prototype instanceof ScriptableObject) ?
              ((ScriptableObject) prototype).getAllIds() :
              prototype.getIds();
          // Ids are sorted in natural order first. orderProps then moves the names listed by
          // getPrintOrder to the front, in the listed order.
          Arrays.sort(ids);
          ids = orderProps(scriptable.getPrintOrder(), ids);
          msg.append("{");
          int counter = 0;
          for (Object key : ids) {
            Object value = ScriptableObject.getProperty(scriptable, String.valueOf(key));
            // Method properties are left out. Commas are written before each printed property
            // after the first, so skipped properties leave no stray comma.
            if (value instanceof FunctionObject) {
              continue;
            }

            if (counter > 0) {
              msg.append(",");
            }
            msg.append("<span class=\"property\">");
            msg.append(" <span class=\"key\">").append(key).append("</span>: ");
            msg.append(" <span class=\"value\">").append(
                ConsoleUtil.stringifyImpl(value, argParents)).append("</span>");
            msg.append("</span>");

            counter++;
          }
          if (counter > 0) {
            msg.append(" ");
          }
          msg.append("}");
        }
      }
      msg.append("</span>");

    } else if (obj instanceof Undefined) {
      msg.append("<span class=\"undefined\">undefined</span>");
    } else if (obj == null) {
      msg.append("<span class=\"null\">null</span>");
    } else if (obj instanceof String) {
      // String contents are HTML-escaped, so text such as <b> shows literally instead of becoming
      // markup.
      msg.append("<span class=\"string\">")
          .append(HtmlEscapers.htmlEscaper().escape((String) obj))
          .append("</span>");
    } else if (obj instanceof Number) {
      Number number = (Number) obj;
      long longValue = number.longValue();
      double doubleValue = number.doubleValue();
      msg.append("<span class=\"number\">");
      // Whole values print without a decimal part: 3.0 prints as 3, while 2.5 prints as 2.5.
      if (longValue == doubleValue) {
        msg.append(longValue);
      } else {
        msg.append(doubleValue);
      }
      msg.append("</span>");
    } else {
      // Any other type is shown as its toString text in double quotes.
      msg.append("<span class=\"other\">\"")
          .append(obj.toString()).append("\"</span>");
    }
    return msg.toString();
  }

  /**
   * Uses reflection so that primitive arrays such as int[] also work, with each element boxed.
   */
  private static List<Object> arrayToList(Object array) {
    int length = Array.getLength(array);
    List<Object> list = new ArrayList<Object>(length);
    for (int i = 0; i < length; i++) {
      list.add(Array.get(array, i));
    }
    return list;
  }

  /**
   * Returns the printOrder names that are present, in printOrder's order, followed by the
   * remaining sorted ids. For example, printOrder [name, x] with ids [a, name, z] gives [name, a,
   * z].
   */
  private static Object[] orderProps(String[] printOrder, Object[] sortedParams) {
    List<Object> orderedList = Arrays.asList((Object[]) printOrder);
    List<Object> sortedList = Arrays.asList(sortedParams);

    Stream ordered = Arrays.stream(printOrder).filter(sortedList::contains);
    Stream sorted = sortedList.stream().filter(param -> !orderedList.contains(param));

    return Stream.concat(ordered, sorted).toArray();
  }
}
