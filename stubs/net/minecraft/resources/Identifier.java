// Stand-in for Minecraft's Identifier: a namespaced id, equal by value.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /** Reads "namespace:path" or "path" (in minecraft); null for a character ids may not hold. */
    public static Identifier tryParse(String raw) {
        int colon = raw.indexOf(':');
        String namespace = colon >= 1 ? raw.substring(0, colon) : "minecraft";
        String path = raw.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            return null;
        }
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
