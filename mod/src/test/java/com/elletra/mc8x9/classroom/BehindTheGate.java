package com.elletra.mc8x9.classroom;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.licensing.LicenseInfo;

/**
 * Test code only: takes the started mod behind the licence gate. It gives Main the licensed state that a licence
 * server's answer would (its licenseInfo with max_number seats) and runs Main's own startClassroomMode on the server
 * thread, as serverStarted does after a licence. Nothing in the product does this; the licence stand-in refuses.
 */
public final class BehindTheGate {
    private BehindTheGate() {
    }

    /** Gives Main a licence of SEATS seats and runs its classroom start; the school is then Main.instance.getSchool(). */
    public static void startClassroom(int seats) throws Exception {
        TestServer.onServer(() -> {
            LicenseInfo licence = new LicenseInfo();
            licence.name = "test licence";
            licence.max_number = seats;
            Field licenseInfo = Main.class.getDeclaredField("licenseInfo");
            licenseInfo.setAccessible(true);
            licenseInfo.set(Main.instance, licence);
            runMain("startClassroomMode");
            return null;
        });
    }

    /** Runs Main's own private method of that name (no arguments) and returns what it returned. */
    public static Object runMain(String method) throws Exception {
        Method declared = Main.class.getDeclaredMethod(method);
        declared.setAccessible(true);
        return declared.invoke(Main.instance);
    }
}
