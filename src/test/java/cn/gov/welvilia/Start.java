package cn.gov.welvilia;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app from its launcher against the stub backend,
 * then prints the texts on the screen it ends on and saves a screenshot as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppHost.boot();
        Activity screen = AppHost.launch();
        AppHost.waitFor(() -> false, 2000);
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.print(AppHost.texts(screen));
        System.out.println("screenshot: " + AppHost.screenshot(screen, "start").getAbsolutePath());
    }
}
