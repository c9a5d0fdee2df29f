/*
 * Holds the data model for configured game-event listeners. Each Listener names a target class, a
 * chain of ObjectAccessor steps and one Event to fire. GameEvent wraps the gathered argument map
 * as an IEvent. Listener.isValid checks that a listener is enabled and complete, and triggerEvent
 * passes the args map to EventHandler.triggerGameEvent together with that listener's event. The
 * static client methods here have empty bodies.
 */
package me.pridenia.mods.cci.common.module.mc.config;

import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.UUID;

import me.pridenia.mods.cci.api.event.IEvent;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.module.mc.GameHook;
import me.pridenia.mods.cci.common.module.mc.config.reflect.ObjectAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;


public class GameEventConfig
{
    public static GameEventConfig instance;
    public static GameHook gameHook;

    public static void addClientListeners(UUID playerID, Listener[] newListeners) {} //STUB CLIENT

    public static void clientLogout(UUID playerID) {} //STUB CLIENT

    public static void sendServerListeners() {} //STUB CLIENT

    /**
     * Starts as an empty array rather than null.
     */
    public Listener[] listeners = new Listener[0];
    
    public static class ConfigHolder
    {
        public GameEventConfig config;
        
        public ConfigHolder(GameEventConfig config)
        {
            this.config = config;
        }
    }
    
    public static class Listener
    {
        public String name;
        public Boolean disabled; //null counts as enabled.
        public String className;
        public Boolean isFullName;
        public Boolean isServerEvent;
        public Event preAccessorEvent;
        public ObjectAccessor[] staticAccessors = new ObjectAccessor[0];
        public ObjectAccessor[] accessors = new ObjectAccessor[0];
        /**
         * Keys use natural String order, so iteration visits the argument names alphabetically.
         */
        public TreeMap<String, ObjectAccessor[]> argBasedAccessors = new TreeMap<String, ObjectAccessor[]>(Comparator.naturalOrder());
        public Event event; //EVENT TO FIRE off.
        public String cancel;
        
        /**
         * Transient, so Java serialization skips it. Each new Listener gets a fresh random
         * identifier when it is constructed.
         */
        public transient String identifier = Event.getRandomIdentifier();
        public transient UUID origin = null;
        
        /**
         * True only when disabled is null or false, className is non-empty, at least one accessor
         * is present and event is set. For example, disabled=null, className "X", one accessor and
         * an event gives true. staticAccessors, argBasedAccessors and preAccessorEvent are not
         * checked.
         */
        public boolean isValid()
        {
            return (disabled == null || !disabled) && className != null && !className.isEmpty() && accessors != null && accessors.length > 0 && event != null;
        }
        
        public void triggerEvent(HashMap<String, Object> args)
        {
            // Wraps the caller's map without copying it and fires only this listener's single
            // event.
            EventHandler.triggerGameEvent(new GameEvent(args), new Event[] {event});
        }
    }
    
    public static class GameEvent implements IEvent
    {
        /**
         * Each GameEvent receives its own random id when it is created.
         */
        public String id = Event.getRandomIdentifier();
        public HashMap<String, Object> args;
        
        public GameEvent(HashMap<String, Object> argsIn)
        {
            // Keeps a reference to the caller's map, so later changes to that map show through
            // getArgs.
            args = argsIn;
        }
        
        @Override
        public HashMap<String, Object> getArgs()
        {
            return args;
        }
        
        @Override
        public String getId()
        {
            return id;
        }
    }

    //CLIENT VVVVVVV

    @Environment(EnvType.CLIENT)
    public static void clientConfigChange() {}

    //Client ^^^^
}
