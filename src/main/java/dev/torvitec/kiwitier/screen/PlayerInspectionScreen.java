/*
 * Draws a full-screen view of one PlayerData record: the current name, any earlier name, a skin
 * image decoded from the record's PNG bytes, a lookup error line, and one column for each tier
 * site enabled in ModConfig. method_25426 places three bottom buttons. Update swaps in a fresh
 * record from TierDataService.refresh and clears the skin fields, so the next render decodes the
 * new image. Each render calls loadSkin, which registers the texture under a per-instance
 * identifier and then skips until it is reset. method_25432 releases that texture.
 */
package dev.torvitec.kiwitier.screen;

import dev.torvitec.kiwitier.config.ModConfig;
import dev.torvitec.kiwitier.data.ModeRegistry;
import dev.torvitec.kiwitier.data.PlayerData;
import dev.torvitec.kiwitier.data.SiteProfile;
import dev.torvitec.kiwitier.data.TierDataService;
import dev.torvitec.kiwitier.data.TierEntry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_407;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
public final class PlayerInspectionScreen extends class_437 {
    /**
     * ICON_TEXTURE_SIZE is the source size of each icon texture and ICON_SIZE the drawn size, so
     * icons are scaled from 64x64 down to 10x10.
     */
    private static final int ICON_TEXTURE_SIZE = 64;
    private static final int ICON_SIZE = 10;
    private static final class_2960 KIWI_ICON = profile("kiwi");
    /**
     * Not final because the Update button replaces the record; every render reads the current
     * value.
     */
    private PlayerData data;
    /**
     * The suffix is this instance's identity hash, so each screen normally registers its skin
     * under its own texture key.
     */
    private final class_2960 skin = class_2960.method_60655("kiwitier_tagger", "player/" + Integer.toHexString(System.identityHashCode(this)));
    /**
     * Set once the current record's skin is registered; it lets loadSkin skip and drawSkin draw.
     * skinWidth and skinHeight keep the decoded image size.
     */
    private boolean skinReady;
    private int skinWidth;
    private int skinHeight;

    public PlayerInspectionScreen(PlayerData data) {
        super(class_2561.method_43470("KiwiTierTagger: " + data.requestedName));
        this.data = data;
    }

