/*
 * Runs a named public method by reflection on a view found by id, under a given view or inside an
 * activity, and can end the process. Every failure in a lookup or call, such as a missing method,
 * wrong argument types, or a call that throws, is caught and written to the SDK debug log rather
 * than passed to the caller.
 */
package com.selmeno.comms.util;

import android.app.Activity;
import android.view.View;

import com.selmeno.comms.GzTbSdkLog;

import java.lang.reflect.Method;

public class ViewExec {
    public static void exit() {
        // Prints a marker line, then ends the process with status 0, so nothing after this call
        // runs.
        System.out.println("Test>>exit");
        System.exit(0);
    }

    public static void execMethod(View view, int viewId, Class classBelongTo, String methodName,
                                  Class[] parameterType, Object... parameterValues) {
        try {
            View target = view.findViewById(viewId);
            // getMethod finds only public methods, including inherited ones, whose parameter types
            // exactly match the given array.
            Method m = classBelongTo.getMethod(methodName, parameterType);
            // If findViewById found no view, an instance method is invoked on null and the
            // exception is caught below.
            m.invoke(target, parameterValues);
        } catch (Exception e) {
            GzTbSdkLog.d("execMethod错误:" + e.getMessage());
        }
    }

    public static void execMethod(Activity activity, int viewId, Class classBelongTo, String methodName,
                                  Class[] parameterType, Object... parameterValues) {
        try {
            View view = activity.findViewById(viewId);
            Method m = classBelongTo.getMethod(methodName, parameterType);
            m.invoke(view, parameterValues);
        } catch (Exception e) {
            GzTbSdkLog.d("execMethod错误:" + e.getMessage());
        }
    }
}
