/*
 * Registers client-side entity renderers on the mod event bus for five entity types from
 * STEntityRegistry when the renderer registration event fires.
 */
package cn.renralia.sstmod.client;

import cn.renralia.sstmod.client.render.FZOBJRender;
import cn.renralia.sstmod.client.render.ImmortalKingsMirageRenderer;
import cn.renralia.sstmod.enitity.STEntityRegistry;

import mods.flammpfeil.slashblade.client.renderer.entity.SummonedSwordRenderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT,modid = "sstmod",bus = Mod.EventBusSubscriber.Bus.MOD)
public class RenderAddon {
 @SubscribeEvent
 public static void onRegisterRenderers(EntityRenderersEvent. RegisterRenderers event) {

  // SUMMONEDSWORDPLUS and FAZHEN share FZOBJRender, and SUMON_SWORD reuses the SlashBlade
  // SummonedSwordRenderer; each renderer is built through its constructor reference when the game
  // creates renderers.
  event. registerEntityRenderer(STEntityRegistry.SUMMONEDSWORDPLUS, FZOBJRender::new);
  event. registerEntityRenderer(STEntityRegistry.FAZHEN, FZOBJRender::new);
  event.registerEntityRenderer(STEntityRegistry.SUMON_SWORD, SummonedSwordRenderer::new);
  event.registerEntityRenderer(STEntityRegistry.DRIVE_PRO, DriveRenderer::new);
  event.registerEntityRenderer(STEntityRegistry.IMMORTAL_KINGS_MIRAGE, ImmortalKingsMirageRenderer::new);

 }
}
