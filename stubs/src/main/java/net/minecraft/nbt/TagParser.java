// Plain stand-in for Minecraft's net.minecraft.nbt.TagParser.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern DOUBLE_NS = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String s;
    private int i;

    private TagParser(String s) { this.s = s; }

    /**
     * Parse errors are IllegalArgumentException here; Minecraft's TagParser.parseTag throws a
     * checked CommandSyntaxException.
     */
    public static CompoundTag m_129359_(String snbt) {
        TagParser p = new TagParser(snbt);
        CompoundTag tag = p.compound();
        p.ws();
        if (p.i < p.s.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private IllegalArgumentException error(String msg) { return new IllegalArgumentException(msg + " at position " + i + ": " + s); }
    private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    private char peek() { ws(); if (i >= s.length()) throw error("Unexpected end"); return s.charAt(i); }

    private void expect(char c) {
        if (peek() != c) throw error("Expected '" + c + "'");
        i++;
    }

    private static boolean unquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String string() {
        char c = peek();
        if (c == '"' || c == '\'') {
            i++;
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw error("Unclosed quoted string");
                char d = s.charAt(i++);
                if (d == '\\') {
                    if (i >= s.length()) throw error("Bad escape");
                    // Any character after a backslash is taken literally here; Minecraft's parser
                    // rejects escapes other than a backslash or the opening quote character.
                    b.append(s.charAt(i++));
                } else if (d == c) return b.toString();
                else b.append(d);
            }
        }
        int start = i;
        while (i < s.length() && unquotedChar(s.charAt(i))) i++;
        if (start == i) throw error("Expected a string");
        return s.substring(start, i);
    }

    private Tag value() {
        char c = peek();
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return StringTag.m_129297_(string());
        return typed(string());
    }

    private static Tag typed(String v) {
        try {
            String n = v.substring(0, v.length() - 1);
            if (FLOAT.matcher(v).matches()) return FloatTag.m_128566_(Float.parseFloat(n));
            if (BYTE.matcher(v).matches()) return ByteTag.m_128266_(Byte.parseByte(n));
            if (LONG.matcher(v).matches()) return LongTag.m_128882_(Long.parseLong(n));
            if (SHORT.matcher(v).matches()) return ShortTag.m_129258_(Short.parseShort(n));
            if (INT.matcher(v).matches()) return IntTag.m_128679_(Integer.parseInt(v));
            if (DOUBLE.matcher(v).matches()) return DoubleTag.m_128500_(Double.parseDouble(n));
            if (DOUBLE_NS.matcher(v).matches()) return DoubleTag.m_128500_(Double.parseDouble(v));
            if (v.equalsIgnoreCase("true")) return ByteTag.m_128273_(true);
            if (v.equalsIgnoreCase("false")) return ByteTag.m_128273_(false);
        } catch (NumberFormatException ignored) {
        }
        return StringTag.m_129297_(v);
    }

    private CompoundTag compound() {
        expect('{');
        CompoundTag c = new CompoundTag();
        if (peek() == '}') { i++; return c; }
        while (true) {
            String k = string();
            expect(':');
            c.m_128365_(k, value());
            // A comma must be followed by another entry here, so {a:1,} fails, as do [1,] and
            // [I;1,] below; Minecraft's TagParser accepts a trailing comma in all three.
            if (peek() == ',') { i++; continue; }
            expect('}');
            return c;
        }
    }

    private Tag list() {
        expect('[');
        ws();
        // Whitespace is skipped before the B;, I; or L; prefix, so "[ I;1]" is an int array here,
        // while Minecraft's TagParser needs the letter right after the bracket.
        if (i + 2 < s.length() && s.charAt(i + 1) == ';' && "BIL".indexOf(s.charAt(i)) >= 0) {
            char kind = s.charAt(i);
            i += 2;
            List<Tag> vals = new ArrayList<>();
            if (peek() != ']') while (true) {
                vals.add(value());
                if (peek() == ',') { i++; continue; }
                break;
            }
            expect(']');
            byte want = kind == 'B' ? (byte) 1 : kind == 'I' ? (byte) 3 : (byte) 4;
            for (Tag t : vals) if (t.m_7060_() != want) throw error("Invalid element in typed array");
            if (kind == 'B') { byte[] a = new byte[vals.size()]; for (int j = 0; j < a.length; j++) a[j] = ((NumericTag) vals.get(j)).m_7063_(); return new ByteArrayTag(a); }
            if (kind == 'I') return new IntArrayTag(vals.stream().mapToInt(t -> ((NumericTag) t).m_7047_()).toArray());
            return new LongArrayTag(vals.stream().mapToLong(t -> ((NumericTag) t).m_7046_()).toArray());
        }
        ListTag l = new ListTag();
        if (peek() == ']') { i++; return l; }
        while (true) {
            Tag t = value();
            try { l.add(t); } catch (UnsupportedOperationException e) { throw error("Can't insert mixed types into a list"); }
            if (peek() == ',') { i++; continue; }
            expect(']');
            return l;
        }
    }
}
