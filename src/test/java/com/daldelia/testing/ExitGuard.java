package com.daldelia.testing;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * Stops System.exit during a test and records its status. It lies outside the packages that
 * Robolectric instruments, since an instrumented SecurityManager calls itself.
 */
@SuppressWarnings("removal")
public class ExitGuard extends SecurityManager {
    public final List<Integer> exits = new ArrayList<>();

    /**
     * Every other check is allowed, so installing the guard changes nothing but exit.
     */
    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkExit(int status) {
        exits.add(status);
        // The throw is what stops the exit, and the caller must catch it.
        throw new SecurityException("exit " + status);
    }
}
