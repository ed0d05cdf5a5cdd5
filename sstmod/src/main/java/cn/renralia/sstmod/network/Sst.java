/*
 * Gives every Player a capability holding one boolean, first, and keeps it across saves, respawns
 * and the client. A provider is attached per player and writes the flag into a compound tag for
 * saving. On login the server sends that tag to the player's own client, whose handler copies the
 * flag into its local player's capability on the main thread. On clone the value is copied from
 * the old player's capability to the new one.
 */
package cn.renralia.sstmod.network;

import cn.renralia.sstmod.Sstmod;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Per-player variables: attached to every player, saved with it, copied on respawn and synced to
 * the player's client.
 */
@Mod.EventBusSubscriber(modid = Sstmod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Sst {
    /**
     * Resolved from the type token; the register call below is what makes it usable.
     */
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = CapabilityManager.get(new CapabilityToken<PlayerVariables>() {
    });

    @SubscribeEvent
    public static void init(FMLCommonSetupEvent event) {
        Sstmod.addNetworkMessage(PlayerVariablesSyncMessage.class, PlayerVariablesSyncMessage::buffer, PlayerVariablesSyncMessage::new, PlayerVariablesSyncMessage::handler);
    }

    @SubscribeEvent
    public static void init(RegisterCapabilitiesEvent event) {
        event.register(PlayerVariables.class);
    }

    @Mod.EventBusSubscriber(modid = Sstmod.MODID)
    public static class EventBusVariableHandlers {
        @SubscribeEvent
        public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
            if (event.getObject() instanceof Player) {
                // Each player gets its own provider, so each one holds a separate PlayerVariables.
                event.addCapability(new ResourceLocation(Sstmod.MODID, "player_variables"), new PlayerVariablesProvider());
            }
        }

        @SubscribeEvent
        public static void onPlayerLoggedInSyncPlayerVariables(PlayerEvent.PlayerLoggedInEvent event) {
            event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> vars.syncPlayerVariables(event.getEntity()));
        }

        @SubscribeEvent
        public static void clonePlayer(PlayerEvent.Clone event) {
            // The old player's capabilities may already be invalidated here, so they are revived
            // for the read and invalidated again after the copy. Without the revive, the orElse
            // fallback would hand back a fresh false value.
            event.getOriginal().reviveCaps();
            PlayerVariables original = event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables());
            // If the new player lacks the capability, the copy lands in a throwaway default and is
            // lost.
            PlayerVariables clone = event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables());
            // first is the only field, so this copies the whole state; any new field would need
            // its own copy line here.
            clone.first = original.first;
            event.getOriginal().invalidateCaps();
        }
    }

    private static class PlayerVariablesProvider implements ICapabilitySerializable<Tag> {
        private final PlayerVariables playerVariables = new PlayerVariables();
        /**
         * One LazyOptional per provider wraps the same instance, so every lookup returns that
         * player's own object.
         */
        private final LazyOptional<PlayerVariables> instance = LazyOptional.of(() -> playerVariables);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            return cap == PLAYER_VARIABLES_CAPABILITY ? instance.cast() : LazyOptional.empty();
        }

        @Override
        public Tag serializeNBT() {
            // Saved as a compound tag holding only first. readNBT casts back to CompoundTag, so
            // the two methods must agree on the tag type.
            return playerVariables.writeNBT();
        }

        @Override
        public void deserializeNBT(Tag nbt) {
            playerVariables.readNBT(nbt);
        }
    }

    public static class PlayerVariables {
        public boolean first = false;

        public void syncPlayerVariables(Entity entity) {
            // Only a ServerPlayer is sent anything; on the client side this call does nothing.
            if (entity instanceof ServerPlayer serverPlayer) {
                Sstmod.INSTANCE.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new PlayerVariablesSyncMessage(this));
            }
        }

        public Tag writeNBT() {
            CompoundTag nbt = new CompoundTag();
            nbt.m_128379_("first", first);
            return nbt;
        }

        public void readNBT(Tag tag) {
            first = ((CompoundTag) tag).m_128471_("first");
        }
    }

    public static class PlayerVariablesSyncMessage {
        private final PlayerVariables data;

        public PlayerVariablesSyncMessage(FriendlyByteBuf buffer) {
            this.data = new PlayerVariables();
            // Reads the compound that buffer writes into a new object, so the message never shares
            // the receiver's variables.
            this.data.readNBT(buffer.m_130260_());
        }

        public PlayerVariablesSyncMessage(PlayerVariables data) {
            this.data = data;
        }

        public static void buffer(PlayerVariablesSyncMessage message, FriendlyByteBuf buffer) {
            buffer.m_130079_((CompoundTag) message.data.writeNBT());
        }

        public static void handler(PlayerVariablesSyncMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                // Runs only on the receiving client with a local player present, and copies just
                // the flag into that player's capability.
                if (!context.getDirection().getReceptionSide().isServer() && Minecraft.m_91087_().f_91074_ != null) {
                    Minecraft.m_91087_().f_91074_.getCapability(PLAYER_VARIABLES_CAPABILITY, null)
                            .ifPresent(variables -> variables.first = message.data.first);
                }
            });
            // The packet is marked handled at once; the queued copy runs later on the main thread.
            context.setPacketHandled(true);
        }
    }
}
