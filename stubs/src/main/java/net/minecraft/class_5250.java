// Stand-in of Minecraft's MutableText: a literal with a style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Holds only literal text; Minecraft's MutableText can also carry translatable and other content.
 */
public class class_5250 implements class_2561 {
    private final String text;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String text) { this.text = text; }
    public class_5250 method_10852(class_2561 sibling) { siblings.add(sibling); return this; }
    public class_5250 method_10862(class_2583 style) { this.style = style; return this; }
    public class_5250 method_27692(class_124 formatting) { style = style.with(formatting); return this; }
    public class_5250 method_27695(class_124... formattings) { for (class_124 f : formattings) method_27692(f); return this; }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(text);
        for (class_2561 s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override public class_5250 method_27661() {
        class_5250 copy = new class_5250(text).method_10862(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override public <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 parent) {
        class_2583 merged = style.withParent(parent);
        Optional<T> result = text.isEmpty() ? Optional.empty() : visitor.accept(merged, text);
        for (int i = 0; result.isEmpty() && i < siblings.size(); i++) result = siblings.get(i).method_27658(visitor, merged);
        return result;
    }
}
