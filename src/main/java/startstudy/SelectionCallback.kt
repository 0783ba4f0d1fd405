package startstudy

/**
 * Told when the table of contents that a selected course needs is on the device (CourseCarouselFragment
 * waits for it before it publishes the course to the study cards).
 */
interface SelectionCallback {
    fun onComplete()
}
