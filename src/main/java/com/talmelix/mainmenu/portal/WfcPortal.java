/*
 * Registers the mod's decorative portal, fountain and title blocks with their block entities and
 * items, plus a dungeon-entrance item, an NPC-spawning item and a creative tab of preset stacks.
 * All three blocks use an INVISIBLE render shape, so what they show depends on their block
 * entities, and each entity overrides its render bounding box. Portal and title entities save
 * their settings under fixed tag keys and send them to clients in a block entity data packet. The
 * tab's preset stacks put a "BlockEntityTag" compound on the item, using the same keys those
 * entities' load methods read. The portal block keeps a rotation property that angle() turns into
 * degrees, which its particle code uses to orient the spread.
 */
package com.talmelix.mainmenu.portal;

import com.talmelix.mainmenu.client.portal.PortalClient;
import com.talmelix.mainmenu.donjon.Donjons;
import com.talmelix.mainmenu.donjon.Goblin;
import com.talmelix.mainmenu.npc.NpcEvents;
import com.talmelix.mainmenu.npc.NpcRole;
import com.talmelix.mainmenu.npc.WfcNpc;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only static registries and helpers live here; the private constructor at the end stops
 * instances.
 */
public final class WfcPortal {

    /**
     * All four registers use the "mainmenu" namespace, so the id "portal" can be reused across
     * blocks, block entity types and items without a clash.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "mainmenu");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "mainmenu");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "mainmenu");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "mainmenu");

    /**
     * The supplier runs later, when the register fires; the last lambda returns 12 whatever state
     * it gets.
     */
    public static final RegistryObject<Block> PORTAL = BLOCKS.register("portal",
            () -> new PortalBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60910_().m_60955_().m_60978_(0.5F).m_60953_(state -> 12)));

    /**
     * The supplier calls PORTAL.get(), so it relies on Forge filling blocks before block entity
     * types; items below rely on the same order.
     */
    @SuppressWarnings("DataFlowIssue")
    public static final RegistryObject<BlockEntityType<PortalBlockEntity>> PORTAL_BE =
            BLOCK_ENTITIES.register("portal", () -> BlockEntityType.Builder
                    .m_155273_(PortalBlockEntity::new, PORTAL.get()).m_58966_(null));

    public static final RegistryObject<Item> PORTAL_ITEM = ITEMS.register("portal",
            () -> new BlockItem(PORTAL.get(), new Item.Properties().m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Block> FOUNTAIN = BLOCKS.register("fountain",
            () -> new FountainBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60955_().m_60978_(0.5F).m_60953_(state -> 10)));

    @SuppressWarnings("DataFlowIssue")
    public static final RegistryObject<BlockEntityType<FountainBlockEntity>> FOUNTAIN_BE =
            BLOCK_ENTITIES.register("fountain", () -> BlockEntityType.Builder
                    .m_155273_(FountainBlockEntity::new, FOUNTAIN.get()).m_58966_(null));

    public static final RegistryObject<Item> FOUNTAIN_ITEM = ITEMS.register("fountain",
            () -> new BlockItem(FOUNTAIN.get(), new Item.Properties().m_41497_(Rarity.EPIC)));

    public static class FountainBlock extends Block implements EntityBlock {
        /**
         * Nothing is drawn from a model here, so only its block entity's render box affects how
         * far it is kept in view.
         */
        public FountainBlock(BlockBehaviour.Properties properties) { super(properties); }
        @Override
        public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new FountainBlockEntity(pos, state);
        }
    }

    public static class FountainBlockEntity extends BlockEntity {
        /**
         * FOUNTAIN_BE.get() runs on every construction, so no instance can exist before
         * registration has resolved.
         */
        public FountainBlockEntity(BlockPos pos, BlockState state) { super(FOUNTAIN_BE.get(), pos, state); }

        @Override
        public AABB getRenderBoundingBox() {
            // The box starts at the block's own cell, is adjusted by 3.5 on both horizontal axes
            // and then by 5 on y.
            return new AABB(this.f_58858_)
                    .m_82377_(3.5, 0, 3.5)
                    .m_82363_(0, 5, 0);
        }
    }

    public static final RegistryObject<Block> TITLE = BLOCKS.register("hub_title",
            () -> new TitleBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60910_().m_60955_().m_60978_(0.5F)));

    @SuppressWarnings("DataFlowIssue")
    public static final RegistryObject<BlockEntityType<TitleBlockEntity>> TITLE_BE =
            BLOCK_ENTITIES.register("hub_title", () -> BlockEntityType.Builder
                    .m_155273_(TitleBlockEntity::new, TITLE.get()).m_58966_(null));

    public static final RegistryObject<Item> TITLE_ITEM = ITEMS.register("hub_title",
            () -> new BlockItem(TITLE.get(), new Item.Properties().m_41497_(Rarity.EPIC)));

    public static class TitleBlock extends Block implements EntityBlock {
        public TitleBlock(BlockBehaviour.Properties properties) { super(properties); }
        @Override
        public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new TitleBlockEntity(pos, state);
        }
    }

    public static class TitleBlockEntity extends BlockEntity {

        /**
         * These defaults stay in place when a loaded tag has no "text" key.
         */
        public String text = "WORLD HUB";
        public String theme = "violet";
        public boolean vines;

        public TitleBlockEntity(BlockPos pos, BlockState state) { super(TITLE_BE.get(), pos, state); }

        /**
         * Runtime setter: changes all three fields at once, then m_6596_() and, only when attached
         * to a level, m_7260_ with the unchanged state passed twice and flag 3.
         */
        public void set(String t, String th, boolean v) {
            text = t;
            theme = th;
            vines = v;
            m_6596_();
            if (f_58857_ != null) {
                f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            }
        }

        @Override
        public void m_142466_(CompoundTag tag) {
            super.m_142466_(tag);
            // "text" alone gates the read, so a tag holding "theme" or "vines" without "text"
            // leaves all three fields untouched.
            if (tag.m_128441_("text")) {
                text = tag.m_128461_("text");
                theme = tag.m_128461_("theme");
                vines = tag.m_128471_("vines");
            }
        }

        @Override
        protected void m_183515_(CompoundTag tag) {
            // Writes the three keys the load method reads, so a save and load round trip keeps all
            // fields.
            super.m_183515_(tag);
            tag.m_128359_("text", text);
            tag.m_128359_("theme", theme);
            tag.m_128379_("vines", vines);
        }

        @Override
        public CompoundTag m_5995_() { return m_187482_(); }

        @Override
        public Packet<ClientGamePacketListener> m_58483_() {
            // Sends this entity's data to clients in a block entity data packet, so the text,
            // theme and vines show there.
            return ClientboundBlockEntityDataPacket.m_195640_(this);
        }

        @Override
        public AABB getRenderBoundingBox() {
            // Adjusted by 4 and 1 around the cell, then by 2 on y.
            return new AABB(this.f_58858_)
                    .m_82377_(4, 1, 4)
                    .m_82363_(0, 2, 0);
        }
    }

    /**
     * The item is limited to 1 per stack and only acts on a ServerLevel with a non-null player.
     */
    public static final RegistryObject<Item> DONJON_ENTRANCE_ITEM = ITEMS.register("entree_donjon",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)) {
                @Override
                public InteractionResult m_6225_(UseOnContext ctx) {
                    if (ctx.m_43725_() instanceof ServerLevel level && ctx.m_43723_() != null) {
                        // A player failing m_20310_(2) gets FAIL and nothing is placed.
                        if (!ctx.m_43723_().m_20310_(2)) return InteractionResult.FAIL;
                        // The position is the clicked block moved by m_7494_() and then one step
                        // along ctx.m_8125_(), and that same value is passed as the third
                        // argument.
                        Donjons.placeEntrance(level,
                                ctx.m_8083_().m_7494_().m_5484_(ctx.m_8125_(), 1), ctx.m_8125_());
                        ctx.m_43723_().m_5661_(
                                net.minecraft.network.chat.Component.m_237113_("§6Entrée du donjon posée."),
                                true);
                    }
                    // Every path not stopped above, client included, ends here with the level's
                    // f_46443_ flag.
                    return InteractionResult.m_19078_(ctx.m_43725_().f_46443_);
                }
            });

    public static final RegistryObject<Item> NPC_ITEM = ITEMS.register("pnj",
            () -> new Item(new Item.Properties().m_41487_(1)) {
                @Override
                public InteractionResult m_6225_(UseOnContext ctx) {
                    // Unlike the entrance item, a failed m_20310_(2) check here falls through to
                    // the shared return, not FAIL.
                    if (ctx.m_43725_() instanceof ServerLevel level
                            && ctx.m_43723_() != null && ctx.m_43723_().m_20310_(2)) {
                        // The role id comes from the stack's "role" tag, which the creative tab
                        // writes from role.id.
                        NpcRole role = NpcRole.byId(
                                ctx.m_43722_().m_41784_().m_128461_("role"));
                        WfcNpc npc = NpcEvents.NPC.get().m_20615_(level);
                        // When the entity type returns null nothing spawns, and the use still
                        // returns the normal result.
                        if (npc != null) {
                            // The NPC goes in the block next to the clicked face, not inside the
                            // clicked block.
                            BlockPos at = ctx.m_8083_().m_121945_(ctx.m_43719_());
                            // The yaw is rounded to the nearest multiple of 45 and then 180 is
                            // added; for example 100 / 45 = 2.22 rounds to 2, giving 90 + 180 =
                            // 270.
                            float yaw = (float) Math.round(ctx.m_43723_().m_146908_() / 45) * 45 + 180;
                            npc.setRole(role);
                            // Adding 0.5 to x and z centres the NPC in the block; the same yaw
                            // then goes to m_5616_ so both angles agree.
                            npc.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, yaw, 0);
                            npc.m_5616_(yaw);
                            level.m_7967_(npc);
                        }
                    }
                    return InteractionResult.m_19078_(ctx.m_43725_().f_46443_);
                }
            });

    /**
     * Entries appear in the order they are passed to the output, so the list below is the order
     * shown in the tab.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("decor",
            () -> CreativeModeTab.builder()
                    .m_257941_(net.minecraft.network.chat.Component.m_237115_("itemGroup.mainmenu.decor"))
                    .m_257737_(() -> new ItemStack(PORTAL_ITEM.get()))
                    .m_257501_((params, out) -> {
                        out.m_246326_(PORTAL_ITEM.get());
                        // Presets are full stacks rather than items, so each carries its own tag
                        // and name.
                        out.m_246342_(preset("WORLD SMP", "green", "World SMP", "Portail World SMP"));
                        out.m_246342_(preset("WORLD CUP", "yellow", "World Cup", "Portail World Cup"));
                        out.m_246326_(FOUNTAIN_ITEM.get());
                        out.m_246326_(TITLE_ITEM.get());
                        out.m_246342_(title("DONJON", "or", true, "Titre DONJON (doré, lianes)"));
                        out.m_246326_(DONJON_ENTRANCE_ITEM.get());
                        // Every registry object in Goblin.EGGS is resolved here, when the tab is
                        // built.
                        for (RegistryObject<Item> egg : Goblin.EGGS) {
                            out.m_246326_(egg.get());
                        }
                        for (NpcRole role : NpcRole.values()) {
                            // Roles whose decor() is true get no stack; every other role gets a
                            // pnj stack tagged with its id.
                            if (role.decor()) continue;
                            ItemStack npc = new ItemStack(NPC_ITEM.get());
                            npc.m_41784_().m_128359_("role", role.id);
                            npc.m_41714_(net.minecraft.network.chat.Component
                                    .m_237113_("PNJ : " + role.title + " (" + role.subtitle + ")")
                                    .m_130940_(net.minecraft.ChatFormatting.AQUA));
                            out.m_246342_(npc);
                        }
                    }).m_257652_());

    /**
     * The "BlockEntityTag" compound holds the same "text", "theme" and "vines" keys that
     * TitleBlockEntity reads when it loads.
     */
    private static ItemStack title(String text, String theme, boolean vines, String name) {
        ItemStack stack = new ItemStack(TITLE_ITEM.get());
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("text", text);
        tag.m_128359_("theme", theme);
        tag.m_128379_("vines", vines);
        stack.m_41784_().m_128365_("BlockEntityTag", tag);
        stack.m_41714_(net.minecraft.network.chat.Component.m_237113_(name)
                .m_130940_(net.minecraft.ChatFormatting.GOLD));
        return stack;
    }

    /**
     * Stores "label", "theme" and "server" under "BlockEntityTag"; these match the optional keys
     * PortalBlockEntity reads.
     */
    private static ItemStack preset(String label, String theme, String server, String name) {
        ItemStack stack = new ItemStack(PORTAL_ITEM.get());
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("label", label);
        tag.m_128359_("theme", theme);
        tag.m_128359_("server", server);
        stack.m_41784_().m_128365_("BlockEntityTag", tag);
        // Only "green" maps to GREEN; any other theme, "yellow" included, gets YELLOW.
        stack.m_41714_(net.minecraft.network.chat.Component.m_237113_(name)
                .m_130940_(theme.equals("green") ? net.minecraft.ChatFormatting.GREEN
                        : net.minecraft.ChatFormatting.YELLOW));
        return stack;
    }

    /**
     * The defaults (3 wide, 4 high, "violet") are what load keeps for each key the tag lacks.
     */
    public static class PortalBlockEntity extends BlockEntity {

        public float width = 3;
        public float height = 4;
        public boolean frame;
        public String label = "WORLD FOR CRAFT";
        public String theme = "violet";
        public String server = "";

        @SuppressWarnings("DataFlowIssue")
        public PortalBlockEntity(BlockPos pos, BlockState state) {
            super(PORTAL_BE.get(), pos, state);
        }

        @Override
        public void m_142466_(CompoundTag tag) {
            super.m_142466_(tag);
            // Width and height are clamped to 1 to 32, so a stored 40 loads as 32 and 0 loads as
            // 1.
            if (tag.m_128441_("width")) width = Math.max(1, Math.min(32, tag.m_128457_("width")));
            if (tag.m_128441_("height")) height = Math.max(1, Math.min(32, tag.m_128457_("height")));
            // frame is read even when the key is absent, unlike the other fields, which keep their
            // previous value.
            frame = tag.m_128471_("frame");
            if (tag.m_128441_("label")) label = tag.m_128461_("label");
            if (tag.m_128441_("theme")) theme = tag.m_128461_("theme");
            if (tag.m_128441_("server")) server = tag.m_128461_("server");
        }

        @Override
        protected void m_183515_(CompoundTag tag) {
            super.m_183515_(tag);
            tag.m_128350_("width", width);
            tag.m_128350_("height", height);
            tag.m_128379_("frame", frame);
            tag.m_128359_("label", label);
            tag.m_128359_("theme", theme);
            tag.m_128359_("server", server);
        }

        /**
         * m_5995_ delegates to m_187482_() instead of building its own tag.
         */
        @Override
        public CompoundTag m_5995_() { return m_187482_(); }

        @Override
        public Packet<ClientGamePacketListener> m_58483_() {
            return ClientboundBlockEntityDataPacket.m_195640_(this);
        }

        @Override
        public AABB getRenderBoundingBox() {
            // The radius grows with width and never uses less than 3: width 3 gives 3 / 2 + 1 =
            // 2.5 and width 10 gives 10 / 2 + 1 = 6.
            float radius = Math.max(width, 3) / 2f + 1;
            return new AABB(this.f_58858_)
                    .m_82377_(radius, 0, radius)
                    .m_82363_(0, height, 0);
        }

    }

    public static class PortalBlock extends Block implements EntityBlock {

        /**
         * Placement sets this property and angle() reads it back.
         */
        public static final IntegerProperty ROTATION = BlockStateProperties.f_61390_;

        /**
         * The shape covers the full 0 to 16 cube and is returned for every state, whatever its
         * rotation.
         */
        private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 16, 16);

        public PortalBlock(BlockBehaviour.Properties properties) {
            super(properties);
            // Rotation 0 is the default state, used when no placement context sets it.
            m_49959_(this.f_49792_.m_61090_().m_61124_(ROTATION, 0));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(ROTATION);
        }

        @Override
        public BlockState m_5573_(BlockPlaceContext ctx) {
            // 180 is added to the context's m_7074_() value before it is turned into a rotation
            // segment.
            return this.m_49966_().m_61124_(ROTATION,
                    RotationSegment.m_246374_(ctx.m_7074_() + 180));
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            return SHAPE;
        }

        @Override
        public RenderShape m_7514_(BlockState state) {
            return RenderShape.INVISIBLE;
        }

        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new PortalBlockEntity(pos, state);
        }

        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
                Level level, BlockState state, BlockEntityType<T> type) {
            // A ticker exists only when f_46443_ is set and the type is PORTAL_BE; otherwise null,
            // so no ticker runs. The cast is sound only because of that type check.
            return level.f_46443_ && type == PORTAL_BE.get()
                    ? (l, p, s, be) -> PortalClient.tick((PortalBlockEntity) be) : null;
        }

        @Override
        public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
            // The rotation angle gives a unit direction (cos, sin) in x and z, along which
            // particles spread through the block's centre.
            double radians = Math.toRadians(WfcPortal.angle(state));
            double sx = Math.cos(radians);
            double sz = Math.sin(radians);
            // These fallbacks match the entity's defaults, for when the block entity is missing or
            // of another type.
            float w = 3;
            float h = 4;
            if (level.m_7702_(pos) instanceof PortalBlockEntity be) {
                w = be.width;
                h = be.height;
            }
            // A portal with frame set spawns no particles here.
            if (level.m_7702_(pos) instanceof PortalBlockEntity portal && portal.frame) return;
            // The count is 8 per whole multiple of 3 in width, with at least 8: width 2 or 3 gives
            // 8, and width 10 gives 8 * 3 = 24.
            for (int i = 0; i < 8 * Math.max(1, (int) (w / 3)); i++) {
                // The offset along the direction is a random draw minus 0.5, scaled by w - 0.4;
                // with w = 3 that scale is 2.6.
                double s = (random.m_188500_() - 0.5) * (w - 0.4);
                // The height starts at 0.4 above the block, with the random draw scaled by h -
                // 0.6.
                double y = 0.4 + random.m_188500_() * (h - 0.6);
                double x = pos.m_123341_() + 0.5 + sx * s;
                double z = pos.m_123343_() + 0.5 + sz * s;
                // Even and odd indices alternate between the two particle types, and each velocity
                // part is a random draw minus 0.5, scaled by 0.3, 0.2 or 0.3.
                level.m_7106_(i % 2 == 0 ? ParticleTypes.f_123760_ : ParticleTypes.f_123789_,
                        x, pos.m_123342_() + y, z,
                        (random.m_188500_() - 0.5) * 0.3, (random.m_188500_() - 0.5) * 0.2,
                        (random.m_188500_() - 0.5) * 0.3);
            }
        }
    }

    /**
     * Turns the stored rotation into degrees through RotationSegment; the particle code converts
     * that to radians.
     */
    public static float angle(BlockState state) {
        return RotationSegment.m_245107_(state.m_61143_(PortalBlock.ROTATION));
    }

    private WfcPortal() {}
}
