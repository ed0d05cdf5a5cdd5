// Stand-in for Minecraft 1.20.1's Player: only what sstmod and the stand-ins call, so the mod runs outside the game.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.tags.DamageTypeTags;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.m_20084_(profile.getId());
        this.gameProfile = profile;
        // Unlike the game's Player, which places a new player one block above pos, y is used as
        // given, and the UUID is the profile's id with no fallback when that id is null.
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_)
                .m_22266_(Attributes.f_22282_); // Forge adds attack knockback (0) to players
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public GameProfile m_36316_() { return gameProfile; }
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
    public boolean m_7500_() { return abilities.f_35937_; }
    /**
     * A fixed false; in the game this method is abstract on Player and each concrete player class
     * answers it.
     */
    @Override public boolean m_5833_() { return false; }
    /** playNotifySound: only a server player sends it */
    public void m_6330_(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {}
    /** awardStat: counted by a server player */
    public void m_36222_(net.minecraft.resources.ResourceLocation stat, int amount) {}
    /** causeFoodExhaustion: food is not simulated here */
    public void m_36399_(float exhaustion) {}
    /** crit: a client effect only */
    public void m_5704_(net.minecraft.world.entity.Entity target) {}
    /** displayClientMessage: shown only by a client; a server player records it */
    public void m_5661_(Component message, boolean actionBar) {}

    @Override public boolean m_6673_(DamageSource source) {
        // Here the invulnerable ability blocks damage outside the tested tag, while the game
        // checks that flag in hurt and uses this method for the drowning, fall, fire and freeze
        // game rules, which this stub never reads.
        return super.m_6673_(source) || (abilities.f_35934_ && !source.m_269533_(DamageTypeTags.f_268738_));
    }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /** addItem */
    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }
    /** drop: the stack as an item entity at the eyes, thrown forward */
    @Nullable public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        // includeThrowerName is ignored, so no thrower is recorded, and the throw gets none of the
        // game's random spread.
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        item.m_20256_(m_20154_().m_82490_(0.3));
        m_9236_().m_7967_(item);
        return item;
    }

    /** aiStep: the inventory ticks; players are moved by their clients, not by the server's physics */
    @Override public void m_8107_() { inventory.m_36068_(); }

    /**
     * Only items and the selected slot are saved, each item with an int index; the game also saves
     * abilities, experience and food, and writes slots as bytes, with armor from 100 and the
     * offhand at 150.
     */
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag items = new ListTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack s = inventory.m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = s.m_41739_(new CompoundTag());
            t.m_128405_("Slot", i);
            items.add(t);
        }
        tag.m_128365_("Inventory", items);
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_6211_();
        ListTag items = tag.m_128437_("Inventory", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag t = items.m_128728_(i);
            inventory.m_6836_(t.m_128451_("Slot"), ItemStack.m_41712_(t));
        }
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
    }
}
