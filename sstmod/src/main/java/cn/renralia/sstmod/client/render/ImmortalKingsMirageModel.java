/*
 * Poses a player-shaped model for ImmortalKingsMirageEntity by layering offsets on top of the
 * inherited humanoid pose. On each call, m_6973_ picks arm poses from the held item and lets the
 * superclass build the base pose. It then adds a fixed sword-idle offset and up to two keyframe
 * clips, taken from a static table keyed by pose id. The table is built once when the class loads,
 * and every clip comes from baseBuilder, so each clip ends, stops and returns on the same tick and
 * never loops. Every step adds to the part values instead of replacing them, so the order of the
 * steps decides the final pose.
 */
package cn.renralia.sstmod.client.render;

import cn.renralia.sstmod.enitity.ImmortalKingsMirageEntity;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.core.data.AnimationFormat;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.HashMap;
import java.util.Map;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

public class ImmortalKingsMirageModel extends PlayerModel<ImmortalKingsMirageEntity> {
    /**
     * Built once and shared by all instances. Keys 2 to 9 are looked up with getActionPose and key
     * 99 is used only for the star-void clip, so an action pose with no entry (for example 1)
     * draws nothing extra.
     */
    private static final Map<Integer, KeyframeAnimation> ANIMATIONS = buildAnimations();

    /**
     * The part tree handed to the constructor, kept so that m_6973_ can reach every descendant
     * through m_171331_.
     */
    private final ModelPart root;

    public ImmortalKingsMirageModel(ModelPart part, boolean slim) {
        super(part, slim);
        this.root = part;
    }

    @Override
    public void m_6973_(ImmortalKingsMirageEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Runs over every part from m_171331_ before the arm poses, the superclass call and the
        // additive steps below, all of which build on the values it leaves.
        this.root.m_171331_().forEach(ModelPart::m_233569_);
        // Only an ItemSlashBlade in the slot read by m_21205_ turns on the sword idle. Any other
        // item leaves both arm pose fields at EMPTY.
        boolean isSwordIdle = entity.m_21205_().m_41720_() instanceof ItemSlashBlade;
        // Set before the superclass call so the base pose it computes already reflects them.
        // f_102815_ is forced to EMPTY whatever is held.
        this.f_102816_ = isSwordIdle ? HumanoidModel.ArmPose.ITEM : HumanoidModel.ArmPose.EMPTY;
        this.f_102815_ = HumanoidModel.ArmPose.EMPTY;
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        if (isSwordIdle) {
            applySwordIdleBase(entity);
        }
        // The action-pose ticks are mapped so that a larger count means an earlier frame. For the
        // 8-tick slash, ticks 8 gives frame 0 and ticks 3 gives frame 5. Ticks 20 is clamped by
        // min to 8, giving frame 0. A pose of 0, or zero ticks left, skips the clip.
        if (entity.getActionPose() != 0 && entity.getActionPoseTicks() > 0) {
            KeyframeAnimation animation = ANIMATIONS.get(entity.getActionPose());
            if (animation != null) {
                int remainingTicks = Math.min(entity.getActionPoseTicks(), animation.stopTick);
                int tick = Math.max(0, animation.stopTick - remainingTicks);
                applyAnimation(animation, tick);
            }
        }
        // Unlike the action pose, this clip plays forward with the tick count, capped at its stop
        // tick: 5 ticks samples frame 5 and 30 ticks samples frame 18. It runs after the action
        // clip, so when both are active their offsets add together.
        if (entity.getStarVoidPoseTicks() > 0) {
            KeyframeAnimation animation = ANIMATIONS.get(99);
            if (animation != null) {
                int tick = Math.min(entity.getStarVoidPoseTicks(), animation.stopTick);
                applyAnimation(animation, tick);
            }
        }
    }

    /**
     * Adds a fixed lean to the parts that applyAnimation maps to "rightArm" (f_102811_) and
     * "leftArm" (f_102812_). The three rotation fields take the X, Y and Z rotation, matching
     * applyPart. It runs after the superclass pose, so these are offsets on top of it, not
     * absolute angles.
     */
    private void applySwordIdleBase(ImmortalKingsMirageEntity entity) {
        this.f_102811_.f_104203_ -= 0.65F;
        this.f_102811_.f_104204_ -= 0.30F;
        this.f_102811_.f_104205_ += 0.16F;
        this.f_102812_.f_104203_ -= 0.18F;
        this.f_102812_.f_104204_ += 0.08F;
        this.f_102812_.f_104205_ -= 0.06F;
        // Scales the body's Y rotation down to a quarter, then feeds 35% of the reduced value into
        // the head. For example, a body value of 0.4 becomes 0.1 and the head gains 0.035.
        this.f_102810_.f_104204_ *= 0.25F;
        this.f_102808_.f_104204_ += this.f_102810_.f_104204_ * 0.35F;
        // Calm the leg swing when barely moving
        if (entity.m_20184_().m_82556_() < 0.02D) {
            this.f_102813_.f_104203_ *= 0.35F;
            this.f_102814_.f_104203_ *= 0.35F;
        }
    }

