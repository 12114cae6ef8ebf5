/*
 * Base for the app's activities. onCreate calls initUI and then initVariable, so subclasses set
 * the layout in the first step and read views in the second. The class also acts as a click
 * listener that does nothing by default. Its helpers add, replace, pop and clear fragments through
 * the support fragment manager.
 */
package com.beltatix.cdms.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beltatix.cdms.utils.Utilities;

public abstract class BaseCompatActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses such as OTPActivity call findViewById in initVariable, which needs the layout
        // set in initUI first.
        initUI();
        initVariable();
    }

    protected abstract void initUI();

    protected abstract void initVariable();

    @Override
    public void onClick(View view) {

    }

    protected final void addFragment(final int containerId, final Fragment fragment, final String tag, final boolean addToStack) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A null or empty tag adds the fragment untagged; the same tag also names the back-stack
        // entry.
        if (!Utilities.getInstance(this).isNullorEmpty(tag)) {
            ft.add(containerId, fragment, tag);
        } else {
            ft.add(containerId, fragment);
        }
        if (addToStack) {
            ft.addToBackStack(tag);
        }
        // commit is asynchronous, so the fragment is not in the container until the transaction
        // runs on the main thread.
        ft.commit();
    }

    protected final void replaceFragment(final int containerId, final Fragment fragment, final String tag, final boolean addToStack) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Same tag rule as addFragment, but the fragment replaces whatever is in the container.
        if (!Utilities.getInstance(this).isNullorEmpty(tag)) {
            ft.replace(containerId, fragment, tag);
        } else {
            ft.replace(containerId, fragment);
        }
        if (addToStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    protected final void popFragment(int containerId) {
        // Does nothing when the back stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            final Fragment fragment = getSupportFragmentManager().findFragmentById(containerId);
            if (fragment != null) {
                // The container's current fragment is removed in its own commit before the back
                // stack is popped at once.
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    protected final void clearStackList() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry right away.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
