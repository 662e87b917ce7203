package com.elletra.mc8x9;

import com.google.common.base.Charsets;
import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;

public class BuildConfig
{
    public static final BuildFlavour Flavour = getFlavour();

    private static BuildFlavour getFlavour()
    {
        ClassLoader classloader = Thread.currentThread().getContextClassLoader();
        URL url = classloader.getResource("flavour");
        if (url == null) {
            return BuildFlavour.Main;
        }
        try
        {
            String flavour = Resources.toString(url, Charsets.UTF_8);
            if (flavour.equals("Meiko")) {
                return BuildFlavour.Meiko;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return BuildFlavour.Main;
    }

    public enum BuildFlavour
    {
        Main("8x9"),
        Meiko("Meiko");

        private String name;
        BuildFlavour(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }
    }
}
