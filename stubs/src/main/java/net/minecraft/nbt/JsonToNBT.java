/*
 * Stand-in for Minecraft 1.12.2's JsonToNBT (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads the text form of tags (as NBTBase.toString() writes it): {key:value,...}, [a,b,...], [B;..], [I;..],
 * [L;..], quoted strings ("..." or '...', backslash escapes), numbers with suffix b/s/L/f/d (none: int, or
 * double with a '.'), true/false as bytes; any other bare word is a string.
 */
public class JsonToNBT {
    private static final Pattern DOUBLE_PLAIN = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern INTEGER = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int pos;

    private JsonToNBT(String text) {
        this.text = text;
    }

    /** getTagFromJson(text): the compound the whole text describes. */
    public static NBTTagCompound func_180713_a(String text) throws NBTException {
        JsonToNBT reader = new JsonToNBT(text);
        NBTTagCompound compound = reader.readCompound();
        reader.skipWhitespace();
        if (reader.pos < text.length()) {
            throw reader.error("Trailing data found");
        }
        return compound;
    }

    private NBTException error(String message) {
        return new NBTException(message, text, pos);
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean peek(char c) {
        skipWhitespace();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) throws NBTException {
        if (!peek(c)) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private NBTTagCompound readCompound() throws NBTException {
        expect('{');
        NBTTagCompound compound = new NBTTagCompound();
        if (peek('}')) {
            pos++;
            return compound;
        }
        do {
            skipWhitespace();
            String key;
            if (peek('"') || peek('\'')) {
                key = readQuoted();
            } else {
                key = readBare();
                if (key.isEmpty()) {
                    throw error("Expected key");
                }
            }
            expect(':');
            compound.func_74782_a(key, readValue());
        } while (consumeComma());
        expect('}');
        return compound;
    }

    private boolean consumeComma() {
        if (peek(',')) {
            pos++;
            return true;
        }
        return false;
    }

    private NBTBase readValue() throws NBTException {
        skipWhitespace();
        if (peek('{')) {
            return readCompound();
        }
        if (peek('[')) {
            return readListOrArray();
        }
        if (peek('"') || peek('\'')) {
            return new NBTTagString(readQuoted());
        }
        String word = readBare();
        if (word.isEmpty()) {
            throw error("Expected value");
        }
        return typed(word);
    }

    private NBTBase readListOrArray() throws NBTException {
        expect('[');
        if (pos + 1 < text.length() && text.charAt(pos + 1) == ';' && "BIL".indexOf(text.charAt(pos)) >= 0) {
            char kind = text.charAt(pos);
            pos += 2;
            List<NBTBase> values = new ArrayList<>();
            if (!peek(']')) {
                do {
                    values.add(readValue());
                } while (consumeComma());
            }
            expect(']');
            return array(kind, values);
        }
        NBTTagList list = new NBTTagList();
        if (!peek(']')) {
            do {
                NBTBase tag = readValue();
                if (list.func_74745_c() > 0 && tag.func_74732_a() != list.tagType()) {
                    throw error("Can't insert a tag of type " + tag.func_74732_a() + " into a list of type " + list.tagType());
                }
                list.func_74742_a(tag);
            } while (consumeComma());
        }
        expect(']');
        return list;
    }

    private NBTArray array(char kind, List<NBTBase> values) throws NBTException {
        byte wanted = kind == 'B' ? (byte) 1 : kind == 'I' ? (byte) 3 : (byte) 4;
        for (NBTBase v : values) {
            // This stub lets an array take any number tag no wider than its kind, so [I;1b] and
            // [L;1] are read and widened. Minecraft's reader requires every element to be exactly
            // the array's own type (byte for B, int for I, long for L) and throws otherwise.
            if (!(v instanceof NBTNumber) || v.func_74732_a() > wanted || v.func_74732_a() > 4) {
                throw error("Invalid entry in a " + kind + " array: " + v);
            }
        }
        int n = values.size();
        if (kind == 'B') {
            byte[] a = new byte[n];
            for (int i = 0; i < n; i++) {
                a[i] = ((NBTNumber) values.get(i)).value().byteValue();
            }
            return new NBTArray((byte) 7, a);
        }
        if (kind == 'I') {
            int[] a = new int[n];
            for (int i = 0; i < n; i++) {
                a[i] = ((NBTNumber) values.get(i)).value().intValue();
            }
            return new NBTArray((byte) 11, a);
        }
        long[] a = new long[n];
        for (int i = 0; i < n; i++) {
            a[i] = ((NBTNumber) values.get(i)).value().longValue();
        }
        return new NBTArray((byte) 12, a);
    }

    private String readQuoted() throws NBTException {
        skipWhitespace();
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '\\') {
                if (pos >= text.length()) {
                    break;
                }
                char next = text.charAt(pos++);
                if (next != '\\' && next != quote) {
                    throw error("Invalid escape sequence \\" + next);
                }
                sb.append(next);
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Missing closing quote");
    }

    private String readBare() {
        skipWhitespace();
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+')) {
                break;
            }
            pos++;
        }
        return text.substring(start, pos);
    }

    private static NBTBase typed(String word) {
        try {
            char last = Character.toLowerCase(word.charAt(word.length() - 1));
            String body = word.substring(0, word.length() - 1);
            switch (last) {
                case 'b':
                    if (INTEGER.matcher(body).matches()) {
                        return new NBTNumber((byte) 1, Byte.parseByte(body));
                    }
                    break;
                case 's':
                    if (INTEGER.matcher(body).matches()) {
                        return new NBTNumber((byte) 2, Short.parseShort(body));
                    }
                    break;
                case 'l':
                    if (INTEGER.matcher(body).matches()) {
                        return new NBTNumber((byte) 4, Long.parseLong(body));
                    }
                    break;
                case 'f':
                    if (DECIMAL.matcher(body).matches()) {
                        return new NBTNumber((byte) 5, Float.parseFloat(body));
                    }
                    break;
                case 'd':
                    if (DECIMAL.matcher(body).matches()) {
                        return new NBTNumber((byte) 6, Double.parseDouble(body));
                    }
                    break;
                default:
                    break;
            }
            if (INTEGER.matcher(word).matches()) {
                return new NBTNumber((byte) 3, Integer.parseInt(word));
            }
            if (DOUBLE_PLAIN.matcher(word).matches()) {
                return new NBTNumber((byte) 6, Double.parseDouble(word));
            }
        } catch (NumberFormatException e) {
            // out of range for its type: kept as a string
        }
        if ("true".equalsIgnoreCase(word)) {
            return new NBTNumber((byte) 1, (byte) 1);
        }
        if ("false".equalsIgnoreCase(word)) {
            return new NBTNumber((byte) 1, (byte) 0);
        }
        return new NBTTagString(word);
    }
}
