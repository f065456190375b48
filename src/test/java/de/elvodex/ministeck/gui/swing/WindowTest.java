package de.elvodex.ministeck.gui.swing;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A test on the program's window, with a folder for its files. */
abstract class WindowTest {

    @TempDir
    File dir;

    UiDriver driver;

    @BeforeEach
    void start() throws Exception {
        driver = new UiDriver();
    }

    /**
     * JUnit runs this after every test, even a failed one, so each driver gets closed.
     */
    @AfterEach
    void stop() throws Exception {
        driver.close();
    }
}
