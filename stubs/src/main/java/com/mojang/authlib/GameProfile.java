// Plain stand-in for authlib's com.mojang.authlib.GameProfile.
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

/**
 * Holds only an id and a name, without the property map that authlib's profile carries.
 */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        if (id == null && (name == null || name.isBlank())) throw new IllegalArgumentException("Name and ID cannot both be blank");
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }

    @Override
    public boolean equals(Object o) {
        return o instanceof GameProfile p && Objects.equals(id, p.id) && Objects.equals(name, p.name);
    }

    @Override public int hashCode() { return Objects.hash(id, name); }

    @Override public String toString() { return "GameProfile[id=" + id + ", name=" + name + "]"; }
}
