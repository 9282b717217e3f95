/*
 * Test runner that every test class in this document uses, changing only which classes
 * Robolectric's sandbox loads itself.
 */
package com.dalvovia.android.gocomics;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that leaves org.apache.http to httpclient 4.5 (android-all still holds a few
 * old classes of that package, which do not fit the library's) and loads the API stand-in once
 * for the whole JVM.
 */
public class GocomicsTestRunner extends RobolectricTestRunner {

	public GocomicsTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * Classes under these prefixes are loaded by the normal class loader instead of each sandbox,
	 * so org.apache.http comes from the library jar and ApiServer's static state is one object for
	 * every test class.
	 */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("apistandin.")
				.build();
	}
}
