/*
 * Lists six ML Kit capabilities as enum constants, each annotated @NonNull.
 */
package app.mlkit;

import androidx.annotation.NonNull;

public enum MlKitFeature {
    @NonNull FACE_DETECTION,
    @NonNull SMART_REPLY,
    @NonNull TRANSLATE,
    @NonNull ENTITY_EXTRACTION,
    @NonNull TOXICITY_DETECTION,
    @NonNull IMAGE_CAPTIONING
}
