/*
 * Defines several hostile mobs that share one zombie-based class, each told apart by a row of the
 * Kind table: its entity type, size, stats, egg colours and starting weapon. Static setup
 * registers one entity type and one spawn egg per row, plus the cave crawler's, and onAttributes
 * later supplies the attributes for each. At runtime kind() looks up the mob's row from its entity
 * type, and that row picks the archer's bow goals, the on-hit effects, the shaman's heal-or-curse
 * spells, the sounds and the voice pitch. A king flag, synced to the client and saved with the
 * entity, scales the hitbox.
 */
package com.talmelix.mainmenu.donjon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * |||||| LES MOBS. |||||| Plusieurs types de mobs partagent la même classe
 * via l'enum Kind : IA de zombie de Minecraft, differencies par PV / degats /
 * vitesse / taille / arme.
 */
public class Goblin extends Zombie implements RangedAttackMob {

    // |||||| TABLE DES MOBS. |||||| On declare ici tous les types de mobs ;
    // |||||| AJOUTER UN MOB = ajouter une ligne ci-dessous. |||||| (nom
    // d'entite, dossier du modele, taille, stats, couleurs de l'oeuf).
    public enum Kind {

        /**
         * Field order per row is id, model, width, height, hp, damage, speed, knockbackRes, egg
         * background, egg foreground, display name; for example BRUTE is 1.1 by 2.0 with 80 hp, 9
         * damage and 0.8 knockbackRes.
         */
        WARRIOR("gobelin", "goblin", 0.6F, 1.3F, 20.0, 3.0, 0.23, 0.0, 0x4F8A2E, 0x7A5530, "Gobelin guerrier"),
        ARCHER("gobelin_archer", "goblin_archer", 0.6F, 1.3F, 16.0, 2.0, 0.25, 0.0, 0x86A64C, 0x2F5A2A, "Gobelin archer"),
        MINER("gobelin_mineur", "goblin_miner", 0.6F, 1.45F, 22.0, 4.0, 0.25, 0.0, 0x4F8F4A, 0xC9A23A, "Gobelin mineur"),
        SHAMAN("gobelin_chaman", "goblin_shaman", 0.6F, 1.5F, 18.0, 2.0, 0.22, 0.0, 0x7C9A68, 0x5A2E6E, "Gobelin chaman"),
        BRUTE("gobelin_brute", "goblin_brute", 1.1F, 2.0F, 80.0, 9.0, 0.21, 0.8, 0x3F7A35, 0x6A6A74, "Brute gobeline"),
        SKELETON_MINER("squelette_mineur", "skeleton_miner", 0.6F, 2.0F, 24.0, 4.0, 0.24, 0.0, 0xD8D2BE, 0x8A4A2A, "Squelette mineur"),
        SKELETON_LANTERN("squelette_lanterne", "skeleton_lantern", 0.6F, 2.0F, 24.0, 3.0, 0.24, 0.0, 0xD8D2BE, 0xFFD870, "Squelette à lanterne"),
        GOLEM("golem_minerai", "ore_golem", 1.4F, 2.2F, 100.0, 12.0, 0.19, 1.0, 0x6E6C72, 0xFF9A3A, "Golem de minerai");

        /**
         * The id is both the registry name of the entity type and the prefix of its spawn egg's
         * id, so it must be unique across rows and must not be "araignee_galeries".
         */
        public final String id, model, name;
        public final float width, height;
        public final double hp, damage, speed, knockbackRes;
        public final int eggBg, eggFg;
        public final RegistryObject<EntityType<Goblin>> type;

        Kind(String id, String model, float width, float height, double hp, double damage, double speed, double knockbackRes, int bg, int fg, String name) {
            this.id = id;
            this.model = model;
            this.width = width;
            this.height = height;
            this.hp = hp;
            this.damage = damage;
            this.speed = speed;
            this.knockbackRes = knockbackRes;
            this.eggBg = bg;
            this.eggFg = fg;
            this.name = name;
            // Each constant registers its own entity type while the enum initialises, so ENTITIES
            // must already exist by then; the supplier only builds the type when the registry
            // fires, using this row's width and height.
            this.type = ENTITIES.register(id, () -> EntityType.Builder.<Goblin>m_20704_(Goblin::new, MobCategory.MONSTER).m_20699_(width, height).m_20702_(8).m_20712_(id));
        }

