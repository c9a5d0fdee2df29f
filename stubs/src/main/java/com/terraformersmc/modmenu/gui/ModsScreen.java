// Stand-in for ModMenu's ModsScreen: lists every mod whose fabric.mod.json is on the class path,
// by name, with a "Config" button for each mod whose "modmenu" entrypoint gives a config screen;
// that screen opens over this one. Closing goes back to the parent screen.
package com.terraformersmc.modmenu.gui;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.class_2585;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class ModsScreen extends class_437
{
    private final class_437 parent;
    private final List<String> names = new ArrayList<>();
    private final List<ConfigScreenFactory<?>> factories = new ArrayList<>();

    public ModsScreen(class_437 parent)
    {
        super(new class_2585("Mods"));
        this.parent = parent;
        try
        {
            // The real screen lists the mods Fabric Loader has loaded, including built-in ones
            // such as Minecraft; here it lists only the fabric.mod.json files the class loader
            // finds.
            for(URL url : Collections.list(ModsScreen.class.getClassLoader().getResources("fabric.mod.json")))
            {
                try(Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))
                {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    names.add(mod.has("name") ? mod.get("name").getAsString() : mod.get("id").getAsString());
                    factories.add(factory(mod));
                }
            }
        }
        catch(IOException e)
        {
            throw new RuntimeException("Cannot read the mod list", e);
        }
    }

    /**
     * The first "modmenu" entrypoint (a class name, or an object with the class name as "value"),
     * or null when the mod has none.
     */
    private static ConfigScreenFactory<?> factory(JsonObject mod)
    {
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if(entrypoints == null || !entrypoints.has("modmenu") || entrypoints.getAsJsonArray("modmenu").isEmpty())
        {
            return null;
        }
        JsonElement entry = entrypoints.getAsJsonArray("modmenu").get(0);
        // Fabric also accepts a "::" member reference and an "adapter" field; this stub reads the
        // value only as a class name with a no-argument constructor.
        String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
        try
        {
            return ((ModMenuApi) Class.forName(className).getDeclaredConstructor().newInstance()).getModConfigScreenFactory();
        }
        catch(ReflectiveOperationException e)
        {
            throw new RuntimeException("Cannot create the modmenu entrypoint " + className, e);
        }
    }

    @Override
    protected void method_25426()
    {
        for(int i = 0; i < factories.size(); i++)
        {
            ConfigScreenFactory<?> factory = factories.get(i);
            if(factory != null)
            {
                method_25411(new class_4185(field_22789 - 60, 30 + i * 24, 50, 20, new class_2585("Config"), button -> field_22787.method_1507(factory.create(this))));
            }
        }
        method_25411(new class_4185(field_22789 / 2 - 100, field_22790 - 28, 200, 20, new class_2585("Done"), button -> method_25419()));
    }

    @Override
    public void method_25394(class_4587 matrixStack, int mouseX, int mouseY, float partialTicks)
    {
        method_25303(matrixStack, field_22793, "Mods", 10, 10, 16777215);
        for(int i = 0; i < names.size(); i++)
        {
            method_25303(matrixStack, field_22793, names.get(i), 10, 36 + i * 24, 16777215);
        }
        super.method_25394(matrixStack, mouseX, mouseY, partialTicks);
    }

    @Override
    public void method_25419()
    {
        field_22787.method_1507(parent);
    }
}
