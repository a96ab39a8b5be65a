package app.util;

/**
 * Result holder of the flagship web page screen; ApyInfoHandler only checks that it is set.
 */
public class WebObjResultHandler {
}
