// Plain stand-in for Minecraft's net.minecraft.world.entity.player.ChatVisiblity.
package net.minecraft.world.entity.player;

/**
 * There is no id lookup and no getters here, unlike the game's enum, so id and key cannot be read.
 */
public enum ChatVisiblity {
    FULL(0, "options.chat.visibility.full"), SYSTEM(1, "options.chat.visibility.system"), HIDDEN(2, "options.chat.visibility.hidden");

    private final int id;
    private final String key;
    ChatVisiblity(int id, String key) { this.id = id; this.key = key; }
}
