/*
 * Builds the client-side settings screen as a centred column of buttons. Each button flips or
 * cycles a value on the shared ModConfig instance and then relabels itself from the new value.
 * Toggles go through save, which writes the file before relabelling, so every click is persisted
 * at once. Closing hands control back to the screen that opened this one.
 */
package dev.torvitec.kiwitier.config;

import dev.torvitec.kiwitier.KiwiTierTaggerClient;
import dev.torvitec.kiwitier.data.ModeRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class ConfigScreen extends class_437 {
    private final class_437 parent;
    public ConfigScreen(class_437 p) { super(class_2561.method_43470("KiwiTierTagger Config")); parent=p; }
    @Override protected void method_25426() {
        // Column width is capped at 280 with 12 px margins on narrow screens. Rows start at y=34
        // and advance 24 (a 20 px button plus a 4 px gap). Example: width 400 gives w=280 and
        // x=60.
        int w=Math.min(280,field_22789-24); int x=(field_22789-w)/2; int y=34;
        // The flag is flipped before the label is built, so the label shows the new state, e.g. ON
        // becomes 'Tier tags: OFF'.
        method_37063(class_4185.method_46430(toggle("Tier tags",ModConfig.get().tierTagsEnabled),b->{ModConfig.get().tierTagsEnabled=!ModConfig.get().tierTagsEnabled;save(b,toggle("Tier tags",ModConfig.get().tierTagsEnabled));}).method_46434(x,y,w,20).method_46431()); y+=24;
        method_37063(class_4185.method_46430(toggle("Tier chat",ModConfig.get().tierChatEnabled),b->{ModConfig.get().tierChatEnabled=!ModConfig.get().tierChatEnabled;save(b,toggle("Tier chat",ModConfig.get().tierChatEnabled));}).method_46434(x,y,w,20).method_46431()); y+=24;
        method_37063(class_4185.method_46430(toggle("Tab tiers",ModConfig.get().tabEnabled),b->{ModConfig.get().tabEnabled=!ModConfig.get().tabEnabled;save(b,toggle("Tab tiers",ModConfig.get().tabEnabled));}).method_46434(x,y,w,20).method_46431()); y+=24;
        method_37063(class_4185.method_46430(class_2561.method_43470("Clear and refresh tier cache"),b->KiwiTierTaggerClient.clearAndRefreshVisible()).method_46434(x,y,w,20).method_46431()); y+=24;
        method_37063(class_4185.method_46430(side(),b->{ModConfig.get().displayLeft=!ModConfig.get().displayLeft;save(b,side());}).method_46434(x,y,w,20).method_46431()); y+=24;
        // The label is rebuilt from selectedMode after cycleMode returns, so it shows whatever
        // mode that call left in the config.
        method_37063(class_4185.method_46430(mode(),b->{KiwiTierTaggerClient.cycleMode(1,false);b.method_25355(mode());}).method_46434(x,y,w,20).method_46431()); y+=24;
        // Three site buttons share one row. With w=280, bw=(280-8)/3=90, so they start at x, x+94
        // and x+188. Integer division can leave up to 2 px unused at the right.
        int gap=4,bw=(w-2*gap)/3;
        method_37063(class_4185.method_46430(site("MC",ModConfig.get().showMc),b->{ModConfig.get().showMc=!ModConfig.get().showMc;save(b,site("MC",ModConfig.get().showMc));}).method_46434(x,y,bw,20).method_46431());
        method_37063(class_4185.method_46430(site("PvP",ModConfig.get().showPvp),b->{ModConfig.get().showPvp=!ModConfig.get().showPvp;save(b,site("PvP",ModConfig.get().showPvp));}).method_46434(x+bw+gap,y,bw,20).method_46431());
        method_37063(class_4185.method_46430(site("KIWI",ModConfig.get().showKiwi),b->{ModConfig.get().showKiwi=!ModConfig.get().showKiwi;save(b,site("KIWI",ModConfig.get().showKiwi));}).method_46434(x+2*(bw+gap),y,bw,20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"),b->method_25419()).method_46434(x,field_22790-28,w,20).method_46431());
    }
    /**
     * save writes the whole config before relabelling, and a failed write is only logged, so the
     * button still changes. Toggle labels read 'Name: ON' and site labels 'Name ON'.
     */
    private static void save(class_4185 b,class_2561 m){ModConfig.save();b.method_25355(m);} private static class_2561 toggle(String n,boolean v){return class_2561.method_43470(n+": "+(v?"ON":"OFF"));} private static class_2561 site(String n,boolean v){return class_2561.method_43470(n+" "+(v?"ON":"OFF"));} private static class_2561 side(){return class_2561.method_43470("Tier display side: "+(ModConfig.get().displayLeft?"LEFT":"RIGHT"));} private static class_2561 mode(){return class_2561.method_43470("Mode: "+ModeRegistry.displayName(ModConfig.get().selectedMode));}
    /**
     * The backdrop is translucent when both the client and its world field are set, and opaque
     * dark otherwise. It is filled before super.method_25394 so the buttons draw over it, and the
     * headings are drawn last at y 10 and 21.
     */
    @Override public void method_25394(class_332 c,int mx,int my,float d){c.method_25294(0,0,field_22789,field_22790,field_22787!=null&&field_22787.field_1687!=null?0x99000000:0xFF101610);super.method_25394(c,mx,my,d);c.method_27534(field_22793,class_2561.method_43470("KiwiTierTagger").method_27695(class_124.field_1060,class_124.field_1067),field_22789/2,10,-1);c.method_27534(field_22793,class_2561.method_43470("Created by ExampleAuthor").method_27692(class_124.field_1080),field_22789/2,21,-1);}
    @Override public void method_25419(){if(field_22787!=null)field_22787.method_1507(parent);}
}