    @Override
    protected void method_25426() {
        // Button width is a quarter of (width − 32), clamped to 68–92. For example, width 400
        // gives 368/4 = 92, and width 240 gives 52, which is raised to 68.
        int bw = Math.min(92, Math.max(68, (this.field_22789 - 32) / 4));
        int y = this.field_22790 - 24;
        method_37063(class_4185.method_46430(class_2561.method_43470("Update"), b -> {
            // Refreshes by currentName. Clearing the skin fields makes loadSkin decode the new
            // record's PNG on the next frame.
            this.data = TierDataService.get().refresh(this.data.currentName);
            skinReady = false;
            skinHeight = skinWidth = 0;
        }).method_46434(6, y, bw, 20).method_46436(class_7919.method_47407(class_2561.method_43470("Refresh player data"))).method_46431());
        // The middle button is centred, and the last one is right-aligned with the same 6 px
        // margin as the first.
        method_37063(class_4185.method_46430(class_2561.method_43470("Kiwi list"), b -> open("https://ranklist.example/kiwi-tiers"))
            .method_46434((this.field_22789 - bw) / 2, y, bw, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Laby.net"), b -> open("https://laby.net/@" + this.data.currentName))
            .method_46434(this.field_22789 - bw - 6, y, bw, 20).method_46431());
    }

    private void open(String url) {
        if (this.field_22787 == null) return;
        // The class_407 callback gets a boolean; the URL is handed to method_670 only when it is
        // true, and this screen is shown again either way.
        this.field_22787.method_1507(new class_407(open -> {
            if (open) class_156.method_668().method_670(url);
            this.field_22787.method_1507(this);
        }, url, true));
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float dt) {
        // One of two fill colours is chosen depending on whether field_1687 is set.
        g.method_25294(0, 0, this.field_22789, this.field_22790, this.field_22787 != null && this.field_22787.field_1687 != null ? 0x99000000 : 0xFF101610);
        super.method_25394(g, mx, my, dt);
        g.method_27534(this.field_22793, class_2561.method_43470(this.data.currentName).method_27695(class_124.field_1068, class_124.field_1067), this.field_22789 / 2, 8, -1);
        if (this.data.previousName != null) {
            // Translating to the centre before scaling keeps the 75% text centred at width/2 and
            // 20 px down. Push and pop restore the matrix afterwards.
            g.method_51448().pushMatrix();
            g.method_51448().translate(this.field_22789 / 2.0F, 20F);
            g.method_51448().scale(0.75F, 0.75F);
            g.method_27534(this.field_22793, class_2561.method_43470("Was: " + this.data.previousName).method_27695(class_124.field_1080, class_124.field_1056), 0, 0, -1);
            g.method_51448().popMatrix();
        }

        loadSkin();
        // The skin is placed lower when the earlier-name line takes space under the title.
        drawSkin(g, this.data.previousName == null ? 21 : 29);
        // Error messages sit at mid-screen and are drawn in addition to the site columns below.
        if (this.data.state == PlayerData.State.NOT_FOUND) {
            g.method_27534(this.field_22793, class_2561.method_43470("Player not found").method_27692(class_124.field_1061), this.field_22789 / 2, this.field_22790 / 2, -1);
        } else if (this.data.state == PlayerData.State.FAILED) {
            g.method_27534(this.field_22793, class_2561.method_43470("Player lookup failed").method_27692(class_124.field_1061), this.field_22789 / 2, this.field_22790 / 2, -1);
        }

        // Columns always appear in the order mc, kiwi, pvp, limited to the enabled ones.
        List<SiteProfile> sites = new ArrayList<>();
        if (ModConfig.get().showMc) sites.add(this.data.mc);
        if (ModConfig.get().showKiwi) sites.add(this.data.kiwi);
        if (ModConfig.get().showPvp) sites.add(this.data.pvp);
        int top = 65;
        // Rows end 31 px above the bottom, clear of the buttons that start 24 px above it.
        int bottom = this.field_22790 - 31;
        // Margin and gap grow with width but have minimums; width 800 gives a margin of 10 and a
        // gap of 6.
        int margin = Math.max(5, this.field_22789 / 80);
        int gap = Math.max(4, this.field_22789 / 130);
        // Returning here also avoids dividing by sites.size() when it is zero.
        if (sites.isEmpty()) {
            g.method_27534(this.field_22793, class_2561.method_43470("All tier sites are disabled").method_27692(class_124.field_1080), this.field_22789 / 2, top + 24, -1);
            return;
        }
        // Width 800 with 3 sites gives (800 − 20 − 12)/3 = 256, so the columns start at x 10, 272
        // and 534.
        int cw = (this.field_22789 - margin * 2 - gap * (sites.size() - 1)) / sites.size();
        for (int i = 0; i < sites.size(); i++) column(g, sites.get(i), margin + i * (cw + gap), top, cw, bottom);
    }

    private void loadSkin() {
        // A null PNG leaves skinReady false, so no skin is drawn.
        if (skinReady || this.data.skinPng == null) return;
        try {
            // If decoding throws IOException, skinReady stays false and the decode is tried again
            // on every frame.
            class_1011 img = class_1011.method_4309(new ByteArrayInputStream(this.data.skinPng));
            skinWidth = img.method_4307();
            skinHeight = img.method_4323();
            class_310.method_1551().method_1531().method_4616(skin, new class_1043(null, img));
            skinReady = true;
        } catch (IOException ignored) {
        }
    }

    @Override
    public void method_25432() {
        // Frees this screen's skin texture when it is left. Coming back decodes and registers it again.
        class_310.method_1551().method_1531().method_4615(skin);
        skinReady = false;
    }

    private void drawSkin(class_332 g, int y) {
        if (!skinReady) return;
        int h = 34;
        // Height is fixed at 34 px and width follows the aspect ratio, with a minimum of 10; a
        // 64x32 image is drawn 68 wide.
        int w = Math.max(10, Math.round(h * (skinWidth / (float) skinHeight)));
        g.method_25302(class_10799.field_56883, skin, this.field_22789 / 2 - w / 2, y, 0.0F, 0.0F, w, h, skinWidth, skinHeight, skinWidth, skinHeight);
    }

    private void column(class_332 g, SiteProfile profile, int x, int top, int cw, int bottom) {
        int center = x + cw / 2;
        class_2561 site = class_2561.method_43470(profile.site.title).method_27695(profile.site.color, class_124.field_1067);
        int tw = this.field_22793.method_27525(site);
        // The kiwi column's icon sits 2 px left of the centred title and 1 px higher.
        if (profile.site == SiteProfile.Site.KIWI) icon(g, KIWI_ICON, center - tw / 2 - ICON_SIZE - 2, top - 1);
        g.method_27534(this.field_22793, site, center, top, -1);
        if (profile.state == SiteProfile.State.LOADING) {
            // The dot count cycles 0–3, changing every 300 ms; at 1000 ms it is 1000/300 = 3.
            int dots = (int) ((System.currentTimeMillis() / 300) % 4);
            g.method_27534(this.field_22793, class_2561.method_43470("Loading" + ".".repeat(dots)).method_27692(class_124.field_1080), center, top + 24, -1);
            return;
        }
        if (profile.state == SiteProfile.State.UNRANKED) {
            g.method_27534(this.field_22793, class_2561.method_43470("Not Tiered").method_27692(class_124.field_1080), center, top + 24, -1);
            return;
        }
        if (profile.state == SiteProfile.State.FAILED) {
            g.method_27534(this.field_22793, class_2561.method_43470("Unavailable").method_27692(class_124.field_1061), center, top + 24, -1);
            return;
        }

        // The overall rank is appended only when it is positive; for example, region EU with
        // overall 12 gives "EU  #12".
        String region = profile.region + (profile.overall > 0 ? "  #" + profile.overall : "");
        g.method_27534(this.field_22793, class_2561.method_43470(region).method_27692(class_124.field_1063), center, top + 10, -1);
        int y = top + 20;
        for (Map.Entry<String, TierEntry> entry : profile.tiers().entrySet()) {
            // Rows are 10 px apart starting at top+20, and listing stops once the next row would
            // pass the bottom.
            if (y + 10 > bottom) break;
            TierEntry tier = entry.getValue();
            class_2561 tierText = profile.formattedTier(tier);
            int ttw = this.field_22793.method_27525(tierText);
            // The space left for the mode name is the column width minus the icon, the 2 and 3 px
            // gaps, the tier text and 6 px spare, floored at 0. For example, cw 256 and ttw 20
            // give 215.
            int max = Math.max(0, cw - ICON_SIZE - 2 - 3 - ttw - 6);
            String mode = trim(ModeRegistry.displayName(entry.getKey()), max);
            int mw = this.field_22793.method_1727(mode);
            int total = ICON_SIZE + 2 + mw + 3 + ttw;
            // The row is centred on its measured total width, then shifted 4 px left.
            int s = center - total / 2 - 4;
            icon(g, profileIcon(tier.mode()), s, y);
            int xx = s + ICON_SIZE + 2;
            // Text is drawn 1 px lower than the icon.
            int ty = y + 1;
            g.method_27535(this.field_22793, class_2561.method_43470(mode).method_27692(class_124.field_1080), xx, ty, -1);
            g.method_27535(this.field_22793, tierText, xx + mw + 3, ty, -1);
            y += 10;
        }
    }

    // Maps a game mode key to its icon file; unknown modes fall back to the kiwi icon.
    private static class_2960 profileIcon(String mode) {
        String name = switch (mode) {
            // Two mode keys share the crystal icon.
            case "vanilla", "crystal" -> "crystal";
            case "uhc" -> "uhc";
            case "pot" -> "pot";
            case "diamond_pot" -> "diamondpot";
            case "neth_pot" -> "nethpot";
            case "smp" -> "smp";
            case "sword" -> "sword";
            case "axe" -> "axe";
            case "mace" -> "mace";
            case "cart" -> "cart";
            case "manhunt" -> "manhunt";
            default -> "kiwi";
        };
        return profile(name);
    }

    private static class_2960 profile(String name) {
        // All icons resolve under the kiwitier_tagger namespace; KIWI_ICON is this path with the
        // name kiwi.
        return class_2960.method_60655("kiwitier_tagger", "textures/gui/profile_icons/" + name + ".png");
    }

    private void icon(class_332 g, class_2960 texture, int x, int y) {
        // The whole 64x64 source is scaled into a 10x10 square.
        g.method_25302(class_10799.field_56883, texture, x, y, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_TEXTURE_SIZE, ICON_TEXTURE_SIZE, ICON_TEXTURE_SIZE, ICON_TEXTURE_SIZE);
    }

    private String trim(String input, int max) {
        if (this.field_22793.method_1727(input) <= max) return input;
        // The text is cut to max minus the ellipsis width, then the ellipsis is appended; when max
        // is below the ellipsis width, only the ellipsis remains.
        return this.field_22793.method_27523(input, Math.max(0, max - this.field_22793.method_1727("…"))) + "…";
    }
}
