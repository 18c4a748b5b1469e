// Plain stand-in of Minecraft's ConfirmLinkScreen: shows the link, Yes answers true and No false.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_407 extends class_437 {
    private final BooleanConsumer callback;
    private final String link;

    /**
     * The trusted flag is ignored; Minecraft adds a warning for untrusted links and a copy button.
     */
    public class_407(BooleanConsumer callback, String link, boolean trusted) {
        super(class_2561.method_43470("Open link?"));
        this.callback = callback;
        this.link = link;
    }

    @Override protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Yes"), b -> callback.accept(true)).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("No"), b -> callback.accept(false)).method_46431());
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(field_22793, title, field_22789 / 2, 20, -1);
        context.method_27534(field_22793, class_2561.method_43470(link), field_22789 / 2, 40, -1);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
