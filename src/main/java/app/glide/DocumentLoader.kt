package app.glide

/**
 * The subscription store type that [StudyFlags.getSubscriptionStore] names; StudyFlags keeps none
 * and always answers null.
 */
interface DocumentLoader