        /**
         * Skeleton rows share skeleton sounds and a randomised voice pitch.
         */
        public boolean skeleton() {
            return this == SKELETON_MINER || this == SKELETON_LANTERN;
        }

        /**
         * A linear scan over the rows; any type that matches no row, the crawler's included, and
         * any row whose type is not yet present, falls back to WARRIOR.
         */
        public static Kind of(EntityType<?> type) {
            for (Kind k : values()) {
                if (k.type.isPresent() && k.type.get() == type) {
                    return k;
                }
            }
            return WARRIOR;
        }
    }

    /**
     * Both registers use the "mainmenu" namespace, so entity ids and egg ids share it.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "mainmenu");
    public static final DeferredRegister<net.minecraft.world.item.Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "mainmenu");

    /**
     * TYPE "par defaut" : le gobelin guerrier.
     */
    public static final RegistryObject<EntityType<Goblin>> TYPE = Kind.WARRIOR.type;

    /**
     * ARAIGNEE DES GALERIES : monstre a part (CaveCrawler), basse hitbox.
     */
    public static final RegistryObject<EntityType<CaveCrawler>> CRAWLER
            = ENTITIES.register("araignee_galeries", () -> EntityType.Builder.<CaveCrawler>m_20704_(CaveCrawler::new, MobCategory.MONSTER).m_20699_(1.2F, 0.7F).m_20702_(8).m_20712_("araignee_galeries"));

    /**
     * Filled once by the static block below, in table order with the crawler's egg last, giving
     * nine entries.
     */
    public static final List<RegistryObject<net.minecraft.world.item.Item>> EGGS = new ArrayList<>();

    // |||||| OEUFS D'APPARITION GENERES depuis la table : un oeuf par mob,
    // plus celui de l'araignee. ||||||
    static {
        // This block must follow CRAWLER, since the last egg refers to it; each egg gets the
        // supplier of its own row's type and that row's two colours.
        for (Kind k : Kind.values()) {
            EGGS.add(ITEMS.register(k.id + "_spawn_egg",
                    () -> new ForgeSpawnEggItem(k.type, k.eggBg, k.eggFg, new net.minecraft.world.item.Item.Properties())));
        }
        EGGS.add(ITEMS.register("araignee_galeries_spawn_egg",
                () -> new ForgeSpawnEggItem(CRAWLER, 0x3A3442, 0xB070FF, new net.minecraft.world.item.Item.Properties())));
    }

    /**
     * ROI GOBELIN : facteur de taille de la hitbox du roi.
     */
    public static final float KING_SCALE = 1.8F;

    /**
     * Starts false (see m_8097_), is changed only by setKing, and is read by the size, pitch and
     * save code.
     */
    private static final EntityDataAccessor<Boolean> KING
            = SynchedEntityData.m_135353_(Goblin.class, EntityDataSerializers.f_135035_);

    /**
     * |||||| LE CHAMAN : il LANCE DES SORTS. |||||| Vrai pendant
     * l'incantation (valeur synchronisee avec le client).
     */
    public boolean isCasting() {
        // Kept true for 20 ticks after a spell, then cleared by m_8024_.
        return f_19804_.m_135370_(CASTING);
    }

    private static final EntityDataAccessor<Boolean> CASTING
            = SynchedEntityData.m_135353_(Goblin.class, EntityDataSerializers.f_135035_);

    /**
     * Maps a text id to a registered type and returns null for an unknown id; the types must be
     * registered before this is called, because get() is invoked on them.
     */
    public static EntityType<? extends Mob> typeOf(String id) {
        if ("araignee_galeries".equals(id)) {
            return CRAWLER.get();
        }
        for (Kind k : Kind.values()) {
            if (k.id.equals(id)) {
                return k.type.get();
            }
        }
        return null;
    }

    /**
     * castCooldown counts down to the shaman's next spell attempt, and castTicks counts down how
     * long CASTING stays true.
     */
    private int castCooldown = 60, castTicks;
    /**
     * Left without an initialiser so that kind() works out the value once, on first use.
     */
    private Kind kind; // |||||| GENRE : reflete par l'enum Kind. ||||||

    /**
     * Only the server gives out the weapon.
     */
    public Goblin(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        // On n'equipe que cote serveur.
        if (!level.f_46443_) {
            equip();
        }
    }

