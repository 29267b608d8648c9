/*
 * Test case that sets up the plain Application class; it defines no tests.
 */
package com.vallador.www.ymappa;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
