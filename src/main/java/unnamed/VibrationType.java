package unnamed;

/**
 * Strengths of a device vibration.
 */
public enum VibrationType {
    LIGHT
}
