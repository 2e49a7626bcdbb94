/*
 * Drives whole fights on the test server: the dragon is configured through commands and spawned,
 * then console hit and shoot lines deal damage. The first test checks the damage ranking, the
 * action bar, the single half-health message, each reward action tag, the XP orb, and the return
 * to WAITING. It also checks that a dragon the plug-in did not summon is ignored. The second test
 * shows that an unknown action tag throws and drops the later actions of that reward, while a
 * fight still ends normally.
 */
package bridaria.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bridaria.com.enums.DragonState;
import bridaria.com.listener.DragonListener;
import bridaria.com.managers.Events.CustomAttack;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.Test;
import standin.StandinEntity;

class FightTest extends ServerTest {
    @Test
    void rankingHalfLifeRewardsAndXp() {
        setUpDragon();
        StandinEntity.Human alex = server.join("Alex", false);
        StandinEntity.Human notch = server.join("Notch", false);
        // The first-place reward gets one action of each tag, with its placeholders, and is set in
        // memory before the dragon dies.
        Main.getInstance().getConf().set("rewards.1.sending", List.of("[broadcast] <player>/<displayname>/<damage>/<rewardname>",
                "[command] jdragon nonsense", "[player] jdragon setup name <player>", "[message] won <rewardname>"));
        spawnDragon();
        World end = Bukkit.getServer().getWorld("world_the_end");
        EnderDragon dragon = end.getEntitiesByClass(EnderDragon.class).iterator().next();
        // A vanilla dragon has no attack-damage attribute; setting it must not throw.
        new CustomAttack().setDragonAttackDamage(dragon, 12.0);

        // A dragon that the plug-in did not summon counts for nobody and its death changes nothing.
        EnderDragon stray = (EnderDragon) end.spawnEntity(new Location(end, 5, 80, 5), EntityType.ENDER_DRAGON);
        // Damaging and killing the stray dragon must leave no action bar, no death message and the
        // fight state unchanged.
        server.callEvent(new EntityDamageByEntityEvent(steve, stray, 10));
        stray.setHealth(0);
        assertTrue(steve.actionBars.isEmpty() && steve.messages.stream().noneMatch(m -> m.contains("slain")));
        assertEquals(DragonState.INPROGRESS, DragonState.getState());

        // Damage adds up per player: the first player has 40 + 10 = 50, the shooter 25 and the
        // third 5, so the ranking is ordered by total damage, highest first.
        run("hit Steve 40", "shoot Alex 25", "hit Steve 10", "hit Notch 5");
        Map<Player, Double> ranking = DragonListener.getFirstThree();
        assertEquals(List.of(steve, alex, notch), List.copyOf(ranking.keySet()));
        assertEquals(List.of(50.0, 25.0, 5.0), List.copyOf(ranking.values()));
        // The shooter's first action bar carries the dragon's name and 25.0.
        assertEquals(lang("MESSAGES.INTEREACTION.ACTIONBAR.DAMAGEBARMESSAGE").replace("<name>", "Ender King").replace("<damage>", "25.0"),
                alex.actionBars.get(0));

        // With 500 health and 80 damage dealt, the 170 hit leaves exactly 250, and the two hits
        // after it must not repeat the half-health message.
        run("hit Steve 170", "hit Steve 10", "hit Steve 10");
        assertEquals(1, alex.messages.stream().filter(m -> m.contains("is at half health")).count());
        // The killing blow makes the top total 50 + 170 + 10 + 10 + 500 = 740.0, which the
        // broadcast action shows with the reward name.
        run("hit Steve 500");
        assertTrue(alex.messages.stream().anyMatch(m -> m.endsWith("Steve/Steve/740.0/\u00a76Dragon Slayer")), alex.messages.toString());
        // The [command] action runs as the console, so the unknown subcommand answers with the
        // console help.
        assertTrue(server.output.contains("[console] " + lang("MESSAGES.COMMANDS.CONSOLEHELP").split("\n")[0]));
        // The [player] action runs as the winner, so setup name renames the dragon in config.yml
        // after that player.
        assertEquals("Steve", Main.getInstance().getConf().getString("dragon-data.name"));
        assertTrue(steve.messages.stream().anyMatch(m -> m.endsWith("won \u00a76Dragon Slayer")));
        assertTrue(notch.messages.stream().anyMatch(m -> m.endsWith("You won \u00a7cDragon Fighter\u00a7a!")));
        // The second-place reward's give command reaches the server, which does not know it.
        assertTrue(server.output.contains("[server] unknown command: give Alex diamond 5"));
        run("entities world_the_end");
        String orb = server.output.get(server.output.size() - 1);
        // The orb carries the 3000 XP set by setup xp.
        assertTrue(orb.startsWith("EXPERIENCE_ORB") && orb.endsWith("experience=3000"), orb);
        assertEquals(DragonState.WAITING, DragonState.getState());
        assertTrue(DragonListener.getFirstThree().isEmpty());
    }

    @Test
    void unknownActionTagStopsTheRewardButNotTheFight() {
        Main.getInstance().getConf().set("rewards.1.sending", List.of("[foo] x", "[message] after"));
        // The unknown tag throws before the [message] action, so that action never runs.
        assertThrows(IllegalArgumentException.class, () -> DragonListener.rewardFromConfig(steve, 10.0, 1));
        assertFalse(steve.messages.stream().anyMatch(m -> m.contains("after")));

        setUpDragon();
        spawnDragon();
        // 600 damage exceeds the 500 health, and the death still resets the state, drops the orb
        // and clears the ranking.
        run("hit Steve 600", "entities world_the_end");
        assertEquals(DragonState.WAITING, DragonState.getState());
        assertTrue(server.output.get(server.output.size() - 1).endsWith("experience=3000"));
        assertTrue(DragonListener.getFirstThree().isEmpty());
    }
}
