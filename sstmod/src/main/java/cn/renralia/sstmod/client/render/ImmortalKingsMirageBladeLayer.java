/*
 * Renders a SlashBlade blade and sheath in an entity's main hand by driving a PMD bone rig with
 * the VMD motion of the blade's current combo state. The model and its motion player load lazily
 * on first use and are then reused by this layer on every frame. Each frame, the time since the
 * last action walks through timed-out combo states, picks a motion, becomes a frame position and
 * updates the rig. The blade and sheath parts are then placed on the hardpointA and hardpointB
 * bones, with an optional charge effect drawn on the sheath.
 */
package cn.renralia.sstmod.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.IOException;

import jp.nyatla.nymmd.MmdException;
import jp.nyatla.nymmd.MmdMotionPlayerGL2;
import jp.nyatla.nymmd.MmdPmdModelMc;
import jp.nyatla.nymmd.MmdVmdMotionMc;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.CapabilitySlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.client.renderer.layers.LayerMainBlade;
import mods.flammpfeil.slashblade.client.renderer.model.BladeModelManager;
import mods.flammpfeil.slashblade.client.renderer.model.BladeMotionManager;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import mods.flammpfeil.slashblade.client.renderer.util.BladeRenderState;
import mods.flammpfeil.slashblade.client.renderer.util.MSAutoCloser;
import mods.flammpfeil.slashblade.init.DefaultResources;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.util.TimeValueHelper;
import mods.flammpfeil.slashblade.util.VectorHelper;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

import org.joml.Matrix4f;

public class ImmortalKingsMirageBladeLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends LayerMainBlade<T, M> {

    protected final LazyOptional<MmdPmdModelMc> bladeHolder;
    protected final LazyOptional<MmdMotionPlayerGL2> motionPlayer;

    public ImmortalKingsMirageBladeLayer(RenderLayerParent<T, M> renderer) {
        super(renderer);
        // The PMD model loads only when first needed; a load error surfaces as a RuntimeException
        // at that point.
        bladeHolder = LazyOptional.of(() -> {
            try {
                return new MmdPmdModelMc(SlashBlade.prefix("model/bladeholder.pmd"));
            }catch (MmdException | IOException e){
                throw new RuntimeException("Failed to load blade model", e);
            }
        });
        // Resolving the player also resolves bladeHolder, so the model is attached before any
        // motion is set.
        motionPlayer = LazyOptional.of(() -> {
            MmdMotionPlayerGL2 player = new MmdMotionPlayerGL2();
            bladeHolder.ifPresent(model -> {
                try {
                    player.setPmd(model);
                } catch (MmdException e) {
                    throw new RuntimeException(e);
                }
            });
            return player;
        });
    }

