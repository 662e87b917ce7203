/*
 * Stand-in for Forge 1.12.2's GuiConfig (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it is never shown on the server.
 */
package net.minecraftforge.fml.client.config;

import java.util.List;

import net.minecraft.client.gui.GuiScreen;

public class GuiConfig extends GuiScreen {
    public GuiConfig(GuiScreen parentScreen, List<IConfigElement> configElements, String modID,
            boolean allRequireWorldRestart, boolean allRequireMcRestart, String title) {
    }
}
