/*
 * Gates block loot by the breaking tool. reload turns each configured DropRule into a CompiledRule
 * holding parsed ids and tag keys, then swaps the whole list in at once. allows finds the first
 * compiled rule whose block ids or block tags match the broken state. It skips the check for
 * non-player breakers unless the config says otherwise, and otherwise asks that rule whether the
 * tool's item id, item tags or enchantments are accepted. The rule list and the non-player flag
 * are static state shared by every call and replaced together on each reload.
 */
package com.calnovio.shutupgrass;

import com.calnovio.shutupgrass.config.DropRule;
import com.calnovio.shutupgrass.config.ShutUpGrassConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Decides whether a block may drop loot given the tool used to break it.
 *
 * <p>Rules are fully compiled before they replace the current list.</p>
 */
public final class DropRules {
    /**
     * Empty until reload runs, so before that every block drops.
     */
    private static List<CompiledRule> rules = List.of();
    private static boolean applyToNonPlayerBreaks = false;

    private DropRules() {
    }

    /** Recompiles the rule list from the given configuration. */
    public static void reload(ShutUpGrassConfig config) {
        List<CompiledRule> compiled = new ArrayList<>();
        for (DropRule rule : config.rules) {
            compiled.add(CompiledRule.of(rule));
        }
        // Building into a local list and assigning once means callers see either the old list or
        // the complete new one, never a half-built one; copyOf also makes the stored list
        // unmodifiable.
        rules = List.copyOf(compiled);
        // Any setting other than APPLY_RULES, including VANILLA, leaves non-player breaks ungated.
        applyToNonPlayerBreaks = config.nonPlayerBreaks == ShutUpGrassConfig.NonPlayerBreaks.APPLY_RULES;
    }

    /**
     * Returns {@code true} when the block should shed its loot.
     *
     * <p>The first rule matching the block decides; blocks matched by no rule
     * always drop, as do non-player breaks unless rules apply to them.</p>
     */
    public static boolean allows(BlockBehaviour.BlockStateBase state, LootParams.Builder params) {
        CompiledRule rule = find(state);
        if (rule == null) {
            return true;
        }

        // A break with no entity parameter yields null, which fails the Player test, so it counts
        // as a non-player break.
        Entity breaker = params.getOptionalParameter(LootContextParams.THIS_ENTITY);
        if (!(breaker instanceof Player) && !applyToNonPlayerBreaks) {
            return true;
        }
        return rule.acceptsTool(tool(params));
    }

    private static ItemStack tool(LootParams.Builder params) {
        // A missing tool, or one that is not an ItemStack, becomes the empty stack, which is then
        // checked against the rule like any other stack.
        ItemInstance tool = params.getOptionalParameter(LootContextParams.TOOL);
        return tool instanceof ItemStack stack ? stack : ItemStack.EMPTY;
    }

    private static CompiledRule find(BlockBehaviour.BlockStateBase state) {
        // The key is looked up once per call and reused against every rule's id set.
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Rules are tried in config order and the first match wins, so a block covered by two
        // rules is governed only by the earlier one; with rules [leaves, foliage], a block listed
        // in both uses the leaves tools.
        for (CompiledRule rule : rules) {
            if (rule.matchesBlock(state, id)) {
                return rule;
            }
        }
        return null;
    }

    private record CompiledRule(
            String name,
            Set<Identifier> blockIds,
            List<TagKey<Block>> blockTags,
            Set<Identifier> toolIds,
            List<TagKey<Item>> toolTags,
            Set<Identifier> enchantmentIds
    ) {
        /**
         * Sorts each entry into a plain id or a tag key. Invalid entries are logged and dropped
         * rather than failing the reload. Ids are only syntax-checked, so one that names no
         * registered block or item simply never matches.
         */
        static CompiledRule of(DropRule rule) {
            Set<Identifier> blockIds = new HashSet<>();
            List<TagKey<Block>> blockTags = new ArrayList<>();
            Set<Identifier> toolIds = new HashSet<>();
            List<TagKey<Item>> toolTags = new ArrayList<>();
            Set<Identifier> enchantmentIds = new HashSet<>();

            for (String entry : rule.blocks) {
                collect(rule, entry, blockIds, blockTags, Registries.BLOCK);
            }
            for (String entry : rule.tools) {
                collect(rule, entry, toolIds, toolTags, Registries.ITEM);
            }
            for (String entry : rule.enchantments) {
                Identifier id = parse(rule, entry);
                if (id != null) {
                    enchantmentIds.add(id);
                }
            }
            return new CompiledRule(rule.name, blockIds, blockTags, toolIds, toolTags, enchantmentIds);
        }

        private static <T> void collect(
                DropRule rule,
                String entry,
                Set<Identifier> ids,
                List<TagKey<T>> tags,
                ResourceKey<? extends Registry<T>> registry
        ) {
            // A leading '#' marks a tag: '#minecraft:hoes' is parsed as 'minecraft:hoes' and
            // stored as a tag key, while 'minecraft:shears' goes into the id set.
            boolean isTag = entry.startsWith("#");
            Identifier id = parse(rule, isTag ? entry.substring(1) : entry);
            if (id == null) {
                return;
            }
            if (isTag) {
                tags.add(TagKey.create(registry, id));
            } else {
                ids.add(id);
            }
        }

        private static Identifier parse(DropRule rule, String raw) {
            Identifier id = Identifier.tryParse(raw);
            if (id == null) {
                ShutUpGrass.LOGGER.warn("Rule '{}': ignoring invalid id '{}'", rule.name, raw);
            }
            return id;
        }

        /**
         * Exact id membership is checked first, as a set lookup, before walking the tag list.
         */
        boolean matchesBlock(BlockBehaviour.BlockStateBase state, Identifier id) {
            if (blockIds.contains(id)) {
                return true;
            }
            for (TagKey<Block> tag : blockTags) {
                if (state.is(tag)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Any one of id, tag or enchantment is enough. A rule whose tool, tag and enchantment
         * lists are all empty accepts no tool, so its blocks drop nothing for gated breaks.
         */
        boolean acceptsTool(ItemStack tool) {
            if (toolIds.contains(BuiltInRegistries.ITEM.getKey(tool.getItem()))) {
                return true;
            }
            for (TagKey<Item> tag : toolTags) {
                if (tool.is(tag)) {
                    return true;
                }
            }
            return hasEnchantment(tool);
        }

        private boolean hasEnchantment(ItemStack tool) {
            // Skips reading the stack's enchantments when the rule lists none.
            if (enchantmentIds.isEmpty()) {
                return false;
            }
            for (Holder<Enchantment> holder : tool.getEnchantments().keySet()) {
                // An enchantment holder without a registry key cannot be matched by id, so it
                // counts as not accepted.
                boolean accepted = holder.unwrapKey()
                        .map(key -> enchantmentIds.contains(key.identifier()))
                        .orElse(false);
                if (accepted) {
                    return true;
                }
            }
            return false;
        }
    }
}
