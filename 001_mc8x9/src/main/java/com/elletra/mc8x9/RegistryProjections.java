/*
 * Scans the Forge item, entity and block registries and caches the results as static JSON,
 * TypeScript-style declaration text and lookup maps. generateRegistryProjections must run before
 * any getter is used, because every cached field starts null. It walks the item registry three
 * times through forEachSubItem, then walks entities and then blocks. Each iteration helper feeds a
 * callback, so the generators share one enumeration and one deduplication rule while building
 * different outputs. Entity scanning reads the world of the running server, so the projections
 * need a started server.
 */
package com.elletra.mc8x9;

import com.google.gson.Gson;
import com.elletra.mc8x9.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.util.text.translation.LanguageMap;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.GameData;

public class RegistryProjections {
	interface ItemRegistryIterationInterface {
		void operation(int id, int metadata, String name, String localizedName, String typeKey, Item item);
	}

	interface EntityRegistryIterationInterface {
		void operation(int id, String name, String entityKey, String typeKey);
	}

	/**
	 * Fixed display names for item ids whose stacks have the translation key "item.record".
	 * forEachSubItem uses these names in place of the computed name, and ids not listed here keep
	 * the computed name.
	 */
	@SuppressWarnings("serial")
	private static final Map<Integer, String> recordItemsMap = Collections.unmodifiableMap(new HashMap<Integer, String>() {{
		put(888 + 1368, "Disc 13");
		put(888 + 1369, "Cat Disc");
		put(888 + 1370, "Blocks Disc");
		put(888 + 1371, "Chirp Disc");
		put(888 + 1372, "Far Disc");
		put(888 + 1373, "Mall Disc");
		put(888 + 1374, "Mellohi Disc");
		put(888 + 1375, "Stal Disc");
		put(888 + 1376, "Strad Disc");
		put(888 + 1377, "Ward Disc");
		put(888 + 1378, "Disc 11");
		put(888 + 1379, "Wait Disc");
	}});

	/**
	 * Each cached output stays null until its generator assigns it, and a later run replaces it as
	 * a whole.
	 */
	private static String itemsWithSubsJson;

	private static String itemsWithSubsTypings;

	private static Map<String, ItemDefinition> itemsWithSubsJsMapName;

	private static Map<String, ItemDefinition> itemsWithSubsJsMapIdMeta;

	private static Map<String, ItemDefinition> blocksWithSubsJsMapName;

	private static String entitiesTypings;

	private static String blocksTypings;

	public static String itemsWithSubsJson() {
		return itemsWithSubsJson;
	}

	public static String itemsWithSubsTypings() {
		return itemsWithSubsTypings;
	}

	public static Map<String, ItemDefinition> itemsWithSubsJsMapName() {
		return itemsWithSubsJsMapName;
	}

	public static Map<String, ItemDefinition> itemsWithSubsJsMapIdMeta() {
		return itemsWithSubsJsMapIdMeta;
	}

	public static Map<String, ItemDefinition> blocksWithSubsJsMapName() {
		return blocksWithSubsJsMapName;
	}

	public static String entitiesTypings() {
		return entitiesTypings;
	}

	public static String blocksTypings() {
		return blocksTypings;
	}

	public static void generateRegistryProjections() {
		generateItemsWithSubsJson();
		generateItemsWithSubsTypings();
		generateItemsWithSubsMap();
		generateEntitiesTypings();
		generateBlocksTypings();
	}

	/**
	 * Tries metadata 0 through 15 for every item and reports each distinct (id, resource, display
	 * name) once, so metas that render the same collapse into the first one. For example, if metas
	 * 0 and 5 of id 1 both show "Stone", meta 5 is skipped. A meta whose stack or name lookup
	 * throws is logged and skipped, and the loop goes on with the next meta.
	 */
	private static void forEachSubItem(ItemRegistryIterationInterface regOperation) {
		Map<String, Void> used = new HashMap<String, Void>();
		ForgeRegistries.ITEMS.forEach((item) -> {
			int id = Item.field_150901_e.func_148757_b(item);
			String resourceName = Item.field_150901_e.func_177774_c(item).toString();
			for (int meta = 0; meta < 16; meta++) {
				try {
					ItemStack stack = new ItemStack(item, 1, meta);
					String displayName = getDisplayName(stack);
					if (stack.func_77977_a().equals("item.record")) {
						String name = recordItemsMap.get(id);
						if (name != null) {
							displayName = name;
						}
					}
					// The key combines id, resource name and display name; the map serves only as
					// a set of keys already seen.
					String key = id + resourceName + displayName;
					if (!used.containsKey(key)) {
						// The localized name comes from the stack's translation key plus ".name",
						// separately from the display name resolved above.
						String localizedName = I18n.func_74838_a(stack.func_77977_a() + ".name");
						regOperation.operation(id, meta, displayName, localizedName, resourceName, item);
						used.put(key, null);
					}
				} catch(Exception e) {
					Logger.error("This meta is out of range : " + meta, e);
				}
			}
		});
	}

