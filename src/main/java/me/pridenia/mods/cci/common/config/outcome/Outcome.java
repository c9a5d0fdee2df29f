/*
 * Defines the base of every outcome and the path one takes from a configured list to where it
 * runs. triggerOutcomes filters a list and hands each kept outcome to doTriggerOrWait, which drops
 * disabled or invalid ones, holds or drops server-side ones while no server allows them, and
 * passes the rest to doTrigger. doTrigger runs client-side outcomes in place and sends the others
 * to the server through sendToServer. HELD_OUTCOMES is static state shared by these methods and
 * emptied only by releaseHeldOutcomes.
 */
package me.pridenia.mods.cci.common.config.outcome;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.EventConfiguration;
import me.pridenia.mods.cci.common.config.outcome.cci.CCIChangeProfileOutcome;
import me.pridenia.mods.cci.common.config.outcome.cci.CCIClearQueueOutcome;
import me.pridenia.mods.cci.common.config.outcome.cci.CCIFromJsonOutcome;
import me.pridenia.mods.cci.common.config.outcome.cci.CCISendEventToSocketOutcome;
import me.pridenia.mods.cci.common.config.outcome.cci.CCISendToPlayerOutcome;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.logger.LogType;
import me.pridenia.mods.cci.common.network.packet.PacketOutcome;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * An outcome of an Event. In JSON its "type" names its class (see OUTCOME_TYPES): an object
 * without "type" cannot be read and an unknown "type" reads as null. Outcomes that are not client
 * side run on the server, which gets them as a PacketOutcome.
 */
public abstract class Outcome
{
    /**
     * Every outcome class by the type its constructor sets, in the order the editor lists them.
     */
    public static final LinkedHashMap<String, Class<? extends Outcome>> OUTCOME_TYPES = EventConfiguration.componentTypes(
            ChatMessageOutcome.class, CommandOutcome.class, NarratorOutcome.class, GameSettingsOutcome.class, HealthOutcome.class, FoodOutcome.class, InventoryOutcome.class,
            ConstantOutcome.class, ConditionalOutcome.class, EventOutcome.class, NullOutcome.class, IMCOutcome.class, FakeCrashOutcome.class, GameCrashOutcome.class,
            PopupOutcome.class, InputOutcome.class, PromptOutcome.class,
            CCIChangeProfileOutcome.class, CCIClearQueueOutcome.class, CCIFromJsonOutcome.class, CCISendEventToSocketOutcome.class, CCISendToPlayerOutcome.class);

    /**
     * Outcomes, with their args, waiting for a server that allows outcomes.
     */
    private static final ArrayList<Map.Entry<Outcome, HashMap<String, Object>>> HELD_OUTCOMES = new ArrayList<>();

    /**
     * Set by each subclass constructor, and the key OUTCOME_TYPES files that subclass under; the
     * hold and drop log lines print it too.
     */
    public String type;

    public String displayName;

    /**
     * Disabled outcomes never run. Null counts as false.
     */
    public Boolean disabled;

    /**
     * Runs the outcome where it is: on the client for client-side outcomes, on the server for the
     * others.
     *
     * @param player the player it runs for, or null
     * @return whether it did something
     */
    public abstract boolean trigger(class_1657 player, HashMap<String, Object> args);

    /**
     * Whether the fields the outcome needs are set. Invalid outcomes are skipped.
     */
    public abstract boolean isValid();

    /**
     * Outcomes are server side unless they say otherwise.
     */
    public boolean isClientSide(HashMap<String, Object> args)
    {
        // Subclasses whose effect happens on the client, like PopupOutcome and PromptOutcome,
        // override this to return true; args are passed so a subclass may decide per call.
        return false;
    }

    /**
     * Client-side outcomes run at once, for the client player when no player is given; the others
     * are sent to the server.
     */
    public boolean doTrigger(class_1657 player, HashMap<String, Object> args)
    {
        // isClientSide is asked once and the answer reused, so exactly one of the two branches
        // below applies even if a subclass answers differently per call.
        boolean clientSide = this.isClientSide(args);
        // A client-side outcome returns what trigger returns; a server-side one returns
        // sendToServer's result, which is true once the packet is handed off. Example: a popup
        // triggered with player null runs trigger with getClientPlayer().
        return clientSide && this.trigger(player != null ? player : getClientPlayer(), args) || !clientSide && this.sendToServer(args);
    }

