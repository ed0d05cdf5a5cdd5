/*
 * Checks once per run, shortly after a world is joined, whether the OpenGL driver looks like a
 * flagged NVIDIA version, and if so posts a four-line chat message. The tick handler counts ticks
 * while both f_91074_ and f_91073_ are present, then calls getWarningInfo. That method reads the
 * GL vendor, renderer and version strings, pulls a driver version out of the version string and
 * tests it against a fixed range. It also sorts the GPU by the renderer text to choose which
 * driver list to recommend. The static flag checked is never reset here, so the test runs at most
 * once.
 */
package cn.renralia.sstmod.client;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;

@Mod.EventBusSubscriber(modid = "sstmod", value = Dist.CLIENT)
public final class NvidiaDriverWarning {
    /**
     * Matches three digits, a dot and one or two digits as a whole word, such as 595.12 inside a
     * GL version string; findDriverVersion rejoins the two groups.
     */
    private static final Pattern DRIVER_VERSION_PATTERN =
            Pattern.compile("\\b(\\d{3})\\.(\\d{1,2})\\b");
    /**
     * Captures the series (20, 30, 40 or 50) and the two-digit tier after RTX or GTX; it is
     * applied to upper-cased text, so RTX 4080 gives series 40 and tier 80.
     */
    private static final Pattern GPU_SERIES_PATTERN =
            Pattern.compile("\\b(?:RTX|GTX)\\s*([2453]0)(\\d{2})\\b");
    private static final String DRIVER_DOWNLOAD_URL = "https://drivers.example/s/nvidia";
    /**
     * Ticks to wait after f_91074_ and f_91073_ both appear before checking, about three seconds
     * at the standard 20 ticks per second.
     */
    private static final int CHECK_DELAY_TICKS = 60;

    private static boolean checked;
    /**
     * Reset to zero on any tick where either is null, so the delay starts over after leaving a
     * world; once checked is set it no longer matters.
     */
    private static int ticksAfterWorldJoin;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the counter advances once per client tick.
        if (event.phase != TickEvent.Phase.END || checked) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            ticksAfterWorldJoin = 0;
            return;
        }

        ticksAfterWorldJoin++;
        if (ticksAfterWorldJoin < CHECK_DELAY_TICKS) {
            return;
        }

        // Set before the GL query, so a null result or a thrown error still ends the checks for
        // this run.
        checked = true;

        WarningInfo warningInfo = getWarningInfo();
        if (warningInfo != null) {
            // The message joins a red warning line, an aqua line with the recommended driver list,
            // a gold clickable line that opens the download URL and a white closing line,
            // separated by newlines.
            Component message = Component.m_237119_()
                    .m_7220_(Component.m_237113_("当前显卡驱动版本可能会造成莫名卡顿甚至崩溃。")
                            .m_130940_(ChatFormatting.RED))
                    .m_130946_("\n")
                    .m_7220_(Component.m_237113_("根据你现在的显卡型号推荐驱动：" + warningInfo.recommendedDriver)
                            .m_130940_(ChatFormatting.AQUA))
                    .m_130946_("\n")
                    .m_7220_(Component.m_237113_("【点击这里快速获取显卡驱动文件】")
                            .m_130938_(style -> style
                                    .m_131140_(ChatFormatting.GOLD)
                                    .m_131162_(true)
                                    .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, DRIVER_DOWNLOAD_URL))))
                    .m_130946_("\n")
                    .m_7220_(Component.m_237113_("在不了解需求的情况下盲目更新驱动只会带来更差的体验！")
                            .m_130940_(ChatFormatting.WHITE));

            minecraft.f_91074_.m_213846_(message);
        }
    }

    private static WarningInfo getWarningInfo() {
        String vendor = safeGlGetString(GL11.GL_VENDOR);
        String renderer = safeGlGetString(GL11.GL_RENDERER);
        String glVersion = safeGlGetString(GL11.GL_VERSION);
        // A case-insensitive mention of nvidia in any of the three strings is enough to continue.
        if (!containsNvidia(vendor) && !containsNvidia(renderer) && !containsNvidia(glVersion)) {
            return null;
        }

        String driverVersion = findDriverVersion(glVersion);
        if (driverVersion == null || !isRiskyDriver(driverVersion)) {
            return null;
        }

        GpuClass gpuClass = classifyGpu(renderer);
        // A blank renderer string is stored as NVIDIA instead.
        return new WarningInfo(renderer.isBlank() ? "NVIDIA" : renderer, driverVersion, recommendedDriver(gpuClass));
    }

    private static String safeGlGetString(int name) {
        try {
            String value = GL11.glGetString(name);
            return value == null ? "" : value;
        } catch (RuntimeException ignored) {
            return "";
        }
    }

    private static boolean containsNvidia(String value) {
        return value != null && value.toLowerCase(Locale.ROOT).contains("nvidia");
    }

    // The last version-like match in the GL version string is taken as the driver version.
    private static String findDriverVersion(String glVersion) {
        Matcher matcher = DRIVER_VERSION_PATTERN.matcher(glVersion == null ? "" : glVersion);
        String version = null;
        // With no match, version stays null and getWarningInfo returns null, so no message is
        // shown.
        while (matcher.find()) {
            version = matcher.group(1) + "." + matcher.group(2);
        }
        return version;
    }

    // Drivers newer than 590.0 and older than 610.47 are flagged, except 591.86.
    private static boolean isRiskyDriver(String driverVersion) {
        if ("591.86".equals(driverVersion)) {
            return false;
        }

        String[] parts = driverVersion.split("\\.");
        int major = parseInt(parts[0]);
        // The minor part is compared as an integer, so 590.05 and 590.5 both give minor 5; 595.12
        // gives major 595, inside both bounds, so it is risky, while 610.47 fails the upper bound.
        int minor = parts.length > 1 ? parseInt(parts[1]) : 0;

        return (major > 590 || (major == 590 && minor > 0))
                && (major < 610 || (major == 610 && minor < 47));
    }

    private static GpuClass classifyGpu(String renderer) {
        String normalized = renderer == null ? "" : renderer.toUpperCase(Locale.ROOT);
        // Any of these words marks a laptop part, which changes the result only for series 40.
        boolean laptop = normalized.contains("LAPTOP")
                || normalized.contains("NOTEBOOK")
                || normalized.contains("MOBILE");

        Matcher matcher = GPU_SERIES_PATTERN.matcher(normalized);
        if (!matcher.find()) {
            // No RTX or GTX match gives series 0, which always leads to the 560.94 recommendation.
            return new GpuClass(0, 0, laptop);
        }

        int series = parseInt(matcher.group(1));
        int tier = parseInt(matcher.group(2));
        return new GpuClass(series, tier, laptop);
    }

    private static String recommendedDriver(GpuClass gpuClass) {
        if (shouldRecommend61052(gpuClass)) {
            return "581.08 / 591.86 / 610.52";
        }
        return "560.94";
    }

    /**
     * Series 50 always qualifies; series 40 qualifies only on a non-laptop part with tier 80 or
     * higher, so a desktop RTX 4080 gets the three-version list while RTX 4080 LAPTOP or RTX 4070
     * gets 560.94.
     */
    private static boolean shouldRecommend61052(GpuClass gpuClass) {
        if (gpuClass.series() == 50) {
            return true;
        }
        return gpuClass.series() == 40 && !gpuClass.laptop() && gpuClass.tier() >= 80;
    }

    /**
     * Returns 0 instead of throwing when the text is not a valid integer.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    private record WarningInfo(String renderer, String driverVersion, String recommendedDriver) {
    }

    private record GpuClass(int series, int tier, boolean laptop) {
    }
}
