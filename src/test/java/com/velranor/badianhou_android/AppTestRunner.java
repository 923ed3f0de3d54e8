package com.velranor.badianhou_android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with two packages taken from the class path instead of each sandbox: Apache HttpClient,
 * because android-all carries old org.apache.http.conn.ssl classes that would otherwise shadow the
 * httpclient 4.5 jar the app bundles; and the replacement server, so that tests run in sandboxes of
 * other configurations share its one instance.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").doNotAcquirePackage("stubserver").build();
	}
}
