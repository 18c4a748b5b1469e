/*
 * Looks up Minecraft players by name and gathers their tier data from several web services,
 * keeping one shared PlayerData per lowercased name in a singleton. getOrLoad or discover creates
 * the entry. A name lookup, or a version-4 UUID from a game profile, leads to resolved, which
 * starts independent asynchronous fetches for two tier sites, the kiwi results feed, name history
 * and a skin image. Each fetch writes its outcome into the PlayerData from a callback thread, so
 * callers poll the returned object instead of waiting. All HTTP goes through request or bytes,
 * which retry transient failures with backoff.
 */
package dev.torvitec.kiwitier.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class TierDataService {
    public static final String KIWI_API = "https://tierlist-bot.vercel.app/api/results?guildId=1438994703583543318";
    /**
     * Matches labels such as "Low Tier 4" in any case and with any whitespace between words; group
     * 1 is High or Low, group 2 the tier digit.
     */
    private static final Pattern RANK = Pattern.compile("(?i)^(High|Low)\\s+Tier\\s+([1-5])$");
    private static final TierDataService INSTANCE = new TierDataService();

    /**
     * Keyed by lowercased name; each caller for a name gets the same PlayerData object.
     */
    private final ConcurrentHashMap<String, PlayerData> players = new ConcurrentHashMap<>();
    private final HttpClient http = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();
    /**
     * The shared download, in flight or finished, and the millisecond time it started; written
     * under getFeed's lock and reset by clear or by a failed download.
     */
    private volatile CompletableFuture<JsonArray> feed;
    private volatile long feedAt;

    public static TierDataService get() { return INSTANCE; }
    private TierDataService() {}

    /**
     * putIfAbsent makes exactly one caller the creator for a key, and only that caller starts the
     * lookup. A racing caller gets the winner's object. A null name becomes empty, and any name
     * outside 3 to 16 letters, digits or underscores is marked NOT_FOUND without a request. Keys
     * are trimmed, then lowercased, so " Steve" and "steve" share an entry.
     */
    public PlayerData getOrLoad(String name) {
        String trimmed = name == null ? "" : name.trim();
        String key = trimmed.toLowerCase(Locale.ROOT);
        PlayerData old = players.get(key);
        if (old != null) return old;
        PlayerData data = new PlayerData(trimmed);
        old = players.putIfAbsent(key, data);
        if (old != null) return old;
        if (!trimmed.matches("^[A-Za-z0-9_]{3,16}$"))
            data.state = PlayerData.State.NOT_FOUND;
        else
            identity(data);
        return data;
    }

    /**
     * Neither trims the name nor starts a load, so it returns null for unknown names and for names
     * with surrounding spaces.
     */
    public PlayerData getCached(String name) {
        return name == null ? null : players.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<PlayerData> cachedPlayers() {
        return List.copyOf(players.values());
    }

    public void discover(String name) { getOrLoad(name); }

    /**
     * A version-4 UUID is taken as the account id and skips the name lookup. The name here is not
     * trimmed or checked against the name pattern. An entry still pending may get a second lookup,
     * but the providersStarted checks keep only the first result.
     */
    public void discover(GameProfile profile) {
        if (profile == null || profile.name() == null) return;
        String name = profile.name();
        String key = name.toLowerCase(Locale.ROOT);
        PlayerData data = players.computeIfAbsent(key, k -> new PlayerData(name));
        UUID id = profile.id();
        if (id != null && id.version() == 4) resolved(data, name, id.toString().replace("-", ""));
        else if (!data.providersStarted) identity(data);
    }

    /**
     * Callbacks still pending for the old object keep writing to it, but the cache no longer
     * returns it.
     */
    public PlayerData refresh(String name) {
        players.remove(name.toLowerCase(Locale.ROOT));
        return getOrLoad(name);
    }

    /**
     * Resetting feed and feedAt makes the next kiwi load download the feed again instead of
     * reusing it.
     */
    public void clear() {
        players.clear();
        feed = null;
        feedAt = 0;
    }

    private void identity(PlayerData data) {
        // request has already retried 429 and 5xx replies, so such a status here means the retries
        // ran out, and it ends as FAILED.
        request("https://api.mojang.com/users/profiles/minecraft/" + URLEncoder.encode(data.requestedName, StandardCharsets.UTF_8), 1)
                .thenAccept(response -> {
                    // A game profile may have resolved this entry meanwhile; its READY state must
                    // not be overwritten.
                    if (data.providersStarted) return;
                    if (response.status == 404 || response.status == 400) {
                        data.state = PlayerData.State.NOT_FOUND;
                        return;
                    }
                    if (response.status != 200) {
                        data.state = PlayerData.State.FAILED;
                        return;
                    }
                    try {
                        JsonObject obj = JsonParser.parseString(response.body).getAsJsonObject();
                        // Stores the account's own capitalization and the dashless 32-character
                        // UUID that hyphen can regroup.
                        resolved(data, obj.get("name").getAsString(), obj.get("id").getAsString().replace("-", ""));
                    } catch (Exception ignored) {
                        data.state = PlayerData.State.FAILED;
                    }
                })
                .exceptionally(e -> {
                    if (!data.providersStarted) data.state = PlayerData.State.FAILED;
                    return null;
                });
    }

    /**
     * The synchronized check-and-set lets only the first caller set the identity and start the
     * fetches. The fetches run outside the lock and fail independently of each other.
     */
    private void resolved(PlayerData data, String name, String uuid) {
        synchronized (data) {
            if (data.providersStarted) return;
            data.currentName = name;
            data.uuid = uuid;
            data.state = PlayerData.State.READY;
            data.providersStarted = true;
        }
        standard(data.mc, "https://mctiers.com/api/v2/profile/" + uuid);
        standard(data.pvp, "https://pvptiers.com/api/profile/" + uuid);
        kiwi(data);
        laby(data);
        skin(data);
    }

    /**
     * A 404 means the player is unranked on that site. Any parse error, such as a missing or
     * non-numeric field, marks the profile failed.
     */
    private void standard(SiteProfile profile, String url) {
        request(url, 1).thenAccept(response -> {
            if (response.status == 404) { profile.unranked(); return; }
            if (response.status != 200) { profile.failed(); return; }
            try {
                JsonObject obj = JsonParser.parseString(response.body).getAsJsonObject();
                JsonObject rankings = obj.has("rankings") ? obj.getAsJsonObject("rankings") : new JsonObject();
                Map<String, TierEntry> tiers = new LinkedHashMap<>();
                for (var entry : rankings.entrySet()) {
                    if (!entry.getValue().isJsonObject()) continue;
                    String mode = ModeRegistry.observe(entry.getKey());
                    TierEntry tier = parse(mode, entry.getValue().getAsJsonObject());
                    if (tier != null) tiers.put(mode, tier);
                }
                // Without a points field, the parsed tiers are summed using the site's scoring, so
                // HT1 plus LT3 gives 60 + 6 = 66.
                profile.loaded(order(tiers), str(obj, "region", "Unknown"),
                        integer(obj, "points", tiers.values().stream().mapToInt(t -> t.points(profile.site.pvpScoring)).sum()),
                        integer(obj, "overall", 0));
            } catch (Exception ignored) {
                profile.failed();
            }
        }).exceptionally(e -> { profile.failed(); return null; });
    }

    /**
     * pos 0 means High and any other value Low, so tier 2 with pos 1 gives "LT2", or "RLT2" when
     * retired. The peak falls back to the current values when it is absent or null, and it never
     * carries the R. Returns null without tier or pos, which drops that mode.
     */
    private static TierEntry parse(String mode, JsonObject obj) {
        if (!obj.has("tier") || !obj.has("pos")) return null;
        int tier = obj.get("tier").getAsInt();
        int pos = obj.get("pos").getAsInt();
        int peakTier = obj.has("peak_tier") && !obj.get("peak_tier").isJsonNull() ? obj.get("peak_tier").getAsInt() : tier;
        int peakPos = obj.has("peak_pos") && !obj.get("peak_pos").isJsonNull() ? obj.get("peak_pos").getAsInt() : pos;
        boolean retired = obj.has("retired") && obj.get("retired").getAsBoolean();
        String code = (pos == 0 ? "HT" : "LT") + tier;
        return new TierEntry(mode, (retired ? "R" : "") + code, (peakPos == 0 ? "HT" : "LT") + peakTier,
                obj.has("attained") ? obj.get("attained").getAsLong() : 0, retired);
    }

    /**
     * Errors thrown inside applyFeed also reach this handler and mark the kiwi profile failed.
     */
    private void kiwi(PlayerData data) {
        getFeed().thenAccept(feedArray -> applyFeed(feedArray, data))
                .exceptionally(e -> { data.kiwi.failed(); return null; });
    }

    /**
     * Synchronized so that concurrent kiwi loads share one download. Any future started less than
     * 120 000 ms ago is reused, whether it is finished or still running. The window counts from
     * when the request starts.
     */
    private synchronized CompletableFuture<JsonArray> getFeed() {
        long now = System.currentTimeMillis();
        if (feed != null && now - feedAt < 120_000) return feed;
        feedAt = now;
        feed = request(KIWI_API, 1).thenApply(response -> {
            if (response.status != 200) throw new IllegalStateException();
            return JsonParser.parseString(response.body).getAsJsonArray();
        });
        // A failure resets the cache so that the next call retries at once; callers already
        // holding this future still see the failure.
        feed.whenComplete((value, error) -> {
            if (error != null) {
                feed = null;
                feedAt = 0;
            }
        });
        return feed;
    }

    /**
     * Rebuilds everything from the whole feed on each call. A player's score is the sum of the
     * non-PvP points of the newest result in each mode, so HT3 (10) plus LT1 (45) gives 55. The
     * board holds only positive scores, sorted descending with ties broken by name. The reported
     * position is 1-based, or 0 when the player is absent.
     */
    private static void applyFeed(JsonArray feedArray, PlayerData data) {
        // latest keeps each player's newest result per mode, and newest keeps the newest result
        // overall, used only for the region. A newer result with an unparsed rank still replaces
        // an older ranked one, so that mode then scores 0.
        Map<String, Map<String, KiwiResult>> latest = new HashMap<>();
        Map<String, KiwiResult> newest = new HashMap<>();
        for (JsonElement element : feedArray) {
            if (!element.isJsonObject()) continue;
            KiwiResult kr = KiwiResult.of(element.getAsJsonObject());
            if (kr == null) continue;
            String player = kr.user.toLowerCase(Locale.ROOT);
            // merge passes the stored value as a, so on equal times the first row in the feed
            // wins.
            newest.merge(player, kr, KiwiResult::newer);
            latest.computeIfAbsent(player, k -> new HashMap<>()).merge(kr.mode, kr, KiwiResult::newer);
        }
        Map<String, Integer> scores = new HashMap<>();
        latest.forEach((player, modes) -> scores.put(player,
                modes.values().stream().mapToInt(kr -> kr.tier == null ? 0 : kr.tier.points(false)).sum()));
        var board = scores.entrySet().stream().filter(e -> e.getValue() > 0)
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .map(Map.Entry::getKey).toList();
        // Matches by lowercased current name, not UUID. With board [a, b, c] and key b, indexOf
        // gives 1, so the position is 2.
        String key = data.currentName.toLowerCase(Locale.ROOT);
        Map<String, TierEntry> tiers = new LinkedHashMap<>();
        latest.getOrDefault(key, Map.of()).forEach((mode, kr) -> { if (kr.tier != null) tiers.put(mode, kr.tier); });
        KiwiResult newestResult = newest.get(key);
        int index = board.indexOf(key);
        data.kiwi.loaded(order(tiers), newestResult == null ? "Unknown" : region(newestResult.region), scores.getOrDefault(key, 0), index < 0 ? 0 : index + 1);
    }

    /**
     * Scans the history from its end for the current name and takes the entry before it. With
     * ["Old", "Mid", "Now"] and current "Now", cur is 2 and previousName becomes "Mid". Short
     * histories, a match at index 0, non-200 replies and parse errors leave previousName
     * unchanged.
     */
    private void laby(PlayerData data) {
        request("https://laby.net/api/user/" + hyphen(data.uuid) + "/get-names", 1)
                .thenAccept(response -> {
                    if (response.status != 200) return;
                    try {
                        JsonArray names = JsonParser.parseString(response.body).getAsJsonArray();
                        if (names.size() < 2) return;
                        int cur = names.size() - 1;
                        for (int i = names.size() - 1; i >= 0; i--) {
                            String name = historyName(names.get(i));
                            if (name != null && name.equalsIgnoreCase(data.currentName)) { cur = i; break; }
                        }
                        if (cur <= 0) return;
                        String prev = historyName(names.get(cur - 1));
                        if (prev != null && !prev.equalsIgnoreCase(data.currentName)) data.previousName = prev;
                    } catch (Exception ignored) {
                    }
                }).exceptionally(e -> null);
    }

    private void skin(PlayerData data) {
        bytes("https://mc-heads.net/body/" + data.uuid + "/64", 1)
                .thenAccept(response -> {
                    if (response.status == 200) data.skinPng = response.body;
                }).exceptionally(e -> null);
    }

    /**
     * Retries transport errors, 429 and 5xx, with at most four sends, waiting 250, 500 and then
     * 1000 ms. After the last attempt, a 429 or 5xx completes normally with its status. The future
     * returned first is completed with the whole chain's outcome.
     */
    private CompletableFuture<HttpResult> request(String url, int attempt) {
        HttpRequest req = base(url).build();
        CompletableFuture<HttpResult> future = new CompletableFuture<>();
        http.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((response, error) -> {
            boolean retry = error != null || response.statusCode() == 429 || response.statusCode() >= 500;
            if (retry && attempt < 4) {
                delay(attempt, () -> request(url, attempt + 1).whenComplete((value, err) -> {
                    if (err != null) future.completeExceptionally(err);
                    else future.complete(value);
                }));
            } else if (error != null) {
                future.completeExceptionally(error);
            } else {
                future.complete(new HttpResult(response.statusCode(), response.body()));
            }
        });
        return future;
    }

    /**
     * Follows the same retry schedule as request, but keeps the body as raw bytes.
     */
    private CompletableFuture<ByteResult> bytes(String url, int attempt) {
        HttpRequest req = base(url).build();
        CompletableFuture<ByteResult> future = new CompletableFuture<>();
        http.sendAsync(req, HttpResponse.BodyHandlers.ofByteArray()).whenComplete((response, error) -> {
            boolean retry = error != null || response.statusCode() == 429 || response.statusCode() >= 500;
            if (retry && attempt < 4) {
                delay(attempt, () -> bytes(url, attempt + 1).whenComplete((value, err) -> {
                    if (err != null) future.completeExceptionally(err);
                    else future.complete(value);
                }));
            } else if (error != null) {
                future.completeExceptionally(error);
            } else {
                future.complete(new ByteResult(response.statusCode(), response.body()));
            }
        });
        return future;
    }

    /**
     * Shared by the JSON and image fetches, which is why it has the combined Accept header; each
     * attempt gets its own six-second timeout.
     */
    private HttpRequest.Builder base(String url) {
        return HttpRequest.newBuilder(URI.create(url))
                .header("User-Agent", "KiwiTierTagger/1.5.3+1.21.11")
                .header("Accept", "application/json,image/png")
                .timeout(Duration.ofSeconds(6))
                .GET();
    }

    /**
     * Attempt n waits 250 << (n - 1) ms, capped at 4000, so attempt 3 waits 1000 ms.
     */
    private static void delay(int attempt, Runnable task) {
        CompletableFuture.delayedExecutor(Math.min(4000, 250L << (attempt - 1)), TimeUnit.MILLISECONDS).execute(task);
    }

    /**
     * Registry modes come first in registry order, then the rest in input order. With available
     * [sword, axe] and input {mace, axe}, the result is {axe, mace}.
     */
    private static Map<String, TierEntry> order(Map<String, TierEntry> input) {
        Map<String, TierEntry> ordered = new LinkedHashMap<>();
        for (String mode : ModeRegistry.availableModes()) if (input.containsKey(mode)) ordered.put(mode, input.get(mode));
        input.forEach(ordered::putIfAbsent);
        return ordered;
    }

    /**
     * An absent key or a JSON null gives the fallback, as it does in integer. A value of the wrong
     * type throws, which ends in a failed load.
     */
    private static String str(JsonObject obj, String key, String fallback) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : fallback;
    }

    private static int integer(JsonObject obj, String key, int fallback) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsInt() : fallback;
    }

    /**
     * Prefers "username" over "name" and returns null without either. A non-object entry throws,
     * and laby ignores the error.
     */
    private static String historyName(JsonElement element) {
        JsonObject obj = element.getAsJsonObject();
        return obj.has("username") ? obj.get("username").getAsString() : obj.has("name") ? obj.get("name").getAsString() : null;
    }

    /**
     * Regroups 32 characters as 8-4-4-4-12; other lengths pass through unchanged.
     */
    private static String hyphen(String uuid) {
        return uuid.length() == 32 ? uuid.substring(0, 8) + "-" + uuid.substring(8, 12) + "-" + uuid.substring(12, 16)
                + "-" + uuid.substring(16, 20) + "-" + uuid.substring(20) : uuid;
    }

    /**
     * Matches in any case, but unknown regions keep their original text: "europe" gives "EU" and
     * "Oceania" stays "Oceania".
     */
    private static String region(String raw) {
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "north america", "na" -> "NA";
            case "europe", "eu" -> "EU";
            case "asia", "as" -> "AS";
            default -> raw;
        };
    }

    @Environment(EnvType.CLIENT)
    private record HttpResult(int status, String body) {}

    @Environment(EnvType.CLIENT)
    private record ByteResult(int status, byte[] body) {}

    @Environment(EnvType.CLIENT)
    private record KiwiResult(String user, String mode, TierEntry tier, String region, long at) {
        /**
         * Returns null when username or gamemode is missing or the username is blank. "High Tier
         * 3" becomes HT3, with the same peak and no retired flag. A non-matching label still
         * yields a result, with a null tier.
         */
        static KiwiResult of(JsonObject obj) {
            if (!obj.has("username") || !obj.has("gamemode")) return null;
            String user = obj.get("username").getAsString();
            String mode = ModeRegistry.observe(obj.get("gamemode").getAsString());
            long at = at(obj);
            String rank = obj.has("rankEarned") ? obj.get("rankEarned").getAsString() : "";
            Matcher matcher = RANK.matcher(rank);
            TierEntry tier = null;
            if (matcher.matches()) {
                String code = (matcher.group(1).equalsIgnoreCase("High") ? "HT" : "LT") + matcher.group(2);
                tier = new TierEntry(mode, code, code, at, false);
            }
            return user.isBlank() ? null : new KiwiResult(user, mode, tier, str(obj, "region", "Unknown"), at);
        }

        static KiwiResult newer(KiwiResult a, KiwiResult b) { return a.at >= b.at ? a : b; }

        /**
         * Returns the timestamp in epoch seconds. If it is absent or unparsable, uses resultId
         * divided by 1000. Otherwise returns 0, which loses to any timed result in newer.
         */
        static long at(JsonObject obj) {
            if (obj.has("timestamp")) {
                try { return Instant.parse(obj.get("timestamp").getAsString()).getEpochSecond(); } catch (DateTimeParseException ignored) {}
            }
            if (obj.has("resultId")) {
                try { return Long.parseLong(obj.get("resultId").getAsString()) / 1000; } catch (Exception ignored) { return 0; }
            }
            return 0;
        }
    }
}