    /**
     * Builds a fresh KeyframeAnimationPlayer on each call, starting at the given tick, so no
     * playback state survives between frames. The string keys must match the part names the
     * animation builder uses, or that part receives only the zero default.
     */
    private void applyAnimation(KeyframeAnimation animation, int tick) {
        KeyframeAnimationPlayer player = new KeyframeAnimationPlayer(animation, tick);
        applyPart(this.f_102810_, player, "body");
        applyPart(this.f_102811_, player, "rightArm");
        applyPart(this.f_102812_, player, "leftArm");
        applyPart(this.f_102808_, player, "head");
        applyPart(this.f_102813_, player, "rightLeg");
        applyPart(this.f_102814_, player, "leftLeg");
    }

    /**
     * Samples rotation and position at a tick delta of 1.0 with Vec3f.ZERO as the fallback. It
     * adds the results to the part instead of assigning them, which is why the superclass pose,
     * the sword idle and both clips can stack on the same part.
     */
    private static void applyPart(ModelPart part, KeyframeAnimationPlayer player, String partName) {
        Vec3f rotation = player.get3DTransform(partName, TransformType.ROTATION, 1.0F, Vec3f.ZERO);
        Vec3f position = player.get3DTransform(partName, TransformType.POSITION, 1.0F, Vec3f.ZERO);
        part.f_104203_ += rotation.getX();
        part.f_104204_ += rotation.getY();
        part.f_104205_ += rotation.getZ();
        part.f_104200_ += position.getX();
        part.f_104201_ += position.getY();
        part.f_104202_ += position.getZ();
    }

    /**
     * Left empty, so this hook does nothing for this entity in place of the superclass body.
     */
    @Override
    protected void m_7884_(ImmortalKingsMirageEntity entity, float ageInTicks) {
    }

    /**
     * Each build method runs exactly once here. Adding a new pose means giving it an unused
     * integer key that matches the value getActionPose returns.
     */
    private static Map<Integer, KeyframeAnimation> buildAnimations() {
        Map<Integer, KeyframeAnimation> animations = new HashMap<>();
        animations.put(2, buildBasicSlashAnimation());
        animations.put(3, buildDingXianAnimation());
        animations.put(4, buildHantianAnimation());
        animations.put(5, buildZhishuiAnimation());
        animations.put(6, buildShunxingAnimation());
        animations.put(7, buildPhaseOneBasicAnimation());
        animations.put(8, buildComboStartAnimation());
        animations.put(9, buildStompAnimation());
        animations.put(99, buildStarVoidAnimation());
        return animations;
    }

    /**
     * Uses the same tick for end, stop and return, and turns looping off. The model reads stopTick
     * both to clamp the tick counts and to turn a countdown into a frame index. All parts are
     * enabled so that any channel given keyframes is played.
     */
    private static KeyframeAnimation.AnimationBuilder baseBuilder(int endTick) {
        KeyframeAnimation.AnimationBuilder builder = new KeyframeAnimation.AnimationBuilder(AnimationFormat.JSON_EMOTECRAFT);
        builder.beginTick = 0;
        builder.endTick = endTick;
        builder.stopTick = endTick;
        builder.returnTick = endTick;
        builder.isLooped = false;
        builder.fullyEnableParts();
        return builder;
    }

