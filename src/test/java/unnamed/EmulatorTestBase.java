package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.junit.Assert;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test base: MicroEmulator without a window (as its org.microemu.app.Headless sets it up), on a
 * 240x320 device with record stores in memory and the application properties of
 * src/main/jad/restaurant.jad, so that Canvas, Font, Image, RecordStore and getAppProperty work.
 */
public abstract class EmulatorTestBase {

    /** The URL of the last platformRequest, or null. */
    protected static String lastPlatformRequest;

    /** Starts the MIDlet class in a fresh emulator and returns its instance. */
    protected static MIDlet startMIDlet(Class midletClass) {
        lastPlatformRequest = null;
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                lastPlatformRequest = url;
                return true;
            }
        };
        Common common = new Common(context);
        List params = new ArrayList(Arrays.asList(new String[] { "--resizableDevice", "240", "320",
                "--rms", "memory", "--appclassloader", "system", "--propertiesjad", "src/main/jad/restaurant.jad",
                midletClass.getName() }));
        common.initParams(params, null, J2SEDevice.class);
        common.initMIDlet(true);
        return MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Waits up to ten seconds for the condition, as the game loops run on their own threads and a
     * slow frame can hold them, and fails with what was awaited if it does not come true.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            sleep(10);
        }
        Assert.assertTrue(what, condition.getAsBoolean());
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
