// Stand-in for a Minecraft server: loads the plug-in from plugin.yml, keeps the online players, hands
// events, commands and ticks to the plug-in, and reads one action a line from its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {

    /** The server that Bukkit's static calls and the plug-in's tasks go to: the last one made. */
    public static StandInServer current;

    public final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    public final Map<Item, Location> ground = new LinkedHashMap<>();
    public final World world = (location, stack) -> {
        Item item = () -> stack;
        ground.put(item, location);
        return item;
    };
    public final JavaPlugin plugin;
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long ticks;

    /** Loads the plug-in as a server does: plugin.yml's commands, then its main class, then onEnable. */
    @SuppressWarnings("unchecked")
    public StandInServer() throws ReflectiveOperationException {
        current = this;
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
        for (Map.Entry<String, Map<String, String>> command : declared.entrySet()) {
            commands.put(command.getKey(), new PluginCommand(command.getKey(), command.getValue().get("usage")));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    /**
     * The plugin argument is ignored, and handlers run in registration order with no priorities,
     * unlike Bukkit, which sorts them by EventPriority.
     */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    /** Hands the event to each handler whose parameter takes it; a handler's exception is logged. */
    public <T> T callEvent(T event) {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (ReflectiveOperationException e) {
                    System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + method.getName());
                    e.getCause().printStackTrace(System.out);
                }
            }
        }
        // Returns the event so callers can read what the handlers set, whereas Bukkit's
        // PluginManager.callEvent returns nothing.
        return event;
    }

    int broadcast(String message) {
        if (message != null) {
            for (OnlinePlayer player : players.values()) {
                player.sendMessage(message);
            }
        }
        return players.size();
    }

    public BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, ticks + delay, period);
        tasks.add(task);
        return task;
    }

    /** Runs ticks one by one, 20 a second; on each, the tasks that are due. */
    public void tick(long count) {
        for (long end = ticks + count; ticks < end; ticks++) {
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.next <= ticks) {
                    task.runnable.run();
                    task.next += task.period;
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    public OnlinePlayer join(String name) {
        if (players.containsKey(name)) {
            throw new IllegalArgumentException(name + " is already online");
        }
        OnlinePlayer player = new OnlinePlayer(name);
        players.put(name, player);
        broadcast(callEvent(new PlayerJoinEvent(player)).getJoinMessage());
        return player;
    }

    /** A command line typed by a player; when its executor returns false, the player gets its usage. */
    public void command(OnlinePlayer player, String line) {
        String[] words = line.substring(1).split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        // An undeclared command throws here, while a Minecraft server tells the player the command
        // is unknown.
        if (command == null) {
            throw new IllegalArgumentException("unknown command /" + words[0]);
        }
        if (!command.getExecutor().onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length))
                && command.getUsage() != null) {
            player.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    public void move(OnlinePlayer player, Location to) {
        if (!callEvent(new PlayerMoveEvent(player)).isCancelled()) {
            player.location = to;
        }
    }

    /**
     * Only fires the event and broadcasts its message. Unlike a Minecraft server, it drops no
     * items and does not kill or respawn the player.
     */
    public void die(OnlinePlayer player) {
        broadcast(callEvent(new PlayerDeathEvent(player)).getDeathMessage());
    }

    public void click(OnlinePlayer player, Action action) {
        callEvent(new PlayerInteractEvent(player, action, player.inventory.slots[0]));
    }

    public OnlinePlayer player(String name) {
        OnlinePlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }

    /** One console action, as README lists them. */
    public void run(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "join":
                join(words[1]);
                break;
            case "move":
                move(player(words[1]), new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4])));
                break;
            case "die":
                die(player(words[1]));
                break;
            case "click":
                click(player(words[1]), Action.valueOf(words[2].toUpperCase() + "_CLICK_AIR"));
                break;
            case "tick":
                tick(Long.parseLong(words[1]));
                break;
            case "info":
                OnlinePlayer player = player(words[1]);
                System.out.println(player.name + " info: " + player.gameMode + " at " + player.location + ", effects "
                        + player.effects.keySet() + ", inventory " + Arrays.stream(player.inventory.slots).filter(Objects::nonNull).collect(Collectors.toList())
                        + ", compass " + player.compassTarget);
                break;
            default:
                if (words.length < 2 || !words[1].startsWith("/")) {
                    throw new IllegalArgumentException("unknown action: " + line);
                }
                command(player(words[0]), line.trim().substring(words[0].length()).trim());
        }
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        StandInServer server = new StandInServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null;) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    private static final class Task implements BukkitTask {

        final Runnable runnable;
        final long period;
        long next;
        boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** A 36-slot inventory; slot 0 is the item in hand. */
    public static final class Inventory implements PlayerInventory {

        public final ItemStack[] slots = new ItemStack[36];

        @Override
        public void clear() {
            Arrays.fill(slots, null);
        }

        /**
         * Each stack goes whole into the first empty slot and never merges with a matching stack,
         * unlike Bukkit. For compasses, which don't stack, the result is the same.
         */
        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> left = new HashMap<>();
            for (int i = 0; i < items.length; i++) {
                int free = Arrays.asList(slots).indexOf(null);
                if (free < 0) {
                    left.put(i, items[i]);
                } else {
                    slots[free] = items[i];
                }
            }
            return left;
        }

        @Override
        public boolean contains(ItemStack item) {
            for (ItemStack slot : slots) {
                if (slot != null && slot.getType() == item.getType() && slot.getAmount() == item.getAmount()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public ItemStack[] getStorageContents() {
            return slots.clone();
        }
    }

    /** An online player; what it receives is printed as a line naming it and kept in received. */
    public final class OnlinePlayer implements Player {

        public final String name;
        public final List<String> received = new ArrayList<>();
        public final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
        public final Inventory inventory = new Inventory();
        public GameMode gameMode = GameMode.SURVIVAL;
        public Location location = new Location(world, 0, 64, 0);
        public Location compassTarget;

        OnlinePlayer(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            received.add(message);
            System.out.println(name + " <- " + message);
        }

        @Override
        public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
            sendMessage("title: " + title + " | " + subtitle);
        }

        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            sendMessage("sound: " + sound);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public void setGameMode(GameMode mode) {
            gameMode = mode;
        }

        @Override
        public PlayerInventory getInventory() {
            return inventory;
        }

        /**
         * Does nothing here, whereas a real server resends the inventory to the client.
         */
        @Override
        public void updateInventory() {
        }

        @Override
        public boolean addPotionEffect(PotionEffect effect) {
            effects.put(effect.getType(), effect);
            return true;
        }

        @Override
        public void removePotionEffect(PotionEffectType type) {
            effects.remove(type);
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public void setCompassTarget(Location location) {
            compassTarget = location;
        }
    }
}
