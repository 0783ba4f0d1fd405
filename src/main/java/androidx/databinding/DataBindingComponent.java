package androidx.databinding;

/**
 * The app's binding-adapter component, which the data-binding compiler writes in a Gradle build: the
 * app declares no instance binding adapters, so it holds no members.
 */
public interface DataBindingComponent {
}
