/*
 * Builds Robolectric's default class-loader configuration and rebuilds it from the same settings
 * as an anonymous subclass. The subclass widens shouldAcquire, so the sandbox loader also takes
 * every class under javax.microedition.lcdui.
 */
package com.pelmerel;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric leaves every javax. class to the system class loader, where the game's own
 * javax.microedition.lcdui classes would see the plain Android classes instead of the sandbox's.
 * This runner has the sandbox load them too.
 */
public class GameTestRunner extends RobolectricTestRunner {

    public GameTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // The builder is only a way to read the default settings. Passing them into the
        // constructor keeps instrumentation, translations and exclusions unchanged while allowing
        // shouldAcquire to be overridden.
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
                b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire,
                b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // The trailing dot in the prefix also covers subpackages. Every other name keeps
                // Robolectric's own decision.
                return name.startsWith("javax.microedition.lcdui.") || super.shouldAcquire(name);
            }
        };
    }
}