	/**
	 * Resolves the name in priority order: a custom Name string in the display tag, then a LocName
	 * string translated through defaultMap, then the item's own translation key.
	 */
	public static String getDisplayName(ItemStack stack) {
		NBTTagCompound nbttagcompound = stack.func_179543_a("display");

		if (nbttagcompound != null) {
			if (nbttagcompound.func_150297_b("Name", 8)) {
				return nbttagcompound.func_74779_i("Name");
			}

			if (nbttagcompound.func_150297_b("LocName", 8)) {
				return defaultMap.func_74805_b(nbttagcompound.func_74779_i("LocName"));
			}
		}

		return getItemStackDisplayName(stack.func_77973_b(), stack);
	}

	private static LanguageMap defaultMap = new LanguageMap();

	public static String getItemStackDisplayName(Item item, ItemStack stack) {
		// Appends ".name" to the item's key for this stack and trims whitespace from the
		// translated result.
		return defaultMap.func_74805_b(item.func_77657_g(stack) + ".name").trim();
	}

	/**
	 * Turns a display name into an identifier-like key. Trace "Bottle o' Enchanting (Red)": " o'"
	 * becomes "O", giving "BottleO Enchanting (Red)"; spaces and apostrophes are then removed, and
	 * "(Red)" unwraps to "Red", yielding "BottleOEnchantingRed". Last, a lowercase letter after a
	 * hyphen is uppercased, so "Half-slab" becomes "Half-Slab".
	 */
	public static String genItemSafeName(String displayName) {
		String temp = displayName.replaceAll(" o'", "O").replaceAll(" with ", " With ").replaceAll("[ ']", "")
				.replaceAll("\\(([A-Za-z]+)\\)", "$1");
		StringBuilder safeName = new StringBuilder(temp);
		Pattern p = Pattern.compile("-[a-z]");
		Matcher matcher = p.matcher(safeName);
		while (matcher.find()) {
			// The replacement has the same length as the match, so the matcher's positions over
			// the builder stay valid while the builder is edited.
			String buf = safeName.substring(matcher.start(), matcher.end()).toUpperCase();
			safeName.replace(matcher.start(), matcher.end(), buf);
		}
		return safeName.toString();
	}

	/**
	 * Gson writes these public fields as JSON keys type, meta, name and text_type; text_type
	 * receives the item's resource name.
	 */
	@SuppressWarnings("unused")
	public static class JsonItem {
		public JsonItem(int type, int meta, String name, String text_type) {
			this.type = type;
			this.meta = meta;
			this.name = name;
			this.text_type = text_type;
		}

		public int type;

		public int meta;

		public String name;

		public String text_type;
	}

	private static void generateItemsWithSubsJson() {
		Gson gson = new Gson();
		List<JsonItem> list = new ArrayList<JsonItem>();
		// Collects one entry per distinct sub-item, in registry order, then serializes the whole
		// list as one JSON array.
		forEachSubItem((id, meta, displayName, localizedName, resourceName, item) -> {
			RegistryProjections.JsonItem jsonItem = new RegistryProjections.JsonItem(id, meta, displayName, resourceName);
			list.add(jsonItem);
		});
		itemsWithSubsJson = gson.toJson(list);
	}

	private static void generateItemsWithSubsTypings() {
		StringBuilder text = new StringBuilder("declare const Items: {\n");
		forEachSubItem((id, meta, displayName, entityKey, typeKey, item) -> {
			String safeName = genItemSafeName(displayName);
			text.append("\t/**\n").append("\t* ");
			// For display name "Stone" with id 1 and meta 0, this writes the doc line "Stone - ID:
			// 1, Meta: 0" and then the member line "Stone: Item,".
			text.append(displayName).append(" - ID: ").append(id).append(", Meta: ").append(meta);
			text.append("\n\t*/\n");
			text.append("\t").append(safeName).append(": Item,\n\n");
		});
		// Each entry ends with a comma and two newlines; replacing the last three characters drops
		// the final comma and blank line and closes the brace.
		text.replace(text.length() - 3, text.length(), "\n}\n");
		itemsWithSubsTypings = text.toString();
	}

