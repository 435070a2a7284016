/*
 * Drives the plug-in end to end through StandInServer: each test builds a new server, which loads
 * the plug-in, its commands and its listener. The tests then type commands, move, kill and click
 * for online players, and advance the tick clock. The assertions read each player's received list
 * in order, their game mode, effects, inventory slots and compass target, and the teams and State
 * that Main reports. tail, last and said look only at the newest entries of received, so each
 * check must come right after the action that sent the message. After play(), Bob is a runner and
 * the game is PLAYING.
 */
package fr.galvirex.speedrunnersvshunters;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.galvirex.speedrunnersvshunters.commands.CommandSpeedrun;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.StandInServer.OnlinePlayer;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test a job, with the plug-in loaded by the stand-in server from plugin.yml; Alice and Bob are online. */
class JobsTest {

    /**
     * Prefix of the plug-in's chat lines that said compares. The countdown lines carry their own
     * prefix, spelled differently.
     */
    static final String P = "§7[§6YSpeedRun§7] ";
    /**
     * Rule line printed above and below the team list.
     */
    static final String LINE = "§4================================";
    StandInServer server;
    Main main;
    OnlinePlayer alice, bob;

    @BeforeEach
    void load() throws ReflectiveOperationException {
        // A fresh server for each test also becomes StandInServer.current, so each test starts in
        // WAITING with new teams.
        server = new StandInServer();
        main = (Main) server.plugin;
        // The join order sets the order of the hunters list: players who join while WAITING become
        // hunters, Alice first.
        alice = server.join("Alice");
        bob = server.join("Bob");
    }

    /**
     * Gives the newest count messages, oldest first. A count larger than received.size() throws,
     * because subList gets a negative start.
     */
    List<String> tail(OnlinePlayer player, int count) {
        return player.received.subList(player.received.size() - count, player.received.size());
    }

    String last(OnlinePlayer player) {
        return tail(player, 1).get(0);
    }

    /**
     * The line must start with a slash, which command strips. A command that plugin.yml does not
     * declare throws rather than failing quietly.
     */
    void type(OnlinePlayer player, String line) {
        server.command(player, line);
    }

    /**
     * Checks only the newest message, so any later message breaks the match.
     */
    void said(OnlinePlayer player, String message) {
        assertEquals(P + message, last(player));
    }

    /** Bob joins the runners, Alice starts the game, and the countdown runs out. */
    void play() {
        type(alice, "/yspeedrunneradd Bob");
        type(alice, "/yspeedrunstart");
        // The countdown shows 10s on the first tick and a new line every 20 ticks. Its 0s line
        // comes on the 201st tick, which starts the game.
        server.tick(201);
    }

    @Test
    void enablesTheDeclaredCommandsAndTheListener() {
        assertTrue(main.isState(State.WAITING));
        // Seven is the number of commands loaded from plugin.yml. Each one needs CommandSpeedrun
        // as its executor, and the name is given as the failure message.
        assertEquals(7, server.commands.size());
        for (PluginCommand command : server.commands.values()) {
            assertTrue(command.getExecutor() instanceof CommandSpeedrun, command.getName());
        }
        assertEquals(asList(alice, bob), main.getHunters());
    }

    @Test
    void speedrunnerAdd() {
        type(alice, "/yspeedrunneradd");
        // With no name, the plug-in's own message comes first, then the usage from plugin.yml,
        // which the server sends only when the executor returns false.
        assertEquals(asList(P + "§cIl faut insérer un joueur", "/yspeedrunneradd <joueur>"), tail(alice, 2));
        type(alice, "/yspeedrunneradd Zed");
        said(alice, "§cCe joueur est introuvable...");
        bob.gameMode = GameMode.SPECTATOR;
        // The name matches whatever its case. Adding a spectator as a runner puts him back in
        // survival, as the check below shows.
        type(alice, "/yspeedrunneradd bOB");
        said(alice, "§eCe joueur est maintenant un §6SpeedRunner§e !");
        assertEquals(asList(bob), main.getRuners());
        assertEquals(asList(alice), main.getHunters());
        assertEquals(GameMode.SURVIVAL, bob.gameMode);
        type(alice, "/yspeedrunneradd Bob");
        said(alice, "§cCe joueur est déjà un §6SpeedRunner§c...");
        // Bob is a runner and Alice a hunter, so this start succeeds. From then on, team changes
        // are refused and the teams stay unchanged.
        type(alice, "/yspeedrunstart");
        type(alice, "/yspeedrunneradd Alice");
        said(alice, "§cLa partie est déja en cours...");
        assertEquals(asList(bob), main.getRuners());
    }

