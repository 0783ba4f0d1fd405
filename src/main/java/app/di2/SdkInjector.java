/*
 * Declares one inject method that receives the AssessmentSdk instance to inject into.
 */
package app.di2;

public interface SdkInjector {
  void inject( AssessmentSdk instance);

}
