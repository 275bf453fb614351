// Plain stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final boolean f_60443_;
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) { this.f_60439_ = properties; this.f_60443_ = properties.hasCollision; }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83144_(); }
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_60443_ ? state.m_60651_(level, pos, ctx) : Shapes.m_83040_(); }
    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {}
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        if (state.m_155947_() && !state.m_60713_(next.m_60734_())) level.m_46747_(pos);
    }

    /** Turns every horizontal facing, the 16-step rotation and a horizontal axis by the rotation. */
    @SuppressWarnings("unchecked")
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Minecraft's default rotate returns the state unchanged and leaves turning to each
        // block's own override, while this stub turns the horizontal facing, the 16-step rotation
        // and a horizontal axis for every block.
        if (rot == Rotation.NONE) return state;
        for (Property<?> p : state.m_61148_().keySet()) {
            if (p instanceof DirectionProperty d && state.m_61143_(d).m_122434_().m_122479_()) state = state.m_61124_(d, rot.m_55954_(state.m_61143_(d)));
            else if (p == BlockStateProperties.f_61390_) state = state.m_61124_(BlockStateProperties.f_61390_, rot.m_55949_(state.m_61143_(BlockStateProperties.f_61390_), 16));
            else if (p == BlockStateProperties.f_61365_ && (rot == Rotation.CLOCKWISE_90 || rot == Rotation.COUNTERCLOCKWISE_90) && state.m_61143_(BlockStateProperties.f_61365_) != Direction.Axis.Y)
                state = state.m_61124_(BlockStateProperties.f_61365_, state.m_61143_(BlockStateProperties.f_61365_) == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
        }
        return state;
    }

    public static class Properties {
        boolean hasCollision = true, canOcclude = true, isAir, liquid, replaceable, requiresTool;
        float destroyTime, explosionResistance;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        MapColor mapColor = MapColor.NONE;

        public static Properties m_284310_() { return new Properties(); }
        public static Properties m_60926_(BlockBehaviour b) {
            Properties o = b.f_60439_, p = new Properties();
            p.hasCollision = o.hasCollision; p.canOcclude = o.canOcclude; p.isAir = o.isAir; p.liquid = o.liquid; p.replaceable = o.replaceable;
            p.requiresTool = o.requiresTool; p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance;
            p.lightEmission = o.lightEmission; p.mapColor = o.mapColor;
            return p;
        }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties m_60955_() { canOcclude = false; return this; }
        public Properties m_60978_(float s) { return m_60913_(s, s); }
        public Properties m_60913_(float destroy, float resist) { destroyTime = destroy; explosionResistance = Math.max(0, resist); return this; }
        public Properties m_60966_() { return m_60978_(0); }
        /**
         * Sets the value as given with no clamp at zero, unlike m_60913_ here and unlike
         * Minecraft, which keeps the resistance non-negative.
         */
        public Properties m_155956_(float resist) { explosionResistance = resist; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { lightEmission = light; return this; }
        public Properties m_284180_(MapColor c) { mapColor = c; return this; }
        public Properties m_60999_() { requiresTool = true; return this; }
        public Properties m_222994_() { isAir = true; return this; }
        public Properties m_278788_() { liquid = true; return this; }
        public Properties m_280170_() { replaceable = true; return this; }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

        protected abstract BlockState m_7160_();
        private Properties props() { return f_61112_.f_60439_; }

        public Block m_60734_() { return f_61112_; }
        public boolean m_60713_(Block b) { return f_61112_ == b; }
        public boolean m_204336_(TagKey<Block> tag) { return tag.contains(BuiltInRegistries.f_256975_.m_7981_(f_61112_)); }
        public boolean m_60795_() { return props().isAir; }
        public boolean m_247087_() { return props().replaceable; }
        /**
         * Ignores the context, whereas Minecraft's default also refuses replacement when the item
         * in hand is this block's own item.
         */
        public boolean m_60629_(BlockPlaceContext ctx) { return props().replaceable; }
        public boolean m_155947_() { return f_61112_ instanceof EntityBlock; }
        public FluidState m_60819_() { return f_61112_.m_5888_(m_7160_()); }
        public boolean m_280296_() { return f_61112_.f_60443_ && !props().isAir; }
        public boolean m_280555_() { return m_280296_(); }
        public boolean m_60804_(BlockGetter level, BlockPos pos) { return props().canOcclude && m_280296_(); }
        /**
         * Every side counts as sturdy exactly when the block renders solid, whereas Minecraft
         * tests the face of the block's shape, so slabs and similar blocks differ.
         */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction side) { return m_60804_(level, pos); }
        public MapColor m_284242_(BlockGetter level, BlockPos pos) { return props().mapColor; }
        public float m_60800_(BlockGetter level, BlockPos pos) { return props().destroyTime; }
        public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_61112_.m_5940_(m_7160_(), level, pos, ctx); }
        public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_61112_.m_5939_(m_7160_(), level, pos, ctx); }
        public BlockState m_60717_(Rotation rot) { return f_61112_.m_6843_(m_7160_(), rot); }
        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return f_61112_.m_6227_(m_7160_(), level, hit.m_82425_(), player, hand, hit);
        }
        public void m_60696_(Level level, BlockPos pos, BlockState old, boolean moving) { f_61112_.m_6807_(m_7160_(), level, pos, old, moving); }
        public void m_60753_(Level level, BlockPos pos, BlockState next, boolean moving) { f_61112_.m_6810_(m_7160_(), level, pos, next, moving); }
    }
}
