/*
 * Turns the donationAlertsTokens config list into DonationAlerts sockets, one per token index,
 * each started as soon as it is built; isOurs recognises them by class. The list is always reached
 * through configTokens, whose lambdas read the field at call time, so a list replaced by a config
 * load is seen by the next provideSocket.
 */
package me.pridenia.mods.cci.common.module.donationalerts;

import java.util.ArrayList;
import java.util.List;

import me.pridenia.mods.cci.api.socket.ISocket;
import me.pridenia.mods.cci.api.socket.SocketProvider;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.thread.ThreadSocket;
import me.lortseam.completeconfig.api.ConfigEntry;

public class DonationAlertsSocketProvider extends SocketProvider
{
    /**
     * Reads and writes the donationAlertsTokens field through lambdas, so changes made through the
     * wrapper go straight to the config entry.
     */
    protected final ContentCreatorIntegration.ConfigWrapper<List<? extends String>> configTokens = new ContentCreatorIntegration.ConfigWrapper<>(() -> this.donationAlertsTokens, v -> donationAlertsTokens = (List<String>)v);

    @Override
    public ContentCreatorIntegration.ConfigWrapper<List<? extends String>> getConfigTokens()
    {
        return configTokens;
    }

    @ConfigEntry(comment = "Secret tokens for DonationAlerts. One token per line. To find your secret token: Go to DonationAlerts -> Dashboard -> General settings -> Secret token -> Show token")
    private List<String> donationAlertsTokens = new ArrayList<>();

    @Override
    public String type()
    {
        return "donationalerts";
    }

    @Override
    public String name()
    {
        return "DonationAlerts";
    }

    @Override
    public String tokenInstructions()
    {
        return "cci.config.donationAlertsTokens";
    }

    /**
     * id is a 0-based index into the token list; the socket is numbered id + 1.
     */
    @Override
    public ISocket provideSocket(int id)
    {
        // get(id) throws IndexOutOfBoundsException for an id outside the token list, and trim
        // drops spaces around the token; id 0 takes the first token and becomes socket 1.
        ThreadSocket t = new ThreadDonationAlertsSocket(ContentCreatorIntegration.logger, configTokens.get().get(id).trim(), id + 1);
        t.start();
        return t;
    }

    @Override
    public boolean isOurs(ISocket socket)
    {
        return socket instanceof ThreadDonationAlertsSocket;
    }
}
