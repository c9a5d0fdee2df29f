/*
 * Sets up the mod's shared state at startup: it creates the working, logs and libs folders under
 * the loader's config directory, opens a dated log file, gzips older logs, builds the common
 * config, and creates the server event handler and packet channel. Other code reaches that state
 * through public static fields, so those fields are only usable once onInitialize has run.
 * ConfigClient and ConfigServer expose their values through ConfigWrapper getter/setter pairs that
 * reach into the latest instance of each nested group. Their onConfigLoaded methods turn the
 * loaded name lists into the Logger's enabled types. setProfile moves cciProfileDir between
 * subfolders of the working directory.
 */
package me.pridenia.mods.cci.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import me.pridenia.mods.cci.client.core.EventHandlerClient;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.core.EventHandlerServer;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.logger.Logger;
import me.pridenia.mods.cci.common.network.PacketChannel;
import me.pridenia.mods.cci.common.network.packet.PacketOutcome;
import me.pridenia.mods.cci.common.network.packet.PacketPing;
import me.pridenia.mods.cci.common.thread.SocketHandler;
import me.lortseam.completeconfig.api.ConfigContainer;
import me.lortseam.completeconfig.api.ConfigEntries;
import me.lortseam.completeconfig.api.ConfigEntry;
import me.lortseam.completeconfig.api.ConfigGroup;
import me.lortseam.completeconfig.data.Config;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

import org.apache.logging.log4j.LogManager;

/**
 * Fabric main entrypoint; onInitialize fills the static fields below in a fixed order.
 */
public class ContentCreatorIntegration implements ModInitializer
{
	public static final String MOD_ID = "contentcreatorintegration";
    public static final String MOD_NAME = "Content Creator Integration";
    
    /**
     * Passed to the PacketChannel built at the end of onInitialize, together with the two packet
     * classes.
     */
    public static final String NETWORK_VERSION = "2";
    
    /**
     * Created in onInitialize once the logs folder exists; it stays null if the working or logs
     * folder cannot be created, and setProfile and both onConfigLoaded methods use it without a
     * check.
     */
    public static Logger logger;

    /**
     * Set by the client initializer, not by onInitialize.
     */
    @Environment(EnvType.CLIENT)
    public static ConfigClient configClient; //Client profile configuration

    /**
     * Assigned inside the Config.builder call in onInitialize, so the instance exists before
     * build() runs.
     */
    public static ConfigServer configServer;

    /**
     * Created last in onInitialize; the client initializer reads its channel id, so it relies on
     * onInitialize having completed.
     */
    public static PacketChannel channel;

    public static boolean postInit;

    @Environment(EnvType.CLIENT)
    public static EventHandlerClient eventHandlerClient;
    /**
     * Created in onInitialize right after the common config has been loaded.
     */
    public static EventHandlerServer eventHandlerServer;
    
    private static Path cciWorkingDir; //the base folder for all our stuff.
    public static Path cciProfileDir; //Where all the configuration is for each profile.
    public static Path cciLibsDir;
    
    private static Predicate<Object> STRINGS_IN_LIST;

