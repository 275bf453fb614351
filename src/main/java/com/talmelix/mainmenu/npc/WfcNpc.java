/*
 * Stationary, invulnerable entity with no gravity. Its role id is kept in synced entity data and
 * saved to NBT under "role", and the role's width and height set its hit box. The only damage that
 * removes it comes from a sneaking creative player with permission level 2. A main-hand
 * interaction on the server is handed to NpcActions.use.
 */
package com.talmelix.mainmenu.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A fixed, invulnerable NPC entity with no AI. Its synced role sets its size;
 * interacting with it hands off to NpcActions.
 */
public class WfcNpc extends Entity {

    /**
     * Synced so that clients learn the role and can size the entity to match it.
     */
    private static final EntityDataAccessor<String> ROLE =
            SynchedEntityData.m_135353_(WfcNpc.class, EntityDataSerializers.f_135030_);

    public WfcNpc(EntityType<?> type, Level level) {
        super(type, level);
        // No gravity, invulnerable.
        this.m_20242_(true);
        this.m_20331_(true);
    }

    @Override
    protected void m_8097_() {
        // MARKET is the role until NBT or setRole replaces it.
        this.f_19804_.m_135372_(ROLE, NpcRole.MARKET.id);
    }

    public NpcRole role() {
        return NpcRole.byId(this.f_19804_.m_135370_(ROLE));
    }

    public void setRole(NpcRole role) {
        this.f_19804_.m_135381_(ROLE, role.id);
        // Refreshes the size at once so the hit box follows the new role's dimensions.
        this.m_6210_();
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // On clients the role arrives through data sync, so the size is refreshed here as well to
        // keep both sides' bounding boxes in step.
        if (ROLE.equals(key)) this.m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        NpcRole role = role();
        return EntityDimensions.m_20398_(role.width, role.height);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Loading goes through setRole, so a saved NPC takes its role's size as soon as it is
        // read.
        setRole(NpcRole.byId(tag.m_128461_("role")));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("role", role().id);
    }

    // Pickable and solid, but never pushed.
    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public boolean m_6051_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Indestructible, except for creative ops hitting it while sneaking.
        if (!this.m_9236_().f_46443_
                && source.m_7639_() instanceof Player attacker
                && attacker.m_7500_() && attacker.m_6144_() && attacker.m_20310_(2)) {
            // Only server-side damage from such a player removes the entity; every other hit is
            // ignored and returns false.
            this.m_146870_();
            return true;
        }
        return false;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The off-hand call is passed, so one click runs the action only once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            NpcActions.use(serverPlayer, this);
        }
        // Reports success on the client and consume on the server, whether or not the player was a
        // ServerPlayer.
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