    @Test
    void hunterAdd() {
        type(alice, "/yhunteradd");
        assertEquals(asList(P + "§cIl faut insérer un joueur", "/yhunteradd <joueur>"), tail(alice, 2));
        type(alice, "/yhunteradd Zed");
        said(alice, "§cCe joueur est introuvable...");
        type(alice, "/yhunteradd Bob");
        said(alice, "§cCe joueur est déjà un §6Hunter§c...");
        type(alice, "/yspeedrunneradd Bob");
        // Moving Bob from the runners to the hunters adds him after Alice and leaves no runners.
        type(alice, "/yhunteradd bob");
        said(alice, "§eCe joueur est maintenant un §6Hunter§e !");
        assertEquals(asList(alice, bob), main.getHunters());
        assertTrue(main.getRuners().isEmpty());
        // play() makes Bob a runner again, so the refused move leaves him among the runners.
        play();
        type(alice, "/yhunteradd Bob");
        said(alice, "§cLa partie est déja en cours...");
        assertEquals(asList(bob), main.getRuners());
    }

    @Test
    void listShowsBothTeamsOrThatOneIsEmpty() {
        type(alice, "/yspeedrunnerlist");
        // With no runners, the prefixed empty line takes the place of the SpeedRunners heading and
        // its names.
        assertEquals(asList(LINE, P + "§eIl n'ya pas de SpeedRunners", "§6[Hunters]", "   §a-Alice", "   §a-Bob", LINE),
                tail(alice, 6));
        type(alice, "/yallspeedrunner");
        type(alice, "/yspeedrunnerlist");
        assertEquals(asList(LINE, "§6[SpeedRunners]", "   §a-Alice", "   §a-Bob", P + "§eIl n'ya pas de Hunters", LINE),
                tail(alice, 6));
    }

    @Test
    void compassOnlyForAHunterWithoutOne() {
        // Alice is a hunter from her join, so the first request puts a compass in slot 0.
        type(alice, "/ycompass");
        said(alice, "§eVous avez reçu votre boussole !");
        assertEquals(Material.COMPASS, alice.inventory.slots[0].getType());
        type(alice, "/ycompass");
        said(alice, "§cTu as déjà une boussole dans ton inventaire");
        // Slot 1 stays empty, so the refused request added no second compass.
        assertNull(alice.inventory.slots[1]);
        type(alice, "/yspeedrunneradd Bob");
        // Bob is now a runner, so he is refused and his inventory stays empty.
        type(bob, "/ycompass");
        said(bob, "§cIl semblerait que tu n'est pas §6Hunter§c...");
        assertNull(bob.inventory.slots[0]);
    }

    @Test
    void startNeedsBothTeamsThenHoldsTheHuntersForTenSeconds() {
        // Runners are checked before hunters: with none of either, the runner message comes first.
        // Once everyone is a runner, the hunter message follows.
        type(alice, "/yspeedrunstart");
        said(alice, "§cIl n'ya pas assez de §6Speedrunners");
        type(alice, "/yallspeedrunner");
        type(alice, "/yspeedrunstart");
        said(alice, "§cIl n'y a pas assez de §6Hunters");
        type(alice, "/yhunteradd Alice");
        // Alice holds three compasses when the game starts. The end of the countdown leaves
        // exactly one, in slot 0.
        alice.inventory.addItem(new ItemStack(Material.COMPASS), new ItemStack(Material.COMPASS));
        type(alice, "/yspeedrunstart");
        assertTrue(main.isState(State.PREP));
        // Blindness goes only to the hunter; Bob, the runner, gets no effect.
        assertTrue(alice.effects.containsKey(PotionEffectType.BLINDNESS));
        assertTrue(bob.effects.isEmpty());
        type(alice, "/yspeedrunstart");
        said(alice, "§cLa partie est déja en cours...");
        Location spawn = alice.location;
        Location away = new Location(server.world, 5, 64, 5);
        // During PREP the hunter's move is cancelled, so her Location stays the same object. The
        // runner's move goes through.
        server.move(alice, away);
        server.move(bob, away);
        assertSame(spawn, alice.location);
        assertSame(away, bob.location);
        // Carl joins during PREP and is still in survival once the game starts.
        OnlinePlayer carl = server.join("Carl");
        String countdown = "§7[§6YSPEEDRUN§7] §eLa partie commence dans §6";
        // The clock starts at tick 0 and the countdown lines come 20 ticks apart: 10s at tick 0,
        // 1s at tick 180, 0s at tick 200. That makes eleven lines, and Bob, a runner, hears them
        // too.
        server.tick(1);
        assertEquals(countdown + "10s", last(bob));
        server.tick(199);
        assertEquals(countdown + "1s", last(bob));
        assertTrue(main.isState(State.PREP));
        server.tick(1);
        assertEquals(countdown + "0s", last(bob));
        assertEquals(11, bob.received.stream().filter(message -> message.startsWith(countdown)).count());
        assertTrue(main.isState(State.PLAYING));
        assertEquals(Material.COMPASS, alice.inventory.slots[0].getType());
        assertNull(alice.inventory.slots[1]);
        assertTrue(alice.effects.isEmpty());
        assertEquals(GameMode.SURVIVAL, carl.gameMode);
    }

