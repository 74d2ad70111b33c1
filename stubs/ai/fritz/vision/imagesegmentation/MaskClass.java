// Stand-in for the segmentation SDK's mask classes (ai.fritz, not served here).
package ai.fritz.vision.imagesegmentation;

public enum MaskClass {
    PERSON
}
