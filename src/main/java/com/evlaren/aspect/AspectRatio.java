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
}
