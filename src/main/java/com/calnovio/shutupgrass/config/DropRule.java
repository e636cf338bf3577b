package com.calnovio.shutupgrass.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One editable rule: a set of blocks and the tools allowed to drop their loot.
 *
 * <p>Plain mutable fields so Gson drives (de)serialization directly; the
 * compiled, tag-resolved form lives in {@link com.calnovio.shutupgrass.DropRules}.</p>
 */
public final class DropRule {
    /** Human-readable label used in log warnings. */
    public String name = "";

    /** Block ids ("minecraft:oak_leaves") or block tags prefixed with '#'. */
    public List<String> blocks = new ArrayList<>();

    /** Tool item ids or item tags prefixed with '#'. */
    public List<String> tools = new ArrayList<>();

    /** Enchantment ids; any one grants the drop (e.g. "minecraft:silk_touch"). */
    public List<String> enchantments = new ArrayList<>();

    /** Used by Gson deserialization. */
    public DropRule() {
    }

    /**
     * Lists are stored as given, not copied. The defaults pass List.of values, so editing those in
     * place throws UnsupportedOperationException.
     */
    public DropRule(String name, List<String> blocks, List<String> tools, List<String> enchantments) {
        this.name = name;
        this.blocks = blocks;
        this.tools = tools;
        this.enchantments = enchantments;
    }
}
