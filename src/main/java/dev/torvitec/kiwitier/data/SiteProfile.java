/*
 * Holds one site's ranking result for a player: a lifecycle state, a region, points, an overall
 * value and an ordered map of tier entries, along with each site's title, colour and scoring flag.
 */
package dev.torvitec.kiwitier.data;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * loaded copies the map in its given order and sets tiers before the volatile state; an empty map
 * gives UNRANKED. failed leaves earlier tiers in place. tierExact returns null unless the state is
 * READY. It then returns the entry for code, or failing that the entry with the most points under
 * the site's scoring flag, with the first such entry winning ties.
 */
@Environment(EnvType.CLIENT) public final class SiteProfile{@Environment(EnvType.CLIENT) public enum Site{MC("MC Tiers",class_124.field_1061,false),KIWI("Kiwi Tiers",class_124.field_1060,false),PVP("PvP Tiers",class_124.field_1054,true);public final String title;public final class_124 color;public final boolean pvpScoring;Site(String title,class_124 color,boolean scoring){this.title=title;this.color=color;this.pvpScoring=scoring;}}@Environment(EnvType.CLIENT) public enum State{LOADING,READY,UNRANKED,FAILED}public final Site site;public volatile State state=State.LOADING;public volatile String region="Unknown";public volatile int points,overall;private volatile Map<String,TierEntry>tiers=Map.of();public SiteProfile(Site s){site=s;}public void loaded(Map<String,TierEntry>t,String r,int p,int o){tiers=Collections.unmodifiableMap(new LinkedHashMap<>(t));region=r==null?"Unknown":r;points=p;overall=o;state=t.isEmpty()?State.UNRANKED:State.READY;}public void unranked(){tiers=Map.of();state=State.UNRANKED;}public void failed(){state=State.FAILED;}public Map<String,TierEntry>tiers(){return tiers;}public TierEntry tierExact(String code){if(state!=State.READY)return null;TierEntry e=tiers.get(code);if(e!=null)return e;return tiers.values().stream().max(Comparator.comparingInt(v->v.points(site.pvpScoring))).orElse(null);}public class_2561 formattedTier(TierEntry e){return class_2561.method_43470(e.code()).method_27692(site.color);}}
