package cn.renralia.sstmod.client;

import cn.renralia.sstmod.client.render.FZOBJRender;
import cn.renralia.sstmod.enitity.STEntityRegistry;

import mods.flammpfeil.slashblade.client.renderer.entity.SummonedSwordRenderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Mod bus and client only; renderer registration happens during mod loading, not in game.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid =  "sstmod", bus = Mod.EventBusSubscriber.Bus.MOD)
public class RenderAddon {

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // 注册实体渲染器
        event.registerEntityRenderer(STEntityRegistry.SUMMONEDSWORDPLUS, FZOBJRender::new);
        event.registerEntityRenderer(STEntityRegistry.SUMMONEDSWORDPPROLUS, FZOBJRender::new);
        // This type reuses the SlashBlade summoned-sword renderer rather than a renderer of this
        // mod.
        event.registerEntityRenderer(STEntityRegistry.ss, SummonedSwordRenderer::new);
        event.registerEntityRenderer(STEntityRegistry.DrivePLUS, DriveRenderer::new);
    }
}
