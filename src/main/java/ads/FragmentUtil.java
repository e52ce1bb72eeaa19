/*
 * Provides fragment navigation helpers. replaceFragment swaps the fragment in a container and
 * either pushes the change onto the back stack or clears the stack first.
 */
package ads;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class FragmentUtil {

    public static void clearBackStack(FragmentManager fragmentManager) {
        // The count shrinks with each immediate pop while i grows, so with 4 entries this loop
        // pops twice and leaves 2. The inclusive pop below schedules removal of the rest.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            fragmentManager.popBackStackImmediate();
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void replaceFragment(Fragment fragment, boolean addToBackStack, String tag, FragmentManager fragmentManager, int containerId) {
        // Committing after the state is saved throws, so in that case the call is dropped
        // silently.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        } else {
            clearBackStack(fragmentManager);
        }
        transaction.commit();
    }
}
