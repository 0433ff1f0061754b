/*
 * Runs a Bukkit plugin that turns a vertical wall of blocks between two stored corners into a gate
 * that opens and closes one row at a time. The /gate command stores corners, material and trigger
 * pads in the plugin config, under keys built from the gate ID, and saves the config after each
 * change. An operator who runs /gate Trigger and then left-clicks a pressure plate records that
 * plate as a pad. Stepping on a plate near a pad calls open or close depending on the stored
 * State. Each of open and close reschedules itself every 20 ticks, and their in-procedure flags
 * stop both from running on one gate at once.
 */
package crater.tutorial.haterssss;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Plugin extends JavaPlugin implements Listener{
	
	@Override
	public void onEnable(){
		// The plugin is its own listener, so both interaction handlers share this instance's
		// Trigger map and config.
		this.getServer().getPluginManager().registerEvents(this, this);
		this.getServer().getPluginManager().registerEvents(this, this);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if (cmd.getName().equalsIgnoreCase("gate")) {
			
			// With no subcommand, the sender gets the usage list and the method still returns
			// true.
			if (args.length < 1){
				sender.sendMessage(ChatColor.RED+"Unknown command");
				sender.sendMessage(ChatColor.WHITE+"/Gate set x y z x1 y1 z1");
				sender.sendMessage(ChatColor.WHITE+"/Gate remove ID");
				sender.sendMessage(ChatColor.WHITE+"/Gate list");
				sender.sendMessage(ChatColor.WHITE+"/Gate open ID");
				sender.sendMessage(ChatColor.WHITE+"/Gate close ID");
				sender.sendMessage(ChatColor.WHITE+"/Gate Trigger ID");
				sender.sendMessage(ChatColor.WHITE+"/Gate RemoveTrigger ID");
				sender.sendMessage(ChatColor.WHITE+"/Gate configure ID Material");
			}else{
				if (args[0].equalsIgnoreCase("set")){

					if (args[1]!= null){
						int x = Integer.parseInt(args[1]);
						if (args[2]!= null){
							int y = Integer.parseInt(args[2]);
							if (args[3]!= null){
								int z = Integer.parseInt(args[3]);
								if (args[4]!= null){
									int x1 = Integer.parseInt(args[4]);
									if (args[5]!= null){
										int y1 = Integer.parseInt(args[5]);
										if (args[6]!= null){
											int z1 = Integer.parseInt(args[6]);
											// Both corners must share an x or a z, so the gate is
											// a flat wall along one axis; open and close rely on
											// this when they pick the z == z1 or x == x1 branch.
											if ((x != x1) && (z != z1)){
												sender.sendMessage(ChatColor.RED + "Error: Cannot make diagonal doors");
												return false;
											}
											// The gate's world comes from the sender's current
											// world, so this branch expects a player sender.
											Player p = (Player) sender;
											// The global "ID" counter reads as 0 when absent, so
											// the first gate gets ID 1 and each later gate gets
											// the next number.
											getConfig().set("ID", getConfig().getInt("ID") +1);
											sender.sendMessage(ChatColor.GREEN+"Succesfully created a door with ID: "+getConfig().getInt("ID"));
											sender.sendMessage(ChatColor.GREEN+"use (/gate remove ID) to remove this gate again.");
											getConfig().set("Pos1x: "+getConfig().getInt("ID"), x);
											getConfig().set("Pos1y: "+getConfig().getInt("ID"), y);
											getConfig().set("Pos1z: "+getConfig().getInt("ID"), z);
											getConfig().set("Pos1w: "+getConfig().getInt("ID"), p.getWorld().getName());
											getConfig().set("Pos2x: "+getConfig().getInt("ID"), x1);
											getConfig().set("Pos2y: "+getConfig().getInt("ID"), y1);
											getConfig().set("Pos2z: "+getConfig().getInt("ID"), z1);
											getConfig().set("Pos2w: "+getConfig().getInt("ID"), p.getWorld().getName());
											// A new gate starts closed and not opening, which is
											// the state triggerStep needs before it will call
											// open.
											getConfig().set(getConfig().getInt("ID")+" inOpeningProcedure", false);
											getConfig().set(getConfig().getInt("ID")+" State", false);
											this.saveConfig();
										}
									}
								}
							}
						}
					}
				}else if (args[0].equalsIgnoreCase("remove")){
					if (args.length == 2){
						int ID = Integer.parseInt(args[1]);
						// Only the eight corner keys are cleared; because list tests for "Pos1x:
						// ID", the gate drops out of the listing.
						getConfig().set("Pos1x: "+ID, null);
						getConfig().set("Pos1y: "+ID, null);
						getConfig().set("Pos1z: "+ID, null);
						getConfig().set("Pos1w: "+ID, null);
						getConfig().set("Pos2x: "+ID, null);
						getConfig().set("Pos2y: "+ID, null);
						getConfig().set("Pos2z: "+ID, null);
						getConfig().set("Pos2w: "+ID, null);
						this.saveConfig();
						sender.sendMessage(ChatColor.GREEN+"Succesfully removed gate with ID: "+ID);
					}else{
						sender.sendMessage(ChatColor.RED+"Specify an ID: (/gate remove [ID]) use (/gate list) to get all existing ID's.");
					}
				}else if (args[0].equalsIgnoreCase("list")){
					// Only IDs 1 to 998 are scanned, so higher IDs are never listed.
					for (int i = 1; i < 999;i ++){
						if (getConfig().get("Pos1x: "+i) != null){
							sender.sendMessage(ChatColor.GREEN+"Gate: "+i);
							int x = getConfig().getInt("Pos1x: "+i);
							int y = getConfig().getInt("Pos1y: "+i);
							int z = getConfig().getInt("Pos1z: "+i);
							String w = getConfig().getString("Pos1w: "+i);
							Location gateLocation = new Location(Bukkit.getWorld(w), x, y, z);
							Player p = (Player) sender;
							// Location.distance throws when the two worlds differ, so the distance
							// is shown only for gates in the sender's world.
							if (p.getWorld().equals(gateLocation.getWorld())){
							double d = gateLocation.distance(p.getLocation());
							sender.sendMessage(ChatColor.GOLD+"Distance: " +d);
							}
							sender.sendMessage(ChatColor.WHITE + "==============");
						}
					}
				}else if (args[0].equalsIgnoreCase("open")){
					// Non-operators are ignored silently, with no message.
					if (sender.isOp()){
						open(Integer.parseInt(args[1]),0,0);
					}
				}else if (args[0].equalsIgnoreCase("close")){
					if (sender.isOp()){
						close(Integer.parseInt(args[1]),0,0);
					}
				}else if (args[0].equalsIgnoreCase("Trigger")){
					int ID = Integer.parseInt(args[1]);
					// The sender's name is mapped to the gate ID until triggerAssign uses it or
					// the timeout below removes it.
					Trigger.put(sender.getName(), ID);
					sender.sendMessage(ChatColor.GREEN+ "Left click a pressure plate to assign it the Trigger tag for id: "+ID);
					// 1000 ticks is about 50 seconds at the normal 20 ticks per second; the
					// containsKey check keeps the message from appearing once a plate was already
					// assigned.
					this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
						public void run() {
							if (Trigger.containsKey(sender.getName())){
								Trigger.remove(sender.getName());	
								sender.sendMessage(ChatColor.RED + "You were removed from the Trigger Tag assignment map.");
							}
							}}, 1000L); 
				}else if (args[0].equalsIgnoreCase("RemoveTrigger")){
					int ID = Integer.parseInt(args[1]);
					// Clears pad indices 0 to 998 for this gate; the ID.Keep counter is left as it
					// is.
					for (int v = 0; v < 999;v++){
						getConfig().set(ID+" TriggerPadX"+v, null);
						getConfig().set(ID+" TriggerPadY"+v, null);
						getConfig().set(ID+" TriggerPadZ"+v, null);
						getConfig().set(ID+" TriggerPadW"+v, null);
					}
					sender.sendMessage(ChatColor.GREEN + "Succesfully removed all Triggers from: "+ID);
					this.saveConfig();
				}else if (args[0].equalsIgnoreCase("configure")){
					if (args.length == 3){
						int ID = Integer.parseInt(args[1]);
						// Material.getMaterial returns null for names that match no enum constant,
						// so the name is checked here before it is stored.
						Material m = Material.getMaterial(args[2]);
						if (m == null){
							sender.sendMessage(ChatColor.RED + "Unknown material: "+args[2]);
							return false;
						}
						// "ID.Material" uses the config's dot separator, so it becomes a nested
						// key; open and close read it back and fall back to "STONE".
						getConfig().set(ID+".Material", args[2]);
						sender.sendMessage(ChatColor.GREEN + "Succesfully changed the material to " +m);
						this.saveConfig();
					}else{
						sender.sendMessage(ChatColor.RED + "/gate configure [ID] (Material (for example: COAL_ORE, or STONE))");
					}
				}
			}
		}
		return true;
	}
	
	@EventHandler
	public void triggerStep(PlayerInteractEvent event){
		if (event.getAction().equals(Action.PHYSICAL)){
			if(event.getClickedBlock().getType()==Material.WOOD_PLATE||event.getClickedBlock().getType()==Material.STONE_PLATE) { 
				// Tries up to 999 gate IDs times 999 pad indices of config lookups on each
				// physical interaction.
				for (int i = 0;i<999; i ++){
					for (int v = 0;v<999; v ++){
						if (getConfig().get(i+" TriggerPadX"+v) != null){
							int x = getConfig().getInt(i+" TriggerPadX"+v);
							int y = getConfig().getInt(i+" TriggerPadY"+v);
							int z = getConfig().getInt(i+" TriggerPadZ"+v);
							String w = getConfig().getString(i+" TriggerPadW"+v);
							Location one = event.getPlayer().getLocation();
							Location two = new Location(Bukkit.getWorld(w), x, y, z);
							// The pad's stored block corner is compared with the player's
							// position, so any plate within 2 blocks in the same world counts.
							if (one.getWorld().equals(two.getWorld()) && one.distance(two) < 2){
								// Skipping gates that are opening or closing keeps a plate from
								// starting a second run over a gate that is still moving.
								if (!(getConfig().getBoolean(i+" inClosingProcedure"))){
									if (!getConfig().getBoolean(i+" inOpeningProcedure")){
										boolean state = getConfig().getBoolean(i+" State");
										// State true means open, as set at the end of open, so a
										// pressed plate closes an open gate and opens a closed
										// one.
										if (state){
											close(i, 0, 0);
										}else if (state == false){
											open(i,0,0);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void triggerAssign(PlayerInteractEvent event){
		if (event.getAction() == Action.LEFT_CLICK_BLOCK){
			if (event.getPlayer().isOp()){
				if(event.getClickedBlock().getType()==Material.WOOD_PLATE||event.getClickedBlock().getType()==Material.STONE_PLATE) { 
					if (Trigger.containsKey(event.getPlayer().getName())){
						int ID = Trigger.get(event.getPlayer().getName());
						// The entry is removed first, so each /gate Trigger assigns a single
						// plate.
						Trigger.remove(event.getPlayer().getName());
						if( (event.getClickedBlock().getType() != Material.WOOD_PLATE) && (event.getClickedBlock().getType() != Material.STONE_PLATE) ){
							event.getPlayer().sendMessage(ChatColor.RED + "Only stone/wood pressure plates can become triggers");
							event.setCancelled(true);
						}else{
							int keepCount = getConfig().getInt(ID+".Keep");
							// Pad indices start at 1 and follow ID.Keep; with Keep at 2, this
							// plate becomes pad 3 and Keep becomes 3.
							int padIndex = keepCount+1;
							getConfig().set(ID+".Keep", getConfig().getInt(ID+".Keep")+1);
							event.getPlayer().sendMessage(ChatColor.GREEN + "Succesfully assigned the Trigger Pad to this pressure plate");
							getConfig().set(ID+" TriggerPadX"+ padIndex , event.getClickedBlock().getX());
							getConfig().set(ID +" TriggerPadY"+ padIndex, event.getClickedBlock().getY());
							getConfig().set(ID+" TriggerPadZ"+padIndex, event.getClickedBlock().getZ());
							getConfig().set(ID+" TriggerPadW"+padIndex, event.getClickedBlock().getWorld().getName());
							this.saveConfig();
							// Cancelling the click keeps the left click from breaking the plate or
							// acting on it.
							event.setCancelled(true);
						}
					}
					}
			}
			}
		}
	
	/**
	 * Maps player names to the gate ID they are assigning a trigger to; it is held only in memory.
	 */
	private HashMap<String,Integer> Trigger = new HashMap<String,Integer>();
	
	/**
	 * Returns true for any string Double.parseDouble accepts, such as "3.5" or "1e3", and false
	 * when it throws NumberFormatException.
	 */
	public static boolean isNumeric(String value) {
		  try {
		    Double.parseDouble(value);
		    return true;
		  }
		  catch (NumberFormatException nfe) {
		    return false;
		  }
		}
	
	// Clears the gate one row per step, from the top row downwards, rescheduling itself until done
	public void open(int ID, int recurse, int ysize){
		// Does nothing while the gate is closing; that flag is cleared only when close finishes.
		if (!getConfig().getBoolean(ID+" inClosingProcedure")){
			getConfig().set(ID+" inOpeningProcedure", true);
			this.saveConfig();		
			final int x = getConfig().getInt("Pos1x: "+ID);
			final int y = getConfig().getInt("Pos1y: "+ID);
			final int z = getConfig().getInt("Pos1z: "+ID);
			final int x1 = getConfig().getInt("Pos2x: "+ID);
			final int y1 = getConfig().getInt("Pos2y: "+ID);
			final int z1 = getConfig().getInt("Pos2z: "+ID);
			final String w = getConfig().getString("Pos2w: "+ID);
			// Rows left = (y1 - y) - recurse; with y = 64 and y1 = 67, calls 0 to 3 clear rows 67,
			// 66, 65 and 64, and call 4 gets -1 and finishes. A y1 below y finishes at once.
			ysize = y1 - y;
			ysize = ysize - recurse;
			if (ysize >= 0){
			final int fysize = ysize;
			// Each row is cleared 20 ticks after the call that schedules it, and the task then
			// calls open for the next row.
			this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				public void run() {
					
					// Both corners share z, so the row runs along x; if x also matches, this
					// branch takes the single column.
					if (z == z1){
						int yf = y1 - recurse;
						// The absolute width plus one gives the block count; x = 10 and x1 = 7
						// give xsize 3 and clear x = 7 to 10 from minx upward.
						int xsize = x1 - x;
						if (xsize < 0){
							xsize = xsize * -1;
						}
						int minx = 0;
						if (x > x1){
							minx = x1;
						}else{
							minx = x;
						}
						if (x1 > x){
							for (int xf = 0; xf <= xsize; xf ++){
								Location toremove = new Location(Bukkit.getWorld(w), minx, yf, z);
								// STEP_SOUND takes the configured material, so the break effect
								// matches the gate's blocks.
								String s = getConfig().getString(ID+".Material", "STONE");
								Material m = Material.getMaterial(s);
								toremove.getWorld().playEffect(toremove, Effect.STEP_SOUND, m);
								toremove.getBlock().setType(Material.AIR);
								minx = minx + 1;
							}
						}else{
							for (int xf = 0; xf <= xsize; xf ++){
								Location toremove = new Location(Bukkit.getWorld(w), minx, yf, z);
								toremove.getBlock().setType(Material.AIR);
								String s = getConfig().getString(ID+".Material", "STONE");
								Material m = Material.getMaterial(s);
								toremove.getWorld().playEffect(toremove, Effect.STEP_SOUND, m);
								minx = minx + 1;
							}
						}
					}else if (x == x1){
						// y1 - recurse walks from the top corner down, one row per step.
						int yf = y1 - recurse;
						int zsize = z1 - z;
						if (zsize < 0){
							zsize = zsize * -1;
						}
						int minz = 0;
						if (z > z1){
							minz = z1;
						}else{
							minz = z;
						}
						if (z1 > z){
							for (int zf = 0; zf <= zsize; zf ++){
								Location toremove = new Location(Bukkit.getWorld(w), x, yf, minz);
								toremove.getBlock().setType(Material.AIR);
								String s = getConfig().getString(ID+".Material", "STONE");
								Material m = Material.getMaterial(s);
								toremove.getWorld().playEffect(toremove, Effect.STEP_SOUND, m);
								minz = minz + 1;
							}
						}else{
							for (int zf = 0; zf <= zsize; zf ++){
								Location toremove = new Location(Bukkit.getWorld(w), x, yf, minz);
								toremove.getBlock().setType(Material.AIR);
								String s = getConfig().getString(ID+".Material", "STONE");
								Material m = Material.getMaterial(s);
								toremove.getWorld().playEffect(toremove, Effect.STEP_SOUND, m);
								minz = minz + 1;
							}
						}
					}
				
					// The next call recomputes the remaining rows from recurse; the value passed
					// as ysize is overwritten on entry.
					int toRecurse = recurse + 1;
					open(ID,toRecurse,fysize);
				}}, 20L);
			}else{
			// Reached once every row is cleared; the gate is marked open and free for triggers
			// again.
			getConfig().set(ID+" inOpeningProcedure", false);
			getConfig().set(ID+" State", true);
			this.saveConfig();
		}
		}
	}
	
	// Fills the gate one row per step, from the bottom row upwards, rescheduling itself until done
	public void close(int ID,int recurse, int ysize){
		// Refuses to start while the gate is opening, the mirror of the check in open.
		if (!getConfig().getBoolean(ID+" inOpeningProcedure")){
			getConfig().set(ID+" inClosingProcedure", true);
			this.saveConfig();		
			final int x = getConfig().getInt("Pos1x: "+ID);
			final int y = getConfig().getInt("Pos1y: "+ID);
			final int z = getConfig().getInt("Pos1z: "+ID);
			final int x1 = getConfig().getInt("Pos2x: "+ID);
			final int y1 = getConfig().getInt("Pos2y: "+ID);
			final int z1 = getConfig().getInt("Pos2z: "+ID);
			// Rows are filled while recurse <= y1 - y; with y = 64 and y1 = 67, calls 0 to 3 fill
			// rows 64 to 67 upward.
			int maxY = y1 - y;
			if (recurse <= maxY){
				final String w = getConfig().getString("Pos2w: "+ID);
				// The world comes from the Pos2w key here, while set writes the same world to both
				// corners.
				this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					public void run() {
						if (z == z1){
							int minx = 0;
							if (x > x1){
								minx = x1;
							}else{
								minx = x;
							}
							int xsize = x1 - x;
							if (xsize < 0){
								xsize = xsize * -1;
							}
							// Rows are placed from the lower corner y upward, the reverse of open.
							int yf = y + recurse;
							if (x1 > x){
							for (int xf = 0; xf <= xsize; xf ++){
								Location toplace = new Location(Bukkit.getWorld(w), minx, yf, z);
								// The configured material name defaults to "STONE" when no
								// configure command was run for this gate.
								String s = getConfig().getString(ID+".Material", "STONE");
								Material m = Material.getMaterial(s);
								toplace.getWorld().playEffect(toplace, Effect.SMOKE, 200);
								toplace.getBlock().setType(m);
								minx = minx + 1;
							}
							}else{
								for (int xf = 0; xf <= xsize; xf ++){
									String s = getConfig().getString(ID+".Material", "STONE");
									Material m = Material.getMaterial(s);
								Location toplace = new Location(Bukkit.getWorld(w), minx, yf, z);
								toplace.getBlock().setType(m);
								toplace.getWorld().playEffect(toplace, Effect.SMOKE, 200);
								minx = minx + 1;
								
							}
							}
						}else if (x == x1){
							int minz = 0;
							if (z > z1){
								minz = z1;
							}else{
								minz = z;
							}
							int zsize = z1 - z;
							if (zsize < 0){
								zsize = zsize * -1;
							}
							System.out.print("minz "+minz);
							// As in the x branch, the row height is y plus the step count.
							int yf = y + recurse;
							if (z1 > z){
							for (int zf = 0; zf <= zsize; zf ++){
								String s = getConfig().getString(ID+".Material", "STONE");
								Material m = Material.getMaterial(s);
								Location toplace = new Location(Bukkit.getWorld(w), x, yf, minz);
								toplace.getBlock().setType(m);
								toplace.getWorld().playEffect(toplace, Effect.SMOKE, 200);
								minz = minz + 1;
							}
							}else{
								for (int zf = 0; zf <= zsize; zf ++){
									String s = getConfig().getString(ID+".Material", "STONE");
									Material m = Material.getMaterial(s);
									Location toplace = new Location(Bukkit.getWorld(w), x, yf, minz);
									toplace.getBlock().setType(m);
									toplace.getWorld().playEffect(toplace, Effect.SMOKE, 200);
									minz = minz + 1;
								}
							}
						}
						// Each step schedules the next, so the gate fills one row every 20 ticks
						// until recurse passes maxY.
						int toRecurse = recurse + 1;
						int yf = y + recurse;
						close(ID,toRecurse,yf);
					}}, 20L);
				}else{
				// After the last row the gate is marked closed, so the next trigger press opens
				// it.
				getConfig().set(ID+" inClosingProcedure", false);
				getConfig().set(ID+" State", false);
				this.saveConfig();
			}
		}
	}
}
