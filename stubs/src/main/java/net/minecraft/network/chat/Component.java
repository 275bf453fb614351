// Plain stand-in for Minecraft's net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

import com.google.gson.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

public interface Component extends FormattedText {
    Style m_7383_();
    ComponentContents m_214077_();
    List<Component> m_7360_();

    default MutableComponent m_6881_() { return new MutableComponent(m_214077_(), new ArrayList<>(m_7360_()), m_7383_()); }

    @Override default String getString() { return FormattedText.super.getString(); }

    @Override default <T> Optional<T> m_5651_(ContentConsumer<T> c) {
        Optional<T> r = m_214077_().m_213724_(c);
        if (r.isPresent()) return r;
        for (Component s : m_7360_()) { r = s.m_5651_(c); if (r.isPresent()) return r; }
        return Optional.empty();
    }

    @Override default <T> Optional<T> m_7451_(StyledContentConsumer<T> c, Style parent) {
        Style st = m_7383_().m_131146_(parent);
        Optional<T> r = m_214077_().m_213874_(c, st);
        if (r.isPresent()) return r;
        for (Component s : m_7360_()) { r = s.m_7451_(c, st); if (r.isPresent()) return r; }
        return Optional.empty();
    }

    default FormattedCharSequence m_7532_() {
        List<FormattedCharSequence> parts = new ArrayList<>();
        m_7451_((style, text) -> { parts.add(sink -> StringDecomposer.m_14346_(text, style, sink)); return Optional.empty(); }, Style.f_131099_);
        return FormattedCharSequence.m_13722_(parts);
    }

    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }
    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key, null, new Object[0])); }
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, null, args)); }
    static MutableComponent m_237119_() { return MutableComponent.m_237204_(ComponentContents.f_237124_); }

    /** Component to and from the vanilla JSON text format. */
    class Serializer {
        public static String m_130703_(Component c) { return toJson(c).toString(); }

        public static MutableComponent m_130701_(String json) { return fromJson(JsonParser.parseString(json)); }

        static JsonElement toJson(Component c) {
            // Keys are written in a different order from Minecraft's serializer, which puts style
            // keys and extra before the text or translate key, so JSON strings differ even when
            // content matches.
            JsonObject o = new JsonObject();
            ComponentContents ct = c.m_214077_();
            if (ct instanceof TranslatableContents t) {
                o.addProperty("translate", t.m_237508_());
                if (t.m_264577_() != null) o.addProperty("fallback", t.m_264577_());
                if (t.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.m_237523_()) with.add(a instanceof Component ac ? toJson(ac) : new JsonPrimitive(String.valueOf(a)));
                    o.add("with", with);
                }
            } else o.addProperty("text", ct instanceof LiteralContents l ? l.text() : "");
            Style s = c.m_7383_();
            if (s.color != null) o.addProperty("color", s.color.m_131274_());
            if (s.bold != null) o.addProperty("bold", s.bold);
            if (s.italic != null) o.addProperty("italic", s.italic);
            if (s.underlined != null) o.addProperty("underlined", s.underlined);
            if (s.strikethrough != null) o.addProperty("strikethrough", s.strikethrough);
            if (s.obfuscated != null) o.addProperty("obfuscated", s.obfuscated);
            if (s.insertion != null) o.addProperty("insertion", s.insertion);
            if (s.font != null) o.addProperty("font", s.font.toString());
            if (s.clickEvent != null) {
                JsonObject e = new JsonObject();
                e.addProperty("action", s.clickEvent.m_130622_().m_130649_());
                e.addProperty("value", s.clickEvent.m_130623_());
                o.add("clickEvent", e);
            }
            // Hover events other than show_text are left out when writing here and ignored when
            // reading below; Minecraft handles show_item and show_entity too.
            if (s.hoverEvent != null && s.hoverEvent.m_130823_(HoverEvent.Action.f_130831_) != null) {
                JsonObject e = new JsonObject();
                e.addProperty("action", "show_text");
                e.add("contents", toJson(s.hoverEvent.m_130823_(HoverEvent.Action.f_130831_)));
                o.add("hoverEvent", e);
            }
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.m_7360_()) extra.add(toJson(sib));
                o.add("extra", extra);
            }
            return o;
        }

        static MutableComponent fromJson(JsonElement json) {
            if (json.isJsonPrimitive()) return m_237113_(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent c = null;
                for (JsonElement e : json.getAsJsonArray()) {
                    MutableComponent part = fromJson(e);
                    if (c == null) c = part; else c.m_7220_(part);
                }
                if (c == null) throw new JsonParseException("Unexpected empty array of components");
                return c;
            }
            JsonObject o = json.getAsJsonObject();
            MutableComponent c;
            if (o.has("text")) c = m_237113_(o.get("text").getAsString());
            else if (o.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (o.has("with")) for (JsonElement e : o.getAsJsonArray("with")) args.add(fromJson(e));
                c = MutableComponent.m_237204_(new TranslatableContents(o.get("translate").getAsString(),
                        o.has("fallback") ? o.get("fallback").getAsString() : null, args.toArray()));
            } else throw new JsonParseException("Don't know how to turn " + json + " into a Component");
            Style s = Style.f_131099_;
            if (o.has("color")) s = s.m_131148_(TextColor.m_131268_(o.get("color").getAsString()));
            if (o.has("bold")) s = s.m_131136_(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.m_131155_(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.m_131162_(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s = s.m_178522_(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s = s.m_178524_(o.get("obfuscated").getAsBoolean());
            if (o.has("insertion")) s = s.m_131138_(o.get("insertion").getAsString());
            if (o.has("font")) s = s.m_131150_(new ResourceLocation(o.get("font").getAsString()));
            if (o.has("clickEvent")) {
                JsonObject e = o.getAsJsonObject("clickEvent");
                ClickEvent.Action a = ClickEvent.Action.m_130645_(e.get("action").getAsString());
                // Minecraft's style reader drops an open_file action and one with no value; here
                // open_file is kept, and a missing value throws.
                if (a != null) s = s.m_131142_(new ClickEvent(a, e.get("value").getAsString()));
            }
            if (o.has("hoverEvent")) {
                JsonObject e = o.getAsJsonObject("hoverEvent");
                JsonElement v = e.has("contents") ? e.get("contents") : e.get("value");
                if ("show_text".equals(e.get("action").getAsString()) && v != null) s = s.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, fromJson(v)));
            }
            c.m_6270_(s);
            if (o.has("extra")) for (JsonElement e : o.getAsJsonArray("extra")) c.m_7220_(fromJson(e));
            return c;
        }
    }
}
