package org.automation;

import cucumber.api.event.EventHandler;
import cucumber.api.event.EventPublisher;
import cucumber.api.event.TestCaseStarted;
import cucumber.api.event.TestRunFinished;
import cucumber.api.formatter.Formatter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to generates output files with Test Case IDs, extracted from corresponding cucumber scenario in *.feature file(s).
 * It monitors {@link TestCaseStarted} and {@link TestRunFinished} events published by the cucumber framework.
 * <p>
 * Extracts test case ID pattern like: C\d+, by default results are stored in file named 'testRunIDs.txt' in the root project folder.
 * Above path and file name could be changed with following system variables:
 * 'testRunTCsList' - provide an alternative path/filename of output file. If the given folder does not exist,
 * the file is created in the root project folder instead.
 * 'rootProjectFolder' - allows to change root project folder
 *
 */
public class IDsGeneratorCucumber2Jvm implements Formatter {

    private static final String ENV_VAR = "testRunTCsList";
    private static final String ENV_ROOT_VAR = "rootProjectFolder";
    private static final String DEFAULT_NAME = "testRunIDs.txt";
    /**
     * Matches only names with a '/'; a leading '/' is dropped and group 1 ends at the last '/':
     * "/out/run/ids.txt" gives "out/run/" and "ids.txt".
     */
    private static final String FILE_PATH_REGEX = "/?(.*/)(.*)";
    /**
     * Greedy leading .* captures the digits after the last C: "Login C12 then C345" gives "345",
     * stored without the C.
     */
    private static final String TC_ID_REGEX = ".*C(\\d+).*";
    private static final String BASE_FOLDER_PATH = "$1";
    private static final String TC_ID_REGEX_GROUP = "$1";
    private static final String FILENAME_GROUP = "$2";
    public static final String FOLDER_MSG = "Specified folder not exists. File will be created in the default location: '%s'";

    private EventHandler<TestCaseStarted> caseStartedHandler = event -> handleTestCaseStarted(event);
    private EventHandler<TestRunFinished> testRunFinishHandler = event -> handleTestRunFinish();
    /**
     * One "\n"-terminated entry per started test case with an ID; repeats are kept.
     */
    private List<String> testCasesIDs = new LinkedList<>();

    @Override
    public void setEventPublisher(EventPublisher publisher) {
        publisher.registerHandlerFor(TestCaseStarted.class, caseStartedHandler);
        publisher.registerHandlerFor(TestRunFinished.class, testRunFinishHandler);
    }

    /**
     * Handler which is called every time when {@link TestCaseStarted} event received.
     */
    private void handleTestCaseStarted(TestCaseStarted event) {
        String scenarioTitle = event.testCase.getName();
        Pattern pattern = Pattern.compile(TC_ID_REGEX);
        Matcher matcher = pattern.matcher(scenarioTitle);
        if (matcher.find()) {
            testCasesIDs.add(scenarioTitle.replaceAll(TC_ID_REGEX, TC_ID_REGEX_GROUP).concat("\n"));
        }
    }

    /**
     * Handler which is called after {@link TestRunFinished} and write collected ID's to the file specified by path and name in {@link IDsGeneratorCucumber2Jvm}.
     */
    private void handleTestRunFinish() {
        writeFile(testCasesIDs);
    }

    private void writeFile(List<String> ids) {
        // Overwrites any existing file, and writes an empty one when nothing was collected.
        // IOException is only printed, so the run goes on.
        try (FileWriter writer = new FileWriter(getOutputFileName())) {
            for (String str : ids) {
                writer.write(str);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private String getOutputFileName() {
        String filename = System.getProperty(ENV_VAR);
        // When set, "/" is appended: "proj" yields "proj/". Unset leaves paths relative to the
        // working directory.
        String rootProjectDir = Objects.isNull(System.getProperty(ENV_ROOT_VAR)) ? "" : System.getProperty(ENV_ROOT_VAR).concat("/");
        return Objects.isNull(filename) ? rootProjectDir.concat(DEFAULT_NAME) : getFilenamePath(filename, rootProjectDir);
    }

    private String getFilenamePath(String filename, String rootProjectDir) {
        if (filename.matches(FILE_PATH_REGEX)) {
            String name = filename.replaceAll(FILE_PATH_REGEX, FILENAME_GROUP);
            String dir = filename.replaceAll(FILE_PATH_REGEX, BASE_FOLDER_PATH);
            File folder = new File(rootProjectDir.concat(dir));
            if (folder.exists() && folder.isDirectory()) {
                return rootProjectDir.concat(dir).concat(name);
            } else {
                System.out.println(String.format(FOLDER_MSG, rootProjectDir));
                return rootProjectDir.concat(name);
            }
        }
        // Names without '/' land here, with the name used as given after the root.
        return rootProjectDir.concat(filename);
    }
}
