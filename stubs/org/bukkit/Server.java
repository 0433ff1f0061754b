// Stand-in for a Bukkit server, written from Plugin.java's calls (not Bukkit's own code): one world, one
// operator player, a 20-tick scheduler, event handlers and a console; also its plugin manager and scheduler.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final World world = new World("world");
	public final Player player = new Player("player", new Location(world, 0, 64, 0), true);
	public final JavaPlugin plugin;
	private final Map<String, Object> commands;
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
	private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
	private long currentTick;

	/** Loads the plug-in named by plugin.yml on the classpath, with its data folder under folder/plugins/. */
	@SuppressWarnings("unchecked")
	public Server(File folder) throws ReflectiveOperationException {
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	/** Starts the server in the working folder; console lines are read on their own thread, run between ticks. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread console = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		console.setDaemon(true);
		console.start();
		while (true) {
			for (String line; (line = lines.poll()) != null;) {
				if (line.trim().equals("stop")) {
					return;
				}
				server.run(line);
			}
			server.tick(1);
			Thread.sleep(50);
		}
	}

	/** Runs one console line: /command, tp, place, click or step (see the README). */
	public void run(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			if (w[0].startsWith("/")) {
				String label = w[0].substring(1);
				if (commands.containsKey(label.toLowerCase())) {
					plugin.onCommand(player, new Command(label.toLowerCase()), label, Arrays.copyOfRange(w, 1, w.length));
				} else {
					player.sendMessage("Unknown command");
				}
			} else if (w[0].equals("tp")) {
				player.teleport(at(w));
			} else if (w[0].equals("place")) {
				at(w).getBlock().setType(Material.valueOf(w[4]));
			} else if (w[0].equals("click")) {
				callEvent(new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, at(w).getBlock()));
			} else if (w[0].equals("step")) {
				player.teleport(at(w));
				callEvent(new PlayerInteractEvent(player, Action.PHYSICAL, at(w).getBlock()));
			} else if (!w[0].isEmpty()) {
				System.out.println("Unknown console line: " + line);
			}
		} catch (RuntimeException e) {
			e.printStackTrace(System.out);
		}
	}

	private Location at(String[] w) {
		return new Location(world, Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
	}

	/** Advances the scheduler n ticks, running each task that falls due. */
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			currentTick++;
			List<Map.Entry<Long, Runnable>> due = new ArrayList<>();
			tasks.removeIf(t -> t.getKey() <= currentTick && due.add(t));
			for (Map.Entry<Long, Runnable> t : due) {
				try {
					t.getValue().run();
				} catch (RuntimeException e) {
					e.printStackTrace(System.out);
				}
			}
		}
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public Server getPluginManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new SimpleEntry<>(listener, m));
			}
		}
	}

	/**
	 * Returns no task id, unlike Bukkit's scheduler; the task runs once tick has advanced delay
	 * ticks, e.g. delay 20 on the 20th.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new SimpleEntry<>(currentTick + delay, task));
	}

	/**
	 * Handlers run in registration order with no priority or ignoreCancelled handling, and a
	 * handler's exception is only printed, where Bukkit orders by priority and logs it.
	 */
	private void callEvent(Object event) {
		for (Map.Entry<Listener, Method> h : handlers) {
			if (h.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					h.getValue().invoke(h.getKey(), event);
				} catch (InvocationTargetException e) {
					e.getCause().printStackTrace(System.out);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
