// Stand-in for Minecraft's LootParams: the parameters of a block's loot.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootParams {
    /**
     * Takes no level; Minecraft's Builder is constructed from a ServerLevel.
     */
    public static final class Builder {
        private final Map<LootContextParams<?>, Object> params = new HashMap<>();

        public <T> Builder withParameter(LootContextParams<T> key, T value) {
            params.put(key, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParams<T> key) {
            return (T) params.get(key);
        }
    }
}
