package com.belvenex.customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H9ScratchTest {
    @Test
    public void t() throws Exception {
        ClassLoader cl = RuntimeEnvironment.getApplication().getClassLoader();
        System.out.println("CTX CL " + cl + " / drawable CL " + android.graphics.drawable.Drawable.class.getClassLoader());
        Class<?> c = cl.loadClass("com.android.internal.graphics.drawable.AnimationScaleListDrawable");
        System.out.println("ASLD CL " + c.getClassLoader() + " super " + c.getSuperclass() + " " + c.getSuperclass().getClassLoader());
        Class<?> d = cl.loadClass("android.graphics.drawable.DrawableContainer");
        System.out.println("DC CL " + d.getClassLoader() + " super " + d.getSuperclass().getClassLoader());
    }
}