    /**
     * A disabled outcome does nothing, and an invalid one (a constant or nested outcome) is logged
     * and skipped. One that needs a server while no server allows outcomes is held until one does
     * (with allowOutcomesRequiringServerWait) or dropped; all these return false. Otherwise it
     * goes to doTrigger.
     */
    public boolean doTriggerOrWait(class_1657 player, HashMap<String, Object> args)
    {
        // disabled is a boxed Boolean, so the null check must come first; unboxing null would
        // throw.
        if(this.disabled != null && this.disabled)
        {
            return false;
        }
        // Validity is checked before the server test, so an invalid outcome is never held and
        // replayed later.
        if(!this.isValid())
        {
            ContentCreatorIntegration.logger.warn(LogType.EVENT, "Skipping an invalid outcome: " + EventConfiguration.SIMPLE_GSON.toJson(this));
            return false;
        }
        // Only server-side outcomes depend on the server's permission; client-side ones go on
        // regardless of it.
        if(!this.isClientSide(args) && !canDoServerOutcomes())
        {
            if(ContentCreatorIntegration.configClient.allowOutcomesRequiringServerWait.get())
            {
                ContentCreatorIntegration.logger.info(LogType.EVENT, "Holding a " + this.type + " outcome until a server allows outcomes.");
                // The args are copied because the caller may change or reuse its map before the
                // hold is released.
                HELD_OUTCOMES.add(new AbstractMap.SimpleEntry<>(this, new HashMap<>(args)));
            }
            else
            {
                ContentCreatorIntegration.logger.info(LogType.EVENT, "Dropping a " + this.type + " outcome: no server allows outcomes.");
            }
            // Held and dropped outcomes both report false, since nothing has run yet.
            return false;
        }
        return this.doTrigger(player, args);
    }

    /**
     * Sends this outcome and its args to the server, which runs it for this client's player.
     */
    public boolean sendToServer(HashMap<String, Object> args)
    {
        // The outcome goes as JSON text and the args as they are; this returns without waiting for
        // the server to run it.
        ContentCreatorIntegration.channel.sendToServer(new PacketOutcome(EventConfiguration.SERIALIZER_GSON.toJson(this), args));
        return true;
    }

    /**
     * Runs the held outcomes, in the order they came, once a server allows outcomes. Called every
     * client tick.
     */
    public static void releaseHeldOutcomes()
    {
        if(!HELD_OUTCOMES.isEmpty() && canDoServerOutcomes())
        {
            // The list is copied and cleared before anything runs, so an outcome held again while
            // the loop runs lands in the emptied list instead of the one being iterated, which
            // would throw a ConcurrentModificationException.
            ArrayList<Map.Entry<Outcome, HashMap<String, Object>>> held = new ArrayList<>(HELD_OUTCOMES);
            HELD_OUTCOMES.clear();
            for(Map.Entry<Outcome, HashMap<String, Object>> e : held)
            {
                // doTrigger rather than doTriggerOrWait: the server check has just passed and
                // validity was checked when the outcome was held. A null player makes client-side
                // ones use the client player.
                e.getKey().doTrigger(null, e.getValue());
            }
        }
    }

    /**
     * Whether the server this client is on allows it to send outcomes (it said so at login).
     */
    public static boolean canDoServerOutcomes()
    {
        // False before the client event handler exists, so outcomes triggered that early count as
        // having no server.
        return ContentCreatorIntegration.eventHandlerClient != null && ContentCreatorIntegration.eventHandlerClient.canDoServerOutcomes;
    }

    /**
     * Client-only, so it must be reached only from client code such as doTrigger's client-side
     * branch.
     */
    @Environment(EnvType.CLIENT)
    public static class_1657 getClientPlayer()
    {
        return class_310.method_1551().field_1724;
    }

    /**
     * Runs every enabled, valid outcome in order or, with singleOutcomeOnly, one of them picked at
     * random. Outcomes of unknown type (null) and invalid ones are logged and skipped.
     */
    public static void triggerOutcomes(Outcome[] outcomes, Boolean singleOutcomeOnly, HashMap<String, Object> args)
    {
        // Filtering comes first so the random pick below chooses only among outcomes that can run;
        // a disabled or invalid outcome never wins it.
        ArrayList<Outcome> enabled = new ArrayList<>();
        for(Outcome outcome : outcomes)
        {
            // Null entries are outcomes whose JSON "type" was not in OUTCOME_TYPES.
            if(outcome == null || !outcome.isValid())
            {
                ContentCreatorIntegration.logger.warn(LogType.EVENT, "Skipping " + (outcome == null ? "an outcome of unknown type." : "an invalid outcome: " + EventConfiguration.SIMPLE_GSON.toJson(outcome)));
            }
            else if(outcome.disabled == null || !outcome.disabled)
            {
                enabled.add(outcome);
            }
        }

        // A null singleOutcomeOnly counts as false and runs them all.
        if(singleOutcomeOnly != null && singleOutcomeOnly)
        {
            if(!enabled.isEmpty())
            {
                // Example: with three enabled outcomes nextInt(3) gives 0, 1 or 2, each equally
                // likely. An empty list runs nothing instead of calling nextInt(0), which throws.
                enabled.get(EventHandler.RAND.nextInt(enabled.size())).doTriggerOrWait(null, args);
            }
        }
        else
        {
            for(Outcome outcome : enabled)
            {
                // Each still goes through doTriggerOrWait, which repeats the checks above and may
                // hold it; the null player lets client-side ones use the client player.
                outcome.doTriggerOrWait(null, args);
            }
        }
    }
}
