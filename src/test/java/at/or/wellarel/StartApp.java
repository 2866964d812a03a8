package at.or.wellarel;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (mvn test -Pstart): starts the app as a phone would, prints the texts
 * of the first screen and saves a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppRun.launch();
        System.out.println("== " + activity.getClass().getName() + " shows:");
        for (String text : AppRun.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        File png = new File("target/start-screen.png");
        AppRun.screenshot(activity, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
