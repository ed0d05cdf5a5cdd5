// Stand-in for Minecraft 1.20.1's ItemStack (with Forge's capabilities): an item, a count and an NBT tag.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import java.util.Map;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack extends CapabilityProvider<ItemStack> {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack();

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    private ItemStack() {
        super(ItemStack.class);
        this.item = null;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item, count, null);
    }

    /** Forge: capNBT is the saved form of the stack's capabilities, handed to the item's initCapabilities. */
    public ItemStack(ItemLike item, int count, @Nullable CompoundTag capNBT) {
        super(ItemStack.class);
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        if (this.item != null) {
            gatherCapabilities(this.item.initCapabilities(this, capNBT));
            if (capNBT != null) deserializeCaps(capNBT);
        }
    }

    /** of(CompoundTag): a stack from its saved form ("id", "Count", "tag", "ForgeCaps") */
    public static ItemStack m_41712_(CompoundTag saved) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(saved.m_128461_("id")));
        ItemStack stack = new ItemStack(item, saved.m_128445_("Count"), saved.m_128441_("ForgeCaps") ? saved.m_128469_("ForgeCaps") : null);
        if (saved.m_128425_("tag", Tag.TAG_COMPOUND)) stack.tag = saved.m_128469_("tag").m_6426_();
        return stack.m_41619_() ? f_41583_ : stack;
    }

    /** save */
    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        CompoundTag caps = serializeCaps();
        if (caps != null && !caps.m_128431_().isEmpty()) out.m_128365_("ForgeCaps", caps);
        return out;
    }

    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }

    /** getItem: air when empty */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** setCount */
    public void m_41764_(int count) { this.count = count; }

    /** grow */
    public void m_41769_(int n) { m_41764_(count + n); }

    /** shrink */
    public void m_41774_(int n) { m_41769_(-n); }

    /** getMaxStackSize */
    public int m_41741_() { return m_41720_().m_41459_(); }

    /** copy: same item, count and tag (copied), capabilities carried over in their saved form */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count, serializeCaps());
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** setTag */
    public void m_41751_(@Nullable CompoundTag tag) { this.tag = tag; }

    /** getHoverName */
    public Component m_41786_() { return m_41720_().m_7626_(this); }

    /** getDisplayName: "[name]" in the rarity colour */
    public Component m_41611_() {
        // Unlike vanilla, a custom name in the tag is not used or set in italics, and no hover
        // event is added.
        MutableComponent c = Component.m_237119_().m_130946_("[").m_7220_(m_41786_()).m_130946_("]");
        return m_41619_() ? c : c.m_130940_(m_41791_().f_43022_);
    }

    /** getRarity */
    public Rarity m_41791_() { return m_41720_().m_41460_(this); }

    /** getMaxDamage */
    public int m_41776_() { return m_41720_().m_41462_(); }

    /** isDamageableItem: has durability and is not Unbreakable */
    public boolean m_41763_() { return !m_41619_() && m_41776_() > 0 && (tag == null || !tag.m_128471_("Unbreakable")); }

    /** isDamaged */
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }

    /** getDamageValue (kept in the tag as "Damage", as vanilla does) */
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    /** setDamageValue */
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    /** hurtAndBreak: wears the stack; at full wear one item breaks */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Unlike vanilla, Unbreaking is not applied and a creative player's stacks still wear.
        if (!m_41763_() || amount <= 0) return;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    /** hurtEnemy */
    public void m_41640_(LivingEntity target, Player attacker) { m_41720_().m_7579_(this, target, attacker); }

    /** inventoryTick */
    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    /** getAttributeModifiers */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) { return m_41720_().getAttributeModifiers(slot, this); }

    /** isEnchanted */
    public boolean m_41793_() { return tag != null && !tag.m_128437_("Enchantments", 10).isEmpty(); }

    /** enchant: adds the enchantment to the tag's "Enchantments" list */
    public void m_41663_(Enchantment enchantment, int level) {
        // Vanilla appends a new entry; here an enchantment already present has its level replaced.
        Map<Enchantment, Integer> map = getAllEnchantments();
        map.put(enchantment, level);
        EnchantmentHelper.m_44865_(map, this);
    }

    /** Forge: level of an enchantment on this stack (0 if none). */
    public int getEnchantmentLevel(Enchantment enchantment) { return EnchantmentHelper.m_44843_(enchantment, this); }

    /** Forge: every enchantment on this stack with its level. */
    public Map<Enchantment, Integer> getAllEnchantments() { return EnchantmentHelper.m_44831_(this); }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
