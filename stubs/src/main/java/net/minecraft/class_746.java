// Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player as the client sees it;
// it shares its inventory, hunger and health with its player on the integrated server, prints the
// chat messages it gets ([chat], or [actionbar] for the action bar) and sends chat lines and
// commands to the server.
package net.minecraft;

public class class_746 extends class_1657
{
    private final class_310 client;
    private final class_3222 serverPlayer;

    public class_746(class_310 client, class_3222 serverPlayer)
    {
        super(serverPlayer.field_6002, serverPlayer.method_7334());
        this.client = client;
        this.serverPlayer = serverPlayer;
        this.field_7514 = serverPlayer.field_7514;
        this.field_7493 = serverPlayer.method_7344();
        method_5814(serverPlayer.method_23317(), serverPlayer.method_23318(), serverPlayer.method_23321());
    }

    @Override
    public float method_6032()
    {
        return serverPlayer.method_6032();
    }

    @Override
    public void method_6033(float health)
    {
        serverPlayer.method_6033(health);
    }

    public void method_3142(String message)
    {
        client.method_1562().sendChat(message);
    }

    @Override
    public void method_7353(class_2561 message, boolean actionBar)
    {
        // Printed to standard output with formatting codes stripped, where Minecraft's client
        // shows it in the chat window or on the action bar.
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + class_124.method_539(message.getString()));
    }
}
