// Plain stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity, causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) { this.msgId = msgId; this.directEntity = directEntity; this.causingEntity = causingEntity; }
    public DamageSource(String msgId, Entity entity) { this(msgId, entity, entity); }
    public Entity m_7639_() { return causingEntity; }
    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