    /**
     * Steps run in dependency order: logs folder before logger, logger before the cleanup
     * warnings, default profile before the config is built.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
	public void onInitialize()
    {
    	org.apache.logging.log4j.Logger modLogger = LogManager.getLogger();
    	
        //Initialise our working directory if it doesn't already exist.
        cciWorkingDir = FabricLoader.getInstance().getConfigDir().resolve(MOD_ID);
        // Only a failure here or for the logs folder stops initialisation; the early return leaves
        // logger, configServer and channel null.
        if(!Files.exists(cciWorkingDir))
        {
            try
            {
                Files.createDirectory(cciWorkingDir);
            }
            catch(IOException e)
            {
                modLogger.fatal("Error creating CCI Working Directory. Terminating.", e);
                return;
            }
        }

        //create our logs folder
        Path dir = cciWorkingDir.resolve("logs");
        if(!Files.exists(dir))
        {
            try
            {
                Files.createDirectories(dir);
            }
            catch(IOException e)
            {
            	modLogger.fatal("Error creating our logs folder. Terminating.", e);
                return;
            }
        }

        //create our log file for this session
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate localDate = LocalDate.now();
        Path logFile = dir.resolve(dtf.format(localDate) + ".log");

        logger = new Logger(modLogger, logFile.toFile());
        
        //clean up. gzip logs
        try(Stream<Path> paths = Files.list(dir))
        {
            paths.forEach(path -> 
            {
            	File file = path.toFile();
                if(file.isFile())
                {
                    // Matching ignores case, so APP.LOG qualifies as well; a file named x.log is
                    // archived as x.log.gz.
                    if(file.getName().toLowerCase().endsWith(".log"))
                    {
                        // Skips today's file, which the logger has just opened; the formatted date
                        // holds only digits and hyphens, so comparing it with the lowercased name
                        // is not affected by case.
                        if(!file.getName().toLowerCase().equals(dtf.format(localDate) + ".log"))
                        {
                            // When an archive with that name already exists, the log is left
                            // untouched, so an earlier archive is never overwritten.
                            if(!new File(dir.toFile(), file.getName() + ".gz").exists())
                            {
                                byte[] buffer = new byte[1024];

                                try
                                {
                                    GZIPOutputStream gzos = new GZIPOutputStream(new FileOutputStream(new File(dir.toFile(), file.getName() + ".gz")));

                                    try(FileInputStream input = new FileInputStream(file))
                                    {
                                        int read;
                                        // read returns -1 at end of file, which ends the loop;
                                        // each pass copies at most 1024 bytes.
                                        while((read = input.read(buffer)) > 0)
                                        {
                                            gzos.write(buffer, 0, read);
                                        }

                                        // finish writes the gzip trailer, and the close in finally
                                        // releases the file even when copying throws.
                                        gzos.finish();
                                    }
                                    finally
                                    {
                                        gzos.close();
                                    }
                                    // Removed only once its archive is whole; after a failure the
                                    // log stays.
                                    file.delete();
                                }
                                catch(IOException ignored)
                                {
                                }
                            }
                        }
                    }
                }
            });
        }
        catch(IOException e)
        {
            logger.warn(LogType.CCI, "Error cleaning up the logs folder.");
            e.printStackTrace();
        }

        cciLibsDir = cciWorkingDir.resolve("libs");
        // Unlike the two folders above, a failure here only logs an error, and startup goes on
        // without a libs folder.
        if(!Files.exists(cciLibsDir))
        {
            try
            {
                Files.createDirectory(cciLibsDir);
            }
            catch(IOException e)
            {
                logger.error(LogType.CCI, "Error creating CCI Libraries Directory");
                e.printStackTrace();
            }
        }

        // Starts on the default profile; ConfigClient.onConfigLoaded later switches it through
        // setProfile.
        cciProfileDir = cciWorkingDir.resolve("default");
        
        STRINGS_IN_LIST = (x) -> x instanceof String;

        //Initialises the common config
        Config.builder(MOD_ID)
                .setBranch(new String[]{MOD_ID + "-common"})
                .add(new ConfigContainer[]{
                        configServer = new ConfigServer()
                }).saveOnExit().build();

        // Called after build() so it sees the loaded logTypes, from which it rebuilds
        // Logger.ENABLED_LOG_TYPES.
        configServer.onConfigLoaded();

        eventHandlerServer = new EventHandlerServer();

        // The client receiver later decodes incoming packets through this object, using the same
        // channel id.
        channel = new PacketChannel(new class_2960(MOD_ID, "channel"), NETWORK_VERSION, PacketOutcome.class, PacketPing.class);
	}

	//Switches the active profile directory, creating it if needed
	public static boolean setProfile(String profile)
	{
		// Both reserved names are compared ignoring case, so LOGS is refused too. The argument
		// must be non-null: null passes both checks and then throws at isEmpty.
		if("logs".equalsIgnoreCase(profile))
		{
			logger.warn(LogType.CCI, "No setting the profile to the logs folder!");
			return false;
		}
		if("libs".equalsIgnoreCase(profile))
		{
			logger.warn(LogType.CCI, "No setting the profile to the libs folder!");
			return false;
		}

		// Kept so that a failed folder creation can restore the previous directory.
		Path previousProfileDir = cciProfileDir;
		// An empty name and any casing of default both map to the default folder; for example,
		// "Stream" resolves to the working directory's Stream subfolder.
		if(!profile.isEmpty() && !"default".equalsIgnoreCase(profile))
		{
			cciProfileDir = cciWorkingDir.resolve(profile);
		}
		else
		{
			cciProfileDir = cciWorkingDir.resolve("default");
		}
		if(!Files.exists(cciProfileDir))
		{
			try
			{
				Files.createDirectory(cciProfileDir);
			}
			catch(IOException e)
			{
				logger.warn(LogType.CCI, "Error creating CCI profile");
				e.printStackTrace();
				cciProfileDir = previousProfileDir;
				return false;
			}
		}
		
		// Also returns true when the folder already existed; nothing inside the folder is read
		// here.
		return true;
	}


	public static boolean currentLogicalSideIsClient()
    {
    	// The side is judged from the calling thread's group name: a group named "MyServerGroup"
    	// lowercases to contain "server" and gives false, and any other name gives true, so the
    	// answer depends on which thread calls.
    	ThreadGroup group = Thread.currentThread().getThreadGroup();
    	return !group.getName().toLowerCase(Locale.ROOT).contains("server");
    }

    /**
     * Client-side config whose values live in the nested groups; each wrapper below reads and
     * writes one group field through a static instance reference.
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
	public static class ConfigClient implements ConfigContainer
    {
        /**
         * Set only by the General constructor; until a General has been built, every wrapper that
         * touches it throws NullPointerException.
         */
        private static General INSTANCE_GENERAL = null;
        
