/*
 * Shows the forgot-password fragment in mainContainer and closes the screen once the fragment back
 * stack is empty.
 */
package com.beltatix.cdms.activities;

import androidx.fragment.app.FragmentManager;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.ForgetPasswordFragment;

/**
 * Hosts ForgetPasswordFragment; its back button pops the fragment, which closes this screen.
 */
public class ForgotPasswordActivity extends BaseCompatActivity {

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_forgot_password);
    }

    @Override
    protected void initVariable() {
        // The fragment goes on the back stack, so a back press pops it first; the listener below
        // then finishes the activity.
        addFragment(R.id.mainContainer, new ForgetPasswordFragment(), ForgetPasswordFragment.class.getSimpleName(), true);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The listener fires on every back-stack change; finishing only at zero keeps the
                // screen open while deeper fragments are popped.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
    }
}
