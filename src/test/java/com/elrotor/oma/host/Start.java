package com.elrotor.oma.host;

import com.elrotor.oma.stubs.VendorServer;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app on the Phone and prints each screen, then does the steps given in
 * the system property "steps", separated by ';' (see Phone.step), printing the screen after each.
 * PNGs go to target/screens. The stand-in treadmill is in range, and the stand-in vendor server
 * answers, holding the account given as -Daccount=EMAIL:PASSWORD.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() {
        // Robolectric logs every broadcast and the crash reporter its failed uploads on stderr.
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        Phone phone = new Phone().withTreadmill().writingScreens(new File("target/screens"));
        phone.server = VendorServer.start();
        String account = System.getProperty("account", "");
        if (account.contains(":")) {
            phone.server.addAccount(account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
        }
        phone.launchApp();
        phone.show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                phone.step(step.trim());
                phone.show(step.trim());
            }
        }
    }
}
