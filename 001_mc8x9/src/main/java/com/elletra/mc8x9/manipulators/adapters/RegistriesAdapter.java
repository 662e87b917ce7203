/*
 * Exposes item and block lookup maps, plus registry-derived JSON and typing strings, to callers of
 * IRegistries. The item and block maps are built on the first request and cached in fields, so
 * later calls return the same map object. The string methods delegate to RegistryProjections on
 * every call.
 */
package com.elletra.mc8x9.manipulators.adapters;

import com.google.gson.reflect.TypeToken;
import com.elletra.mc8x9.IRegistries;
import com.elletra.mc8x9.RegistryProjections;
import com.elletra.mc8x9.client.util.ColorTable;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.interfaces.IItem;
import com.elletra.mc8x9.utils.GsonHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class RegistriesAdapter implements IRegistries {
    private Map<String, IItem> items;
    private Map<String, IItem> blocks;

    @Override
    public Map<String, IItem> items() {
        // Once the cache is set, every later call returns it; nothing in this class resets it.
        if (items != null) {
            return items;
        }

        // The bundled locale JSON is read only when the configured locale differs. Otherwise, when
        // no bundled file exists, or after an I/O error, the registry-derived map below is used.
        if (ModConfig.isDeffrentLocale()) {
            String locale = ModConfig.locale;
            // The resource path embeds the configured locale; a null stream means no bundled file
            // exists, and control falls through to the registry map.
            InputStream stream = ColorTable.class.getClassLoader().getResourceAsStream("assets/mc8x9/data/items."+locale+".json");
            if (stream != null) try (Reader in = new BufferedReader(new InputStreamReader(stream, "UTF-8"))) {
                Type listType = new TypeToken<List<ItemAdapter>>() {
                }.getType();
                // Gson reads the whole JSON array into ItemAdapter objects, using the TypeToken
                // for List<ItemAdapter>.
                List<ItemAdapter> list = GsonHolder.getGson().fromJson(in, listType);
                Map<String, IItem> res = new HashMap<>();
                list.stream().forEach(item -> {
                    // The key joins id and meta with a hyphen, so id 5 with meta 2 gives 5-2; a
                    // later entry with the same key replaces the earlier one in the HashMap.
                    String key = item.getId()+"-"+item.getMeta();
                    res.put(key, item);
                });
                items = res;
                return res;
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // toMap keeps the projection's keys and wraps each value's item and meta in a new
        // ItemAdapter; duplicate keys cannot arise here because the source is already a map.
        return items = RegistryProjections.itemsWithSubsJsMapIdMeta().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, (entry) -> new ItemAdapter(entry.getValue().getItem(), entry.getValue().getMeta())));
    }

    @Override
    public Map<String, IItem> blocks() {
        if (blocks != null) {
            return blocks;
        }
        // Blocks are cached the same way but keyed by the projection's block-name map, and there
        // is no locale file step.
        return blocks = RegistryProjections.blocksWithSubsJsMapName().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, (entry) -> new ItemAdapter(entry.getValue().getItem(), entry.getValue().getMeta())));
    }

    @Override
    public String itemsWithSubsJson() {
        // Not cached: each call asks RegistryProjections again.
        return RegistryProjections.itemsWithSubsJson();
    }

    @Override
    public String itemsWithSubsTypings() {
        return RegistryProjections.itemsWithSubsTypings();
    }

    @Override
    public String entitiesTypings() {
        return RegistryProjections.entitiesTypings();
    }
    @Override
    public String blocksTypings() {
        return RegistryProjections.blocksTypings();
    }
}