	private static void generateItemsWithSubsMap() {
		HashMap<String, ItemDefinition> mapName = new HashMap<>();
		HashMap<String, ItemDefinition> mapIdMeta = new HashMap<>();
		// Both maps are built in one pass. When two sub-items share a safe name, the later one
		// overwrites the earlier, while the id-meta key, such as "35-14" for id 35 meta 14, keeps
		// them apart.
		forEachSubItem((id, meta, displayName, entityKey, resourceName, item) -> {
			String safeName = genItemSafeName(displayName);
			String idMeta = id + "-" + meta;
			ItemDefinition itemDef = new ItemDefinition(id, meta, displayName, entityKey, resourceName, item);
			mapName.put(safeName, itemDef);
			mapIdMeta.put(idMeta, itemDef);
		});
		// The static fields are set only after both maps are complete.
		itemsWithSubsJsMapName = mapName;
		itemsWithSubsJsMapIdMeta = mapIdMeta;
	}

	/**
	 * Creates a new entity instance in the server's world for each entry just to read its name,
	 * which requires a running server instance.
	 */
	private static void forEachEntity(EntityRegistryIterationInterface regOperation) {
		ForgeRegistries.ENTITIES.forEach((entityEntry) -> {
			int id = GameData.getEntityRegistry().getID(entityEntry);
			World world = FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_();
			String name = entityEntry.newInstance(world).func_70005_c_();
			String safeName = entityEntry.getName();
			String resourceName = entityEntry.getRegistryName().toString();
			regOperation.operation(id, name, safeName, resourceName);
		});

	}

	private static void generateEntitiesTypings() {
		// Uses the same layout as the item typings but declares an enum; each doc comment holds
		// the entity name, id and resource name, and each member is the registry entry name.
		StringBuilder text = new StringBuilder("declare enum Entities {\n");
		forEachEntity((id, name, safeName, resourceName) -> {
			text.append("\t/**\n").append("\t* ");
			text.append(name).append(" - ID: ").append(id).append(", ").append(resourceName);
			text.append("\n\t*/\n");
			text.append("\t").append(safeName).append(",\n\n");
		});
		text.replace(text.length() - 3, text.length(), "\n}\n");
		entitiesTypings = text.toString();
	}

	interface BlockRegistryIterationInterface {
		void operation(int id, String name, String safeName, String localizedName, String resourceName, Block block);
	}

	/**
	 * The block name comes from func_149739_a, and both the safe name and the localized name come
	 * from func_149732_F; only the safe name is passed through genBlockSafeName.
	 */
	private static void forEachBlock(BlockRegistryIterationInterface regOperation) {
		ForgeRegistries.BLOCKS.forEach((block) -> {
			int id = Block.field_149771_c.func_148757_b(block);
			String name = block.func_149739_a();
			String safeName = genBlockSafeName(block.func_149732_F());
			String localizedName = block.func_149732_F();
			String resourceName = ForgeRegistries.BLOCKS.getKey(block).toString();
			regOperation.operation(id, name, safeName, localizedName, resourceName, block);
		});
	}

	/**
	 * Works like genItemSafeName but capitalizes " of " instead of " with " and has no hyphen
	 * step, so "Block of Iron" becomes "BlockOfIron".
	 */
	private static String genBlockSafeName(String entityKey) {
		return entityKey.replaceAll(" o'", "O").replaceAll(" of ", " Of ").replaceAll("[ ']", "")
				.replaceAll("\\(([A-Za-z]+)\\)", "$1");
	}

	/**
	 * Writes the Blocks enum and also builds a name map of ItemDefinition entries, each with meta
	 * 0 and the item obtained from its block; a repeated safe name keeps the last block.
	 */
	private static void generateBlocksTypings() {
		HashMap<String, ItemDefinition> mapName = new HashMap<>();
		StringBuilder text = new StringBuilder("declare enum Blocks {\n");
		forEachBlock((id, name, safeName, localizedName, resourceName, block) -> {
			text.append("\t/**\n").append("\t* ");
			text.append(name).append(" - ID: ").append(id).append(", ").append(resourceName);
			text.append("\n\t*/\n");
			text.append("\t").append(safeName).append(",\n\n");
			ItemDefinition itemDef = new ItemDefinition(id, 0, safeName, localizedName, resourceName, Item.func_150898_a(block));
			mapName.put(safeName, itemDef);
		});
		text.replace(text.length() - 3, text.length(), "\n}\n");
		blocksTypings = text.toString();
		blocksWithSubsJsMapName = mapName;
	}

	/**
	 * Fixed record of one registry entry as stored in the lookup maps; its fields are set once in
	 * the constructor.
	 */
	public static class ItemDefinition {
		private int id;

		private int meta;

		private String name;

		private String localizedName;

		private String resource;

		private Item item;

		public ItemDefinition(int id, int meta, String name, String localizedName, String resource, Item item) {
			this.id = id;
			this.meta = meta;
			this.name = name;
			this.localizedName = localizedName;
			this.resource = resource;
			this.item = item;
		}

		public int getId() {
			return id;
		}

		public int getMeta() {
			return meta;
		}

		public String getName() {
			return name;
		}

		public String getResource() {
			return resource;
		}

		public Item getItem() {
			return item;
		}
	}
}
