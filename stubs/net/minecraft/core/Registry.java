// Stand-in for Minecraft's Registry: like a game with mods, it has an entry for any valid id.
package net.minecraft.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public final class Registry<T> {
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> ids = new HashMap<>();
    private final Map<Identifier, Set<Identifier>> tags = new HashMap<>();
    private final Supplier<T> factory;

    /** Each tag maps to its members' ids, separated by spaces. */
    public Registry(Supplier<T> factory, Map<String, String> tags) {
        this.factory = factory;
        tags.forEach((tag, members) -> this.tags.put(Identifier.tryParse(tag),
                Arrays.stream(members.split(" ")).map(Identifier::tryParse).collect(Collectors.toSet())));
    }

    public T getValue(Identifier id) {
        return byId.computeIfAbsent(id, key -> {
            T value = factory.get();
            ids.put(value, key);
            return value;
        });
    }

    public Identifier getKey(T value) {
        return ids.get(value);
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        return tags.getOrDefault(tag.location(), Set.of()).contains(getKey(value));
    }
}
