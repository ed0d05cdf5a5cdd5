// Stand-in for FML's ModLoadingException: a mod failed in a loading phase; the loading-error screen shows the mod and the cause.
package net.minecraftforge.fml;

public class ModLoadingException extends RuntimeException {
    public ModLoadingException(String modId, String phase, Throwable cause) {
        super(modId + " (" + modId + ") encountered an error during " + phase + "\n" + cause.getMessage(), cause);
    }
}
