package com.torrania.roobarooWalks.start;

import com.torrania.roobarooWalks.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start under Robolectric, its host here (README: `mvn test -Dtest=StartApp`): launches the manifest's
 * launcher activity against the backend stand-in, lets it settle, follows each activity it starts, and prints and
 * pictures every screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() {
        AppDriver app = new AppDriver().recordScreens(new File("target/screens"));
        app.launch(SplashActivity.class);
        app.settle();
        app.record(app.current);
    }
}
