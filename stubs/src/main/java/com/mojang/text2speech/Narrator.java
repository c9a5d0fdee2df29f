// Stand-in for Mojang's text2speech Narrator: an active narrator that prints what it would say as
// "[narrator] ...".
package com.mojang.text2speech;

public interface Narrator
{
    void say(String message, boolean interrupt);

    boolean active();

    static Narrator getNarrator()
    {
        return new Narrator()
        {
            @Override
            public void say(String message, boolean interrupt)
            {
                System.out.println("[narrator] " + message);
            }

            @Override
            public boolean active()
            {
                return true;
            }
        };
    }
}
