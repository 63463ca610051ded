package dratalor.evocreo.util.Display;

/**
 * Window modes offered in the settings: borderless at the display size, a window, or a decorated
 * window at the display size.
 */
public enum EDisplayPref {
    FULLSCREEN,
    WINDOW,
    MAXIMIZED
}
