/*
 * Contract that initComponent uses to fill an existing AssessmentSdk with its services.
 */
package com.dratetia.assessment;

public interface AssessmentSdkInjector {
    void inject(AssessmentSdk app);
}
