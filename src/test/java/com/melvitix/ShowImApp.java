package com.melvitix;

import com.melvitix.mc.im.demo.MCApplication;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the IM demo for a person, like ShowApp does for VP+: the replacement servers, the demo's
 * MCApplication and its launcher, with the same -Dshow.activity / -Dshow.tap / -Dshow.wait options.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MCApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ShowImApp extends ShowApp {
    @Override
    protected String launcher() {
        return "com.melvitix.mc.im.demo.activity.SplashActivity";
    }
}