    /**
     * Pose 2 runs 8 ticks. The right arm is raised from -0.25 to -1.85 in pitch by tick 3, then
     * swings through to 0.30 by tick 8, while the body yaw winds to -0.32 and then ends at 0.12.
     */
    private static KeyframeAnimation buildBasicSlashAnimation() {
        KeyframeAnimation.AnimationBuilder builder = baseBuilder(8);
        builder.body.yaw.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.body.yaw.addKeyFrame(3, -0.32F, Ease.OUTCUBIC);
        builder.body.yaw.addKeyFrame(8, 0.12F, Ease.INOUTSINE);
        builder.body.pitch.addKeyFrame(3, -0.08F, Ease.OUTCUBIC);

        builder.rightArm.pitch.addKeyFrame(0, -0.25F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(3, -1.85F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(8, 0.30F, Ease.INOUTSINE);
        builder.rightArm.yaw.addKeyFrame(3, -0.45F, Ease.OUTCUBIC);
        builder.rightArm.roll.addKeyFrame(3, 0.28F, Ease.OUTCUBIC);
        builder.rightArm.roll.addKeyFrame(8, -0.10F, Ease.INOUTSINE);

        builder.leftArm.pitch.addKeyFrame(3, -0.40F, Ease.OUTCUBIC);
        builder.leftArm.yaw.addKeyFrame(3, 0.20F, Ease.OUTCUBIC);
        builder.head.yaw.addKeyFrame(3, 0.14F, Ease.OUTCUBIC);
        return builder.build();
    }

    /**
     * Pose 7 runs 12 ticks. The right arm pitch passes -1.45 at tick 5 and peaks at -1.95 at tick
     * 8 before dropping to 0.18 at tick 12, a slower and higher arc than the 8-tick slash.
     */
    private static KeyframeAnimation buildPhaseOneBasicAnimation() {
        KeyframeAnimation.AnimationBuilder builder = baseBuilder(12);
        builder.body.yaw.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.body.yaw.addKeyFrame(5, -0.20F, Ease.OUTCUBIC);
        builder.body.yaw.addKeyFrame(10, 0.10F, Ease.INOUTSINE);
        builder.body.pitch.addKeyFrame(4, -0.05F, Ease.OUTCUBIC);

        builder.rightArm.pitch.addKeyFrame(0, -0.15F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(5, -1.45F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(8, -1.95F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(12, 0.18F, Ease.INOUTSINE);
        builder.rightArm.yaw.addKeyFrame(5, -0.28F, Ease.OUTCUBIC);
        builder.rightArm.roll.addKeyFrame(5, 0.22F, Ease.OUTCUBIC);
        builder.rightArm.roll.addKeyFrame(12, -0.08F, Ease.INOUTSINE);

        builder.leftArm.pitch.addKeyFrame(4, -0.30F, Ease.OUTCUBIC);
        builder.leftArm.yaw.addKeyFrame(4, 0.12F, Ease.OUTCUBIC);
        builder.head.pitch.addKeyFrame(4, -0.08F, Ease.OUTCUBIC);
        return builder.build();
    }

    /**
     * Pose 8 runs 14 ticks. It is the only arm clip here whose right-arm pitch ends raised (-1.40
     * at tick 8) rather than swinging past zero. It also gives the two legs opposite pitch at tick
     * 4 (-0.10 and 0.16).
     */
    private static KeyframeAnimation buildComboStartAnimation() {
        KeyframeAnimation.AnimationBuilder builder = baseBuilder(14);
        builder.body.yaw.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.body.yaw.addKeyFrame(4, -0.30F, Ease.OUTCUBIC);
        builder.body.yaw.addKeyFrame(10, 0.16F, Ease.INOUTSINE);
        builder.body.pitch.addKeyFrame(4, -0.08F, Ease.OUTCUBIC);

        builder.rightArm.pitch.addKeyFrame(0, -0.20F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(4, -1.95F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(8, -1.40F, Ease.INOUTSINE);
        builder.rightArm.yaw.addKeyFrame(4, -0.42F, Ease.OUTCUBIC);
        builder.rightArm.roll.addKeyFrame(4, 0.34F, Ease.OUTCUBIC);

        builder.leftArm.pitch.addKeyFrame(4, -0.55F, Ease.OUTCUBIC);
        builder.leftArm.yaw.addKeyFrame(4, 0.26F, Ease.OUTCUBIC);
        builder.head.yaw.addKeyFrame(4, 0.12F, Ease.OUTCUBIC);
        builder.rightLeg.pitch.addKeyFrame(4, -0.10F, Ease.OUTCUBIC);
        builder.leftLeg.pitch.addKeyFrame(4, 0.16F, Ease.OUTCUBIC);
        return builder.build();
    }

    /**
     * Pose 9 runs 12 ticks. It is the only clip here with positive peak body and arm pitch (0.26
     * and 0.65 at tick 4), while the right leg is lifted to -0.85 in pitch at the same tick and
     * set back to 0.18 by tick 8.
     */
    private static KeyframeAnimation buildStompAnimation() {
        KeyframeAnimation.AnimationBuilder builder = baseBuilder(12);
        builder.body.pitch.addKeyFrame(0, -0.04F, Ease.OUTCUBIC);
        builder.body.pitch.addKeyFrame(4, 0.26F, Ease.OUTCUBIC);
        builder.body.pitch.addKeyFrame(8, -0.14F, Ease.INOUTSINE);
        builder.body.yaw.addKeyFrame(4, 0.10F, Ease.OUTCUBIC);

        builder.rightArm.pitch.addKeyFrame(0, -0.55F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(4, 0.65F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(8, -0.95F, Ease.INOUTSINE);
        builder.rightArm.roll.addKeyFrame(4, 0.18F, Ease.OUTCUBIC);
        builder.leftArm.pitch.addKeyFrame(4, 0.45F, Ease.OUTCUBIC);
        builder.leftArm.yaw.addKeyFrame(4, 0.18F, Ease.OUTCUBIC);

        builder.rightLeg.pitch.addKeyFrame(0, 0.08F, Ease.OUTCUBIC);
        builder.rightLeg.pitch.addKeyFrame(4, -0.85F, Ease.OUTCUBIC);
        builder.rightLeg.pitch.addKeyFrame(8, 0.18F, Ease.INOUTSINE);
        builder.leftLeg.pitch.addKeyFrame(0, 0.08F, Ease.OUTCUBIC);
        builder.leftLeg.pitch.addKeyFrame(4, -0.28F, Ease.OUTCUBIC);
        builder.head.pitch.addKeyFrame(4, 0.12F, Ease.OUTCUBIC);
        return builder.build();
    }

    /**
     * Pose 3 runs 20 ticks, but every keyframe sits at or before tick 6. The frames after tick 6
     * therefore add no new keyframes.
     */
    private static KeyframeAnimation buildDingXianAnimation() {
        KeyframeAnimation.AnimationBuilder builder = baseBuilder(20);
        builder.body.pitch.addKeyFrame(6, -0.04F, Ease.OUTCUBIC);
        builder.head.pitch.addKeyFrame(6, -0.10F, Ease.OUTCUBIC);

        builder.rightArm.pitch.addKeyFrame(0, -0.15F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(6, -1.40F, Ease.OUTCUBIC);
        builder.rightArm.yaw.addKeyFrame(6, -0.08F, Ease.OUTCUBIC);
        builder.rightArm.roll.addKeyFrame(6, 0.12F, Ease.OUTCUBIC);
        builder.leftArm.pitch.addKeyFrame(6, -0.35F, Ease.OUTCUBIC);
        builder.leftArm.yaw.addKeyFrame(6, 0.22F, Ease.OUTCUBIC);
        return builder.build();
    }

    /**
     * Pose 4 runs 22 ticks, with all keyframes at tick 5. The right-arm pitch of -2.15 is one of
     * the steepest raises among the action poses.
     */
    private static KeyframeAnimation buildHantianAnimation() {
        KeyframeAnimation.AnimationBuilder builder = baseBuilder(22);
        builder.body.yaw.addKeyFrame(5, -0.25F, Ease.OUTCUBIC);
        builder.body.pitch.addKeyFrame(5, -0.10F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(5, -2.15F, Ease.OUTCUBIC);
        builder.rightArm.yaw.addKeyFrame(5, -0.35F, Ease.OUTCUBIC);
        builder.rightArm.roll.addKeyFrame(5, 0.26F, Ease.OUTCUBIC);
        builder.leftArm.pitch.addKeyFrame(5, -0.55F, Ease.OUTCUBIC);
        builder.leftArm.yaw.addKeyFrame(5, 0.22F, Ease.OUTCUBIC);
        builder.head.pitch.addKeyFrame(5, -0.08F, Ease.OUTCUBIC);
        return builder.build();
    }

    /**
     * Pose 5 runs 24 ticks. The right arm goes from -0.10 to -2.20 in pitch by tick 6 and comes
     * down to 0.20 at tick 12, while the body yaw turns from -0.16 to 0.18 between ticks 4 and 10.
     */
    private static KeyframeAnimation buildZhishuiAnimation() {
        KeyframeAnimation.AnimationBuilder builder = baseBuilder(24);
        builder.body.pitch.addKeyFrame(4, -0.08F, Ease.OUTCUBIC);
        builder.body.yaw.addKeyFrame(4, -0.16F, Ease.OUTCUBIC);
        builder.body.yaw.addKeyFrame(10, 0.18F, Ease.INOUTSINE);

        builder.rightArm.pitch.addKeyFrame(0, -0.10F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(6, -2.20F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(12, 0.20F, Ease.INOUTSINE);
        builder.rightArm.yaw.addKeyFrame(6, -0.32F, Ease.OUTCUBIC);
        builder.rightArm.roll.addKeyFrame(6, 0.30F, Ease.OUTCUBIC);
        builder.rightArm.roll.addKeyFrame(12, -0.08F, Ease.INOUTSINE);
        builder.leftArm.pitch.addKeyFrame(6, -0.85F, Ease.OUTCUBIC);
        builder.leftArm.yaw.addKeyFrame(6, 0.36F, Ease.OUTCUBIC);
        builder.head.pitch.addKeyFrame(6, -0.16F, Ease.OUTCUBIC);
        return builder.build();
    }

    /**
     * Pose 6 runs 16 ticks, with every keyframe at tick 4. Both legs get the same small 0.08
     * pitch.
     */
    private static KeyframeAnimation buildShunxingAnimation() {
        KeyframeAnimation.AnimationBuilder builder = baseBuilder(16);
        builder.body.yaw.addKeyFrame(4, -0.22F, Ease.OUTCUBIC);
        builder.body.pitch.addKeyFrame(4, -0.04F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(4, -1.55F, Ease.OUTCUBIC);
        builder.rightArm.yaw.addKeyFrame(4, -0.55F, Ease.OUTCUBIC);
        builder.rightArm.roll.addKeyFrame(4, 0.34F, Ease.OUTCUBIC);
        builder.leftArm.pitch.addKeyFrame(4, -0.75F, Ease.OUTCUBIC);
        builder.leftArm.yaw.addKeyFrame(4, 0.38F, Ease.OUTCUBIC);
        builder.rightLeg.pitch.addKeyFrame(4, 0.08F, Ease.OUTCUBIC);
        builder.leftLeg.pitch.addKeyFrame(4, 0.08F, Ease.OUTCUBIC);
        return builder.build();
    }

    /**
     * Key 99, 18 ticks. It is the only clip that moves parts by position: by tick 8 the body drops
     * 3.2 on y, the arms 1.6 and 0.8, and each leg 0.6. Every channel has an explicit zero
     * keyframe at tick 0, so the sampled offset starts from zero.
     */
    private static KeyframeAnimation buildStarVoidAnimation() {
        KeyframeAnimation.AnimationBuilder builder = baseBuilder(18);
        builder.body.pitch.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.body.pitch.addKeyFrame(8, -0.10F, Ease.OUTCUBIC);
        builder.body.y.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.body.y.addKeyFrame(8, -3.2F, Ease.OUTCUBIC);
        builder.head.pitch.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.head.pitch.addKeyFrame(8, -0.18F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.rightArm.pitch.addKeyFrame(8, -2.45F, Ease.OUTCUBIC);
        builder.rightArm.yaw.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.rightArm.yaw.addKeyFrame(8, -0.15F, Ease.OUTCUBIC);
        builder.rightArm.roll.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.rightArm.roll.addKeyFrame(8, 0.22F, Ease.OUTCUBIC);
        builder.rightArm.y.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.rightArm.y.addKeyFrame(8, -1.6F, Ease.OUTCUBIC);
        builder.leftArm.pitch.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.leftArm.pitch.addKeyFrame(8, -1.55F, Ease.OUTCUBIC);
        builder.leftArm.yaw.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.leftArm.yaw.addKeyFrame(8, 0.28F, Ease.OUTCUBIC);
        builder.leftArm.roll.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.leftArm.roll.addKeyFrame(8, -0.30F, Ease.OUTCUBIC);
        builder.leftArm.y.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.leftArm.y.addKeyFrame(8, -0.8F, Ease.OUTCUBIC);
        builder.rightLeg.pitch.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.rightLeg.pitch.addKeyFrame(8, 0.12F, Ease.OUTCUBIC);
        builder.rightLeg.roll.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.rightLeg.roll.addKeyFrame(8, 0.05F, Ease.OUTCUBIC);
        builder.rightLeg.y.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.rightLeg.y.addKeyFrame(8, -0.6F, Ease.OUTCUBIC);
        builder.leftLeg.pitch.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.leftLeg.pitch.addKeyFrame(8, 0.12F, Ease.OUTCUBIC);
        builder.leftLeg.roll.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.leftLeg.roll.addKeyFrame(8, -0.05F, Ease.OUTCUBIC);
        builder.leftLeg.y.addKeyFrame(0, 0.0F, Ease.OUTCUBIC);
        builder.leftLeg.y.addKeyFrame(8, -0.6F, Ease.OUTCUBIC);
        return builder.build();
    }
}