    /**
     * Every row starts from the zombie's base attributes and then has its hp, damage, speed and
     * knockbackRes set. BRUTE and GOLEM also get 1.5 on one more attribute where the rest get 0.0,
     * and all rows get 32.0 on another. This needs the types to be registered already.
     */
    public static void onAttributes(EntityAttributeCreationEvent event) {
        for (Kind k : Kind.values()) {
            event.put(k.type.get(), Zombie.m_34328_()
                    .m_22268_(Attributes.f_22276_, k.hp)
                    .m_22268_(Attributes.f_22281_, k.damage)
                    .m_22268_(Attributes.f_22279_, k.speed)
                    .m_22268_(Attributes.f_22278_, k.knockbackRes)
                    .m_22268_(Attributes.f_22282_, (k == Kind.BRUTE || k == Kind.GOLEM) ? 1.5 : 0.0)
                    .m_22268_(Attributes.f_22277_, 32.0).m_22265_());
        }
        // L'araignee part des attributs de Spider, avec ses propres PV / degats / vitesse.
        event.put(CRAWLER.get(), net.minecraft.world.entity.monster.Spider.m_33815_()
                .m_22268_(Attributes.f_22276_, 14.0)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22279_, 0.32).m_22265_());
    }

    /**
     * Type du mob, deduit de son EntityType au premier appel.
     */
    public Kind kind() {
        // Caches the row on first call, so a mob's kind follows its entity type and is never
        // re-read.
        if (kind == null) {
            kind = Kind.of(m_6095_());
        }
        return kind;
    }

    // |||||| ARME DE DEPART selon le type (jamais lachee a la mort).
    private void equip() {
        // Only WARRIOR and ARCHER carry an item; every other kind gets the empty stack.
        ItemStack weapon = switch (kind()) {
            case WARRIOR ->
                new ItemStack(Items.f_42425_);
            case ARCHER ->
                new ItemStack(Items.f_42411_);   // arc
            default ->
                ItemStack.f_41583_;
        };
        m_8061_(EquipmentSlot.MAINHAND, weapon);

        // A drop chance of 0 for the main hand keeps the weapon from falling on death.
        m_21409_(EquipmentSlot.MAINHAND, 0.0F); // ne lache pas son arme
    }

    @Override
    protected void m_6878_() {
        // Every kind but the archer keeps the inherited zombie goals unchanged.
        if (kind() != Kind.ARCHER) {
            super.m_6878_();
            return;
        }
        // || ARCHER : tir a l'arc a distance, balade, riposte et cible les joueurs.
        this.f_21345_.m_25352_(2, new RangedBowAttackGoal<>(this, 1.0D, 25, 15.0F));
        this.f_21345_.m_25352_(7, new net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal(this, 1.0D));
        // The target goals run at priority 1 and 2, so striking back at whoever hurt it outranks
        // looking for the nearest player.
        this.f_21346_.m_25352_(1, new net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal(this, new Class[0]));
        this.f_21346_.m_25352_(2, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, net.minecraft.world.entity.player.Player.class, true));
    }

    // |||| TIR DE L'ARCHER. |||||| Fleche normale, degats de base augmentes
    // de la moitie de l'attaque du mob ; la visee se resserre avec la
    // difficulte.
    @Override
    public void m_6504_(LivingEntity target, float power) {
        // The arrow is built from a plain arrow stack and the power handed to this method.
        AbstractArrow arrow = ProjectileUtil.m_37300_(this, new ItemStack(Items.f_42412_), power);
        double dx = target.m_20185_() - this.m_20185_();
        // Aims at one third of the target's height, measured from the arrow's own height.
        double dy = target.m_20227_(0.3333D) - arrow.m_20186_();
        double dz = target.m_20189_() - this.m_20189_();
        // Adds half of the mob's damage attribute to the arrow's base damage; for the archer's 2.0
        // that adds 1.0.
        arrow.m_36781_(arrow.m_36789_() + m_21133_(Attributes.f_22281_) * 0.5D);
        // Raises the aim by a fifth of the horizontal distance to make up for the arc, so a target
        // 10 blocks away adds 2.0 to dy. The last argument is 14 minus 4 times a value read from
        // the level's difficulty: 0 gives 14, 3 gives 2.
        arrow.m_6686_(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2D, dz, 1.6F, 14 - this.m_9236_().m_46791_().m_19028_() * 4);
        // The pitch divides 1.0 by a random value between 0.8 and 1.2, so it varies from about
        // 0.83 to 1.25.
        m_5496_(SoundEvents.f_12382_, 1.0F, 1.0F / (m_217043_().m_188501_() * 0.4F + 0.8F));
        this.m_9236_().m_7967_(arrow);
    }

    /**
     * |||| EFFETS DES COUPS selon le type, quand le coup porte.
     */
    @Override
    public boolean m_7327_(Entity target) {
        // Effects are added only when the inherited attack reports a hit and the target is a
        // LivingEntity.
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity le) {
            switch (kind()) {
                // mineur : fatigue de minage 5s
                case MINER ->
                    le.m_147207_(new MobEffectInstance(MobEffects.f_19599_, 100, 0), this);
                // squelette mineur : lenteur 2s
                case SKELETON_MINER -> {
                    le.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 40, 0), this);
                }
                // squelette à lanterne : cecite 2s
                case SKELETON_LANTERN -> {
                    le.m_147207_(new MobEffectInstance(MobEffects.f_19610_, 40, 0), this);
                }
                // golem de minerai : projette la cible vers le haut
                case GOLEM -> {
                    // Adds 0.55 to the target's vertical motion while keeping its horizontal
                    // motion as it was.
                    le.m_20256_(le.m_20184_().m_82520_(0, 0.55D, 0));
                    m_5496_(SoundEvents.f_12057_, 1.0F, 0.8F);
                }
                default -> {
                }
            }
        }
        return hit;
    }

    // |||||| SORTS du chaman (cooldown tire au hasard). ||||||
    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Only a shaman on the server casts; everywhere else this tick does no more than the
        // zombie's.
        if (kind() != Kind.SHAMAN || !(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Decrements only while positive, so CASTING is cleared exactly once, on the tick the
        // count reaches zero.
        if (castTicks > 0 && --castTicks == 0) {
            f_19804_.m_135381_(CASTING, false);
        }
        if (--castCooldown > 0) {
            return;
        }
        // The cooldown is reset even when no spell comes out further down, so a shaman with
        // nothing to do tries again after 60 to 99 ticks rather than every tick.
        castCooldown = 60 + f_19796_.m_188503_(40);
        // |||||| Priorite : SOIGNER un allie blesse a moins de 8 blocs ;
        // |||||| sinon MAUDIRE la cible si elle est proche et visible.
        net.minecraft.world.entity.Mob ally = level.m_6443_(net.minecraft.world.entity.Mob.class, this.m_20191_().m_82400_(8.0D),
                e -> e != this && e.m_6084_() && e instanceof net.minecraft.world.entity.monster.Enemy
                && e.m_21223_() < e.m_21233_())
                .stream().findFirst().orElse(null);
        LivingEntity target = this.m_5448_();
        // Healing takes priority, so while a hurt ally is near the target is never cursed.
        if (ally != null) {
            // Heals 6 points and adds a 60-tick effect, then shows 12 particles above the ally's
            // head.
            ally.m_5634_(6.0F);
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0));
            level.m_8767_(ParticleTypes.f_123748_, ally.m_20185_(), ally.m_20186_() + ally.m_20206_(), ally.m_20189_(), 12, 0.4D, 0.4D, 0.4D, 0.0D);
        } else if (target != null && this.m_20280_(target) < 196.0D && this.m_142582_(target)) {
            MobEffectInstance[] spells = {new MobEffectInstance(MobEffects.f_19597_, 80, 1),   // lenteur
                new MobEffectInstance(MobEffects.f_19613_, 100, 0), // faiblesse
                new MobEffectInstance(MobEffects.f_19614_, 60, 0), // poison
                new MobEffectInstance(MobEffects.f_19620_, 25, 0)}; // levitation
            // Each of the four spells has the same chance of being picked.
            target.m_147207_(spells[f_19796_.m_188503_(spells.length)], this);
            level.m_8767_(ParticleTypes.f_123771_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 20, 0.4D, 0.6D, 0.4D, 0.05D);
        } else {
            // With no ally to heal and no target in reach, the tick ends without a sound and
            // without setting CASTING.
            return;
        }
        m_5496_(SoundEvents.f_11862_, 1.0F, 1.4F);
        f_19804_.m_135381_(CASTING, true);
        // CASTING stays true for 20 ticks, about one second, so the client can show the cast.
        castTicks = 20;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both synced flags need defaults here before isKing or isCasting can read them.
        f_19804_.m_135372_(KING, false);
        f_19804_.m_135372_(CASTING, false);
    }

    @Override
    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource source) {
        // Skeletons take skeleton sounds and the golem its own, while the others keep the
        // zombie's.
        return kind().skeleton() ? net.minecraft.sounds.SoundEvents.f_12381_
                : kind() == Kind.GOLEM ? net.minecraft.sounds.SoundEvents.f_12008_
                : super.m_7975_(source);
    }

    /**
     * |||||| SONS : ceux du squelette pour les squelettes, sons propres au
     * golem de minerai, sinon ceux du zombie. ||||||
     */
    @Override
    protected net.minecraft.sounds.SoundEvent m_5592_() {
        return kind().skeleton() ? net.minecraft.sounds.SoundEvents.f_12424_
                : kind() == Kind.GOLEM ? net.minecraft.sounds.SoundEvents.f_12059_
                : super.m_5592_();
    }

    @Override
    protected net.minecraft.sounds.SoundEvent m_7515_() {
        return kind().skeleton() ? net.minecraft.sounds.SoundEvents.f_12423_
                : kind() == Kind.GOLEM ? null // le golem se tait vivant
                : super.m_7515_();
    }

    @Override
    protected net.minecraft.sounds.SoundEvent m_7660_() {
        return kind().skeleton() ? net.minecraft.sounds.SoundEvents.f_12383_
                : kind() == Kind.GOLEM ? net.minecraft.sounds.SoundEvents.f_12010_
                : super.m_7660_();
    }

    public boolean isKing() {
        return f_19804_.m_135370_(KING);
    }

    public void setKing(boolean king) {
        // Recomputes the size on the server straight away; the client does the same in m_7350_
        // once the synced value arrives.
        f_19804_.m_135381_(KING, king);
        this.m_6210_();
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (KING.equals(key)) {
            this.m_6210_(); // recalcul de la hitbox geante (cote client)
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        EntityDimensions base = super.m_6972_(pose);
        // A king is scaled by KING_SCALE, so a 0.6 by 1.3 warrior king becomes 1.08 by 2.34.
        return isKing() ? base.m_20388_(KING_SCALE) : base;
    }

    /**
     * The argument is ignored, so nothing can make these mobs babies through this method.
     */
    @Override
    public void m_6863_(boolean baby) {
        // PAS DE BABY : tous ces mobs restent adultes.
    }

    /**
     * Left empty so the stats stay exactly as set in the Kind table.
     */
    protected void m_34339_(float difficulty) {
        // Pas de bonus d'attributs aleatoires de zombie.
    }

    /**
     * Left empty so the only weapon is the one from equip().
     */
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        // Pas d'equipement aleatoire : l'arme vient de equip().
    }

    @Override
    protected boolean m_5884_() {
        // These mobs do not burn in sunlight.
        return false; // PAS DE BRULURE AU SOLEIL
    }

    /**
     * Pas de conversion sous l'eau.
     */
    protected boolean m_7593_() {
        // These mobs never convert under water.
        return false;
    }

    // ||| HAUTEUR DE LA VOIX selon le type. ||||||
    public float m_6100_() {
        // Skeletons are checked first, so a skeleton king keeps the 0.9 to 1.1 range and never
        // gets the king's low voice.
        if (kind().skeleton()) { // squelettes : hauteur variable autour de 1
            return 0.9F + f_19796_.m_188501_() * 0.2F;
        }
        if (isKing()) {  // le roi grogne bas (plus c'est grand, plus ça gronde !)
            return 0.65F;
        }
        if (kind() == Kind.BRUTE || kind() == Kind.GOLEM) {
            return 0.65F; // la brute et le golem grognent bas
        }
        return 1.7F; // gobelins nerveux, ça jacasse
    }

    // Le statut de roi est sauvegarde avec l'entite.
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the king flag is added to the saved data; the kind is worked out again from the
        // entity type.
        tag.m_128379_("King", isKing());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Goes through setKing so a reloaded king gets its larger size right away.
        setKing(tag.m_128471_("King"));
    }

}
