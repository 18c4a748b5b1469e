/*
 * Sets up the client side of the mod and turns cached tier data into decorated text. Startup loads
 * the config, registers the /kiwi command and four key bindings, and adds an end-of-tick handler.
 * That handler opens any pending screen and then acts on key presses. Name tags, tab entries and
 * chat lines get one tag segment per enabled site for the selected mode, taken from READY
 * PlayerData and joined to the name on the side the config picks. Settings live in the shared
 * ModConfig instance and are saved right after each change.
 */
package dev.torvitec.kiwitier;

import dev.torvitec.kiwitier.command.KiwiCommand;
import dev.torvitec.kiwitier.config.ModConfig;
import dev.torvitec.kiwitier.data.ModeRegistry;
import dev.torvitec.kiwitier.data.PlayerData;
import dev.torvitec.kiwitier.data.SiteProfile;
import dev.torvitec.kiwitier.data.TierDataService;
import dev.torvitec.kiwitier.screen.PlayerInspectionScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_5250;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT) public final class KiwiTierTaggerClient implements ClientModInitializer {
    public static final Logger LOGGER=LoggerFactory.getLogger("KiwiTierTagger");
    /**
     * Holds at most one screen waiting to open. Any caller can set it, and only the tick handler
     * drains it. CATEGORY groups all four key bindings.
     */
    private static final AtomicReference<class_437> PENDING_SCREEN=new AtomicReference<>();private static final class_304.class_11900 CATEGORY=class_304.class_11900.method_74698(class_2960.method_60654("kiwitier_tagger"));
    private static class_304 right,left,toggle,closest;
    /**
     * The numbers are the default key codes. getAndSet(null) takes the pending screen and empties
     * the slot in one step, so each screen opens once. Each while loop repeats its action every
     * time its binding reports true in that tick, so two quick presses of a cycle key move two
     * modes.
     */
    @Override public void onInitializeClient(){ ModConfig.load();KiwiCommand.register();toggle=key("key.kiwitier_tagger.toggle_tags",74);closest=key("key.kiwitier_tagger.open_closest",72);right=key("key.kiwitier_tagger.cycle_right",73);left=key("key.kiwitier_tagger.cycle_left",85);ClientTickEvents.END_CLIENT_TICK.register(c->{var screen=PENDING_SCREEN.getAndSet(null);if(screen!=null)c.method_1507(screen);while(toggle.method_1436())toggleTags(c);while(closest.method_1436())openClosest(c);while(right.method_1436())cycleMode(1,true);while(left.method_1436())cycleMode(-1,true);});LOGGER.info("KiwiTierTagger 1.5.3 initialized for Minecraft 1.21.11");}
    /**
     * Screens are never opened directly. They wait in PENDING_SCREEN until the tick handler opens them, and
     * only the last one scheduled in a tick is shown.
     */
    private static class_304 key(String n,int k){return KeyBindingHelper.registerKeyBinding(new class_304(n,k,CATEGORY));}public static void scheduleScreen(class_437 s){PENDING_SCREEN.set(s);}
    /**
     * The flag is flipped and saved before any feedback is shown. Without a player the message is
     * skipped, but the change is still kept.
     */
    private static void toggleTags(class_310 c){ModConfig m=ModConfig.get();m.tierTagsEnabled=!m.tierTagsEnabled;ModConfig.save();if(c.field_1724!=null)c.field_1724.method_7353(class_2561.method_43470("World tier tags: ").method_27692(class_124.field_1080).method_10852(class_2561.method_43470(m.tierTagsEnabled?"ON":"OFF").method_27692(m.tierTagsEnabled?class_124.field_1060:class_124.field_1061)),true);}
    /**
     * Needs both a player and a world. The own player is filtered out by identity, and min picks
     * the nearest, so with players at 3 and 7 blocks the one at 3 is inspected.
     */
    private static void openClosest(class_310 c){if(c.field_1724==null||c.field_1687==null)return;var self=c.field_1724;var t=c.field_1687.method_18456().stream().filter(p->p!=self).min(Comparator.comparingDouble(self::method_5739)).orElse(null);if(t==null){self.method_7353(class_2561.method_43470("No nearby player found").method_27692(class_124.field_1061),true);return;}scheduleScreen(new PlayerInspectionScreen(TierDataService.get().getOrLoad(t.method_5820())));}
    /**
     * The keys pass +1 and -1 as d. The new mode is saved whether or not announce is set, and the
     * announcement needs a player.
     */
    public static void cycleMode(int d,boolean announce){var cfg=ModConfig.get();cfg.selectedMode=ModeRegistry.cycle(cfg.selectedMode,d);ModConfig.save();if(announce){var c=class_310.method_1551();if(c.field_1724!=null)c.field_1724.method_7353(class_2561.method_43470("Kiwi mode: ").method_27692(class_124.field_1080).method_10852(class_2561.method_43470(ModeRegistry.displayName(cfg.selectedMode)).method_27692(class_124.field_1060)),true);}}
    /**
     * Names come from the server's player list plus the own name and are gathered before the cache
     * is cleared, so the refresh doesn't depend on what was cached. Each name is then passed to
     * discover.
     */
    public static void clearAndRefreshVisible(){var c=class_310.method_1551();var names=new ArrayList<String>();if(c.method_1562()!=null)for(var e:c.method_1562().method_2880())names.add(e.method_2966().name());if(c.field_1724!=null)names.add(c.field_1724.method_5820());TierDataService.get().clear();names.forEach(TierDataService.get()::discover);c.field_1705.method_1743().method_1812(class_2561.method_43470("KiwiTierTagger cache cleared and refreshed.").method_27692(class_124.field_1060));}
    /**
     * Returns null unless the data is READY and some site adds a segment, and callers take null as
     * "leave the text unchanged". If only kiwi and pvp have a tier, n ends at 2 and the result
     * reads kiwi | pvp.
     */
    private static class_2561 tags(PlayerData d,boolean tab){if(d==null||d.state!=PlayerData.State.READY)return null;var out=class_2561.method_43473();int n=0;n=site(out,d.kiwi,tab,n);n=site(out,d.mc,tab,n);n=site(out,d.pvp,tab,n);return n==0?null:out;}
    /**
     * Returns the new segment count. A site is skipped when it is disabled or has no exact tier
     * for the mode. Threading n through the calls puts the separator before every segment but the
     * first.
     */
    private static int site(class_5250 out,SiteProfile p,boolean tab,int n){if(!ModConfig.get().siteEnabled(p.site))return n;var t=p.tierExact(ModConfig.get().selectedMode);if(t==null)return n;if(n>0)out.method_10852(class_2561.method_43470(" | ").method_27692(class_124.field_1063));out.method_10852(tab?t.iconGlyphTab():t.iconGlyph()).method_10852(class_2561.method_43470(" ")).method_10852(p.formattedTier(t));return n+1;}
    /**
     * With displayLeft the order is tags | name, otherwise it is name | tags.
     */
    private static class_2561 decorate(class_2561 name,PlayerData d,boolean tab){class_2561 tags=tags(d,tab);if(tags==null)return name;if(ModConfig.get().displayLeft)return class_2561.method_43473().method_10852(tags.method_27661()).method_10852(class_2561.method_43470(" | ").method_27692(class_124.field_1063)).method_10852(name.method_27661());return name.method_27661().method_10852(class_2561.method_43470(" | ").method_27692(class_124.field_1063)).method_10852(tags.method_27661());}
    /**
     * Each method has its own flag and reads only cached data, so a player without READY data
     * keeps the plain name.
     */
    public static class_2561 decorateNameTag(class_2561 c,String n){return ModConfig.get().tierTagsEnabled?decorate(c,TierDataService.get().getCached(n),false):c;}public static class_2561 decorateTab(class_2561 c,String n){return ModConfig.get().tabEnabled?decorate(c,TierDataService.get().getCached(n),true):c;}
    /**
     * The cheap contains check runs before the costly replace. r is reassigned, so later names are
     * searched in text that is already decorated.
     */
    public static class_2561 decorateChat(class_2561 m){if(!ModConfig.get().tierChatEnabled)return m;class_2561 r=m;for(PlayerData d:TierDataService.get().cachedPlayers())if(tags(d,false)!=null&&r.getString().contains(d.currentName))r=replace(r,d.currentName,d);return r;}
    // Decorated names are wrapped in zero-width markers; a match after an odd number of markers is already decorated and skipped.
    private static class_2561 replace(class_2561 msg,String name,PlayerData d){var chars=new ArrayList<StyledChar>();StringBuilder all=new StringBuilder();msg.method_27658((style,text)->{all.append(text);for(int i=0;i<text.length();i++)chars.add(new StyledChar(text.charAt(i),style));return Optional.empty();},class_2583.field_24360);String full=all.toString();var matches=new ArrayList<int[]>();int index,invisible=0;for(int start=0;(index=full.indexOf(name,start))!=-1;start=index+name.length()){for(int i=start;i<index;i++)if(full.charAt(i)=='\u200c')invisible++;if(invisible%2==0)matches.add(new int[]{index,index+name.length()});}if(matches.isEmpty())return msg;var out=class_2561.method_43473();int cur=0,match=0;while(cur<chars.size()){if(match<matches.size()&&cur==matches.get(match)[0]){int end=matches.get(match)[1];var one=class_2561.method_43473();chunks(chars,cur,end,one);out.method_10852(class_2561.method_43470("\u200c")).method_10852(decorate(one,d,false)).method_10852(class_2561.method_43470("\u200c"));cur=end;match++;}else{int nextStart=match<matches.size()?matches.get(match)[0]:chars.size();chunks(chars,cur,nextStart,out);cur=nextStart;}}return out;}
    /**
     * Appends chars[s, e) as one literal per run of equal style. Red "ab" plus blue "c" adds two
     * literals, and an empty range adds nothing.
     */
    private static void chunks(ArrayList<StyledChar> list,int s,int e,class_5250 out){if(s>=e)return;var st=list.get(s).style;StringBuilder b=new StringBuilder();for(int i=s;i<e;i++){StyledChar sc=list.get(i);if(!sc.style.equals(st)){out.method_10852(class_2561.method_43470(b.toString()).method_10862(st));b.setLength(0);st=sc.style;}b.append(sc.ch);}if(!b.isEmpty())out.method_10852(class_2561.method_43470(b.toString()).method_10862(st));}
    /**
     * chars is filled in the same visit that builds the flat string, so each string index is the
     * same list index.
     */
    @Environment(EnvType.CLIENT) private record StyledChar(char ch,class_2583 style){}
}
