/*
 * Stand-in for Minecraft 1.12.2's BlockStateContainer (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Makes one state for every combination of the block's property values. Properties are kept ordered by name; the
 * base state holds each property's first value.
 */
public class BlockStateContainer {
    private final Block block;
    private final ImmutableList<IProperty<?>> properties;
    private final Map<List<Comparable<?>>, StateImplementation> states = new HashMap<>();
    private final StateImplementation baseState;

    /**
     * Unlike Minecraft, this stub does not check its properties: the real container throws
     * IllegalArgumentException for a property with a badly formed name or with fewer than two
     * values, while here any property is taken as given.
     */
    public BlockStateContainer(Block block, IProperty<?>... properties) {
        this.block = block;
        List<IProperty<?>> sorted = new ArrayList<>(Arrays.asList(properties));
        sorted.sort(Comparator.comparing(IProperty::func_177701_a));
        this.properties = ImmutableList.copyOf(sorted);
        List<List<Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new ArrayList<>());
        for (IProperty<?> property : this.properties) {
            List<List<Comparable<?>>> next = new ArrayList<>();
            for (List<Comparable<?>> head : combinations) {
                for (Comparable<?> value : property.func_177700_c()) {
                    List<Comparable<?>> values = new ArrayList<>(head);
                    values.add(value);
                    next.add(values);
                }
            }
            combinations = next;
        }
        for (List<Comparable<?>> values : combinations) {
            states.put(values, new StateImplementation(values));
        }
        this.baseState = states.get(combinations.get(0));
    }

    /** getBaseState(): every property at its first value. */
    public IBlockState func_177621_b() {
        return baseState;
    }

    private class StateImplementation implements IBlockState {
        private final List<Comparable<?>> values;
        private final ImmutableMap<IProperty<?>, Comparable<?>> map;

        StateImplementation(List<Comparable<?>> values) {
            this.values = values;
            ImmutableMap.Builder<IProperty<?>, Comparable<?>> builder = ImmutableMap.builder();
            for (int i = 0; i < properties.size(); i++) {
                builder.put(properties.get(i), values.get(i));
            }
            this.map = builder.build();
        }

        private int indexOf(IProperty<?> property) {
            int i = properties.indexOf(property);
            if (i < 0) {
                throw new IllegalArgumentException("Cannot use property " + property + " as it does not exist in " + block.getRegistryName());
            }
            return i;
        }

        @Override
        public Block func_177230_c() {
            return block;
        }

        @Override
        public Collection<IProperty<?>> func_177227_a() {
            return properties;
        }

        @Override
        public ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b() {
            return map;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Comparable<T>> T func_177229_b(IProperty<T> property) {
            return (T) values.get(indexOf(property));
        }

        @Override
        public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
            int i = indexOf(property);
            if (!properties.get(i).func_177700_c().contains(value)) {
                throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block.getRegistryName());
            }
            List<Comparable<?>> changed = new ArrayList<>(values);
            changed.set(i, value);
            return states.get(changed);
        }

        @Override
        public <T extends Comparable<T>> IBlockState func_177231_a(IProperty<T> property) {
            int i = indexOf(property);
            List<?> allowed = new ArrayList<>(properties.get(i).func_177700_c());
            List<Comparable<?>> changed = new ArrayList<>(values);
            changed.set(i, (Comparable<?>) allowed.get((allowed.indexOf(values.get(i)) + 1) % allowed.size()));
            return states.get(changed);
        }

        @Override
        public Material func_185904_a() {
            return block.func_149688_o(this);
        }

        @Override
        public float func_185887_b(World world, BlockPos pos) {
            return block.func_176195_g(this, world, pos);
        }

        @Override
        public IBlockState func_185899_b(IBlockAccess world, BlockPos pos) {
            return block.func_176221_a(this, world, pos);
        }

        @Override
        public MapColor func_185909_g(IBlockAccess world, BlockPos pos) {
            return block.func_180659_g(this, world, pos);
        }

        @Override
        public boolean func_185913_b() {
            return block.func_149662_c(this);
        }

        @Override
        public int func_185906_d() {
            return block.func_149750_m(this);
        }

        @Override
        public boolean func_189884_a(Entity entity) {
            // This stub always answers true whatever the block is; Minecraft instead asks the
            // block, whose default answer is also true but which a block class may override.
            return true;
        }

        @Override
        public BlockFaceShape func_193401_d(IBlockAccess world, BlockPos pos, EnumFacing facing) {
            return block.func_193383_a(world, this, pos, facing);
        }

        /** The block's registry name, then the property values in brackets, e.g. minecraft:stone[variant=granite]. */
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public String toString() {
            StringBuilder text = new StringBuilder(String.valueOf(block.getRegistryName()));
            if (!properties.isEmpty()) {
                text.append('[');
                for (int i = 0; i < properties.size(); i++) {
                    if (i > 0) {
                        text.append(',');
                    }
                    IProperty property = properties.get(i);
                    text.append(property.func_177701_a()).append('=').append(property.func_177702_a((Comparable) values.get(i)));
                }
                text.append(']');
            }
            return text.toString();
        }
    }
}
