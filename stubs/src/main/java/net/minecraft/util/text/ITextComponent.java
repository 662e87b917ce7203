/*
 * Stand-in for Minecraft 1.12.2's ITextComponent (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.util.text;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/** A piece of chat text with its style, followed by its siblings (iteration gives this, then the siblings). */
public interface ITextComponent extends Iterable<ITextComponent> {
    /** getStyle(): the style object of this component, changed in place. */
    Style func_150256_b();

    /** appendSibling(ITextComponent): returns this component. */
    ITextComponent func_150257_a(ITextComponent component);

    /** getSiblings() */
    List<ITextComponent> func_150253_a();

    /** getUnformattedComponentText(): the text of this component alone, without siblings. */
    String func_150261_e();

    /** getUnformattedText(): the text of this component and its siblings, without formatting codes. */
    default String func_150260_c() {
        StringBuilder sb = new StringBuilder();
        for (ITextComponent c : this) {
            sb.append(c.func_150261_e());
        }
        return sb.toString();
    }

    /** getFormattedText(): like func_150260_c, each coloured part with its colour code before and a reset after. */
    default String func_150254_d() {
        StringBuilder sb = new StringBuilder();
        for (ITextComponent c : this) {
            String text = c.func_150261_e();
            TextFormatting color = c.func_150256_b().color;
            if (color != null && !text.isEmpty()) {
                sb.append(color).append(text).append(TextFormatting.RESET);
            } else {
                sb.append(text);
            }
        }
        return sb.toString();
    }

    /**
     * JSON form of text components: {"text": ...} or {"translate": key, "with": [args]}, with "color" and
     * "extra" (the siblings); a bare string or an array (first element followed by the rest) also reads.
     */
    class Serializer {
        /** componentToJson */
        public static String func_150696_a(ITextComponent component) {
            return toJson(component).toString();
        }

        /** jsonToComponent: null for null or JSON null; JsonParseException for text that is no component. */
        public static ITextComponent func_150699_a(String json) {
            if (json == null) {
                return null;
            }
            JsonElement element;
            try {
                element = JsonParser.parseString(json);
            } catch (RuntimeException e) {
                throw new JsonParseException(e.getMessage(), e);
            }
            return element.isJsonNull() ? null : fromJson(element);
        }

        private static JsonObject toJson(ITextComponent component) {
            JsonObject o = new JsonObject();
            if (component instanceof TextComponentTranslation) {
                TextComponentTranslation t = (TextComponentTranslation) component;
                o.addProperty("translate", t.func_150268_i());
                Object[] args = t.func_150271_j();
                if (args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : args) {
                        with.add(arg instanceof ITextComponent ? toJson((ITextComponent) arg) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", component.func_150261_e());
            }
            TextFormatting color = component.func_150256_b().color;
            if (color != null) {
                o.addProperty("color", color.name().toLowerCase(Locale.ROOT));
            }
            if (!component.func_150253_a().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (ITextComponent sibling : component.func_150253_a()) {
                    extra.add(toJson(sibling));
                }
                o.add("extra", extra);
            }
            return o;
        }

        private static ITextComponent fromJson(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return new TextComponentString(element.getAsString());
            }
            if (element.isJsonArray()) {
                ITextComponent first = null;
                for (JsonElement e : element.getAsJsonArray()) {
                    ITextComponent c = fromJson(e);
                    if (first == null) {
                        first = c;
                    } else {
                        first.func_150257_a(c);
                    }
                }
                if (first == null) {
                    throw new JsonParseException("Empty text component array");
                }
                return first;
            }
            if (!element.isJsonObject()) {
                throw new JsonParseException("Not a text component: " + element);
            }
            JsonObject o = element.getAsJsonObject();
            ITextComponent component;
            if (o.has("text")) {
                component = new TextComponentString(o.get("text").getAsString());
            } else if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        ITextComponent arg = fromJson(with.get(i));
                        // a plain string argument comes back as a string
                        args[i] = arg instanceof TextComponentString && arg.func_150253_a().isEmpty()
                                && arg.func_150256_b().color == null ? arg.func_150261_e() : arg;
                    }
                }
                component = new TextComponentTranslation(o.get("translate").getAsString(), args);
            } else {
                throw new JsonParseException("Don't know how to turn " + element + " into a text component");
            }
            if (o.has("color")) {
                String name = o.get("color").getAsString().toUpperCase(Locale.ROOT);
                for (TextFormatting f : TextFormatting.values()) {
                    if (f.name().equals(name)) {
                        component.func_150256_b().func_150238_a(f);
                    }
                }
            }
            if (o.has("extra")) {
                for (JsonElement e : o.getAsJsonArray("extra")) {
                    component.func_150257_a(fromJson(e));
                }
            }
            return component;
        }
    }
}