        private static BoxesAndStuff INSTANCE_BNS = null;

        // General
        public final ConfigWrapper<Boolean> firstRun =
            new ConfigWrapper<>(() -> ConfigClient.INSTANCE_GENERAL.firstRun,
                v -> ConfigClient.INSTANCE_GENERAL.firstRun = v);
        
        public final ConfigWrapper<Boolean> overrideToastGui =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_GENERAL.overrideToastGui,
                    v -> ConfigClient.INSTANCE_GENERAL.overrideToastGui = v);
        
        public final ConfigWrapper<String> streamerName =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_GENERAL.streamerName,
                    v -> ConfigClient.INSTANCE_GENERAL.streamerName = v);
        
        public final ConfigWrapper<Integer> maxAutomaticReconnects =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_GENERAL.maxAutomaticReconnects,
                    v -> ConfigClient.INSTANCE_GENERAL.maxAutomaticReconnects = v);
        
        public final ConfigWrapper<Boolean> enableInformationToasts =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_GENERAL.enableInformationToasts,
                    v -> ConfigClient.INSTANCE_GENERAL.enableInformationToasts = v);
        
        /**
         * The setter casts and stores the given list itself as the field's value.
         */
        public final ConfigWrapper<List<? extends String>> onlineConfigs =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_GENERAL.onlineConfigs,
                    v -> ConfigClient.INSTANCE_GENERAL.onlineConfigs = (List<String>) v);
        
        public final ConfigWrapper<Boolean> stats =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_GENERAL.stats,
                    v -> ConfigClient.INSTANCE_GENERAL.stats = v);
        
        public final ConfigWrapper<Boolean> allowOutcomesRequiringServerWait =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_GENERAL.allowOutcomesRequiringServerWait,
                    v -> ConfigClient.INSTANCE_GENERAL.allowOutcomesRequiringServerWait = v);
        
        public final ConfigWrapper<Integer> maxEventCache =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_GENERAL.maxEventCache,
                    v -> ConfigClient.INSTANCE_GENERAL.maxEventCache = v);
        
        public final ConfigWrapper<String> defaultProfile =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_GENERAL.defaultProfile,
                    v -> ConfigClient.INSTANCE_GENERAL.defaultProfile = v);
        
        public final ConfigWrapper<List<? extends String>> logTypes =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_GENERAL.logTypes,
                    v -> ConfigClient.INSTANCE_GENERAL.logTypes = (List<String>) v);
        
        // Boxes & Stuff
        public final ConfigWrapper<Integer> editorGuiScale =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_BNS.editorGuiScale,
                    v -> ConfigClient.INSTANCE_BNS.editorGuiScale = v);
        
        public final ConfigWrapper<Integer> guiListExpand =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_BNS.guiListExpand,
                    v -> ConfigClient.INSTANCE_BNS.guiListExpand = v);
        
        public final ConfigWrapper<Integer> guiMinecraftStyle =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_BNS.guiMinecraftStyle,
                    v -> ConfigClient.INSTANCE_BNS.guiMinecraftStyle = v);
        
        public final ConfigWrapper<Integer> guiDockPadding =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_BNS.guiDockPadding,
                    v -> ConfigClient.INSTANCE_BNS.guiDockPadding = v);
        
        public final ConfigWrapper<Integer> guiDockBorder =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_BNS.guiDockBorder,
                    v -> ConfigClient.INSTANCE_BNS.guiDockBorder = v);
        
        public final ConfigWrapper<Integer> guiDoubleClickSpeed =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_BNS.guiDoubleClickSpeed,
                    v -> ConfigClient.INSTANCE_BNS.guiDoubleClickSpeed = v);
        
        public final ConfigWrapper<Integer> guiTooltipCooldown =
                new ConfigWrapper<>(() -> ConfigClient.INSTANCE_BNS.guiTooltipCooldown,
                    v -> ConfigClient.INSTANCE_BNS.guiTooltipCooldown = v);

        @ConfigContainer.Transitive
        @ConfigEntries
        public static class General implements ConfigGroup
        {
            /**
             * Constructing another General replaces the instance that every ConfigClient wrapper
             * uses.
             */
            public General()
            {
                INSTANCE_GENERAL = this;
            }

            @Override
            public String getComment()
            {
                return "Full documentation for this mod can be found at: https://docs.example"
                    + "\nThis mod is a product of way too many hours of development and testing and is provided free to bridge the gap between content creators and their supporters. Consider donating to the mod author via the CurseForge page!";
            }

            @ConfigEntry(comment = "Keeping this on/true makes CCI trigger the first run wizard settings. Turned off by CCI later.")
            public boolean firstRun = true;

            @ConfigEntry(comment = "The Minecraft Toast Renderer has a bug where toasts with different heights might overlap. This override fixes it if the renderer is still the default renderer.")
            public boolean overrideToastGui = true;

            @ConfigEntry(comment="Set this if your streamer name is different from your Minecraft name for the $streamer global variable.")
            public String streamerName = "";

            @ConfigEntry(comment = "Maximum amount of automatic reconnects before trying giving up.")
            @ConfigEntry.BoundedInteger(min = 0, max = 20)
            public int maxAutomaticReconnects = 3;

            @ConfigEntry(comment = "The sockets we use can be unreliable at times. Turn this on to get toasts about their status and other events.")
            public boolean enableInformationToasts = true;

            @ConfigEntry(comment = "URLs to pull online configs from. These should link to a raw file of the configuration. These configs will override local configs.")
            public List<String> onlineConfigs = new ArrayList<>();
            
            @ConfigEntry(comment = "Enable local statistics collection? This information is for your own personal reference. None of it is be sent externally.")
            public boolean stats = true;
            
            @ConfigEntry(comment = "Allow outcomes that require a server to wait until the user connects to a server that allows them to send outcomes? Outcomes are normally discarded otherwise.")
            public boolean allowOutcomesRequiringServerWait = true;
            
            @ConfigEntry(comment = "Maximum size of the event cache. Caching prevents retriggers of events and allows you to play back events in the CCI gui, but takes more memory.")
            @ConfigEntry.BoundedInteger(min = 0, max = 200)
            public int maxEventCache = 20;
            
            @ConfigEntry(comment = "Default profile name. Defaults to \"default\". If set, will read from that folder within the main CCI directory instead. Change in-game with the editor.")
            public String defaultProfile = "default";
            
            @ConfigEntry(comment = "Types of log types to write to disk. Putting socket_event in is the only way to see the raw event information (from the log file) as it is not printed to console. Everything else will still be print to console.")
            public List<String> logTypes = LogType.getNames();
        }

        @ConfigContainer.Transitive
        @ConfigEntries
        public static class BoxesAndStuff implements ConfigGroup
        {
            /**
             * Constructing another BoxesAndStuff replaces the instance behind the Boxes & Stuff
             * wrappers.
             */
            public BoxesAndStuff()
            {
                INSTANCE_BNS = this;
            }

            @Override
            public String getComment()
            {
                return "Config options for the GUI library powering CCI's Config Editor, Boxes & Stuff";
            }

            @ConfigEntry(comment = "Adjust the scale of the Event Configuration editor. Setting it to 0 makes it follow Minecraft's GUI scale. Set to -1 to do nothing.")
            @ConfigEntry.BoundedInteger(min = -1, max = 6)
            public int editorGuiScale = 2;

            @ConfigEntry(comment = "When you select a config in the editor it automatically expands all items with AT MOST this many items.")
            @ConfigEntry.BoundedInteger(min = 0, max = 100)
            public int guiListExpand = 2;
            
            @ConfigEntry(comment = "Renders Boxes & Stuff's GUIs in a Minecraft Style instead. 1 = Vanilla Style, 2 = Texture Pack Style")
            @ConfigEntry.BoundedInteger(min = 0, max = 2)
            public int guiMinecraftStyle = 0;
            
            @ConfigEntry(comment = "How much padding to add to the docked windows")
            @ConfigEntry.BoundedInteger(min = 0, max = 50)
            public int guiDockPadding = 0;
            
            @ConfigEntry(comment = "Number of pixels before Boxes & Stuff thinks you're trying to dock a window")
            @ConfigEntry.BoundedInteger(min = 1, max = 100)
            public int guiDockBorder = 8;
            
            @ConfigEntry(comment = "Speed, in ticks, to register a double click")
            @ConfigEntry.BoundedInteger(min = 1, max = 100)
            public int guiDoubleClickSpeed = 10;
            
            @ConfigEntry(comment = "Number of ticks before showing a tooltip")
            @ConfigEntry.BoundedInteger(min = 0, max = 60000000)
            public int guiTooltipCooldown = 20;
        }

        @ConfigContainer.Transitive
        public static class Socket implements ConfigGroup
        {
            @Override
            public ConfigContainer[] getTransitives()
            {
                // The group's content is whatever SocketHandler.SOCKET_PROVIDERS holds at call
                // time; passing an empty array lets toArray size the result to the list.
                return SocketHandler.SOCKET_PROVIDERS.toArray(new ConfigContainer[0]);
            }
        }

        /**
         * Must run after build() and after onInitialize has set logger and cciWorkingDir. It
         * replaces the Logger's enabled types, so whichever onConfigLoaded runs last decides them.
         */
        public void onConfigLoaded() {
            StringBuilder sb = new StringBuilder();
            sb.append("Initialising. Log types: ");
            Logger.ENABLED_LOG_TYPES.clear();
            for (String typeName : this.logTypes.get()) {
                // Each name is lowercased before matching, so "CCI" matches a type whose name is
                // cci; unknown names are skipped silently, and the first match ends the inner
                // loop.
                for (LogType type : LogType.values()) {
                    if (type.getName().equals(typeName.toLowerCase())) {
                        Logger.ENABLED_LOG_TYPES.add(type);
                        sb.append(typeName).append(", ");
                        break;
                    }
                }
            }

            // Trims the trailing ", "; with ["cci", "bogus"] the message ends in "cci". If no name
            // matched, the two characters removed are the ": " of the prefix instead.
            logger.info(LogType.CCI, sb.toString().substring(0, sb.toString().length() - 2));

            // An empty streamerName makes the streamer variable fall back to the player name.
            if(!this.streamerName.get().isEmpty())
            {
                EventHandler.GLOBAL_VARIABLES.put("streamer", this.streamerName.get());
            }
            else
                EventHandler.GLOBAL_VARIABLES.put("streamer", Event.getPlayerName());

            EventHandler.GLOBAL_VARIABLES.put("playerName", Event.getPlayerName());
            EventHandler.GLOBAL_VARIABLES.put("mcVersion", Event.getMinecraftVersion());

            // Switches cciProfileDir before the EventHandler reads below; when the switch fails,
            // the previous directory stays and the reads still run.
            setProfile(this.defaultProfile.get());

            EventHandler.readConstants();
            EventHandler.readLibraries();
            EventHandler.combineConstants();                
            EventHandler.readGameEventConfig();
            EventHandler.readNotes();
            EventHandler.readStatistics();
        }
    }

    /**
     * Server-side counterpart, built in onInitialize under the -common branch, with its own
     * General group and only the log-type handling in onConfigLoaded.
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
	public static class ConfigServer implements ConfigContainer
    {
        /**
         * Set only by this General's constructor; the wrappers below throw NullPointerException
         * until one has been built.
         */
        private static General INSTANCE_GENERAL = null;
        
        // General
        public final ConfigWrapper<List<? extends String>> whitelistedUsers =
                new ConfigWrapper<>(() -> ConfigServer.INSTANCE_GENERAL.whitelistedUsers,
                    v -> ConfigServer.INSTANCE_GENERAL.whitelistedUsers = (List<String>) v);
        
        public final ConfigWrapper<Boolean> enableBlacklist =
                new ConfigWrapper<>(() -> ConfigServer.INSTANCE_GENERAL.enableBlacklist,
                    v -> ConfigServer.INSTANCE_GENERAL.enableBlacklist = v);
        
        public final ConfigWrapper<Integer> commandPermissionLevel =
                new ConfigWrapper<>(() -> ConfigServer.INSTANCE_GENERAL.commandPermissionLevel,
                    v -> ConfigServer.INSTANCE_GENERAL.commandPermissionLevel = v);
        
        public final ConfigWrapper<List<? extends String>> disallowedCommands =
                new ConfigWrapper<>(() -> ConfigServer.INSTANCE_GENERAL.disallowedCommands,
                    v -> ConfigServer.INSTANCE_GENERAL.disallowedCommands = (List<String>) v);
        
        /**
         * Feeds the same Logger.ENABLED_LOG_TYPES as the client list; on a client, the client
         * initializer runs ConfigClient.onConfigLoaded afterwards, and that replaces what this
         * list set.
         */
        public final ConfigWrapper<List<? extends String>> logTypes =
                new ConfigWrapper<>(() -> ConfigServer.INSTANCE_GENERAL.logTypes,
                    v -> ConfigServer.INSTANCE_GENERAL.logTypes = (List<String>) v);

        @ConfigContainer.Transitive
        @ConfigEntries
        public static class General implements ConfigGroup
        {
            public General()
            {
                INSTANCE_GENERAL = this;
            }

            @Override
            public String getComment()
            {
                return "Full documentation for this mod can be found at: https://docs.example"
                    + "\nThis mod is a product of way too many hours of development and testing and is provided free to bridge the gap between content creators and their supporters. Consider donating to the mod author via the CurseForge page!";
            }

            @ConfigEntry(comment="Whitelisted Users. These users will be able to trigger serverside outcomes.")
            public List<String> whitelistedUsers = new ArrayList<>();

            @ConfigEntry(comment="Converts the list of whitelisted users to be the list of blacklisted users.")
            public boolean enableBlacklist = false;

            @ConfigEntry(comment="Permission level required to use the server commands for CCI")
            @ConfigEntry.BoundedInteger(min=0,max = 4)
            public int commandPermissionLevel = 3;

            @ConfigEntry(comment="Disallowed Commands. These commands are prevented from being executed by CommandOutcome. EG: To disable \"/time set day\", add the \"time\" command to the list. Does not cover for aliases (EG: /tp and /teleport)")
            public List<String> disallowedCommands = new ArrayList<>();

            @ConfigEntry(comment = "Types of log types to write to disk. Putting socket_event in is the only way to see the raw event information (from the log file) as it is not printed to console. Everything else will still be print to console. Client config overrides this on Clients!")
            public List<String> logTypes = LogType.getNames();
        }

        /**
         * Same matching and trimming as ConfigClient.onConfigLoaded, without the global variables
         * or the profile switch.
         */
        public void onConfigLoaded() {
            StringBuilder sb = new StringBuilder();
            sb.append("Initialising. Log types: ");
            Logger.ENABLED_LOG_TYPES.clear();
            for (String typeName : this.logTypes.get()) {
                for (LogType type : LogType.values()) {
                    if (type.getName().equals(typeName.toLowerCase())) {
                        Logger.ENABLED_LOG_TYPES.add(type);
                        sb.append(typeName).append(", ");
                        break;
                    }
                }
            }

            logger.info(LogType.CCI, sb.toString().substring(0, sb.toString().length() - 2));
        }
    }

    /**
     * Pairs a getter with a setter so callers read and write a group field through one object;
     * nothing is cached, so get returns the field's current value.
     */
    public static class ConfigWrapper<T> {

        public final Supplier<T> getter;
        public final Consumer<T> setter;

        public ConfigWrapper(Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
        }

        public T get() {
            return this.getter.get();
        }

        public void set(T value) {
            this.setter.accept(value);
        }

        public void save() {

        }
    }

    public static boolean isFabricEnv() {
        return true;
    }
}