    @Test
    void everyoneToOneTeamButNotDuringAGame() {
        // Bob is a spectator and not a hunter, yet he may move everyone, and he is put back in
        // survival.
        bob.gameMode = GameMode.SPECTATOR;
        type(bob, "/yallspeedrunner");
        said(bob, "§cTout les joueurs sont maintenant des §6SpeedRunners§e !");
        assertEquals(asList(alice, bob), main.getRuners());
        assertTrue(main.getHunters().isEmpty());
        assertEquals(GameMode.SURVIVAL, bob.gameMode);
        type(bob, "/yallhunter");
        said(bob, "§cTout les joueurs sont maintenant des §6Hunters§e !");
        assertEquals(asList(alice, bob), main.getHunters());
        assertTrue(main.getRuners().isEmpty());
        // After play() only Bob is a runner, and the refused command keeps it that way.
        play();
        type(alice, "/yallhunter");
        said(alice, "§cLa partie est déja en cours...");
        assertEquals(asList(bob), main.getRuners());
    }

    @Test
    void joinerHuntsWhileWaitingAndWatchesDuringAGame() {
        // Bob's join message is broadcast to everyone online, so Alice and Bob received the same
        // last line.
        said(alice, "§6Bob §ea rejoint le serveur");
        assertEquals(last(alice), last(bob));
        play();
        // A player who joins during PLAYING becomes a spectator. He gets only the title; no join
        // message is broadcast, and he is not added to the hunters.
        int heard = alice.received.size();
        OnlinePlayer carl = server.join("Carl");
        assertEquals(GameMode.SPECTATOR, carl.gameMode);
        assertEquals(asList("title: §6Le partie est en cours... | "), carl.received);
        assertEquals(heard, alice.received.size());
        assertEquals(asList(alice), main.getHunters());
    }

    @Test
    void lastRunnerDeathEndsTheGameAndEveryoneHuntsThirtySecondsLater() {
        OnlinePlayer carl = server.join("Carl");
        // While WAITING, a death broadcasts nothing.
        int heard = alice.received.size();
        server.die(bob);
        assertEquals(heard, alice.received.size());
        type(alice, "/yspeedrunneradd Carl");
        play();
        // A hunter's death plays the lightning sound, and no death message follows it.
        server.die(alice);
        assertEquals("sound: ENTITY_LIGHTNING_BOLT_IMPACT", last(bob));
        server.die(bob);
        // A runner's death is announced with the count of runners left, and the game goes on while
        // one remains.
        said(alice, "§6Bob §eest mort ! Il reste §61§e §6SpeedRunners");
        assertEquals(asList(carl), main.getRuners());
        assertTrue(main.isState(State.PLAYING));
        server.die(carl);
        // The death message is broadcast after the handlers return, so it comes last, after both
        // sounds and the end title.
        assertEquals(asList("sound: ENTITY_LIGHTNING_BOLT_IMPACT", "sound: ENTITY_ENDER_DRAGON_DEATH",
                "title: " + P + "§eLa partie est terminé ! | §eLes gagnants sont les Hunters",
                P + "§6Carl §eest mort ! Il reste §60§e §6SpeedRunners"), tail(alice, 4));
        assertTrue(main.isState(State.WAITING));
        carl.gameMode = GameMode.SPECTATOR;
        // The regrouping task is due 600 ticks after the end. The first 600 ticks cover only the
        // ticks before it, and the 601st runs it. It makes every online player a hunter and puts
        // spectators back in survival.
        server.tick(600);
        assertEquals(asList(alice), main.getHunters());
        server.tick(1);
        assertEquals(asList(alice, bob, carl), main.getHunters());
        assertEquals(GameMode.SURVIVAL, carl.gameMode);
    }

    @Test
    void checkWinWithRunnersButNoHunters() {
        type(alice, "/yallspeedrunner");
        // Called directly while WAITING with no hunters, checkWin still sends the end title, and
        // the state stays WAITING.
        main.checkWin();
        assertEquals("title: " + P + "§eLa partie est terminé ! | §eIl n'y a plus de Hunters", last(bob));
        assertTrue(main.isState(State.WAITING));
        server.tick(601);
        assertEquals(asList(alice, bob), main.getHunters());
        assertTrue(main.getRuners().isEmpty());
    }

    @Test
    void compassClicksGoRoundTheRunners() {
        OnlinePlayer carl = server.join("Carl");
        type(alice, "/yspeedrunneradd Carl");
        play();
        // Carl was added before Bob, and the first right click points at Carl. The left clicks
        // then go Carl, Bob, Carl, Bob, round the two runners. The target is the runner's own
        // Location object.
        OnlinePlayer[] tracked = {carl, carl, bob, carl, bob};
        for (int click = 0; click < tracked.length; click++) {
            server.click(alice, click == 0 ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR);
            assertSame(tracked[click].location, alice.compassTarget);
            said(alice, "§eLa boussole indique la position de §6" + tracked[click].name + "§e !");
        }
        // With Bob dead, Carl is the only runner left, so the right click points at him.
        server.die(bob);
        server.click(alice, Action.RIGHT_CLICK_AIR);
        said(alice, "§eLa boussole indique la position de §6Carl§e !");
    }
}
