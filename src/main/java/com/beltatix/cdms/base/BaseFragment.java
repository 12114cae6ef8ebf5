/*
 * An abstract base for screens built as support fragments. Subclasses inflate their layout in
 * initUI, and inherited helpers then look up views, launch activities, and add, replace, pop and
 * inspect fragments through the host activity's support fragment manager. Each fragment-manager
 * helper first checks that an activity is attached, and returns early or returns null if not.
 * Click, item-click, gallery and camera callbacks are empty defaults for subclasses to override,
 * and the soft keyboard is hidden whenever the fragment stops.
 */
package com.beltatix.cdms.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Nothing in this class assigns this field, so a subclass must set it before findViewById is
     * used, or that call throws a NullPointerException.
     */
    protected View mView;
    private int requestCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by initUI becomes the fragment's root view.
        return initUI(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    protected abstract View initUI(LayoutInflater inflater, ViewGroup container);

    /**
     * T is inferred from the caller's assignment target, so asking for the wrong view type fails
     * with a ClassCastException at the call site.
     */
    public final <T extends View> T findViewById(final int id) {
        return mView.findViewById(id);
    }

    @Override
    public void onClick(View view) {

    }

    protected final void startActivity(Bundle extras, Class<?> cls) {
        // With CLEAR_TOP and SINGLE_TOP, if an instance of cls already exists in the task, the
        // activities above it are finished and that instance gets the intent in onNewIntent
        // instead of a new one being created.
        Intent intent = new Intent(getActivity(), cls).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    protected final void startActivityForResult(Class<?> cls, int requestCode) {
        // The result comes back to this fragment's onActivityResult with the same requestCode.
        Intent intent = new Intent(getActivity(), cls).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Returns null on every path. commit is asynchronous, so the new fragment is not yet in place
     * when this returns. A null or empty tag adds the fragment untagged, and the back-stack entry
     * is then named with that null or empty tag. Exceptions thrown while committing are only
     * printed.
     */
    protected final Bundle replaceFragment(final int containerId, final Fragment fragment, final String tag, final boolean addToStack) {
        try {
            if (getActivity() == null)
                return null;
            final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (!com.beltatix.cdms.utils.Utilities.getInstance(getContext()).isNullorEmpty(tag)) {
                ft.replace(containerId, fragment, tag);
            } else {
                ft.replace(containerId, fragment);
            }
            if (addToStack) {
                ft.addToBackStack(tag);
            }
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds on top of whatever the container holds, without removing it. Unlike replaceFragment,
     * exceptions from commit are not caught and reach the caller.
     */
    protected final void addFragment(final int containerId, final Fragment fragment, final String tag, final boolean addToStack) {
        if (getActivity() == null)
            return;
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (!com.beltatix.cdms.utils.Utilities.getInstance(getContext()).isNullorEmpty(tag)) {
            ft.add(containerId, fragment, tag);
        } else {
            ft.add(containerId, fragment);
        }
        if (addToStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    protected final void popFragment(int containerId) {
        try {
            if (getActivity() == null)
                return;

            // Nothing happens when the back stack is empty. Otherwise the fragment now in the
            // container is removed and the top entry is popped synchronously.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                final Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(containerId);
                transaction.remove(fragment);
                transaction.commit();
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    protected final void popFragment(String tag) {
        if (getActivity() == null)
            return;
        // The pop always drops the top back-stack entry, whichever fragment it belongs to. The tag
        // only decides which fragment is removed, and removal is skipped if no fragment has that
        // tag.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            final Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                transaction.remove(fragment);
            }
            transaction.commit();
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    protected final void clearBackStack() {
        try {
            if (getActivity() == null)
                return;
            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // popBackStack only queues the pop, so the entry count stays the same during the loop.
            // For example, 3 entries produce 3 removal transactions and 3 queued pops.
            for (int index = 0; index < fragmentManager.getBackStackEntryCount(); ++index) {
                final Fragment fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(index).getName());
                final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                if (fragment != null) {
                    transaction.remove(fragment);
                }
                transaction.commit();
                fragmentManager.popBackStack();
            }
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }
    }

    protected final void clearAllStack() {
        if (getActivity() == null)
            return;
        // A null name with INCLUSIVE pops every entry. This happens asynchronously, while
        // clearAllStackImmediate runs the same pop before it returns.
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    protected final void clearAllStackImmediate() {
        if (getActivity() == null)
            return;
        getActivity().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected final Fragment getTopFragmentStack() {
        if (getActivity() == null)
            return null;
        Fragment fragment = null;
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Each pass overwrites fragment, so the result comes from the last (top) entry's name. It
        // is null when the stack is empty or no fragment has that tag.
        for (int index = 0; index < fragmentManager.getBackStackEntryCount(); ++index) {
            fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(index).getName());
        }
        return fragment;
    }

    protected final List<String> getStackList() {
        if (getActivity() == null)
            return null;
        List<String> list = new ArrayList<>();
        list.clear();
        // Unlike the other helpers, this reads getFragmentManager() rather than the activity's
        // support manager. Names are listed from bottom to top.
        FragmentManager fragmentManager = getFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            list.add(fragmentManager.getBackStackEntryAt(i).getName());
        }

        return list;
    }

    protected Fragment getFragment(int containerId) {
        if (getActivity() == null)
            return null;
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        return fragmentManager.findFragmentById(containerId);
    }

    protected Fragment getFragment(String tag) {
        if (getActivity() == null)
            return null;
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        return fragmentManager.findFragmentByTag(tag);
    }
    @Override
    public void onStop() {
        super.onStop();
        // This keeps the keyboard from staying open after the screen leaves view.
        Utilities.getInstance(getActivity()).showHideKeyboard(getActivity(), false);
    }
    /**
     * Empty hooks that subclasses override to receive a picked or captured image Uri and whether
     * it was cropped.
     */
    protected void getGalleryResult(Uri imageUri, boolean isCropped, int requestCode) {

    }

    protected void getCameraResult(Uri imageUri, boolean isCropped, int requestCode) {

    }

}
