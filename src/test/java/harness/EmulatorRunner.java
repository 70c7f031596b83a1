/*
 * Loads each test class through a new MIDletClassLoader that also loads the game classes, so the
 * game and tests get clean statics. JUnit, MicroEmulator and the harness still come from the
 * parent loader. The emulator context is built once, when the first class is loaded, and kept in a
 * static. Before each test the record store is replaced by an empty in-memory one, and the
 * resource loader is pointed at that class's loader.
 */
package harness;

import java.io.InputStream;
import java.net.URL;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.Injected;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.log.Logger;
import org.microemu.log.LoggingEvent;
import org.microemu.log.StdOutAppender;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * JUnit 4 runner for game tests: sets up the MicroEmulator context once (headless display, in-memory
 * RMS) and builds the test class through MicroEmulator's MIDletClassLoader, as the emulator loads
 * the game, so that {@code "".getClass().getResourceAsStream(...)} finds resources. Each test class
 * gets its own loader (fresh statics); each test gets an empty record store.
 */
public class EmulatorRunner extends BlockJUnit4ClassRunner {
    private static Common emulator;
    /** Set when the MIDlet calls notifyDestroyed (the emulator's launcher is not started). */
    public static boolean destroyed;
    /**
     * The test class's own loader, kept so that runChild can hand it to MIDletResourceLoader.
     */
    private final ClassLoader loader;

    public EmulatorRunner(Class<?> klass) throws InitializationError {
        super(load(klass));
        loader = getTestClass().getJavaClass().getClassLoader();
    }

    /**
     * Synchronized, so that runners built at the same time set up the emulator only once.
     */
    private static synchronized Class<?> load(Class<?> klass) throws InitializationError {
        try {
            if (emulator == null)
                setUp();
            // Names matched here go to the parent loader, so the runner and the test share one
            // JUnit and one EmulatorRunner class. Without "harness." in the list, a test would
            // read the destroyed flag of a second EmulatorRunner class, one that the emulator's
            // notifyDestroyed never sets.
            MIDletClassLoader cl = new MIDletClassLoader(EmulatorRunner.class.getClassLoader()) {
                public boolean classLoadByParent(String name) {
                    return super.classLoadByParent(name) || name.startsWith("org.junit.")
                            || name.startsWith("junit.") || name.startsWith("org.hamcrest.")
                            || name.startsWith("org.microemu.") || name.startsWith("harness.");
                }
            };
            // This is the test-classes location. With tests at .../target/test-classes/, the
            // relative URL resolves to .../target/classes/, which is added first so that main
            // classes are searched before the tests.
            URL tests = klass.getProtectionDomain().getCodeSource().getLocation();
            cl.addURL(new URL(tests, "../classes/"));
            cl.addURL(tests);
            // Injected is excluded from class preprocessing, and its class location is added to
            // this loader.
            cl.disableClassPreporcessing(Injected.class);
            cl.addClassURL("org.microemu.Injected");
            return cl.loadClass(klass.getName());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    private static void setUp() throws Exception {
        Logger.removeAllAppenders(); // warnings and errors, but not every class loaded
        Logger.addAppender(new StdOutAppender() {
            public void append(LoggingEvent e) {
                // Only WARN and above pass, and even those are dropped when the message starts
                // with "Loading MIDlet".
                if (e.getLevel() >= LoggingEvent.WARN && !e.getMessage().startsWith("Loading MIDlet"))
                    super.append(e);
            }
        });
        // A headless context: a no-UI display component with J2SE display, font and input
        // implementations. Resources are read through this anonymous class's loader, and every
        // platformRequest is refused.
        EmulatorContext ctx = new EmulatorContext() {
            final DisplayComponent dc = new NoUiDisplayComponent();
            final InputMethod im = new J2SEInputMethod();
            final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            final FontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            public InputStream getResourceAsStream(String n) { return getClass().getResourceAsStream(n); }
            public boolean platformRequest(String u) { return false; }
        };
        // notifyDestroyed only sets the flag, so exiting the game leaves the test JVM running.
        emulator = new Common(ctx) {
            public void notifyDestroyed(MIDletContext c) {
                destroyed = true;
            }
        };
        // Registers a J2SE device from the default device location, loaded through the runner's
        // own loader.
        DeviceFactory.setDevice(DeviceImpl.create(ctx, EmulatorRunner.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
    }

    /** Every test starts with an empty RMS and this class's loader serving resources. */
    protected void runChild(FrameworkMethod method, RunNotifier notifier) {
        // A new in-memory store for each test, so saved scores and settings never carry over
        // between tests.
        emulator.setRecordStoreManager(new MemoryRecordStoreManager());
        // Resources are served through this test class's loader, because another class's runner
        // may have set its own loader before.
        MIDletResourceLoader.classLoader = loader;
        // Cleared so that only an exit during this test is seen.
        destroyed = false;
        super.runChild(method, notifier);
    }
}
