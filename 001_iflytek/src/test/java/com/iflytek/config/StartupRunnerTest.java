/*
 * Boots the whole application on a random port and checks that the Eurekaclient bean holds the
 * search, auth and diagnose service addresses looked up from the registry at startup.
 */
package com.iflytek.config;

import static org.junit.Assert.assertEquals;

import com.iflytek.service.Eurekaclient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Needs the stand-ins of stubs/platform running (./run.sh test starts them).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class StartupRunnerTest {

    @Autowired
    private Eurekaclient eurekaclient;

    @Test
    public void startResolvesTheServicesFromTheRegistry() {
        // The test reads the fields directly from another package, so they must stay public for it
        // to compile.
        assertEquals("http://localhost:8767", eurekaclient.searchService);
        assertEquals("http://localhost:8766", eurekaclient.authService);
        assertEquals("http://localhost:8768", eurekaclient.diagnoseService);
    }
}
