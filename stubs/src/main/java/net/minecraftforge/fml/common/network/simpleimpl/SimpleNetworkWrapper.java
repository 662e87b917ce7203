/*
 * Stand-in for Forge 1.12.2's SimpleNetworkWrapper (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.common.network.simpleimpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.relauncher.Side;

/**
 * A mod's network channel. There is no client: each message sent is encoded with its toBytes and
 * one line says what a client would be sent (channel, discriminator, message class, target and
 * the encoded size). A message a player's client sends reaches the server through receiveFromClient.
 */
public class SimpleNetworkWrapper {
    private final String channel;
    private final Map<Class<?>, Integer> discriminators = new ConcurrentHashMap<>();
    private final Map<Class<?>, Class<?>> serverHandlers = new ConcurrentHashMap<>();

    public SimpleNetworkWrapper(String channel) {
        this.channel = channel;
    }

    /** Records the message class under its discriminator, and the handler of a message the server receives. */
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> messageHandler, Class<REQ> requestMessageType, int discriminator, Side side) {
        discriminators.put(requestMessageType, discriminator);
        if (side == Side.SERVER) {
            serverHandlers.put(requestMessageType, messageHandler);
        }
    }

    /**
     * What the network does with a message the player's client sends: it is encoded, decoded into a new message of its
     * class and handed to a new handler registered for the server side (a reply goes back to the player). Runs on the
     * calling thread.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void receiveFromClient(IMessage message, EntityPlayerMP player) throws ReflectiveOperationException {
        Class<?> handler = serverHandlers.get(message.getClass());
        if (handler == null) {
            throw new IllegalArgumentException(message.getClass().getName() + " is not registered for the server side");
        }
        ByteBuf buf = Unpooled.buffer();
        message.toBytes(buf);
        IMessage received = message.getClass().getDeclaredConstructor().newInstance();
        received.fromBytes(buf);
        IMessage reply = ((IMessageHandler) handler.getDeclaredConstructor().newInstance())
                .onMessage(received, new MessageContext(player.field_71135_a));
        if (reply != null) {
            sendTo(reply, player);
        }
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        send(message, player.func_70005_c_());
    }

    public void sendToAll(IMessage message) {
        send(message, "all players");
    }

    public void sendToServer(IMessage message) {
        send(message, "server");
    }

    private void send(IMessage message, String target) {
        ByteBuf buf = Unpooled.buffer();
        message.toBytes(buf);
        System.out.println("[network " + channel + "] #" + discriminators.get(message.getClass()) + " "
                + message.getClass().getSimpleName() + " -> " + target + " (" + buf.readableBytes() + " bytes)");
    }
}
