/*
 * Lists the files under src/main/res/layout, a path relative to the test's working directory,
 * finds each layout's R.layout id by reflection and inflates it through its generated binding
 * class, or plainly when it has none. Errors are collected per layout instead of stopping at the
 * first, so one run reports every broken layout together. A floor on the number of bound layouts
 * keeps a name mapping that finds no binding classes from passing unnoticed.
 */
package com.calldorado.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the SDK inflates in an activity of the SDK's theme, through its binding class where it has one. */
@RunWith(RobolectricTestRunner.class)
public class AllLayoutsInflateTest {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when AppCompat sets up the
            // activity's window and decor.
            setTheme(R.style.CdoAppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        int bound = 0;
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                // A file with no matching field in R.layout throws here and lands in the failed
                // list just like an inflation error.
                int id = R.layout.class.getField(name).getInt(null);
                Class<?> binding = bindingClass(name);
                if (binding == null) {
                    // Inflating with a parent but attachToRoot false gives the root layout params
                    // for that parent type without attaching it.
                    inflater.inflate(id, new FrameLayout(activity), false);
                } else if (ViewDataBinding.class.isAssignableFrom(binding)) {
                    assertNotNull(name, DataBindingUtil.inflate(inflater, id, new FrameLayout(activity), false));
                    bound++;
                } else {
                    // A view binding: its inflate finds each view it binds, or throws; one that holds only its root
                    // gets a root of the type it declares.
                    try {
                        binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                                .invoke(null, inflater, new FrameLayout(activity), false);
                    } catch (NoSuchMethodException rootOnly) {
                        View root = inflater.inflate(id, new FrameLayout(activity), false);
                        assertTrue(name, binding.getMethod("getRoot").getReturnType().isInstance(root));
                    }
                    bound++;
                }
            } catch (Throwable e) {
                // Reflective calls wrap the inflater's exception in InvocationTargetException, so
                // the cause is reported when present to show the real inflation failure.
                failed.add(name + ": " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
        // Reaching 40 proves the binding lookup found real classes; if bindingClass returned null
        // for every layout, all would inflate plainly and this count would stay at 0.
        assertTrue("bound " + bound, bound >= 40);
    }

    /**
     * Builds the binding class name by upper-casing the first letter of each underscore-separated
     * part and appending Binding, so cdo_call_log_view becomes
     * com.calldorado.android.databinding.CdoCallLogViewBinding; null means no such class exists.
     */
    private static Class<?> bindingClass(String layout) {
        StringBuilder name = new StringBuilder("com.calldorado.android.databinding.");
        for (String part : layout.split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            return Class.forName(name.append("Binding").toString());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
