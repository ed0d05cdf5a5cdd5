// Stand-in for Forge 47's PlayMessages: SpawnEntity is the entity-spawn packet a custom client factory gets.
package net.minecraftforge.network;

public class PlayMessages {
    public static class SpawnEntity {
    }
}
