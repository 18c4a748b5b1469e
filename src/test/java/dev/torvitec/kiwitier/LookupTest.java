/*
 * Checks TierDataService lookups and the inspection screen. A name is requested through getOrLoad,
 * discover or refresh and then polled until the entry and its MC, PvP and Kiwi site profiles
 * settle. Results are read from PlayerData fields or from the printed render of
 * PlayerInspectionScreen, whose buttons are clicked by label, and each test starts with default
 * settings and an empty cache.
 */
package dev.torvitec.kiwitier;

import static dev.torvitec.kiwitier.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.torvitec.kiwitier.data.PlayerData;
import dev.torvitec.kiwitier.data.SiteProfile;
import dev.torvitec.kiwitier.data.TierDataService;
import dev.torvitec.kiwitier.screen.PlayerInspectionScreen;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_310;

/** Lookups against the web API stand-in, which answers from src/test/resources/webapis.json. */
class LookupTest {
    static final TierDataService SERVICE = TierDataService.get();

    @BeforeEach void fresh() throws Exception { Console.config("{}"); SERVICE.clear(); }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Lookups finish in the background, so this polls every 20 ms and gives up after 10
        // seconds.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20))
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
    }

    static PlayerData loaded(String name) throws InterruptedException {
        PlayerData d = SERVICE.getOrLoad(name);
        // A READY entry is also waited on until none of its three sites is LOADING; NOT_FOUND or
        // any other end state returns at once.
        await(() -> d.state != PlayerData.State.LOADING && (d.state != PlayerData.State.READY || d.mc.state != SiteProfile.State.LOADING
                && d.pvp.state != SiteProfile.State.LOADING && d.kiwi.state != SiteProfile.State.LOADING));
        return d;
    }

    static String tiers(SiteProfile p) {
        // Prints state, region, points and #overall, then mode=current/peak for each tier, e.g.
        // READY NA 30 #3 sword=HT2/HT2.
        var b = new StringBuilder(p.state + " " + p.region + " " + p.points + " #" + p.overall);
        p.tiers().forEach((mode, t) -> b.append(' ').append(mode).append('=').append(t.code()).append('/').append(t.peakCode()));
        return b.toString();
    }

    @Test void kiwiCommandOpensInspectionOfLoadedPlayer() throws Exception {
        assertTrue(run("/kiwi Tiered").contains("[screen] PlayerInspectionScreen opened"));
        PlayerData d = loaded("tiered");
        // The skin and previous name arrive after READY, so they are awaited on their own.
        await(() -> d.skinPng != null && d.previousName != null);
        assertEquals(PlayerData.State.READY, d.state);
        // The id is kept without dashes; it is the same id the discover test passes for NewName.
        assertEquals("1111111111114111a111111111111111", d.uuid);
        String shown = run("render");
        for (String line : new String[] {"[text] Tiered", "[text] Was: OldTiered", "[texture] kiwitier_tagger:player/", "[text] MC Tiers",
                "[text] EU  #3", "[text] Sword", "[text] RLT3", "[text] Kiwi Tiers", "[text] NA  #3", "[text] HT2", "[text] PvP Tiers", "[text] HT4",
                "[texture] kiwitier_tagger:textures/gui/profile_icons/axe.png\n", "[button] Update", "[button] Kiwi list", "[button] Laby.net"})
            assertTrue(shown.contains(line), line);
        assertTrue(!shown.contains("missing"), shown);
        run("click Kiwi list", "click No");
        // Leaving for the link prompt and answering No returns to this screen, which must register
        // the skin texture again.
        assertTrue(!run("render").contains("missing"), "the skin is registered again on return");
        run("esc");
        assertTrue(class_310.method_1551().method_1531().registered.keySet().stream().noneMatch(id -> id.toString().contains(":player/")));
    }

    @Test void inspectionShowsEveryState() throws Exception {
        loaded("Ghost");
        run("/kiwi Ghost");
        // Ghost is READY with no tier at any site, so Not Tiered shows once per site.
        assertEquals(3, run("render").split("Not Tiered", -1).length - 1);
        run("/kiwi Nobody_Here");
        loaded("Nobody_Here");
        assertTrue(run("render").contains("[text] Player not found"));
        run("/kiwi -config", "click MC", "click PvP", "click KIWI", "click Done", "/kiwi Ghost");
        assertTrue(run("render").contains("[text] All tier sites are disabled"));
        run("esc");
    }

    @Test void inspectionButtonsUpdateAndConfirmLinks() throws Exception {
        run("/kiwi Ghost");
        PlayerData before = loaded("Ghost");
        run("click Update");
        // Update drops the cached entry and starts a new one.
        assertNotSame(before, SERVICE.getCached("Ghost"));
        var screen = class_310.method_1551().field_1755;
        // Screen lines are filtered out first; Yes prints the opened address and returns to the
        // inspection screen.
        assertEquals("[open] https://laby.net/@Ghost\n", run("click Laby.net", "click Yes").replaceAll("\\[screen].*\n", ""));
        assertEquals(screen, class_310.method_1551().field_1755);
        assertEquals("", run("click Kiwi list", "click No").replaceAll("\\[screen].*\n", ""));
        assertEquals(screen, class_310.method_1551().field_1755);
        run("esc");
    }

    @Test void closestKeyInspectsNearerPlayer() throws Exception {
        var client = class_310.method_1551();
        try {
            run("join Ghost 9", "join Tiered 2", "key 72", "wait 0");
            assertEquals("KiwiTierTagger: Tiered", ((PlayerInspectionScreen) client.field_1755).title.getString());
        } finally {
            // Joined players and tab entries other than the client's own are removed, so later
            // tests see only Steve.
            client.field_1687.players.removeIf(p -> p != client.field_1724);
            client.network.entries.removeIf(e -> !e.method_2966().name().equals("Steve"));
            run("esc");
        }
    }

    @Test void clearLooksUpTabListAndOwnNameAgain() throws Exception {
        loaded("Ghost");
        assertEquals("[chat] KiwiTierTagger cache cleared and refreshed.\n", run("/kiwi -clear"));
        assertNull(SERVICE.getCached("Ghost"));
        // -clear empties the cache, then looks up the client's own name again, keeping Steve as
        // typed in requestedName.
        assertEquals("Steve", SERVICE.getCached("steve").requestedName);
    }

    @Test void badNamesAreRejectedWithoutRequest() {
        // Names of two or of seventeen characters, one with a space, and null are NOT_FOUND at
        // once, with no wait.
        for (String name : new String[] {"ab", "has space", "Seventeen_chars_x", null})
            assertEquals(PlayerData.State.NOT_FOUND, SERVICE.getOrLoad(name).state);
    }

    @Test void unknownNameAndSiteFailures() throws Exception {
        assertEquals(PlayerData.State.NOT_FOUND, loaded("Nobody_Here").state);
        long start = System.currentTimeMillis();
        PlayerData broken = loaded("Broken");
        assertEquals(SiteProfile.State.FAILED, broken.mc.state);
        assertTrue(System.currentTimeMillis() - start >= 1750, "a 503 is retried three times first");
        // Only MC fails; the other two sites end UNRANKED, and no previous name is set.
        assertEquals(SiteProfile.State.UNRANKED, broken.pvp.state);
        assertEquals(SiteProfile.State.UNRANKED, broken.kiwi.state);
        assertNull(broken.previousName);
    }

    @Test void sitesParseTiersPointsAndKiwiBoard() throws Exception {
        PlayerData d = loaded("Tiered");
        // Each tier reads current/peak: MC sword is RLT3 now, with a peak of HT2.
        assertEquals("READY EU 81 #3 sword=RLT3/HT2 pot=LT1/LT1 vanilla=HT2/HT2", tiers(d.mc));
        assertEquals("READY NA 7 #0 axe=HT4/HT4", tiers(d.pvp));
        assertEquals("READY NA 30 #3 sword=HT2/HT2", tiers(d.kiwi));
        assertEquals("OldTiered", d.previousName);
    }

    @Test void discoverWithVersion4IdSkipsNameLookup() throws Exception {
        // A version 4 id is READY at once without a name lookup; nameUUIDFromBytes gives a version
        // 3 id, so Unlisted goes through the lookup and ends NOT_FOUND.
        SERVICE.discover(new GameProfile(UUID.fromString("11111111-1111-4111-a111-111111111111"), "NewName"));
        PlayerData d = SERVICE.getCached("newname");
        assertEquals(PlayerData.State.READY, d.state);
        await(() -> d.mc.state == SiteProfile.State.READY);
        SERVICE.discover(new GameProfile(UUID.nameUUIDFromBytes("x".getBytes()), "Unlisted"));
        PlayerData other = SERVICE.getCached("unlisted");
        await(() -> other.state != PlayerData.State.LOADING);
        assertEquals(PlayerData.State.NOT_FOUND, other.state);
    }

    @Test void refreshReplacesTheEntryAndLoadsAgain() throws Exception {
        PlayerData old = loaded("Tiered");
        // Refreshing by TIERED replaces the entry that getCached finds under tiered.
        PlayerData fresh = SERVICE.refresh("TIERED");
        assertNotSame(old, fresh);
        assertEquals(fresh, SERVICE.getCached("tiered"));
        await(() -> fresh.state == PlayerData.State.READY);
    }
}
