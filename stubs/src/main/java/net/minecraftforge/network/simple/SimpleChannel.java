// Stand-in for Forge 47's SimpleChannel: registered messages; a message sent to a player is encoded, decoded and recorded, and handled here when it goes to this JVM's client (the singleplayer owner's); that client's messages to the server are handled on the integrated server.
package net.minecraftforge.network.simple;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class SimpleChannel {
    private record Handler<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    /** A message as sent: to whom, its id, and the object the handler got after decoding. */
    public record Sent(ServerPlayer player, int id, Object message) {}

    public final ResourceLocation name;
    public final String protocolVersion;
    public final Predicate<String> clientAcceptedVersions;
    public final Predicate<String> serverAcceptedVersions;
    private final Map<Class<?>, Handler<?>> handlers = new ConcurrentHashMap<>();
    /** Every message sent, in order. */
    public final List<Sent> sent = new CopyOnWriteArrayList<>();

    public SimpleChannel(ResourceLocation name, String protocolVersion, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        for (Handler<?> h : handlers.values())
            if (h.id == index) throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
        handlers.put(messageType, new Handler<>(index, encoder, decoder, messageConsumer));
    }

    /** The id a message type was registered with, or -1. */
    public int idOf(Class<?> messageType) {
        Handler<?> h = handlers.get(messageType);
        return h == null ? -1 : h.id;
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // The handler runs inside this call, on the sending thread; Forge writes the packet out
        // and the client handles it later.
        for (ServerPlayer player : target.players()) deliver(player, message);
    }

    /** Messages sent to this player so far. */
    public List<Object> sentTo(ServerPlayer player) {
        return sent.stream().filter(s -> s.player == player).map(s -> s.message).toList();
    }

    /** sendToServer: from this JVM's client (the single-player owner's) to the integrated server, handled there on its thread. */
    public <M> void sendToServer(M message) {
        Handler<M> h = handler(message);
        M received = h.decoder.apply(encoded(h, message));
        IntegratedServer server = IntegratedServer.launch();
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, server.player());
        server.run(() -> h.consumer.accept(received, () -> context));
    }

    @SuppressWarnings("unchecked")
    private <M> Handler<M> handler(M message) {
        Handler<M> h = (Handler<M>) handlers.get(message.getClass());
        if (h == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        return h;
    }

    private static <M> FriendlyByteBuf encoded(Handler<M> h, M message) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        h.encoder.accept(message, buf);
        return buf;
    }

    private <M> void deliver(ServerPlayer player, M message) {
        Handler<M> h = handler(message);
        M received = h.decoder.apply(encoded(h, message));
        sent.add(new Sent(player, h.id, received));
        if (!player.f_8924_.m_7779_(player.m_36316_())) return; // another player's client is not in this JVM
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
        h.consumer.accept(received, () -> context);
    }
}
