package com.evlaren.aspect;

/**
 * A view that keeps its width to height ratio: the ratio, and which side stays locked (0 width,
 * 1 height) while the other follows it.
 */
public interface AspectRatio {

    AspectRatio setLockMode(int lockMode);

    int lock();

    float getRatio();

    AspectRatio setRatio(float ratio);

    /** A measured size: width and height in pixels. */
    final class AspectRatioSize {
        public final int width;
        public final int height;

        public AspectRatioSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
