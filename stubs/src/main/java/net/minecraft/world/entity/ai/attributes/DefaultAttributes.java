// Plain stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeHooks;

public class DefaultAttributes {
    /**
     * Types in PLAIN_MONSTERS get zombie attributes here, unlike the game, where witches, blazes
     * and the others each have their own.
     */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>(Map.of(
            EntityType.f_20529_, LivingEntity.m_21183_().m_22265_(),
            EntityType.f_20532_, Player.m_36340_().m_22265_(),
            EntityType.f_20479_, Spider.m_33815_().m_22265_(),
            EntityType.f_20501_, Zombie.m_34328_().m_22265_(),
            EntityType.f_20554_, net.minecraft.world.entity.monster.CaveSpider.m_32267_().m_22265_(),
            EntityType.f_20524_, net.minecraft.world.entity.monster.AbstractSkeleton.m_32166_().m_22265_(),
            EntityType.f_20497_, net.minecraft.world.entity.monster.AbstractSkeleton.m_32166_().m_22265_()));
    static { EntityType.PLAIN_MONSTERS.forEach(t -> SUPPLIERS.put(t, Zombie.m_34328_().m_22265_())); }

    // Forge's registered attributes (EntityAttributeCreationEvent) come first, as in Forge's patch.
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier forge = ForgeHooks.getAttributesView().get(type);
        return forge != null ? forge : SUPPLIERS.get(type);
    }
}
