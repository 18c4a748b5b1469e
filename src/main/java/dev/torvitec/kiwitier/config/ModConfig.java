/*
 * Holds the mod's settings as one shared static instance of public fields and persists it as
 * pretty-printed JSON in the Fabric config directory. load replaces the instance from disk,
 * repairs the mode and rewrites the file, while save serialises whatever the instance holds now.
 */
package dev.torvitec.kiwitier.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.torvitec.kiwitier.KiwiTierTaggerClient;
import dev.torvitec.kiwitier.data.ModeRegistry;
import dev.torvitec.kiwitier.data.SiteProfile;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class ModConfig {
    private static final Gson GSON=new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH=FabricLoader.getInstance().getConfigDir().resolve("kiwitier-tagger.json");
    private static ModConfig INSTANCE=new ModConfig();
    public boolean tierTagsEnabled=true, tierChatEnabled=true, tabEnabled=true, displayLeft=false;
    public boolean showMc=true, showPvp=true, showKiwi=true;
    public String selectedMode="crystal";
    public ModConfig(){} public static ModConfig get(){return INSTANCE;}
    public boolean siteEnabled(SiteProfile.Site s){return switch(s){case MC->showMc;case KIWI->showKiwi;case PVP->showPvp;};}
    /**
     * A missing file, an empty file (fromJson returns null) or a parse failure keeps the current
     * instance. Keys absent from the file keep their field defaults, because Gson builds through
     * the no-argument constructor. The mode is normalised, e.g. 'Crystal PvP' to 'crystal', a
     * blank mode falls back to 'crystal', and the file is rewritten in that form.
     */
    public static void load(){try{if(Files.isRegularFile(CONFIG_PATH))try(Reader r=Files.newBufferedReader(CONFIG_PATH)){ModConfig c=GSON.fromJson(r,ModConfig.class);if(c!=null)INSTANCE=c;}}catch(Exception e){KiwiTierTaggerClient.LOGGER.warn("Config load failed",e);}INSTANCE.selectedMode=ModeRegistry.normalize(INSTANCE.selectedMode);if(INSTANCE.selectedMode.isBlank())INSTANCE.selectedMode="crystal";save();}
    /**
     * Failures are logged, not thrown, so callers carry on with the in-memory values.
     */
    public static void save(){try{Files.createDirectories(CONFIG_PATH.getParent());try(Writer w=Files.newBufferedWriter(CONFIG_PATH)){GSON.toJson(INSTANCE,w);}}catch(Exception e){KiwiTierTaggerClient.LOGGER.warn("Config save failed",e);}}
}
