/*
 * Step definitions for the example feature, found through the glue package; the skipping step
 * reports its reason.
 */
package org.automation.example;

import cucumber.api.java.en.Given;
import org.automation.TestUtils;

public class ExampleSteps {

    @Given("^a step that passes$")
    public void passes() {
    }

    @Given("^a step that passes with \"(\\d+)\"$")
    public void passesWith(String id) {
    }

    @Given("^a step that skips$")
    public void skips() {
        TestUtils.skipCucumberScenario("Not ready yet");
    }
}
