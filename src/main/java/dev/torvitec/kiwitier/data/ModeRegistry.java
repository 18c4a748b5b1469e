/*
 * Maps free-form game-mode names to canonical codes, keeps the list of codes the mode selector
 * cycles through, and turns codes into display labels. normalize is the canonical step; observe
 * runs it and appends unseen codes, so cycle then includes them.
 */
package dev.torvitec.kiwitier.data;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * normalize first strips everything but letters and digits to match aliases ('Neth Pot' to
 * 'neth_pot'). Unknown names instead have each run of other characters turned into one underscore
 * and the edge underscores removed ('Bed Wars!' to 'bed_wars'); null gives ''. displayName
 * title-cases such codes ('bed_wars' to 'Bed Wars'). cycle moves one place per call whatever the
 * size of dir, wraps with floorMod, and treats an unknown current code as index 0. With the 12
 * seeded codes, 'manhunt' plus one gives 'crystal'.
 */
@Environment(EnvType.CLIENT) public final class ModeRegistry{private static final CopyOnWriteArrayList<String>MODES=new CopyOnWriteArrayList<>(List.of("crystal","sword","uhc","pot","neth_pot","smp","axe","mace","vanilla","diamond_pot","cart","manhunt"));private static final Map<String,String>DISPLAY=Map.ofEntries(Map.entry("crystal","Vanilla"),Map.entry("sword","Sword"),Map.entry("uhc","UHC"),Map.entry("pot","Pot"),Map.entry("neth_pot","Netherite Pot"),Map.entry("smp","SMP"),Map.entry("axe","Axe"),Map.entry("mace","Mace"),Map.entry("vanilla","Vanilla"),Map.entry("diamond_pot","Diamond Pot"),Map.entry("cart","Cart"),Map.entry("manhunt","Manhunt"));private ModeRegistry(){}public static String observe(String r){String m=normalize(r);if(!m.isBlank())MODES.addIfAbsent(m);return m;}public static String normalize(String r){if(r==null)return "";String c=r.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]","");return switch(c){case"crystal","crystalpvp"->"crystal";case"sword","swordpvp"->"sword";case"uhc"->"uhc";case"pot"->"pot";case"netheritepot","nethpot","nethop","nethopkit"->"neth_pot";case"smp"->"smp";case"axe","axepvp"->"axe";case"mace"->"mace";case"vanilla"->"vanilla";case"diamondpot","diapot"->"diamond_pot";case"cart","minecart"->"cart";case"manhunt"->"manhunt";default->r.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+","_").replaceAll("^_+|_+$","");};}public static String displayName(String r){String s=DISPLAY.get(r);if(s!=null)return s;if(r==null||r.isBlank())return "Unknown";StringBuilder b=new StringBuilder();for(String p:r.split("_")){if(!b.isEmpty())b.append(' ');b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));}return b.toString();}public static List<String>availableModes(){return List.copyOf(MODES);}public static String cycle(String c,int dir){List<String>m=availableModes();if(m.isEmpty())return "crystal";int i=m.indexOf(c);if(i<0)i=0;return m.get(Math.floorMod(i+Integer.signum(dir),m.size()));}}
