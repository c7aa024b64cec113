package org.automation;

import org.junit.AssumptionViolatedException;

/**
 * Class which allow to skip tests.
 *
 */
public final class TestUtils {
    private TestUtils() {
    }

    /**
     * Skips the current test for JUnit and Cucumber.
     * @param message Reason of test skipping.
     */
    public static void skipCucumberScenario(String message) {
        // Unchecked, so step code can call this without a throws clause; the scenario stops here.
        throw new AssumptionViolatedException(message);
    }

}
