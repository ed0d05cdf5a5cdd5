// Stand-in for SlashBlade's InputCommand: the input keys a player's client reports.
package mods.flammpfeil.slashblade.util;

public enum InputCommand {
    FORWARD, BACK, LEFT, RIGHT, L_DOWN, R_DOWN, M_DOWN, L_CLICK, R_CLICK, M_CLICK, SNEAK, SPRINT, SAVE_TOOLBAR, LOAD_TOOLBAR
}
