package androidx.databinding;

/**
 * The app's root binding mapper, which DataBindingUtil creates by this name (the data-binding compiler
 * writes it in a Gradle build): it hands on to the app module's mapper, which collects the libraries'.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.melvivik.plus.DataBinderMapperImpl());
    }
}
