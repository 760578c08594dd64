package com.elsadex.xapp.standin

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * The host's part of a start: Android runs each start of the app in a new process, while Robolectric keeps
 * one sandbox (one class loader, so one set of the app's static singletons) for the tests of a JVM. This
 * runner gives each test a sandbox of its own, so that each run starts the app as a new process would.
 */
class NewProcessRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass("process." + method.declaringClass.name + "." + method.name).build()
}