    @Override
    public void m_6494_(PoseStack matrixStackIn, MultiBufferSource bufferIn, int packedLightIn, T entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        // The offhand item is drawn first, so it still appears when the main hand is empty.
        renderOffhandItem(matrixStackIn, bufferIn, packedLightIn, entity);

        ItemStack stack = entity.m_21120_(InteractionHand.MAIN_HAND);

        if (stack.m_41619_())
            return;

        LazyOptional<ISlashBladeState> state = stack.getCapability(CapabilitySlashBlade.BLADESTATE);
        state.ifPresent(bladeState -> {
            motionPlayer.ifPresent(player -> {
                // An unknown combo id falls back to NONE.
                ComboState comboState = ComboStateRegistry.REGISTRY.get().getValue(bladeState.getComboSeq())!=null?ComboStateRegistry.REGISTRY.get().getValue(bladeState.getComboSeq()):ComboStateRegistry.NONE.get();
                long lastActionTime = bladeState.getLastActionTime();
                long currentTime = entity.m_9236_().m_46467_();

                // Elapsed milliseconds since the last action, plus the partial tick; a last action
                // time in the future is clamped to zero.
                double progress = TimeValueHelper.getMSecFromTicks(Math.max(0,currentTime - lastActionTime) + partialTicks);

                // Skip over combo states whose timeout has already elapsed.
                while(
                        (comboState != ComboStateRegistry.NONE.get() && comboState != null) &&
                                comboState.getTimeoutMS() < progress) {
                    // For example, a state with a 500 ms timeout and progress 700 carries 200 ms
                    // into the next state.
                    progress -= comboState.getTimeoutMS();
                    comboState =ComboStateRegistry.REGISTRY.get().getValue(comboState.getNextOfTimeout(entity))!=null?ComboStateRegistry.REGISTRY.get().getValue(comboState.getNextOfTimeout(entity)):ComboStateRegistry.NONE.get();
                }

                // Reaching NONE restarts from the blade's combo root, or from STANDBY if the root
                // is unknown.
                if(comboState == ComboStateRegistry.NONE.get()){
                    comboState = ComboStateRegistry.REGISTRY.get().getValue(bladeState.getComboRoot()) != null ? ComboStateRegistry.REGISTRY.get().getValue(bladeState.getComboRoot()) :ComboStateRegistry.STANDBY.get();
                }
                MmdVmdMotionMc motion = (comboState != null) ? BladeMotionManager.getInstance().getMotion(comboState.getMotionLoc()) : null;

                double totalTime = 0;
                try {
                    // If setting the motion fails, the error is logged and totalTime stays 0,
                    // which makes duration 0 and pins progress to startTime.
                    player.setVmd(motion);
                    if(motion != null)
                        totalTime = TimeValueHelper.getMSecFromFrames(motion.getMaxFrame());
                } catch (Exception e) {
                    SlashBlade.LOGGER.warn(e);
                }

                double startTime = comboState != null ? TimeValueHelper.getMSecFromFrames(comboState.getStartFrame()) : 0d;
                double endTime = comboState != null ? TimeValueHelper.getMSecFromFrames(comboState.getEndFrame()) : 0d;
                // Duration is the frame span of the state, capped by the length of the loaded
                // motion.
                double duration = Math.min(totalTime, Math.abs(endTime - startTime));

                // Looping states wrap: with a duration of 1000 ms, progress 2300 becomes 300.
                if (comboState != null && comboState.getLoop() && 0 < duration)
                    progress = progress % duration;

                // Non-looping states stop at the end, so progress 2300 with a duration of 1000
                // plays the frame at startTime plus 1000.
                progress = startTime + Math.min(duration, progress);

                try {
                    player.updateMotion((float) progress);
                } catch (MmdException e) {
                    SlashBlade.LOGGER.warn(e);
                }

                // Each pushMatrix closer restores the stack when its block ends, so the transforms
                // here and in renderPart do not carry over to later layers.
                try (MSAutoCloser pose = MSAutoCloser.pushMatrix(matrixStackIn)) {
                    this.setUserPose(matrixStackIn, entity, partialTicks);

                    // Lift by 1.5, scale to one eighth and turn 180 degrees about Axis.f_252403_
                    // before the bone transforms.
                    matrixStackIn.m_252880_(0,1.5f,0);
                    matrixStackIn.m_85841_(0.125f,0.125f,0.125f);
                    matrixStackIn.m_252781_(Axis.f_252403_.m_252977_(180.0f));

                    ResourceLocation texture = bladeState.getTexture().orElse(DefaultResources.resourceDefaultTexture);
                    WavefrontObject model = BladeModelManager.getInstance().getModel(bladeState.getModel().orElse(DefaultResources.resourceDefaultModel));

                    try (MSAutoCloser modelPose = MSAutoCloser.pushMatrix(matrixStackIn)) {
                        // A missing bone gives a negative index, and renderPart then draws the
                        // part without the bone transform.
                        int boneIDBlade = player.getBoneIndexByName("hardpointA");

                        String partName =
                                      bladeState.isBroken()
                                              ? "blade_damaged"
                                              : "blade";

                        renderPart(matrixStackIn,bufferIn,packedLightIn,stack,player,texture,model,boneIDBlade,partName);
                    }
                    // The sheath gets its own pushed matrix so the blade's bone transform does not
                    // carry over.
                    try (MSAutoCloser modelPose = MSAutoCloser.pushMatrix(matrixStackIn)) {
                        int boneIDSheath = player.getBoneIndexByName("hardpointB");

                        String partName = "sheath";

                        renderPart(matrixStackIn,bufferIn,packedLightIn,stack,player,texture,model,boneIDSheath,partName);

                        if (bladeState.isCharged(entity)) {
                            // The charge effect is animated by f_19797_ plus the partial tick.
                            float step = entity.f_19797_ + partialTicks;

                            BladeRenderState.renderChargeEffect(stack, step, model, "effect", new ResourceLocation("textures/entity/creeper/creeper_armor.png"), matrixStackIn, bufferIn, packedLightIn);
                        }
                    }
                }
            });
        });
    }

    /**
     * Copies the bone's 16-value skinning matrix and multiplies it in between two X flips, which
     * mirrors the bone transform across X. It then scales to one sixteenth and draws the part and
     * its partName plus _luminous variant, such as blade_damaged_luminous.
     */
    private void renderPart(PoseStack matrixStackIn, MultiBufferSource bufferIn, int packedLightIn,ItemStack stack,MmdMotionPlayerGL2 player,ResourceLocation texture,WavefrontObject model,int boneID,String partName){
        if (boneID >= 0) {
            float[] tmp = new float[16];
            player._skinning_mat[boneID].getValue(tmp);
            Matrix4f mat = VectorHelper.matrix4fFromArray(tmp);

            matrixStackIn.m_85841_( -1,1, 1);
            matrixStackIn.m_85850_().m_252922_().mul(mat);
            matrixStackIn.m_85841_( -1,1, 1);
        }

        matrixStackIn.m_85841_(0.0625f, 0.0625f, 0.0625f);

        BladeRenderState.renderOverrided(stack, model, partName, texture, matrixStackIn, bufferIn, packedLightIn);

        BladeRenderState.renderOverridedLuminous(stack, model, partName+ "_luminous", texture, matrixStackIn, bufferIn, packedLightIn);
    }
}
