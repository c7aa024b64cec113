/*
 * Runs the example feature through Cucumber's command-line entry point with the ID-writing plugin
 * and checks which file it writes, and what it writes there, for each combination of the
 * rootProjectFolder and testRunTCsList system properties. The run helper sets those properties,
 * and each test reads the resulting file or the captured console report. Because system properties
 * are shared across the whole JVM, they are cleared after every test.
 */
package org.automation;

import cucumber.api.cli.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IDsGeneratorCucumber2JvmTest {

    /**
     * Four IDs in run order, although the example holds five scenarios: the report check expects
     * one skipped and four passed.
     */
    private static final List<String> EXAMPLE_IDS = Arrays.asList("101", "301", "302", "404");

    @TempDir
    Path root;

    /**
     * Without this, properties set by one test would still be set when the next test runs its
     * plugin.
     */
    @AfterEach
    void clearProperties() {
        System.clearProperty("testRunTCsList");
        System.clearProperty("rootProjectFolder");
    }

    /**
     * Runs the example through Cucumber's CLI with the plugin named as a user names it; null leaves a property unset.
     */
    private byte run(String rootProjectFolder, String testRunTCsList, String... options) throws IOException {
        if (rootProjectFolder != null) {
            System.setProperty("rootProjectFolder", rootProjectFolder);
        }
        if (testRunTCsList != null) {
            System.setProperty("testRunTCsList", testRunTCsList);
        }
        List<String> argv = new ArrayList<>(Arrays.asList(options));
        argv.addAll(Arrays.asList("--plugin", "org.automation.IDsGeneratorCucumber2Jvm",
                "--glue", "org.automation.example", "src/test/resources/example"));
        // Main.run returns the exit status as a byte, and 0 means every selected scenario passed
        // or was skipped.
        return Main.run(argv.toArray(new String[0]), getClass().getClassLoader());
    }

    @Test
    void writesIdsOfStartedScenariosToDefaultFile() throws IOException {
        // Deleting the file in the working directory first means a stale file left by an earlier
        // run cannot satisfy the assertion.
        Files.deleteIfExists(Paths.get("testRunIDs.txt"));
        assertEquals(0, run(null, null));
        assertEquals(EXAMPLE_IDS, Files.readAllLines(Paths.get("testRunIDs.txt")));
    }

    @Test
    void writesToExistingFolderOfTestRunTCsListUnderRoot() throws IOException {
        Files.createDirectory(root.resolve("out"));
        run(root.toString(), "/out/ids.txt");
        assertEquals(EXAMPLE_IDS, Files.readAllLines(root.resolve("out/ids.txt")));
    }

    @Test
    void missingFolderOfTestRunTCsListGivesTheFileUnderRoot() throws IOException {
        // The folder "nosuch" is never created, so the plugin falls back to the file name alone
        // under the root.
        run(root.toString(), "nosuch/ids.txt");
        assertEquals(EXAMPLE_IDS, Files.readAllLines(root.resolve("ids.txt")));
    }

    @Test
    void skippedScenarioIsReportedSkippedWithItsReason() throws IOException {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Auto-flush makes sure the whole report reaches the buffer; the finally block restores
        // the real stream even if the run throws.
        System.setOut(new PrintStream(captured, true));
        byte status;
        try {
            // Monochrome output keeps colour escape codes out of the report, so the plain
            // substring checks below can match.
            status = run(null, null, "--monochrome");
        } finally {
            System.setOut(out);
        }
        String report = captured.toString();
        assertEquals(0, status);
        assertTrue(report.contains("5 Scenarios (1 skipped, 4 passed)"), report);
        assertTrue(report.contains("AssumptionViolatedException: Not ready yet"), report);
    }

    @Test
    void rootProjectFolderTakesNamesWithoutFolderAndTheDefaultName() throws IOException {
        run(root.toString(), "ids.txt");
        assertEquals(EXAMPLE_IDS, Files.readAllLines(root.resolve("ids.txt")));
        // Clearing here means the second run sees only rootProjectFolder, which exercises the
        // default file name.
        clearProperties();
        run(root.toString(), null);
        assertEquals(EXAMPLE_IDS, Files.readAllLines(root.resolve("testRunIDs.txt")));
    }

    @Test
    void runWithoutIdsOverwritesTheFileWithAnEmptyOne() throws IOException {
        Files.write(root.resolve("ids.txt"), Collections.singletonList("old"));
        // The name filter selects only scenarios matching "no ID", so no IDs are collected and the
        // old content must be replaced by an empty file.
        run(root.toString(), "ids.txt", "--name", "no ID");
        assertEquals(0, Files.size(root.resolve("ids.txt")));
    }
}
