package app.mlkit;

import androidx.annotation.NonNull;

import app.tasks.SessionDependency;

import logging.TaggedLogger;

/**
 * Holds the folder names used for ML Kit model files.
 */
public class ModelFileHelper {

    private static final TaggedLogger logger = new TaggedLogger("ModelFileHelper", "");


    /**
     * Each folder name follows com.google.mlkit.<name>.models; translate gives
     * com.google.mlkit.translate.models.
     */
    @NonNull public static final String translateModelDir =
            String.format("com.google.mlkit.%s.models", "translate");

    @NonNull public static final String customModelDir = String.format(
            "com.google.mlkit.%s.models", "custom");

    /**
     * Package-private, unlike the translate and custom folder names.
     */
    static final String baseModelDir = String.format(
            "com.google.mlkit.%s.models", "base");


    private final SessionDependency source;

    /**
     * Constructs a new ModelFileHelper.
     *
     * @param source {@link SessionDependency} kept by this helper.
     */
    public ModelFileHelper(@NonNull SessionDependency source) {
        this.source = source;
    }

}
