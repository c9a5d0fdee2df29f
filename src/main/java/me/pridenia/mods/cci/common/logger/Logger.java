/*
 * Sends each message, by LogType, to two places: the log4j logger, prefixed with the type's name,
 * for every type but SOCKET_EVENT, and logFile, unprefixed, for the types in the shared
 * ENABLED_LOG_TYPES set. info, warn and error only choose the level, and all three meet in the
 * synchronised log.
 */
package me.pridenia.mods.cci.common.logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.Level;

/**
 * Logs to the console through the given log4j logger (every type but SOCKET_EVENT, which holds raw
 * service data) and appends to the day's log file the types in ENABLED_LOG_TYPES. A file line is
 * the message alone, so "Event SL: ..." lines can be copied into a profile's test.log for the debug
 * replay.
 */
public class Logger
{
    /**
     * Filled from the configs' logTypes by their onConfigLoaded. Empty until then, so nothing is
     * written to the file before the configs load.
     */
    public static final Set<LogType> ENABLED_LOG_TYPES = ConcurrentHashMap.newKeySet();

    private final org.apache.logging.log4j.Logger logger;
    private final File logFile;

    public Logger(org.apache.logging.log4j.Logger logger, File logFile)
    {
        this.logger = logger;
        this.logFile = logFile;
    }

    public void info(LogType type, Object message)
    {
        log(Level.INFO, type, message);
    }

    public void warn(LogType type, Object message)
    {
        log(Level.WARN, type, message);
    }

    public void error(LogType type, Object message)
    {
        log(Level.ERROR, type, message);
    }

    // Synchronised because sockets log from their own threads.
    private synchronized void log(Level level, LogType type, Object message)
    {
        // String.valueOf turns a null message into "null" instead of throwing.
        String text = String.valueOf(message);
        if(type != LogType.SOCKET_EVENT)
        {
            // For example, warn(SOCKET_STATUS, "lost") prints "[", the type's name, "] lost" at
            // WARN; a SOCKET_EVENT message can reach only the file.
            logger.log(level, "[" + type.getName() + "] " + text);
        }
        if(ENABLED_LOG_TYPES.contains(type))
        {
            try
            {
                // The file is opened and appended to on every call; a failed write is reported on
                // the console only and never reaches the caller.
                FileUtils.writeStringToFile(logFile, text + System.lineSeparator(), StandardCharsets.UTF_8, true);
            }
            catch(IOException e)
            {
                logger.error("Error writing to the log file " + logFile, e);
            }
        }
    }
}
